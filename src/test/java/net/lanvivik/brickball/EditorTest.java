package net.lanvivik.brickball;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import net.lanvivik.brickball.actors.Block;
import net.lanvivik.brickball.stages.StageEdit;
import net.lanvivik.brickball.stages.StageGame;
import net.lanvivik.brickball.stages.StageLevel;

/** The level editor, from the level map to a played level. */
public class EditorTest {

	@AfterEach
	void clean() {
		Headless.clean();
		// The save goes to maps/ under the working folder.
		new File("maps/mapdata2.txt").delete();
		File maps = new File("maps");
		if (maps.isDirectory() && maps.list().length == 0) {
			maps.delete();
		}
	}

	/** The blocks drawn under the group. */
	static Array<Block> blocks(Group group, Array<Block> found) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Block) {
				found.add((Block) actor);
			} else if (actor instanceof Group) {
				blocks((Group) actor, found);
			}
		}
		return found;
	}

	@Test
	void editedCellIsSavedAndPlayed() throws Exception {
		MainGame game = Headless.start();
		// Level 2 open, to play it once edited.
		game.save.putInteger(Config.unLockLevel, 2);
		StageLevel map = LevelTest.map(game);
		TextButton editor = Headless.find(map.getRoot(), TextButton.class);
		if (editor != null) {
			Headless.click(editor);
		} else {
			// The editor button is built on Desktop only, and this backend is HeadlessDesktop.
			game.setStage(StageEdit.class);
		}
		StageEdit edit = assertInstanceOf(StageEdit.class, game.getStage());
		LevelTest.press(edit.getRoot(), ">");
		// Level 2's eight blocks fill the grid's two bottom rows (bottom at y 360, 64 px apart).
		int[] numbers = new int[8];
		int n = 0;
		for (Block block : blocks(edit.getRoot(), new Array<Block>())) {
			if (block.localToStageCoordinates(new Vector2()).y >= 360) {
				numbers[n++] = block.int_number;
			}
		}
		assertEquals(8, n);
		Arrays.sort(numbers);
		assertArrayEquals(new int[] { 1, 1, 2, 3, 3, 3, 3, 3 }, numbers);
		LevelTest.press(edit.getRoot(), "4");
		for (int i = 0; i < 6; i++) {
			LevelTest.press(edit.getRoot(), "+");
		}
		// The bottom row's first cell, a 3 of type 1 in level 2.
		Headless.touch(edit, 40, 390, 40, 390);
		LevelTest.press(edit.getRoot(), "Save");
		assertTrue(new File("maps/mapdata2.txt").isFile());
		assertTrue(ClassicTest.texts(edit.getRoot()).contains("Saved level 2"));
		LevelTest.press(edit.getRoot(), "Back");
		assertSame(map, game.getStage());
		StageGame stage = LevelTest.play(game, 2);
		assertEquals(8, stage.array_blocks.size);
		Block edited = null;
		for (Block block : stage.array_blocks) {
			if (block.getX() == 10 && block.getY() == 128) {
				edited = block;
			}
		}
		assertNotNull(edited);
		assertEquals(4, edited.type);
		assertEquals(7, edited.int_number);
	}
}
