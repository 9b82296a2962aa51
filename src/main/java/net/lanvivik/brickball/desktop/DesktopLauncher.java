/*
 * Desktop entry point. It opens an LWJGL3 window of 405 × 720, a 9:16 portrait shape, caps the
 * foreground at 60 frames per second, and runs MainGame with a DesktopListener.
 */
package net.lanvivik.brickball.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import net.lanvivik.brickball.MainGame;

/**
 * Starts the game in a window of a phone's shape.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Brick Ball");
		config.setWindowedMode(405, 720);
		config.setForegroundFPS(60);
		new Lwjgl3Application(new MainGame(new DesktopListener()), config);
	}
}
