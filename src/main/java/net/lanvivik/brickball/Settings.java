package net.lanvivik.brickball;

import com.badlogic.gdx.Preferences;

/**
 * The saved settings, the same store as the game's save.
 */
public class Settings {
	public static Preferences prefs;
}
