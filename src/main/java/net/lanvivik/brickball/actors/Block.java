package net.lanvivik.brickball.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

import net.lanvivik.brickball.Config;
import net.lanvivik.brickball.GameListener;
import net.lanvivik.brickball.Res;

import var3d.net.center.VGame;
import var3d.net.center.VLabel;

/**
 * A 60 x 60 cell of the map. Types 1, 2, 11, 13, 17 are numbered squares, 3 to 6 numbered
 * triangles in four turns, 9 a numbered square that clears its row when it breaks; 20 is a nail;
 * 7 and 8 the horizontal and vertical lasers, 21 to 23 give 1 to 3 balls and 24 sends the ball off
 * in a new direction: these props are sensors with no number.
 */
public class Block extends Group {
	private static final Color[] COLORS = { Color.valueOf("#49789F"), Color.valueOf("#D98E04"),
			Color.valueOf("#C0392B") };

	public int type, int_number;
	public boolean isNail, isProps, isDestroy, isCollisioned;
	private final VGame game;
	private final Image img_block;
	private final VLabel lab_number;
	private Body body;

	public Block(VGame game) {
		this.game = game;
		setSize(60, 60);
		setTransform(false);
		img_block = game.getImage(Res.game.game_img_block1_1).touchOff().show(this);
		lab_number = game.getLabel("").touchOff().setSize(getWidth(), getHeight()).show(this);
		lab_number.setAlignment(Align.center);
	}

	public void setType(int type) {
		this.type = type;
		isNail = type == 20;
		isProps = type == 7 || type == 8 || (20 < type && type < 25);
		img_block.setDrawable(game.getDrawable(getTexName(type)));
		img_block.setSize(getWidth(), getHeight());
		lab_number.setVisible(isNumbered());
	}

	private boolean isNumbered() {
		return (0 < type && type < 7) || type == 9 || type == 11 || type == 13 || type == 17;
	}

	private static String getTexName(int type) {
		switch (type) {
		case 3:
			return Res.game.game_img_block3_1;
		case 4:
			return Res.game.game_img_block4_1;
		case 5:
			return Res.game.game_img_block5_1;
		case 6:
			return Res.game.game_img_block6_1;
		case 7:
			return Res.game.game_img_block7_1;
		case 8:
			return Res.game.game_img_block8_1;
		case 9:
			return Res.game.game_img_block9_1;
		case 20:
			return Res.game.game_img_block20_1;
		case 21:
			return Res.game.game_img_block21_1;
		case 22:
			return Res.game.game_img_block22_1;
		case 23:
			return Res.game.game_img_block23_1;
		case 24:
			return Res.game.game_img_block24_1;
		default:
			return Res.game.game_img_block1_1;
		}
	}

	public void setNumber(int number) {
		int_number = number;
		lab_number.setText(number);
	}

	/**
	 * A fixed body at the block's place, 32 px to the metre, its shape the block's; props are
	 * sensors.
	 */
	public void createBody() {
		World world = (World) game.getUserData(Config.world);
		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.StaticBody;
		bd.position.set(getX(Align.center) / 32f, getY(Align.center) / 32f);
		body = world.createBody(bd);

		float h = getWidth() / 2 / 32f;
		PolygonShape shape = new PolygonShape();
		// Triangles keep the right angle at bottom-left (3), bottom-right (4), top-right (5) and
		// top-left (6).
		switch (type) {
		case 3:
			shape.set(new float[] { -h, -h, h, -h, -h, h });
			break;
		case 4:
			shape.set(new float[] { -h, -h, h, -h, h, h });
			break;
		case 5:
			shape.set(new float[] { h, -h, h, h, -h, h });
			break;
		case 6:
			shape.set(new float[] { -h, -h, h, h, -h, h });
			break;
		default:
			shape.setAsBox(h, h);
		}
		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.isSensor = isProps;
		fd.restitution = 1;
		fd.friction = 0;
		fd.filter.categoryBits = 1;
		fd.filter.maskBits = 2;
		body.createFixture(fd);
		shape.dispose();
		body.setUserData(this);
		isDestroy = false;
	}

	/** Safe to call twice; inside a contact callback the body goes after the step. */
	public void destroyBody() {
		isDestroy = true;
		if (body != null && destroy(body, this, new Runnable() {
			@Override
			public void run() {
				destroyBody();
			}
		})) {
			body = null;
		}
	}

	/**
	 * Destroys the body of owner, or asks for retry after the step while the world steps: Box2D
	 * forbids changing bodies then. Returns whether the body is gone.
	 */
	static boolean destroy(Body body, Object owner, Runnable retry) {
		World world = body.getWorld();
		if (world.isLocked()) {
			Gdx.app.postRunnable(retry);
			return false;
		}
		// A cleared map has destroyed it already, and Box2D hands the Body object on to new bodies.
		if (body.getUserData() == owner) {
			world.destroyBody(body);
		}
		return true;
	}

	private boolean hasBody() {
		return body != null && body.getUserData() == this;
	}

	/** One hit: the number drops by one and the block breaks at 0. A nail breaks at once. */
	public void beKill() {
		if (isDestroy || isProps) {
			return;
		}
		if (!isNail && --int_number > 0) {
			lab_number.setText(int_number);
			return;
		}
		GameListener listener = (GameListener) game.getUserData(Config.gameListener);
		float x = getX(Align.center), y = getY(Align.center);
		listener.getArray_Blocks().removeValue(this, true);
		remove();
		destroyBody();
		listener.playBlockDebris(type < 3 || type > 6, x, y);
		if (type == 9) {
			listener.playBoomLight(x, y);
		}
	}

	/** One hit from the bomb prop, with a flash; nails and props stand. */
	public void beBoomed() {
		if (isDestroy || isNail || isProps || !hasParent()) {
			return;
		}
		final Pool<ImageLight> pool = ((GameListener) game.getUserData(Config.gameListener)).getPool_BoomImageLight();
		final ImageLight light = pool.obtain();
		light.setPosition(getX(Align.center), getY(Align.center), Align.center);
		getParent().addActor(light);
		light.addAction(Actions.sequence(Actions.alpha(1), Actions.fadeOut(0.4f), Actions.run(new Runnable() {
			@Override
			public void run() {
				light.remove();
				pool.free(light);
			}
		})));
		beKill();
	}

	/** Tints a numbered block by its number: below r0, below r1, or above. */
	public void refushColor(int r0, int r1) {
		if (isNumbered()) {
			img_block.setColor(COLORS[int_number < r0 ? 0 : int_number < r1 ? 1 : 2]);
		}
	}

	/** One line down at once, body too. */
	public void row() {
		float line = ((GameListener) game.getUserData(Config.gameListener)).getLineHight();
		setY(getY() - line);
		if (hasBody()) {
			body.setTransform(body.getPosition().x, body.getPosition().y - line / 32f, 0);
		}
	}

	/** End of a turn: a prop hit this turn leaves the map. The block list is left as it is. */
	public void oneStepRun() {
		if (isProps && isCollisioned && hasParent()) {
			remove();
			destroyBody();
		}
	}

	/** Shown, and colliding, only inside the map. */
	public void setIsInMap(boolean isInMap) {
		setVisible(isInMap);
		if (hasBody()) {
			body.setActive(isInMap);
		}
	}
}
