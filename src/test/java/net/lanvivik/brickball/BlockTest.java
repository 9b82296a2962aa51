/*
 * Checks block rules in classic mode. Each test enters through ClassicTest.enter and clears the
 * random starting row. It then places blocks with ClassicTest.put and calls beKill or shoots, and
 * checks numbers, parents, membership in the stage's block list, bodies in the World and debris.
 * The static game and stage come from ClassicTest, so every test starts a fresh game, and tearDown
 * deletes that game's saved settings.
 */
package net.lanvivik.brickball;

import static net.lanvivik.brickball.ClassicTest.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.lanvivik.brickball.actors.Block;
import net.lanvivik.brickball.actors.BrickBall;

import var3d.net.center.VLabel;

/** The block rules that classic mode rests on, on the real stage and World. */
public class BlockTest {

	@BeforeEach
	void setUp() {
		enter();
		clear();
	}

	@AfterEach
	void tearDown() {
		Headless.clean();
	}

	@Test
	void hitsLowerTheNumberAndAt0TheBlockBreaksOffTheMapWithDebris() {
		// The square is type 1 with number 2, so one hit leaves 1 and a second breaks it; the
		// triangle is type 3 with number 1 and breaks on its first hit.
		Block square = put(1, 2, 1, 3), triangle = put(3, 1, 3, 3);
		square.beKill();
		assertEquals(1, square.int_number);
		assertTrue(square.hasParent() && s.getArray_Blocks().contains(square, true));
		square.beKill();
		triangle.beKill();
		for (Block b : new Block[] { square, triangle }) {
			assertFalse(b.hasParent());
			assertFalse(s.getArray_Blocks().contains(b, true));
			assertNull(body(b));
		}
		assertNotNull(s.grp_map.findActor("debris"));
		assertNotNull(s.grp_map.findActor("debris3"));
		// a breaking 9 hits every block of its row once, nails included
		Block nine = put(9, 1, 0, 5), mate = put(2, 3, 5, 5), nail = put(20, 0, 8, 5), above = put(1, 3, 5, 6);
		nine.beKill();
		assertFalse(nine.hasParent());
		// The mate in row 5 drops from 3 to 2, while the block above in row 6 keeps its 3.
		assertEquals(2, mate.int_number);
		assertFalse(nail.hasParent());
		assertEquals(3, above.int_number);
	}

	@Test
	void aColumnFallsTogetherOntoANail() {
		// put in from the bottom up: the lowest rows end last in the list, as new rows go in front
		Block nail = put(20, 0, 0, 2), onNail = put(1, 1, 0, 3), stacked = put(1, 1, 0, 4), gap = put(1, 1, 0, 6);
		Block free = put(1, 1, 3, 3), freeAbove = put(1, 1, 3, 4);
		s.playFallingXid();
		// The nail holds row 2, so onNail and stacked keep their rows; gap falls one row onto
		// stacked, and the free pair at column 3 each fall one row.
		assertEquals(2 * 64, nail.getY());
		assertEquals(3 * 64, onNail.getY());
		assertEquals(4 * 64, stacked.getY());
		assertEquals(5 * 64, gap.getY());
		assertEquals(2 * 64, free.getY());
		assertEquals(3 * 64, freeAbove.getY());
		// The body follows the drop: its y is the block's y plus 30, over 32, e.g. (128 + 30) / 32
		// = 4.9375.
		assertEquals((2 * 64 + 30) / 32f, body(free).getPosition().y, 1e-4);
		assertEquals((3 * 64 + 30) / 32f, body(onNail).getPosition().y, 1e-4);
	}

	@Test
	void propsAreSensorsWithNoNumberThatBallsPassThrough() {
		// Type 7 at column 5, row 2 sits at x 330 to 390, across the path of a straight-up shot
		// from x 360.
		Block laser = put(7, 0, 5, 2);
		assertTrue(body(laser).getFixtureList().first().isSensor());
		assertFalse(Headless.find(laser, VLabel.class).isVisible());
		laser.beKill();
		// A hit does not remove a prop, and its body stays.
		assertTrue(laser.hasParent() && s.array_blocks.contains(laser, true) && body(laser) != null);
		shootUp();
		Headless.seconds(0.3f);
		BrickBall ball = s.array_ball.first();
		assertTrue(ball.getY() > laser.getTop() && ball.body.getLinearVelocity().y > 0, "passed on upwards");
	}
}
