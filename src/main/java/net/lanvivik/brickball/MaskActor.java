package net.lanvivik.brickball;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import var3d.net.center.VGame;

/**
 * The dark cover over a prop button while it cools down; its x scale shows the time left.
 */
public class MaskActor extends Group {

	public MaskActor(VGame game) {
		setSize(126, 80);
		setTouchable(Touchable.disabled);
		game.getImage(getWidth(), getHeight(), new Color(0, 0, 0, 0.6f)).touchOff().show(this);
	}

	public MaskActor setPos(float x, float y) {
		setPosition(x, y);
		return this;
	}

	public MaskActor add(Group group) {
		group.addActor(this);
		return this;
	}
}
