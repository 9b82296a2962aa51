package net.lanvivik.brickball.actors;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import net.lanvivik.brickball.Config;

import var3d.net.center.VGame;

/**
 * A ball. While it has a body it follows it; the body bounces off walls and blocks, never off
 * other balls.
 */
public class BrickBall extends Image {
	/** The ball skins, in the order the shop sells them. */
	public static final String[] PATHS = { "ball/ball0.png", "ball/ball1.png", "ball/ball2.png", "ball/ball3.png",
			"ball/ball4.png", "ball/ball5.png", "ball/ball6.png", "ball/ball7.png", "ball/ball8.png",
			"ball/ball9.png" };

	public Body body;
	private final VGame game;
	private boolean isFollow;

	public BrickBall(VGame game) {
		super(game.getTextureRegion(PATHS[0]));
		this.game = game;
		setTouchable(Touchable.disabled);
	}

	/** The skin of that index in PATHS. */
	public void setType(int type) {
		setDrawable(game.getDrawable(PATHS[type]));
		setSize(getPrefWidth(), getPrefHeight());
	}

	/**
	 * A round body at the ball's place, 32 px to the metre; inactive until the shot activates it.
	 */
	public void createBody() {
		World world = (World) game.getUserData(Config.world);
		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.DynamicBody;
		bd.bullet = true;
		bd.fixedRotation = true;
		bd.active = false;
		bd.position.set(getX(Align.center) / 32f, getY(Align.center) / 32f);
		body = world.createBody(bd);

		CircleShape shape = new CircleShape();
		shape.setRadius(getWidth() / 2 / 32f);
		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.density = 1;
		fd.restitution = 1;
		fd.friction = 0;
		// Walls and blocks are category 1; balls are 2 and only meet category 1.
		fd.filter.categoryBits = 2;
		fd.filter.maskBits = 1;
		body.createFixture(fd);
		shape.dispose();
		body.setUserData(this);
		isFollow = true;
	}

	/** Safe to call twice; inside a contact callback the body goes after the step. */
	public void destroyBody() {
		if (body != null && Block.destroy(body, this, new Runnable() {
			@Override
			public void run() {
				destroyBody();
			}
		})) {
			body = null;
		}
	}

	/** Stops following the body, so an action can move the ball home. */
	public void gotoEnd() {
		isFollow = false;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (isFollow && body != null) {
			setPosition(body.getPosition().x * 32f, body.getPosition().y * 32f, Align.center);
		}
	}
}
