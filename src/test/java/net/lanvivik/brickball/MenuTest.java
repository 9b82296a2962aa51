/*
 * Starts the game headlessly and checks the main menu. Each picture in BUTTONS must be on the
 * stage as the actor a touch at its centre reaches. The tests also check the first-run preference
 * defaults and that the sound checkbox keeps its setting across a restart. Agreement, privacy,
 * feedback and Esc must reach the platform listener. Restarts pass Headless.prefsDir(), so the
 * second game reads what the first saved; tests with a Recorder use a fresh random folder under
 * .prefs-test.
 */
package net.lanvivik.brickball;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import net.lanvivik.brickball.desktop.DesktopListener;
import net.lanvivik.brickball.stages.StageMenu;

/** The main menu, its first-run defaults, the sound toggle, the agreement links and Esc. */
public class MenuTest {
	static final String[] BUTTONS = { "head/btn_mode0.png", "head/btn_mode1.png", "head/btn_mode2.png",
			"head/btn_shop.png", "head/btn_balls.png", "head/btn_user.png", "head/btn_private.png",
			"head/btn_feed.png" };

	/** The desktop stand-in, recording what the menu asks of the platform. */
	static class Recorder extends DesktopListener {
		/**
		 * Page numbers in call order; super still logs each request.
		 */
		final List<Integer> pages = new ArrayList<>();
		int escs;

		@Override
		public void showPrivacy(int page) {
			pages.add(page);
			super.showPrivacy(page);
		}

		@Override
		public void esc() {
			// Only counts, without calling super, so Esc does not exit the application during the
			// test.
			escs++;
		}
	}

	@AfterEach
	void clean() {
		Headless.clean();
	}

	/** The menu button showing that picture; it must be the actor a touch at its centre reaches. */
	static Image button(String path) {
		Stage stage = Headless.game.getStage();
		for (Actor actor : stage.getActors()) {
			// Matches by texture: the first Image whose region sits on the same texture as the
			// named picture is taken.
			if (actor instanceof Image && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion()
					.getTexture() == Headless.game.getTextureRegion(path).getTexture()) {
				Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
				// Converts the image's centre to stage coordinates and hits with touchability
				// respected, so an actor covering the button fails the check.
				assertSame(actor, stage.hit(p.x, p.y, true), path + " is not reachable by a touch");
				return (Image) actor;
			}
		}
		return fail(path + " is not on the menu");
	}

	@Test
	void opensOnTheMenuWithFirstRunDefaultsInTheGamesStore() {
		MainGame game = Headless.start();
		Headless.step(2);
		assertInstanceOf(StageMenu.class, game.getStage());
		for (String path : BUTTONS) {
			button(path);
		}
		assertNotNull(Headless.find(game.getStage().getRoot(), CheckBox.class));
		// The game's store and Settings.prefs must be the same object.
		assertSame(game.save, Settings.prefs);
		// The default -1 tells a missing value apart from a saved 0.
		assertEquals(0, game.save.getInteger(Config.useBall, -1));
		assertTrue(game.save.getBoolean(Config.haveBall + 0));
	}

	@Test
	void firstRunDefaultsAreKeptAndNotRewrittenAtTheNextStart() {
		MainGame game = Headless.start();
		// flush writes the values to disk before the second start reads the same folder.
		game.save.putInteger(Config.useBall, 3).putBoolean(Config.haveBall + 3, true).flush();
		game = Headless.start(new DesktopListener(), Headless.prefsDir());
		assertEquals(3, game.save.getInteger(Config.useBall, -1));
		// The default for ball 0 and the saved ball 3 must both survive the second start.
		assertTrue(game.save.getBoolean(Config.haveBall + 0));
		assertTrue(game.save.getBoolean(Config.haveBall + 3));
	}

	@Test
	void soundToggleTurnsSoundOffKeptAtTheNextStartAndOnAgain() {
		MainGame game = Headless.start();
		assertTrue(game.isSound());
		Headless.click(Headless.find(game.getStage().getRoot(), CheckBox.class));
		assertFalse(game.isSound());

		game = Headless.start(new DesktopListener(), Headless.prefsDir());
		assertFalse(game.isSound());
		CheckBox toggle = Headless.find(game.getStage().getRoot(), CheckBox.class);
		// Unchecked means sound off.
		assertFalse(toggle.isChecked(), "the toggle must show the saved setting");
		Headless.click(toggle);
		assertTrue(game.isSound(), "the toggle shown after the restart must turn sound back on");
	}

	@Test
	void agreementPrivacyAndFeedbackReachTheListener() {
		Recorder listener = new Recorder();
		Headless.start(listener, ".prefs-test/" + UUID.randomUUID());
		Headless.click(button("head/btn_user.png"));
		Headless.click(button("head/btn_private.png"));
		Headless.click(button("head/btn_feed.png"));
		// user gives 0, private gives 1 and feed gives -1, which DesktopListener turns into the
		// agreement, privacy and feedback pages through page + 1.
		assertEquals(List.of(0, 1, -1), listener.pages);
	}

	@Test
	void escOnTheMenuReachesTheListener() {
		Recorder listener = new Recorder();
		MainGame game = Headless.start(listener, ".prefs-test/" + UUID.randomUUID());
		// keyDown is sent straight to the stage, without going through an input processor.
		game.getStage().keyDown(Input.Keys.ESCAPE);
		assertEquals(1, listener.escs);
	}
}
