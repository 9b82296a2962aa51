/*
 * Hands the VGame save store to Settings and the game itself to Assets, then opens the menu stage.
 */
package net.lanvivik.brickball;

import net.lanvivik.brickball.stages.StageMenu;

import var3d.net.center.VGame;
import var3d.net.center.VListener;

/**
 * The game: opens on the main menu.
 */
public class MainGame extends VGame {

	public MainGame(VListener listener) {
		super(listener);
	}

	@Override
	public void init() {
		Settings.prefs = save;
		Assets.game = this;
		setStage(StageMenu.class);
	}
}
