package net.lanvivik.brickball;

import static org.mockito.Mockito.mock;

import java.nio.IntBuffer;
import java.util.UUID;

import org.mockito.Answers;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import net.lanvivik.brickball.desktop.DesktopListener;

import var3d.net.center.VListener;

/**
 * The real game on the headless backend, driven from the test thread: a GL double that compiles
 * every shader, frames of 1/60 s, and touches at stage coordinates.
 */
public class Headless {
	public static final float FRAME = 1 / 60f;
	public static HeadlessApplication app;
	public static MainGame game;
	private static String prefsDir;

	/** A new game with empty saved settings. */
	public static MainGame start() {
		return start(new DesktopListener(), ".prefs-test/" + UUID.randomUUID());
	}

	/** A new game reading the settings saved in prefsDir. */
	public static MainGame start(VListener listener, String prefsDir) {
		Headless.prefsDir = prefsDir;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// No loop of its own: the test renders the frames.
		config.updatesPerSecond = -1;
		config.preferencesDirectory = prefsDir;
		app = new HeadlessApplication(new ApplicationAdapter() {
		}, config) {
			@Override
			public ApplicationListener getApplicationListener() {
				return game;
			}
		};
		Gdx.gl = Gdx.gl20 = mock(GL20.class, invocation -> {
			for (Object arg : invocation.getArguments()) {
				if (arg instanceof IntBuffer) {
					IntBuffer buffer = (IntBuffer) arg;
					for (int i = buffer.position(); i < buffer.limit(); i++) {
						buffer.put(i, 1);
					}
				}
			}
			Class<?> type = invocation.getMethod().getReturnType();
			if (type == int.class) {
				return 1;
			}
			if (type == String.class) {
				return "u_name";
			}
			return Answers.RETURNS_DEFAULTS.answer(invocation);
		});
		Gdx.graphics = new MockGraphics() {
			@Override
			public float getDeltaTime() {
				return FRAME;
			}

			@Override
			public int getWidth() {
				return 720;
			}

			@Override
			public int getHeight() {
				return 1280;
			}
		};
		game = new MainGame(listener);
		game.create();
		return game;
	}

	public static String prefsDir() {
		return prefsDir;
	}

	/** Deletes the saved settings of the last game. */
	public static void clean() {
		Gdx.files.external(prefsDir).deleteDirectory();
	}

	/** Renders the frames, running what was posted to the next frame first, as the loop does. */
	public static void step(int frames) {
		for (int i = 0; i < frames; i++) {
			app.executeRunnables();
			game.render();
		}
	}

	public static void seconds(float seconds) {
		step(Math.round(seconds / FRAME));
	}

	/** Touches the middle of the actor on its stage and lets go. */
	public static void click(Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		touch(actor.getStage(), p.x, p.y, p.x, p.y);
	}

	/** Touches the stage at one point, drags to the other and lets go there. */
	public static void touch(Stage stage, float x0, float y0, float x1, float y1) {
		// The window is the stage's size, with y down.
		stage.touchDown(Math.round(x0), Math.round(1280 - y0), 0, 0);
		stage.touchDragged(Math.round(x1), Math.round(1280 - y1), 0);
		stage.touchUp(Math.round(x1), Math.round(1280 - y1), 0, 0);
	}

	/** The first actor of that class under the group, depth first. */
	public static <T extends Actor> T find(Group group, Class<T> type) {
		for (Actor actor : group.getChildren()) {
			if (type.isInstance(actor)) {
				return type.cast(actor);
			}
			if (actor instanceof Group) {
				T found = find((Group) actor, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
