package net.lanvivik.brickball;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import net.lanvivik.brickball.actors.Block;
import net.lanvivik.brickball.actors.ImageLight;

/**
 * What the blocks and dialogs ask of the game stage that is playing.
 */
public interface GameListener {

	/** 0 the levels and the 100-ball mode, 1 the classic mode. */
	int getGameType();

	/** Clears the given number of rows from the bottom. */
	void removeLines(int lineCount);

	Pool<ImageLight> getPool_BoomImageLight();

	/** The blocks of the map. */
	Array<Block> getArray_Blocks();

	/** The boom line across the row at y, from the point x. */
	void playBoomLight(float x, float y);

	/** Debris of a broken block, and its score. */
	void playBlockDebris(boolean isBox, float x, float y);

	/** Height of one row. */
	float getLineHight();

	/** Stops or restarts the game while a dialog is over it. */
	void setIsStop(boolean isStop);
}
