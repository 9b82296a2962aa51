package net.lanvivik.brickball;

import com.badlogic.gdx.graphics.Color;

/**
 * Keys of the shared user data and of the saved settings, and a few fixed values.
 */
public class Config {
	// user data
	public static final String dialogContinue = "dialogContinue";
	public static final String dialogShop = "dialogShop";
	public static final String gameListener = "gameListener";
	public static final String stageGame = "stageGame";
	public static final String stageGameClassic = "stageGameClassic";
	public static final String stageLevel = "stageLevel";
	public static final String world = "world";
	/** Shop page to open: 0 gems, 1 balls. */
	public static final String page = "page";
	public static final String level = "level";
	public static final String is100Ball = "is100Ball";
	/** Stars of the level just won; also the prefix of a level's saved best stars. */
	public static final String rate = "rate";
	/** Rows reached in classic mode, or the score of the 100-ball mode. */
	public static final String scoreClassic = "scoreClassic";
	public static final String lab_shop_gem = "lab_shop_gem";
	public static final String grp_preview = "grp_preview";

	// saved
	public static final String bestClassic = "bestClassic";
	public static final String int_gem = "int_gem";
	public static final String int_boom = "int_boom";
	public static final String int_thunder = "int_thunder";
	public static final String int_double = "int_double";
	public static final String unLockLevel = "unLockLevel";
	/** Ball skin in use. */
	public static final String useBall = "used_ball";
	/** Prefix of the ball skins owned: "ball0" for the first. */
	public static final String haveBall = "ball";

	public static final String mapFolder = "maps";
	public static final Color gameBgColor = Color.valueOf("#1E2433");
	public static final Color gameBottomColor = Color.valueOf("#2C3447");
}
