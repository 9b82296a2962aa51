/*
 * Draws a string as a row of equal glyph images cut side by side from one strip, each glyph the
 * strip's width divided by count. A character's glyph is its position in GLYPHS, so the strip must
 * follow that order. setText sizes the actor to glyph width × scale × length, and draw lays the
 * glyphs left to right across that width. For example, a 110 px strip with count 11 gives 10 px
 * glyphs, and "12/3" at scale 2 is 80 px wide.
 */
package net.lanvivik.brickball;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Digits drawn from a strip of equal glyphs "0123456789/". The width follows the text.
 */
public class ImageFont extends Actor {
	private static final String GLYPHS = "0123456789/";
	private final TextureRegion[] glyphs;
	private final float scale;
	private String text = "";

	public ImageFont(TextureRegion strip, int count, float scale) {
		this.scale = scale;
		glyphs = new TextureRegion[count];
		// Integer division, so pixels left over at the right edge of the strip go unused.
		int width = strip.getRegionWidth() / count;
		for (int i = 0; i < count; i++) {
			glyphs[i] = new TextureRegion(strip, i * width, 0, width, strip.getRegionHeight());
		}
		setTouchable(Touchable.disabled);
		// Empty text gives a width of 0 and the height of one scaled glyph.
		setText("");
	}

	/** A strip of the ten digits. */
	public ImageFont(TextureRegion strip, float scale) {
		this(strip, 10, scale);
	}

	public void setText(String text) {
		this.text = text;
		setSize(glyphs[0].getRegionWidth() * scale * text.length(), glyphs[0].getRegionHeight() * scale);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
		float width = glyphs[0].getRegionWidth() * scale;
		for (int i = 0; i < text.length(); i++) {
			int index = GLYPHS.indexOf(text.charAt(i));
			// A character outside GLYPHS, or "/" with the ten-digit constructor, draws nothing but
			// still takes its slot, leaving a gap.
			if (index >= 0 && index < glyphs.length) {
				batch.draw(glyphs[index], getX() + i * width, getY(), width, getHeight());
			}
		}
	}
}
