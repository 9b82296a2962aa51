/*
 * Drives classic mode on the headless game through stage touches and reads its private state by
 * reflection. enter starts a fresh game, opens classic mode from the menu and sets the static game
 * and s, so every other helper needs enter first. BlockTest imports these helpers statically.
 * Fixed stage points are used for the prop bar (y 160), the top bar (y 1203) and buttons inside
 * dialogs.
 */
package net.lanvivik.brickball;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import net.lanvivik.brickball.actors.Block;
import net.lanvivik.brickball.actors.BrickBall;
import net.lanvivik.brickball.dialogs.DialogContinue;
import net.lanvivik.brickball.dialogs.DialogGameOverClassic;
import net.lanvivik.brickball.dialogs.DialogHelp;
import net.lanvivik.brickball.dialogs.DialogPause;
import net.lanvivik.brickball.dialogs.DialogShop;
import net.lanvivik.brickball.stages.StageGameClassic;
import net.lanvivik.brickball.stages.StageMenu;

import var3d.net.center.VDialog;

/** Classic mode, from the menu's first mode button. Rows are 64 px; column i is at x 64·i + 10. */
public class ClassicTest {
	/**
	 * Reassigned on each enter and read by BlockTest as well.
	 */
	static MainGame game;
	static StageGameClassic s;

	/** A fresh game, into classic mode through the menu. */
	static StageGameClassic enter() {
		game = Headless.start();
		// Seeded before the touch that opens classic mode, so the random rows repeat from run to
		// run.
		MathUtils.random.setSeed(3);
		Headless.touch(game.getStage(), 360, 800, 360, 800);
		s = (StageGameClassic) game.getStage();
		Headless.step(2);
		return s;
	}

	/** A block of that type and number at a cell of the map, as createBlockLine makes them. */
	static Block put(int type, int number, int col, int row) {
		Block b = new Block(game);
		// For example, column 5, row 2 lands at (330, 128).
		b.setPosition(64 * col + 10, 64 * row);
		b.setType(type);
		b.setNumber(number);
		s.grp_map.addActor(b);
		b.createBody();
		// Put in front, as the stage inserts new rows, so later puts come first in array_blocks.
		s.array_blocks.insert(0, b);
		return b;
	}

	/** Takes the random starting row off the board. */
	static void clear() {
		for (Block b : s.array_blocks) {
			b.remove();
			b.destroyBody();
		}
		// Cleared after the loop, since clearing while iterating would cut the loop short.
		s.array_blocks.clear();
	}

	/**
	 * Scans all bodies of the World for the one whose user data is this owner, by identity; it
	 * returns null once the body is destroyed.
	 */
	static Body body(Object owner) {
		Array<Body> bodies = new Array<>();
		((World) game.getUserData(Config.world)).getBodies(bodies);
		for (Body b : bodies) {
			if (b.getUserData() == owner) {
				return b;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) {
		// getDeclaredField sees only the fields a class declares itself, so a missing field moves
		// the search to the superclass; running past the top fails with the field name.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// in a superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError(name);
	}

	/** The dialog on top; the game keeps its dialogs to itself. */
	static VDialog top() {
		// The last dialog in the game's private list is the one on top.
		Array<VDialog> dialogs = get(game, "dialogs");
		return dialogs.peek();
	}

	static void until(BooleanSupplier done) {
		// At most 900 frames, 15 s at 1/60 s each; the check after the loop turns a timeout into a
		// failure.
		for (int i = 0; i < 900 && !done.getAsBoolean(); i++) {
			Headless.step(1);
		}
		assertTrue(done.getAsBoolean(), "timed out");
	}

	static boolean shooting() {
		return get(s, "isShootingMoveing");
	}

	/** Waits for the end of the round and for the board to take touches again. */
	static void roundEnd() {
		until(() -> !shooting());
		Headless.seconds(0.5f);
	}

	static void tap(Group g, float x, float y) {
		// Takes the point in the group's own frame to stage coordinates, so dialog taps can use
		// the dialog's local positions.
		Vector2 p = g.localToStageCoordinates(new Vector2(x, y));
		Headless.touch(g.getStage(), p.x, p.y, p.x, p.y);
	}

	/**
	 * Searches only direct children and matches the exact text; it fails naming the text when none
	 * matches.
	 */
	static Actor button(Group g, String text) {
		for (Actor a : g.getChildren()) {
			if (a instanceof TextButton && ((TextButton) a).getText().toString().equals(text)) {
				return a;
			}
		}
		throw new AssertionError(text);
	}

	/**
	 * Joins the non-empty label texts of direct children with single spaces in child order, e.g.
	 * "Rows 2 Best 2".
	 */
	static String texts(Group g) {
		StringBuilder b = new StringBuilder();
		for (Actor a : g.getChildren()) {
			if (a instanceof Label && ((Label) a).getText().length() > 0) {
				b.append(b.length() > 0 ? " " : "").append(((Label) a).getText());
			}
		}
		return b.toString();
	}

	static void shootUp() {
		Headless.touch(s, 360, 900, 360, 1000);
	}

	/** Nearly flat to the right: the ball zigzags between the walls for seconds. */
	static void shootFlat() {
		Headless.touch(s, 700, 230, 700, 240);
	}

	@BeforeEach
	void setUp() {
		enter();
	}

	@AfterEach
	void tearDown() {
		Headless.clean();
	}

	@Test
	void aimedShotLowersAndBreaksBlocksAndTheNextShotStartsWhereTheBallLanded() {
		// Type 1 with number 2 at column 6, row 4, at (394, 256).
		Block a = put(1, 2, 6, 4);
		Headless.touch(s, 560, 900, 560, 1000);
		Headless.step(2);
		BrickBall ball = s.array_ball.first();
		Vector2 v = ball.body.getLinearVelocity();
		// The shot's velocity keeps the ratio 200/776, about 0.258, within 0.01.
		assertEquals(200 / 776f, v.x / v.y, 0.01f);
		roundEnd();
		assertEquals(1, a.int_number);
		float landed = ball.getX();
		assertTrue(landed > 420, "bounced down off the block to the right");
		// the block is a line lower now; aim at its middle from the landing spot
		Headless.touch(s, 424, 432, 424, 432);
		Headless.step(2);
		// The next shot starts where the ball landed, within 1 px.
		assertEquals(landed, s.array_ball.first().getX(), 1);
		until(() -> !a.hasParent());
		assertFalse(s.array_blocks.contains(a, true));
		assertNotNull(s.grp_map.findActor("debris"));
		Headless.step(1);
		// The body is checked a frame after the actor goes.
		assertNull(body(a));
	}

	@Test
	void afterARoundTheBlocksMoveDownANewRowComesInAndTheRowCountGrows() {
		Block a = put(1, 9, 0, 6);
		Array<Block> before = new Array<>(s.array_blocks);
		shootUp();
		roundEnd();
		// One round moves the block from row 6 to row 5, y 320; new blocks come in at row 12, y
		// 768.
		assertEquals(5 * 64, a.getY());
		int fresh = 0;
		for (Block b : s.array_blocks) {
			if (!before.contains(b, true)) {
				fresh++;
				assertEquals(12 * 64, b.getY());
				assertTrue(b.hasParent() && b.isVisible());
			}
		}
		assertTrue(fresh >= 4, "a row of 4 to 8 blocks");
		assertEquals(1, (int) get(s, "int_line"));
		Object rows = Headless.find(s.getRoot(), ImageFont.class);
		assertEquals("1", get(rows, "text"));
	}

	@Test
	void pickupsAddBallsLasersHitTheirRowAndColumnAndHitPropsLeaveAtTheEndOfTheTurn() {
		clear();
		// Everything except inRow and elsewhere sits in column 5, in the path of shootUp; inRow
		// shares row 4 with the row laser, while elsewhere shares neither laser's row nor column.
		Block pickup = put(22, 0, 5, 2), across = put(7, 0, 5, 4), up = put(8, 0, 5, 6);
		Block top = put(1, 20, 5, 9), inRow = put(1, 5, 0, 4), elsewhere = put(1, 5, 0, 7);
		shootUp();
		// Waits until the row laser has hit inRow.
		until(() -> inRow.int_number < 5);
		assertTrue(across.hasParent(), "stays until the turn ends");
		roundEnd();
		assertEquals(3, (int) get(s, "int_ballMax"));
		assertTrue(top.int_number < 19, "one ball hit and the column laser");
		assertEquals(5, elsewhere.int_number);
		assertFalse(pickup.hasParent());
		assertFalse(across.hasParent());
		assertFalse(up.hasParent());
	}

	@Test
	void downArrowCallsTheBallsBackAndEndsTheRound() {
		clear();
		shootFlat();
		Headless.seconds(0.5f);
		assertTrue(shooting());
		BrickBall ball = s.array_ball.first();
		// The down arrow, at the bottom middle.
		Headless.touch(s, 360, 150, 360, 150);
		Headless.seconds(0.7f);
		assertFalse(shooting());
		assertEquals(1, (int) get(s, "int_line"));
		assertEquals(0, s.array_ball.size);
		assertFalse(ball.hasParent());
		assertNull(body(ball));
	}

	@Test
	void bombHitsBlocksThunderClearsTheLowestRowPlus30AddsBallsThatLeaveOneAfterAnother() {
		clear();
		Block high = put(1, 10, 2, 5), low = put(1, 5, 4, 1), low2 = put(2, 5, 8, 1);
		// The bomb at x 88 lowers high from 10 to 6 and low from 5 to 1.
		Headless.touch(s, 88, 160, 88, 160);
		Headless.seconds(0.3f);
		assertEquals(6, high.int_number);
		assertEquals(1, low.int_number);
		// Thunder at x 355 takes row 1, both low blocks, and leaves row 5.
		Headless.touch(s, 355, 160, 355, 160);
		Headless.seconds(1.1f);
		assertFalse(low.hasParent());
		assertFalse(low2.hasParent());
		assertTrue(high.hasParent());
		Headless.touch(s, 632, 160, 632, 160);
		// Plus 30 at x 632 raises the ball count from 1 to 31.
		assertEquals(31, (int) get(s, "int_ballMax"));
		// Each prop has been used once, so each saved count drops from 3 to 2.
		assertEquals(2, game.save.getInteger(Config.int_boom));
		assertEquals(2, game.save.getInteger(Config.int_thunder));
		assertEquals(2, game.save.getInteger(Config.int_double));
		shootFlat();
		Headless.step(3);
		int early = s.array_ball.size;
		Headless.seconds(0.5f);
		// Only a few balls leave within 3 frames, and more than 5 more within the next 0.5 s.
		assertTrue(early >= 1 && early < 4 && s.array_ball.size > early + 5, "one after another");
	}

	@Test
	void propsAreFreeThreeTimesThenCost50GemsAndTooFewGemsOpenTheShopOnItsGemPage() {
		String[] saved = { Config.int_boom, Config.int_thunder, Config.int_double };
		int[] x = { 88, 355, 632 };
		for (int p = 0; p < 3; p++) {
			// With 60 gems, three free uses bring the count from 3 to 0, the fourth costs 50 and
			// leaves 10, and the fifth press cannot pay.
			game.save.putInteger(Config.int_gem, 60);
			for (int i = 0; i < 4; i++) {
				Headless.touch(s, x[p], 160, x[p], 160);
				Headless.seconds(1.1f);
			}
			assertEquals(0, game.save.getInteger(saved[p]));
			assertEquals(10, game.save.getInteger(Config.int_gem));
			Headless.touch(s, x[p], 160, x[p], 160);
			DialogShop shop = (DialogShop) game.getUserData(Config.dialogShop);
			assertTrue(shop != null && shop.hasParent(), "shop for prop " + p);
			assertTrue(Headless.find(shop, ScrollPane.class).getParent().isVisible(), "gem page");
			Headless.seconds(0.3f);
			// This point of the shop closes it, as the next check shows.
			tap(shop, 534, 310);
			assertFalse(game.isHaveDialog());
		}
	}

	@Test
	void pauseAndHelpStopTheGameAndClosingResumes() {
		clear();
		shootFlat();
		Headless.seconds(0.3f);
		BrickBall ball = s.array_ball.first();
		// For each dialog, the x of its button on the top bar and the text of the button that
		// closes it.
		Object[][] dialogs = { { 653, DialogPause.class, "Resume" }, { 562, DialogHelp.class, "Close" } };
		for (Object[] d : dialogs) {
			Headless.touch(s, (int) d[0], 1203, (int) d[0], 1203);
			assertInstanceOf((Class<?>) d[1], top());
			assertTrue(s.isPause);
			float x = ball.getX();
			Headless.seconds(0.5f);
			// While paused the ball does not move.
			assertEquals(x, ball.getX());
			Headless.click(button(top(), (String) d[2]));
			assertFalse(s.isPause);
			assertFalse(game.isHaveDialog());
			Headless.step(3);
			assertNotEquals(x, ball.getX());
		}
		roundEnd();
		Headless.touch(s, 632, 160, 632, 160);
		assertEquals(1, (int) get(s, "int_line"));
		assertEquals(31, (int) get(s, "int_ballMax"));
		Headless.touch(s, 653, 1203, 653, 1203);
		Headless.click(button(top(), "Restart"));
		assertFalse(game.isHaveDialog());
		assertFalse(s.isPause);
		// Restart drops the row and the 31 balls of plus 30 back to 0 rows and 1 ball.
		assertEquals(0, (int) get(s, "int_line"));
		assertEquals(1, (int) get(s, "int_ballMax"));
		Headless.touch(s, 653, 1203, 653, 1203);
		Headless.click(button(top(), "Menu"));
		assertFalse(game.isHaveDialog());
		assertInstanceOf(StageMenu.class, game.getStage());
	}

	/** Plays rounds straight up until a block placed rows lines up reaches the bottom row. */
	static DialogContinue reachRevive(int rows) {
		// Number 99 survives every straight-up round, so the block moves down one row per round
		// and reaches the bottom row after rows rounds.
		put(1, 99, 0, rows);
		for (int i = 0; i < rows; i++) {
			assertFalse(game.isHaveDialog());
			shootUp();
			until(() -> !shooting());
			Headless.seconds(0.5f);
		}
		assertTrue(game.isHaveDialog());
		DialogContinue revive = (DialogContinue) game.getUserData(Config.dialogContinue);
		assertSame(revive, top());
		Headless.seconds(0.3f);
		return revive;
	}

	@Test
	void reviveWith120GemsClearsThreeRowsWithoutGemsTheShopOpens() {
		clear();
		// After one round mid is in row 2 and high in row 3, so clearing the three lowest rows
		// takes mid but not high.
		Block mid = put(1, 99, 2, 3), high = put(1, 99, 4, 4);
		DialogContinue revive = reachRevive(1);
		// The revive button; with too few gems it opens the shop on its gem page.
		tap(revive, 300, 95);
		assertInstanceOf(DialogShop.class, top());
		assertTrue(Headless.find(top(), ScrollPane.class).getParent().isVisible(), "gem page");
		Headless.seconds(0.3f);
		tap(top(), 534, 310);
		assertSame(revive, top());
		assertTrue(mid.hasParent());
		game.save.putInteger(Config.int_gem, 150);
		tap(revive, 300, 95);
		// The revive costs 120 gems, leaving 150 − 120 = 30.
		assertEquals(30, game.save.getInteger(Config.int_gem));
		assertFalse(game.isHaveDialog());
		assertFalse(mid.hasParent());
		assertTrue(high.hasParent());
		Headless.seconds(1.5f);
		assertFalse(game.isHaveDialog());
		shootUp();
		Headless.step(2);
		assertTrue(shooting() && s.array_ball.size > 0, "play goes on");
	}

	@Test
	void closingReviveShowsRowsAndBestThenPlayAgainOrMenu() {
		// This point closes the revive dialog, which brings up the game over dialog with the rows
		// reached and the best.
		tap(reachRevive(2), 533, 484);
		VDialog over = top();
		assertInstanceOf(DialogGameOverClassic.class, over);
		assertEquals("Rows 2 Best 2", texts(over));
		assertEquals(2, game.save.getInteger(Config.bestClassic));
		Headless.seconds(0.3f);
		Headless.click(button(over, "Again"));
		assertFalse(game.isHaveDialog());
		assertEquals(0, (int) get(s, "int_line"));
		assertEquals(1, (int) get(s, "int_ballMax"));
		assertTrue(s.array_blocks.size > 0);
		for (Block b : s.array_blocks) {
			// After Again only a fresh starting row exists, all at row 12.
			assertEquals(12 * 64, b.getY());
		}
		tap(reachRevive(1), 533, 484);
		// The best stays 2 after a worse run.
		assertEquals("Rows 1 Best 2", texts(top()));
		Headless.seconds(0.3f);
		Headless.click(button(top(), "Menu"));
		assertInstanceOf(StageMenu.class, game.getStage());
	}
}
