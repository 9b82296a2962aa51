package net.lanvivik.brickball;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.lanvivik.brickball.stages.StageMenu;

public class SmokeTest {
	@Test
	void opens() {
		MainGame game = Headless.start();
		Headless.step(10);
		assertTrue(game.getStage() instanceof StageMenu);
		Headless.clean();
	}
}
