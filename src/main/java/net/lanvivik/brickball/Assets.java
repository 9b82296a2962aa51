package net.lanvivik.brickball;

import com.badlogic.gdx.audio.Sound;

import var3d.net.center.VGame;

/**
 * Loads what the modes share before the menu opens them.
 */
public class Assets {
	public static VGame game;

	/** Makes the sounds of Res.sound ready to play. */
	public static void initSound() {
		game.loadFolder(Sound.class, Res.sound.class);
	}
}
