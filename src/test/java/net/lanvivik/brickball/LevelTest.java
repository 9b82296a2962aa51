/*
 * Drives the brick-ball game headlessly through its real stages and dialogs and checks the level
 * map, level play, the 100-ball mode and the map files. Helpers open the map from the menu and
 * read the private level-box map and dialog list by reflection. Others tap a level and wait out
 * its preview, press dialog buttons by their text, and fire bombs or shoot rounds by touching
 * fixed screen points. Each test then checks saved progress, stars, the ball count shown, or the
 * parsed map files. The `game` field holds the game a test started, and clean() runs
 * Headless.clean() after every test, whether it passed or failed.
 */
package net.lanvivik.brickball;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import net.lanvivik.brickball.actors.Block;
import net.lanvivik.brickball.dialogs.*;
import net.lanvivik.brickball.stages.*;

import var3d.net.center.VDialog;
import var3d.net.center.VGame;

/** The level map, levels, the 100-ball mode and the map files, through the real stages. */
public class LevelTest {
	/**
	 * Must stay sorted ascending, because the map-file test looks each block type up with
	 * Arrays.binarySearch; a value added out of order may be reported as missing.
	 */
	static final int[] TYPES = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 13, 17, 20, 21, 22, 23, 24 };
	MainGame game;

	@AfterEach
	void clean() {
		Headless.clean();
	}

	/** A new game on the level map, opened from the menu's third mode button. */
	static StageLevel map(MainGame game) {
		// One frame first so the menu exists; a touch down and up at the same point (360, 500)
		// acts as a click, and one more frame lets the stage switch before the check.
		Headless.step(1);
		Headless.touch(game.getStage(), 360, 500, 360, 500);
		Headless.step(1);
		return assertInstanceOf(StageLevel.class, game.getStage());
	}

	@SuppressWarnings("unchecked")
	static Map<Integer, Button> levels(StageLevel map) throws Exception {
		// The map keeps its boxes in a private field keyed by level number, 1 to 500 in these
		// tests; the cast is unchecked, hence the suppression above.
		Field f = StageLevel.class.getDeclaredField("arrayLevelBox");
		f.setAccessible(true);
		return (Map<Integer, Button>) f.get(map);
	}

	static boolean open(Button level) {
		// A box counts as open when its lab_level label shows; locked boxes hide it.
		return level.findActor("lab_level").isVisible();
	}

	static int stars(Button level) {
		int n = 0;
		// Counts the visible images img_star0 to img_star2, so the result is 0 to 3.
		for (int j = 0; j < 3; j++) {
			n += level.findActor("img_star" + j).isVisible() ? 1 : 0;
		}
		return n;
	}

	/** Taps the level on the map and waits out the preview. */
	static StageGame play(MainGame game, int level) throws Exception {
		// Casts the current stage to StageLevel, so call this only while the map is shown; an
		// unknown level number gives a null button.
		Headless.click(levels((StageLevel) game.getStage()).get(level));
		StageGame stage = assertInstanceOf(StageGame.class, game.getStage());
		assertInstanceOf(DialogPreview.class, top(game));
		// 2.5 seconds is enough here for the preview to close by itself, which the next line
		// checks.
		Headless.seconds(2.5f);
		assertFalse(game.isHaveDialog());
		return stage;
	}

	/** The dialog on top; the stand-in keeps its dialog list private. */
	@SuppressWarnings("unchecked")
	static VDialog top(VGame game) throws Exception {
		Field f = VGame.class.getDeclaredField("dialogs");
		f.setAccessible(true);
		Array<VDialog> dialogs = (Array<VDialog>) f.get(game);
		// Array.peek throws on an empty array, so an empty dialog list gives null instead; peek
		// returns the dialog added last.
		return dialogs.size == 0 ? null : dialogs.peek();
	}

	/** Clicks the text button of that text among the group's children. */
	static void press(Group group, String text) {
		for (Actor actor : group.getChildren()) {
			// Only direct children are searched and the text must match exactly; a button nested
			// in a subgroup is not found.
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) {
				Headless.click(actor);
				Headless.step(2);
				return;
			}
		}
		fail("no button " + text);
	}

	/** The "xN" count of balls ready, shown beside the main ball. */
	static String balls(StageGame stage) {
		// Relies on the count being the first Label directly under grp_map; null when there is
		// none.
		for (Actor actor : stage.grp_map.getChildren()) {
			if (actor instanceof Label) {
				return ((Label) actor).getText().toString();
			}
		}
		return null;
	}

	/** Three bombs (the prop at the bottom left) break every block of level 1 or 2. */
	static void bombs(StageGame stage) {
		for (int i = 0; i < 3; i++) {
			// Each touch at (88, 160) uses one bomb, and half a second lets it act before the
			// next.
			Headless.touch(stage, 88, 160, 88, 160);
			Headless.seconds(0.5f);
		}
	}

	/** Two rounds shot straight up, ended with the down button after the first balls are back: level 1 reaches the bottom. */
	static DialogGameOver lose(MainGame game, StageGame stage) throws Exception {
		for (int i = 0; i < 2; i++) {
			// A touch high above the ball at (360, 900) shoots straight up; after 1.8 seconds the
			// touch at (360, 150) is the down button, then 1.5 seconds let the round end.
			Headless.touch(stage, 360, 900, 360, 900);
			Headless.seconds(1.8f);
			Headless.touch(stage, 360, 150, 360, 150);
			Headless.seconds(1.5f);
		}
		VDialog revive = assertInstanceOf(DialogContinue.class, top(game));
		// Its first button closes it.
		for (Actor actor : revive.getChildren()) {
			if (actor.getListeners().size > 0) {
				Headless.click(actor);
				break;
			}
		}
		return assertInstanceOf(DialogGameOver.class, top(game));
	}

	static String text(InputStream in) throws Exception {
		// Try-with-resources on the existing variable closes the stream even if reading fails; the
		// bytes are decoded with the platform's default charset.
		try (in) {
			return new String(in.readAllBytes());
		}
	}

	@Test
	void levelMapOpensLevelOneWithPreviewBallsAndFinger() throws Exception {
		game = Headless.start();
		StageLevel map = map(game);
		Map<Integer, Button> levels = levels(map);
		// A fresh game has 500 boxes with only level 1 open.
		assertEquals(500, levels.size());
		assertTrue(open(levels.get(1)));
		for (int i = 2; i <= 500; i++) {
			assertFalse(open(levels.get(i)), "level " + i);
		}
		Headless.click(levels.get(2));
		assertSame(map, game.getStage(), "a locked level does not start");
		StageGame stage = play(game, 1);
		// Level 1 starts with 30 balls.
		assertEquals("x30", balls(stage));
		// The finger hint is private, so it is read by reflection; being on the game stage means
		// it is shown.
		Field finger = StageGame.class.getDeclaredField("img_finger");
		finger.setAccessible(true);
		assertSame(stage, ((Actor) finger.get(stage)).getStage(), "finger hint on level 1");
	}

	@Test
	void clearingLevelsKeepsStarsUnlocksAndGoesOn() throws Exception {
		game = Headless.start();
		// Six bombs saved up front, so bombs() can fire three on level 1 and three more on level
		// 2.
		game.save.putInteger(Config.int_boom, 6);
		map(game);
		StageGame stage = play(game, 1);
		bombs(stage);
		assertInstanceOf(DialogNextLevel.class, top(game));
		// 280 of the 350 points of level 1's seven blocks: two stars.
		assertEquals(2, game.save.getInteger(Config.rate + 1));
		// Clearing level 1 raises the unlocked level from 1 to 2.
		assertEquals(2, game.save.getInteger(Config.unLockLevel));
		press(top(game), "Next");
		assertInstanceOf(DialogPreview.class, top(game));
		Headless.seconds(2.5f);
		// Next reuses the same StageGame, so `stage` now holds level 2 with its 8 blocks.
		assertEquals(2, game.getUserData(Config.level));
		assertEquals(8, stage.array_blocks.size, "the blocks of level 2");
		bombs(stage);
		press(assertInstanceOf(DialogNextLevel.class, top(game)), "Levels");
		Map<Integer, Button> levels = levels(assertInstanceOf(StageLevel.class, game.getStage()));
		// 360 of 400 points on level 2: two stars too.
		assertEquals(2, stars(levels.get(1)));
		assertEquals(2, stars(levels.get(2)));
		// Clearing level 2 opens level 3 and nothing beyond it.
		assertTrue(open(levels.get(3)));
		assertFalse(open(levels.get(4)));
		play(game, 3);
		assertEquals(3, game.getUserData(Config.level));
	}

	@Test
	void plus30BallsOutlastAThunderBeforeTheShotAndLastOneShot() throws Exception {
		game = Headless.start();
		map(game);
		StageGame stage = play(game, 1);
		// The prop at (632, 160) adds 30 balls to the count: x30 becomes x60.
		Headless.touch(stage, 632, 160, 632, 160);
		assertEquals("x60", balls(stage));
		Headless.touch(stage, 355, 160, 355, 160);
		Headless.seconds(1.5f);
		assertEquals("x60", balls(stage), "the bonus waits for the shot");
		// One shot and the down button spend the bonus: the count drops back from x60 to x30 and
		// no dialog opens.
		Headless.touch(stage, 360, 900, 360, 900);
		Headless.seconds(1.8f);
		Headless.touch(stage, 360, 150, 360, 150);
		Headless.seconds(1.5f);
		assertFalse(game.isHaveDialog());
		assertEquals("x30", balls(stage));
	}

	@Test
	void losingOffersReviveThenGameOverAgainOrLevels() throws Exception {
		game = Headless.start();
		map(game);
		StageGame stage = play(game, 1);
		// Again shows the preview of the same level, then level 1 restarts from its start layout:
		// 7 blocks, the highest at y 192.
		press(lose(game, stage), "Again");
		assertInstanceOf(DialogPreview.class, top(game));
		Headless.seconds(2.5f);
		assertFalse(game.isHaveDialog());
		assertEquals(1, game.getUserData(Config.level));
		assertEquals(7, stage.array_blocks.size);
		float highest = 0;
		for (Block block : stage.array_blocks) {
			highest = Math.max(highest, block.getY());
		}
		assertEquals(192, highest, "level 1 from its start");
		press(lose(game, stage), "Levels");
		assertInstanceOf(StageLevel.class, game.getStage());
	}

	@Test
	void hundredBallModeShootsOnceThenScoreAgainOrMenu() throws Exception {
		game = Headless.start();
		Headless.step(1);
		// The touch at (360, 660) opens a StageGame directly, with no preview dialog, which the
		// next lines check after two frames.
		Headless.touch(game.getStage(), 360, 660, 360, 660);
		StageGame stage = assertInstanceOf(StageGame.class, game.getStage());
		Headless.step(2);
		assertFalse(game.isHaveDialog());
		assertEquals("x100", balls(stage));
		Headless.touch(stage, 300, 900, 300, 900);
		// Polls every half second, up to 60 times (30 seconds), until a dialog shows.
		for (int i = 0; i < 60 && !game.isHaveDialog(); i++) {
			Headless.seconds(0.5f);
		}
		VDialog over = assertInstanceOf(DialogGameOver100Ball.class, top(game));
		String score = Headless.find(over, Label.class).getText().toString();
		// The score must be a positive whole number with no leading zero, such as "Score 42".
		assertTrue(score.matches("Score [1-9][0-9]*"), score);
		press(over, "Again");
		assertFalse(game.isHaveDialog());
		Headless.seconds(0.5f);
		// A new round: a low shot to the right, ended with the down button before a ball is back.
		assertEquals("x100", balls(stage));
		Headless.touch(stage, 700, 260, 700, 260);
		Headless.seconds(0.3f);
		Headless.touch(stage, 360, 150, 360, 150);
		Headless.seconds(1);
		// After the low shot is cut short, Menu on the new score dialog goes back to StageMenu.
		press(assertInstanceOf(DialogGameOver100Ball.class, top(game)), "Menu");
		assertInstanceOf(StageMenu.class, game.getStage());
	}

	@Test
	void everyMapFileHoldsRowsOfElevenTypesAndAsManyNumbers() throws Exception {
		Array<String> names = new Array<String>();
		// 500 level files plus 10 hundred-ball files: 510 files, each of which must exist.
		for (int i = 1; i <= 500; i++) {
			names.add("" + i);
		}
		for (int i = 1; i <= 10; i++) {
			names.add("100ball_" + i);
		}
		for (String name : names) {
			InputStream in = LevelTest.class.getResourceAsStream("/maps/mapdata" + name + ".txt");
			assertNotNull(in, name);
			// The parse must give exactly two arrays: the first holds block types, the last the
			// number for each cell.
			Array<Array<String>> maps = Tool.loadMapToArray(text(in));
			Array<String> types = maps.first(), numbers = maps.peek();
			assertEquals(2, maps.size, name);
			// Types come in rows of eleven, so the count must be a positive multiple of 11, such
			// as 44 for four rows.
			assertTrue(types.size > 0 && types.size % 11 == 0, name);
			assertEquals(types.size, numbers.size, name);
			for (int i = 0; i < types.size; i++) {
				int type = Integer.parseInt(types.get(i));
				assertTrue(Arrays.binarySearch(TYPES, type) >= 0, name + " type " + type);
				assertTrue(Integer.parseInt(numbers.get(i)) >= 0, name);
			}
		}
	}

	@Test
	void bestStarsOnlyRiseAndUnlockStopsAt500() throws Exception {
		game = Headless.start();
		// Each pair is {level, stars}. Level 7 wins with 3 and then 1, so 3 must stay. Level 500
		// with 2 moves the unlock to 500, and a later win on level 3 must not lower it.
		int[][] wins = { { 7, 3 }, { 7, 1 }, { 500, 2 }, { 3, 3 } };
		for (int[] win : wins) {
			game.setUserData(Config.level, win[0]);
			game.setUserData(Config.rate, win[1]);
			// Showing DialogNextLevel stores the stars and unlock, as the checks below show; it is
			// removed at once so the next win can be shown.
			game.showDialog(DialogNextLevel.class);
			game.removeDialog(top(game));
		}
		assertEquals(3, game.save.getInteger(Config.rate + 7));
		assertEquals(2, game.save.getInteger(Config.rate + 500));
		assertEquals(500, game.save.getInteger(Config.unLockLevel));
	}

	@Test
	void twoStarsAt70PercentOfTheTargetAndThreeAt100() throws Exception {
		game = Headless.start();
		map(game);
		StageGame stage = play(game, 1);
		// Level 1 has seven blocks: a target of 350.
		int[] scores = { 244, 1, 104, 1 };
		boolean[][] shown = { { false, false }, { true, false }, { true, false }, { true, true } };
		for (int i = 0; i < scores.length; i++) {
			stage.playScore(scores[i], 100, 100);
			Headless.step(2);
			for (int star = 1; star < 3; star++) {
				assertEquals(shown[i][star - 1], stage.getRoot().findActor("star" + star).isVisible(), i + " star " + star);
			}
		}
	}
}
