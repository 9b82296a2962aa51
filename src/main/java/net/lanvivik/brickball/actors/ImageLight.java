package net.lanvivik.brickball.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A picture for effects: lights, debris and sparks.
 */
public class ImageLight extends Image {

	public ImageLight(TextureRegion region) {
		super(region);
	}
}
