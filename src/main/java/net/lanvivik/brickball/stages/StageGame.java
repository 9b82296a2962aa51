/*
 * Runs one level of a ball-and-block game as a libGDX stage: scene2d actors draw the HUD and the
 * map, while a zero-gravity Box2D world at 32 pixels per metre moves balls between four static
 * walls and one body per block. loadMap builds the blocks from a map file. The player aims by
 * touching the map or dragging the bottom slider, and shootings then releases int_ballMax balls
 * one after another. ListenerClass reacts to each contact: it hits blocks, fires lasers, grants
 * extra balls and collects balls at the bottom wall. When the last ball is back, or btn_down ends
 * the turn early, the blocks step and isWaring snapshots the board for undo, checks whether the
 * level is clear and ray-casts the bottom rows for loss or warning. init must run before the other
 * methods, because it creates most of the fields they use.
 */
package net.lanvivik.brickball.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import net.lanvivik.brickball.Config;
import net.lanvivik.brickball.GameListener;
import net.lanvivik.brickball.ImageFont;
import net.lanvivik.brickball.MaskActor;
import net.lanvivik.brickball.Res;
import net.lanvivik.brickball.Tool;
import net.lanvivik.brickball.actors.Block;
import net.lanvivik.brickball.actors.BrickBall;
import net.lanvivik.brickball.actors.ImageLight;
import net.lanvivik.brickball.dialogs.DialogContinue;
import net.lanvivik.brickball.dialogs.DialogGameOver100Ball;
import net.lanvivik.brickball.dialogs.DialogHelp;
import net.lanvivik.brickball.dialogs.DialogNextLevel;
import net.lanvivik.brickball.dialogs.DialogPause;
import net.lanvivik.brickball.dialogs.DialogPreview;
import net.lanvivik.brickball.dialogs.DialogShop;

import var3d.net.center.ActorAnimation;
import var3d.net.center.UI;
import var3d.net.center.VGame;
import var3d.net.center.VLabel;
import var3d.net.center.VStage;

/**
 * 游戏界面
 */

public class StageGame extends VStage implements GameListener {

	/**
	 * Block side in pixels. Together with interval 4, one grid step is 64 px, which is 2 metres at
	 * rate 32. Every row ray cast in this class is built from that pitch.
	 */
	public int blockSize = 60;
	public int interval = 4;

	private Image img_bg;
	private Image img_top, img_bottom;
	private Image img_finger;
	/**
	 * The pool builds each light lazily with a fixed tint, scale 0.5 and a spot near the top right
	 * of the stage. This class never obtains from it itself; it hands the pool out through
	 * getPool_BoomImageLight.
	 */
	public Pool<ImageLight> pool_boomImageLight;
	/**
	 * Particle pools. pool_debris and pool_debris3 feed playBlockDebris, and pool_doubles feeds
	 * playDoubles. Each piece carries a name, which cleanMap reads to send leftover debris back to
	 * the matching pool.
	 */
	private Pool<ImageLight> pool_debris, pool_debris3, pool_doubles;
	/** 游戏数据 */
	public Array<Block> array_blocks, save_blocks;
	private int int_level;
	/**
	 * Lower and upper number thresholds worked out by refushRange. Every Block.refushColor call
	 * receives them.
	 */
	public int int_range0, int_range1;
	/**
	 * Rebuilt on every draw: the camera matrix is shifted to grp_map's origin and scaled by rate,
	 * so it maps Box2D metres to stage pixels.
	 */
	private Matrix4 projMatrix;
	public Group grp_map;

	/**
	 * Hint shown by loadMap on levels below 1: a finger over a tinted 35x60 box, swept back and
	 * forth along the slider.
	 */
	private Group grp_finger;

	// 警告线
	private Group grp_waring;
	ShapeRenderer shapeRenderer;
	private Image img_slidertop;
	private Group grp_bottom, grp_bottom_next;
	private Image btn_down, img_speedup;
	Button img_double, img_thunder, img_boom;
	private ImageFont lab_double, lab_thunder, lab_boom, lab_score;
	private Image img_starRateBg, img_starRateTop;
	/**
	 * Shows "x" plus int_ballMax while aiming, and the running landed count while balls come back.
	 * setLab_ballNumberPoint keeps it beside the ball it refers to.
	 */
	Label lab_ballNumber;

	/**
	 * Cooldown overlays drawn over the prop buttons. Using a prop sets its mask to full width and
	 * then shrinks scaleX from 1 to 0 over one second.
	 */
	private MaskActor mask_double, mask_thunder, mask_boom;
	private Image img_undo;
	private Image img_sliderbg, img_startText;
	// 积分
	private int int_score;

	// BOX2D
	private World world;
	private Box2DDebugRenderer mDebugRender;

	// 球数据
	private BrickBall ball_main, ball_end, ball_node;
	/**
	 * Balls released by the current shot. shootings' sequence adds one every 0.05 s, and shooting
	 * reads each ball back by the index at which it was added.
	 */
	public Array<BrickBall> array_ball;
	/**
	 * flt_angle is the aim in radians, measured from straight up and positive to the right;
	 * shooting turns it into the direction -flt_angle + PI/2. flt_speed 40 is the launch speed in
	 * metres per second, which is 1280 px/s at rate 32.
	 */
	private float flt_angle, flt_speed = 40;
	// 飞行状态
	private boolean isShootingMoveing = false, isArrivedFirst = true, boo_theme = false;
	private boolean isFastGoToNextStep2 = false;
	// Set by a shot, so the double prop's bonus is dropped only after it has been shot.
	private boolean isShot = false;
	/**
	 * int_ballMax is the number of balls fired per shot. int_ballNumber counts balls back at the
	 * bottom wall, and the turn ends when it equals int_ballMax. int_ballNumber_ext holds the
	 * double prop's temporary extra balls. int_tagetScore is 50 per loaded block and marks 100% on
	 * the star bar.
	 */
	private int int_ballMax, use_ballType, int_ballNumber, int_ballNumber_ext, int_tagetScore;
	/**
	 * Snapshot of ball count, star rate, score and launch point. saveGameStep writes it and undo
	 * reads it back.
	 */
	public int int_pref_ballMax, int_pref_rate, int_pref_score;
	public Vector2 vec_pref_startPoint;
	/**
	 * int_addScore is the running bonus of one turn: each playBlockDebris raises it by 10 and
	 * scores the new value, so three breaks in one turn score 10, 20 and 30. int_rate is the star
	 * count, from 1 to 3.
	 */
	private int int_addScore, int_rate = 1;
	/**
	 * isPause makes act return early, which stops actors and physics together. is100Ball selects
	 * the random "100ball" map mode, which ends after its first full turn with
	 * DialogGameOver100Ball.
	 */
	public boolean isPause = false, is100Ball = false;
	/**
	 * Multiplier on the physics time step. shootings raises it to 2 and then to 4 as a turn goes
	 * on, and isWaring sets it back to 1.
	 */
	public float flt_doubleSpeed = 1;

	private ActorAnimation ani_boom;
	/**
	 * Source of the three fixed balls and of the decorative balls that fly in from extra-ball
	 * blocks. Shot balls are not taken from here; getBall builds them new.
	 */
	private Pool<BrickBall> pool_ball;

	/**
	 * Floating score labels. Each is a 10x10 group holding a centred label named "number", which
	 * playScore looks up and cleanMap uses to recognise the group.
	 */
	private Pool<Group> pool_labScores;

	/**
	 * Only pools and holders are set up here. Each pool's newObject reads game_2 and the stage
	 * size lazily, when the first object is obtained, not at construction.
	 */
	public StageGame(VGame game) {
		super(game);

		save_blocks = new Array<Block>();
		mDebugRender = new Box2DDebugRenderer();
		vec_pref_startPoint = new Vector2();

		pool_boomImageLight = new Pool<ImageLight>() {

			@Override
			protected ImageLight newObject() {
				ImageLight light = new ImageLight(game_2.getTextureRegion(Res.game.effect_plist_starbust));
				light.setColor(1, 0.7f, 0.6f, 0.9f);
				light.setTouchable(Touchable.disabled);
				light.setOrigin(Align.center);
				light.setPosition(getWidth() * 0.85f, getHeight() * 0.87f, Align.center);
				light.setScale(0.5f);
				return light;
			}
		};

		pool_doubles = new Pool<ImageLight>() {

			@Override
			protected ImageLight newObject() {
				ImageLight light = new ImageLight(game_2.getTextureRegion(Res.game.effect_plist_classicbar));
				light.setName("doubles");
				light.setOrigin(Align.center);
				light.setTouchable(Touchable.disabled);
				return light;
			}
		};

		pool_debris = new Pool<ImageLight>() {

			@Override
			protected ImageLight newObject() {
				ImageLight light = new ImageLight(game_2.getTextureRegion(Res.game.game_img_block1_1));
				light.setName("debris");
				light.setOrigin(Align.center);
				light.setTouchable(Touchable.disabled);
				return light;
			}
		};

		pool_debris3 = new Pool<ImageLight>() {

			@Override
			protected ImageLight newObject() {
				ImageLight light = new ImageLight(game_2.getTextureRegion(Res.game.game_img_block3_1));
				light.setName("debris3");
				light.setOrigin(Align.center);
				light.setTouchable(Touchable.disabled);
				return light;
			}
		};

		pool_labScores = new Pool<Group>() {

			@Override
			protected Group newObject() {
				Group group = new Group();
				group.setSize(10, 10);
				group.setTouchable(Touchable.disabled);
				VLabel label = game_2.getLabel("0").touchOff()
						.setPosition(group.getWidth() / 2, group.getHeight() / 2, Align.center).setOrigin(Align.center)
						.setName("number").getActor();
				label.setAlignment(Align.center);
				group.addActor(label);
				return group;
			}
		};
	}

	@Override
	public void resize(float width, float height) {

		// Ignores the passed size and updates the viewport with the current graphics size,
		// centring the camera.
		getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
	}

	@Override
	public void init() {
		game_2.var3dListener.showBanner();

		img_bg = game_2.getImage(getWidth(), getHeight()).setColor(Config.gameBgColor).getActor();
		setBackground(img_bg);

		// Registers the stage and itself as GameListener under Config keys, so other code can
		// reach them through game_2's user data. reStart registers them again.
		game_2.setUserData(Config.stageGame, this);
		game_2.setUserData(Config.gameListener, this);

		shapeRenderer = new ShapeRenderer();
		// 创建物理世界
		world = new World(Vector2.Zero, true);
		game_2.setUserData(Config.world, world);
		img_top = game_2.getImage("game/game_top.png").setPosition(0, getHeight(), Align.topLeft).touchOff().show();

		img_bottom = game_2.getImage(getWidth(), 210, Config.gameBottomColor).show();

		// Playfield height between the bottom panel and the top bar. The walls, the block layout,
		// the laser length and isBlockVisible all depend on it.
		flt_mapHeight = img_top.getY() - img_bottom.getTop();

		// 星级进度条
		img_starRateBg = game_2.getImage("game/star_progress0.png")
				.setPosition(getWidth() / 2f, img_top.getY() + 60, Align.bottom).touchOff().show();

		img_starRateTop = game_2.getImage("game/star_progress1.png").setPosition(img_starRateBg).touchOff()
				.show();

		// Star marks sit at the start of the bar, at 70% and at its end, matching refushRateStar's
		// thresholds. star0 appears when a level loads, star1 at 70% and star2 at 100%.
		float stx = img_starRateBg.getX(), stx1 = img_starRateBg.getX() + img_starRateBg.getWidth() * 0.7f,
				stx2 = img_starRateBg.getRight();
		float[] sts = { stx, stx1, stx2 };

		// 星星 （暗）
		for (int i = 0; i < 3; ++i) {
			game_2.getImage("game/game_star1.png").setPosition(sts[i], img_starRateBg.getY(), Align.top).touchOff()
					.setName("stardi" + i).setVisible(false).show();
		}
		// 星星 （亮）
		for (int i = 0; i < 3; ++i) {
			// The bright stars are named star0 to star2 and stay hidden until earned. The dim ones
			// below them are named stardi0 to stardi2.
			game_2.getImage("game/game_star0.png").setPosition(sts[i], img_starRateBg.getY(), Align.top).touchOff().setName("star"+i)
				.origonCenter()
				.setVisible(false)
				.show();
		}

		lab_score = new ImageFont(game_2.getTextureRegion("game/num_score.png"), 0.7f);
		updateScore();
		addActor(lab_score);

		// 游戏暂停
		game_2.getImage("game/btn_pause.png").setPosition(653, 1203).isButton(new UI.TClickListener() {

			@Override
			public void onClicked(Actor actor) {
				game_2.showDialog(DialogPause.class);
				// With isPause set, act returns early, so actions and physics both freeze until
				// the flag is cleared, as reStart and undo do.
				isPause = true;
			}
		}, Align.center).show();
		// 开始帮助
		game_2.getImage("game/btn_help.png").setPosition(562, 1203).isButton(new UI.TClickListener() {

			@Override
			public void onClicked(Actor actor) {
				game_2.showDialog(DialogHelp.class);
				isPause = true;
			}
		}, Align.center).show();
		// 主大球滑动底部区域
		grp_bottom = game_2.getGroup().setSize(img_bottom).show();
		// With transform off, the group draws its children without a matrix push; it only ever
		// slides by position.
		grp_bottom.setTransform(false);
		// 主大球进入下一个区域
		grp_bottom_next = game_2.getGroup().setSize(grp_bottom).setY(-grp_bottom.getHeight()).show();
		// grp_bottom_next waits one panel height below the screen. During a turn it slides up in
		// place of grp_bottom, carrying btn_down and img_undo.
		grp_bottom_next.setTransform(false);

		// 加速显示
		img_speedup = game_2.getImage("game/speed_up.png").touchOff().setOrigin(Align.center).show(Align.center);
		// Built and then detached. shootings re-adds it to flash at each speed-up.
		img_speedup.remove();

		// 下箭头
		btn_down = game_2.getImage("game/btn_down.png").setPosition(getWidth() / 2, 110, Align.bottom)
				.isButton(new UI.TClickListener() {

					@Override
					public void onClicked(Actor actor) {
						// Ends the current turn at once. It disables itself and clears
						// img_slidertop's actions, which drops any launches and speed-ups still
						// queued there. It then sends every ball home.
						btn_down.setTouchable(Touchable.disabled);
						img_slidertop.clearActions();
						for (final BrickBall ball : array_ball) {
							if (ball.hasActions()) {
								ball.clearActions();
							}
							// A ball that has landed has no body left.
							if (ball.body != null) {
								ball.body.setLinearVelocity(0, 0);
							}
							ball.gotoEnd();
							// destroyBody takes the ball out of the simulation, so from here on it
							// moves only through the scene2d action below.
							ball.destroyBody();
							// ball_end is visible once the first ball has landed. ball_main jumps
							// to it, so every ball is sent to the new launch point.
							if (ball_end.isVisible()) {
								ball_main.setPosition(ball_end.getX(), ball_end.getY());
								ball_end.setVisible(false);
							}
							// A random delay of up to 0.3 s plus a 0.3 s move brings every ball
							// home within 0.6 s, just before the 0.61 s step below closes the
							// turn.
							ball.addAction(
									Actions.sequence(Actions.delay(MathUtils.random(0.3f)), Actions.moveTo(ball_main.getX(), ball_main.getY(), 0.3f, Interpolation.pow2), Actions.run(new Runnable() {

										@Override
										public void run() {
											ball.remove();
										}
									})));
						}
						// Closes the turn the same way ListenerClass does when the last ball
						// lands: recentre the knob, show ball_main with the full count, step the
						// blocks, then slide the aim panel back and run isWaring.
						img_slidertop.addAction(Actions.delay(0.61f, Actions.run(new Runnable() {

							@Override
							public void run() {

								img_slidertop.setX(getWidth() / 2, Align.center);

								array_ball.clear();
								lab_ballNumber.setText("x" + int_ballMax);
								setLab_ballNumberPoint(ball_main);
								lab_ballNumber.setVisible(true);
								ball_main.setVisible(true);
								// In 100-ball mode one turn is the whole game, so the score goes
								// to the game-over dialog and the board is not stepped.
								if (is100Ball) {
									game_2.setUserData(Config.scoreClassic, int_score);
									game_2.showDialog(DialogGameOver100Ball.class);
									return;
								}
								// 刷新难度区间
								refushRange();

								// playFallingXid runs on the current positions and resets
								// int_addScore before any block's oneStepRun. refushColor then
								// uses the range just refreshed.
								playFallingXid();
								btn_down.setTouchable(Touchable.enabled);

								for (Block block : array_blocks) {

									block.oneStepRun();

									block.refushColor(int_range0, int_range1);

									isBlockVisible(block);
								}

								// isWaring runs 0.1 s in, then the panel slides up over 0.2 s. The
								// panel and the map become touchable again only after the slide
								// ends.
								grp_bottom.addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {

									@Override
									public void run() {
										isWaring();
									}
								}), Actions.moveTo(0, 0, 0.2f), Actions.run(new Runnable() {

									@Override
									public void run() {
										grp_bottom.setTouchable(Touchable.enabled);
										grp_map.setTouchable(Touchable.enabled);
									}
								})));

								grp_bottom_next.setTouchable(Touchable.disabled);
								grp_bottom_next.addAction(Actions.sequence(Actions.moveTo(0, -grp_bottom_next.getHeight(), 0.2f)));

								// Resets the flags so the next bottom-wall contact counts as the
								// first landing and shootings accepts a new shot.
								isArrivedFirst = true;
								isShootingMoveing = false;

							}
						})));
						return;

					}
				}, Align.center).show(grp_bottom_next);

		// 撤销
		img_undo = game_2.getImage("game/btn_undo.png")
				.setPosition(getWidth() - 20, grp_bottom_next.getHeight() / 2, Align.right)
				.isButton(new UI.TClickListener() {

					@Override
					public void onClicked(Actor actor) {
						// Undo costs 200 gems, which are taken and flushed before the board is
						// rebuilt. With fewer gems the shop opens on page 0 instead.
						int ruby = game_2.save.getInteger(Config.int_gem);
						if (ruby >= 200) {
							game_2.save.putInteger(Config.int_gem, ruby - 200);
							game_2.save.flush();
							game_2.playSound(Res.sound.sound_undo);

							// cleanMap destroys every non-wall body and detaches the blocks, so
							// the snapshot blocks below can take new bodies without overlapping
							// leftovers.
							cleanMap();

							// array_blocks now holds the snapshot's own Block objects. The
							// isWaring queued below fills save_blocks with fresh copies, so later
							// play leaves the next snapshot untouched.
							array_blocks.clear();
							array_blocks.addAll(save_blocks);

							// 刷新难度区间 与 是否显示
							refushRange();

							for (final Block block : save_blocks) {
								block.createBody();
								grp_map.addActor(block);
								// 给予方块新的色彩
								block.refushColor(int_range0, int_range1);
								isBlockVisible(block);
							}
							int_score = int_pref_score;

							updateScore();

							int_rate = int_pref_rate;

							// Hides only star1 and star2. star0 stays, since it shows from the
							// start of every normal level.
							for (int i = 1; i < 3; ++i) {
								getRoot().findActor("star" + i).setVisible(false);
							}
							refushRateStar();

							ball_main.setPosition(vec_pref_startPoint.x, vec_pref_startPoint.y);
							ball_main.setVisible(true);
							// The landed count starts again from zero, and the shot size returns
							// to the snapshot's value.
							int_ballNumber = 0;
							int_ballMax = int_pref_ballMax;
							lab_ballNumber.setText("x" + int_ballMax);
							setLab_ballNumberPoint(ball_main);
							lab_ballNumber.setVisible(true);
							int_addScore = 0;

							img_slidertop.setX(getWidth() / 2, Align.center);

							grp_bottom.addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {

								@Override
								public void run() {
									isWaring();
								}
							}), Actions.moveTo(0, 0, 0.2f), Actions.run(new Runnable() {

								@Override
								public void run() {
									grp_bottom.setTouchable(Touchable.enabled);
									grp_map.setTouchable(Touchable.enabled);
								}
							})));
							btn_down.setTouchable(Touchable.enabled);
							img_speedup.remove();
							img_speedup.clearActions();

							grp_bottom_next.setTouchable(Touchable.disabled);
							grp_bottom_next.addAction(Actions.sequence(Actions.moveTo(0, -grp_bottom_next.getHeight(), 0.2f)));
							isArrivedFirst = true;
							isShootingMoveing = false;
							isCanPlay = true;
							isPause = false;

						} else {
							// 提示钻石不足，弹出商店
							game_2.setUserData(Config.page, 0);
							game_2.showDialog(DialogShop.class);
						}

					}
				}, Align.center).setVisible(false).show(grp_bottom_next);

		// 道具
		img_boom = game_2.getButton("game/prop0.png").setPosition(20, 115).isButton(new UI.TClickListener() {

			@Override
			public void onClicked(Actor actor) {
				// Each prop has a saved count, 3 by default. With stock left, a use costs one;
				// otherwise it costs 50 gems, and with fewer than 50 gems the shop opens. When the
				// count reaches 0, the label switches to the price 50 with a ruby icon.
				int number = game_2.save.getInteger(Config.int_boom, 3);
				int gem = 0;
				if (number > 0) {
					number--;
					lab_boom.setText("/" + number);
					game_2.save.putInteger(Config.int_boom, number);
					game_2.save.flush();
					playBoom();
					if (number < 1) {
						lab_boom.setText("50");
						game_2.getImage("game/prop_ruby.png").touchOff().setPosition(lab_boom.getX() - 30, 12)
								.setName("ruby_icon").show(img_boom);
					}
				} else {
					gem = game_2.save.getInteger(Config.int_gem);
					if (gem < 50) {
						game_2.setUserData(Config.page, 0);
						game_2.showDialog(DialogShop.class);
					} else {
						game_2.save.putInteger(Config.int_gem, gem - 50);
						game_2.save.flush();
						playBoom();
					}
				}
			}
		}, Align.center).show(grp_bottom);

		// The mask is offset 5 px into the button so it covers the button face.
		mask_boom = new MaskActor(game_2).setPos(img_boom.getX()+5, img_boom.getY()+5).add(grp_bottom);
		mask_boom.setScaleX(0);

		int int_boom = game_2.save.getInteger(Config.int_boom, 3);

		lab_boom = new ImageFont(game_2.getTextureRegion("game/num_prop.png"), 11, 0.8f);
		lab_boom.setText("/" + int_boom);
		// Centres the label on x 70 inside the button. It is repositioned after each setText
		// because the width changes with the text.
		lab_boom.setPosition(70 - lab_boom.getWidth() / 2, 15);

		img_boom.addActor(lab_boom);
		if (int_boom < 1) {
			lab_boom.setText("50");
			lab_boom.setPosition(70 - lab_boom.getWidth() / 2, 15);
			game_2.getImage("game/prop_ruby.png").touchOff().setPosition(lab_boom.getX() - 30, 12).setName("ruby_icon")
					.show(img_boom);
		}
		// An 11-frame animation, built and then detached. playBoom re-adds it to the stage and
		// plays it.
		ani_boom = game_2.getUI(
				new ActorAnimation(game_2.getTextureRegions("image/effect_img_item1_.png", 11))).touchOff()
				.show(Align.center);
		ani_boom.remove();

		img_thunder = game_2.getButton("game/prop1.png").setPosition(287, 115).isButton(new UI.TClickListener() {

			@Override
			public void onClicked(Actor actor) {
				// Same stock-or-gems rule as the boom prop, using the saved Config.int_thunder
				// count.
				int number = game_2.save.getInteger(Config.int_thunder, 3);
				int gem = 0;
				if (number > 0) {
					number--;
					lab_thunder.setText("/" + number);
					game_2.save.putInteger(Config.int_thunder, number);
					game_2.save.flush();
					playThunder();
					if (number < 1) {
						lab_thunder.setText("50");
						game_2.getImage("game/prop_ruby.png", 25, 33).touchOff()
						.setPosition(lab_thunder.getX() - 30, 12).setName("ruby_icon").show(img_thunder);
					}
				} else {
					gem = game_2.save.getInteger(Config.int_gem);
					if (gem < 50) {
						game_2.setUserData(Config.page, 0);
						game_2.showDialog(DialogShop.class);
					} else {
						game_2.save.putInteger(Config.int_gem, gem - 50);
						game_2.save.flush();
						playThunder();
					}
				}
			}
		}, Align.center).show(grp_bottom);

		mask_thunder = new MaskActor(game_2).setPos(img_thunder.getX()+5, img_thunder.getY()+5).add(grp_bottom);
		mask_thunder.setScaleX(0);

		int int_thunder = game_2.save.getInteger(Config.int_thunder, 3);

		lab_thunder = new ImageFont(game_2.getTextureRegion("game/num_prop.png"), 11, 0.8f);
		lab_thunder.setText("/" + int_thunder);
		lab_thunder.setPosition(70 - lab_thunder.getWidth() / 2, 15);

		img_thunder.addActor(lab_thunder);
		if (int_thunder < 1) {
			lab_thunder.setText("50");
			lab_thunder.setPosition(70 - lab_thunder.getWidth() / 2, 15);
			game_2.getImage("game/prop_ruby.png", 25, 33).touchOff().setName("ruby_icon")
					.setPosition(lab_thunder.getX() - 30, 12).show(img_thunder);
		}

		img_double = game_2.getButton("game/prop2.png").setPosition(564, 115).isButton(new UI.TClickListener() {

			@Override
			public void onClicked(Actor actor) {
				int number = game_2.save.getInteger(Config.int_double, 3);
				int gem = 0;
				if (number > 0) {
					number--;
					lab_double.setText("/" + number);
					game_2.save.putInteger(Config.int_double, number);
					game_2.save.flush();
					playDoubles(ball_main.getX(Align.center), ball_main.getY(Align.center));
					// Adds 30 to int_ballMax for the next shot and records the 30 in
					// int_ballNumber_ext, which isWaring takes back after that shot. Using the
					// prop twice before shooting stacks the bonus to 60.
					int_ballNumber_ext += 30;
					int_ballMax += 30;
					lab_ballNumber.setText("x" + int_ballMax);
					if (number < 1) {
						lab_double.setText("50");
						game_2.getImage("game/prop_ruby.png", 25, 33).touchOff()
						.setPosition(lab_double.getX() - 30, 12).setName("ruby_icon").show(img_double);
					}
				} else {
					gem = game_2.save.getInteger(Config.int_gem);
					if (gem < 50) {
						game_2.setUserData(Config.page, 0);
						game_2.showDialog(DialogShop.class);
					} else {
						game_2.save.putInteger(Config.int_gem, gem - 50);
						game_2.save.flush();

						playDoubles(ball_main.getX(Align.center), ball_main.getY(Align.center));
						int_ballNumber_ext += 30;
						int_ballMax += 30;
						lab_ballNumber.setText("x" + int_ballMax);
					}
				}
			}
		}, Align.center).show(grp_bottom);

		mask_double = new MaskActor(game_2).setPos(img_double.getX()+5, img_double.getY()+5).add(grp_bottom);
		mask_double.setScaleX(0);

		int int_double = game_2.save.getInteger(Config.int_double, 3);

		lab_double = new ImageFont(game_2.getTextureRegion("game/num_prop.png"), 11, 0.8f);
		lab_double.setText("/" + int_double);
		lab_double.setPosition(70 - lab_double.getWidth() / 2, 15);

		img_double.addActor(lab_double);
		if (int_double < 1) {
			lab_double.setText("50");
			lab_double.setPosition(70 - lab_double.getWidth() / 2, 15);
			game_2.getImage("game/prop_ruby.png", 25, 33).touchOff().setName("ruby_icon")
					.setPosition(lab_double.getX() - 30, 12).show(img_double);
		}

		// Invisible track. It bounds the knob and stretches the knob's position to the full stage
		// width when aiming.
		img_sliderbg = game_2.getImage("game/star_progress0.png").setPosition(getWidth() / 2, 80, Align.bottom)
				.touchOff().setVisible(false).show(grp_bottom);

		grp_bottom.addListener(new InputListener() {
			// Set false once a drag leaves the panel, so the following touchUp does not shoot.
			private boolean isCanShooting = true;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				return false;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {

				// A drag above y 220, in the 210-tall panel's coordinates, cancels the aim and
				// recentres the knob.
				if (y > 220) {
					setVisibleSight(false);
					// 重置指向球位点
					img_slidertop.setX(getWidth() / 2, Align.bottom);
					isCanShooting = false;
					return;
				}
				isCanShooting = true;
				float touchX = event.getStageX();
				if (touchX < img_sliderbg.getX()) {
					img_slidertop.setX(img_sliderbg.getX(), Align.center);
				} else if (touchX > img_sliderbg.getRight()) {
					img_slidertop.setX(img_sliderbg.getRight(), Align.center);
				} else {
					img_slidertop.setX(touchX, Align.center);
				}

				// The knob's place on the track is stretched to the stage width: the left end aims
				// at x 0, the right end at the full width. aimY is below the map, so ball Y minus
				// aimY is positive. With the knob centred and the ball mid-stage, aimX equals the
				// ball's x and the angle is 0, straight up.
				float aimX = (img_slidertop.getX(Align.center) - img_sliderbg.getX()) / img_sliderbg.getWidth()
						* getWidth();
				float aimY = img_slidertop.getY() - grp_map.getY();

				flt_angle = (float) Math.atan2(aimX - ball_main.getX(Align.center), ball_main.getY(Align.center) - aimY);
				refreshSight(-flt_angle + MathUtils.PI / 2);

			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (!isCanShooting) {
					return;
				}
				img_slidertop.setScale(1.0f);
				setVisibleSight(false);
				shootings();
			}

		});
		// 滑块
		img_slidertop = game_2.getImage(Res.game.game_img_joystickbar_0)
				.setPosition(getWidth() / 2, img_sliderbg.getY(Align.center), Align.center).setOrigin(Align.center).touchOff()
				.setVisible(false).show(grp_bottom);

		// 地图区域
		grp_map = game_2.getGroup().setY(img_bottom.getTop()).show();

		grp_map.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer aims; other fingers are ignored.
				if (pointer > 0)
					return false;
				img_finger.remove();
				grp_finger.remove();
				// atan2 of the horizontal over the vertical offset gives the angle from straight
				// up. A touch 100 px right of and 100 px above the ball gives -atan2(-100, 100) =
				// PI/4, aiming 45° to the right.
				flt_angle = -(float) Math.atan2(ball_main.getX(Align.center) - x, y - ball_main.getY(Align.center));
				refreshSight(-flt_angle + MathUtils.PI / 2);
				// Beyond about ±1.37 rad (78.5° from vertical), touch down hides the sight. A drag
				// clamps to that limit instead.
				if (flt_angle < -1.37f || flt_angle > 1.37f) {
					setVisibleSight(false);
				}
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (pointer > 0)
					return;
				flt_angle = -(float) Math.atan2(ball_main.getX(Align.center) - x, y - ball_main.getY(Align.center));
				if (flt_angle < -1.37f) {
					flt_angle = -1.37f;
				} else if (flt_angle > 1.37f) {
					flt_angle = 1.37f;
				}
				refreshSight(-flt_angle + MathUtils.PI / 2);
				// A drag below the map hides the sight, and touchUp ignores a release there, so
				// the shot is cancelled.
				if (y < 0) {
					setVisibleSight(false);
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0)
					return;
				if (y < 0)
					return;
				setVisibleSight(false);
				shootings();
			}
		});

		// 警告线
		grp_waring = game_2.getGroup(getWidth(), 40).setPosition(grp_map).getActor();
		grp_waring.setTransform(false);

		// One warning mark per column, at the same 64 px pitch and 10 px margin as the blocks. The
		// group blinks forever once built, but it is on the stage only after callbackIsWaring adds
		// it.
		for (int i = 0; i < COL; ++i) {
			game_2.getImage("image/warning.png").touchOff().setX((blockSize + interval) * i + 10).show(grp_waring);
		}
		game_2.getImage("image/warning_bg.png").touchOff().show(grp_waring);
		grp_waring.addAction(Actions.forever(Actions.sequence(Actions.alpha(0f, 1f), Actions.alpha(1f, 1f))));

		img_finger = game_2.getImage("image/finger.png").touchOff().setOrigin(Align.center).show(Align.center);
		grp_finger = game_2.getGroup(35, 60).setOrigin(Align.center).touchOff().getActor();
		game_2.getImage(grp_finger.getWidth(), grp_finger.getHeight(), new Color(1, 1, 0.5f, 0.5f)).show(grp_finger);
		game_2.getImage("image/finger.png").touchOff()
				.setPosition(grp_finger.getWidth() / 2 + 8, grp_finger.getHeight() / 2, Align.top).show(grp_finger);

		// Built and then detached. loadMap re-adds it to flash at the start of 100-ball mode.
		img_startText = game_2.getImage("game/title_start.png").touchOff().show(Align.center);
		img_startText.remove();

		// createGameBodys needs flt_mapHeight, set above. loadMap needs img_startText, grp_waring,
		// the finger hints and img_slidertop created above, and it sets use_ballType, which the
		// balls below read.
		createGameBodys();

		array_blocks = new Array<Block>();

		// 加载地图数据
		loadMap();

		pool_ball = new Pool<BrickBall>() {

			@Override
			protected BrickBall newObject() {
				return new BrickBall(game_2);
			}
		};

		array_ball = new Array<BrickBall>();

		// ball_main marks the launch point and hides while balls are out. ball_end marks where the
		// first ball landed and where the others gather. ball_node, greyed below, marks the end of
		// the aim line.
		ball_main = pool_ball.obtain();
		ball_main.setType(use_ballType);
		ball_main.setPosition(getWidth() / 2, 2, Align.bottom);
		grp_map.addActor(ball_main);

		ball_end = pool_ball.obtain();
		ball_end.setType(use_ballType);
		ball_end.setPosition(getWidth() / 2, 2, Align.bottom);
		ball_end.setVisible(false);
		grp_map.addActor(ball_end);

		// Same formula as loadMap. Level 1 gets 30 balls; any other level gets 50 plus 10 per full
		// hundred, so level 250 gets 70 and level 99 gets 50.
		int_ballMax = int_level == 1 ? 30 : int_level / 100 * 10 + 50;
		lab_ballNumber = game_2.getLabel("x" + int_ballMax).setPosition(ball_main.getRight(), ball_main.getTop())
				.show(grp_map);

		ball_node = pool_ball.obtain();
		ball_node.setType(use_ballType);
		ball_node.setColor(0.5f, 0.5f, 0.5f, 1);

		grp_map.addActor(ball_node);
		ball_node.toBack();

		// 48 guide images named id0 to id47, all sent behind the balls. refreshSight places them
		// and setVisibleSight toggles them by name.
		for (int i = 0; i < 48; ++i) {
			Image node = game_2.getImage("game/guide_line.png").setOrigin(Align.center).touchOff().setName("id" + i)
					.setVisible(false).show(grp_map);
			node.toBack();
		}
		setVisibleSight(false);

		// The contact listener is attached after every ball and block exists. saveGameStep then
		// stores the opening board as the first undo point.
		world.setContactListener(new ListenerClass());
		saveGameStep();
	}

	/**
	 * Past 90% of the stage width, the label is right-aligned against the ball's left side so it
	 * stays on screen. Otherwise it starts at the ball's right side.
	 */
	private void setLab_ballNumberPoint(BrickBall ball) {
		if (ball.getX() > getWidth() * 0.9f) {
			lab_ballNumber.setWidth(lab_ballNumber.getPrefWidth());
			lab_ballNumber.setX(ball.getX(), Align.right);
			lab_ballNumber.setAlignment(Align.right);
		} else {
			lab_ballNumber.setX(ball.getRight());
			lab_ballNumber.setAlignment(Align.left);
		}
	}

	/**
	 * Walks the blocks from last to first. It calls row() on each non-nail block whose cell one
	 * grid step below its centre (64 px down) holds no block. It also clears int_addScore, so the
	 * next turn's combo starts again at 10.
	 */
	public void playFallingXid() {
		Block temp;

		for (int i = array_blocks.size - 1; i > -1; --i) {
			temp = array_blocks.get(i);
			if (temp.isNail)
				continue;

			if (isDownIsNull(temp.getX(Align.center), temp.getY(Align.center) - blockSize - interval)) {
				temp.row();
			}
		}

		// 总影响积分
		int_addScore = 0;

	}

	/** 指定下层位点是否没有方块 */
	public boolean isDownIsNull(float x, float y) {
		// Linear scan that returns false as soon as any block in array_blocks, visible or not,
		// passes game_2.isContains for the point.
		Block temp;
		for (int i = 0; i < array_blocks.size; ++i) {
			temp = array_blocks.get(i);

			if (game_2.isContains(temp, x, y)) {
				return false;
			}
		}
		return true;
	}

	/** 保存游戏步骤 */
	private void saveGameStep() {

		// Copies only blocks still in the scene and visible, keeping position, type and number but
		// not the body; undo gives the copies bodies when restoring. The ball count, launch point,
		// score and star rate go to the int_pref fields.
		save_blocks.clear();
		for (Block temp : array_blocks) {
			if (!temp.hasParent() || !temp.isVisible())
				continue;
			Block block = new Block(game_2);
			block.setPosition(temp.getX(), temp.getY());
			block.setType(temp.type);
			block.setNumber(temp.int_number);
			save_blocks.add(block);
		}
		int_pref_ballMax = int_ballMax;
		vec_pref_startPoint.set(ball_main.getX(), ball_main.getY());
		int_pref_score = int_score;
		int_pref_rate = int_rate;

	}

	/**
	 * Runs whenever a turn settles: balls back, undo, restart or prop use. It first snapshots so
	 * undo returns here. Then it drops the double prop's bonus balls once shot, checks for level
	 * clear, and ray-casts for loss and warning.
	 */
	public void isWaring() {

		// 储存步骤
		saveGameStep();

		// Any speed-up from the last shot ends here.
		flt_doubleSpeed = 1;

		// The double bonus lasts one shot: 50 + 30 balls go back to 50 once they were shot, not
		// when a bomb or thunder settles before the shot.
		if (isShot) {
			isShot = false;
			int_ballMax -= int_ballNumber_ext;
			int_ballNumber_ext = 0;
		}
		lab_ballNumber.setText("x" + int_ballMax);

		// 过关判断
		Array<Body> array_bodys = new Array<Body>();
		// Level clear is judged from the world's bodies, not from array_blocks. The level is clear
		// when no Block body remains except those of type 20.
		world.getBodies(array_bodys);
		boolean isCleared = true;
		for (final Body body : array_bodys) {
			if (body.getUserData() instanceof Block) {
				if (((Block) body.getUserData()).type == 20)
					continue;
				isCleared = false;
				break;
			}
		}
		if (isCleared) {
			// 方块已清空，进入下一关
			game_2.setUserData(Config.rate, int_rate);
			game_2.showDialog(DialogNextLevel.class);
			return;
		}

		// The warning strip comes down here and returns only if the ray below finds a block.
		grp_waring.remove();

		// 测试底行是否存在方块
		world.rayCast(callbackIsShowContinue, 0, (blockSize + interval) * 0.5f / rate, getWidth() / rate,
				(blockSize + interval) * 0.5f / rate);

		// Both rays cross the full width at the centre of a grid row: (60+4)*0.5/32 = 1 m, which
		// is 32 px, for the bottom row, and 96 px for the second row. A block in the bottom row
		// loses the game. A block in the second row shows the warning, checked only when no dialog
		// is open.
		if (!game_2.isHaveDialog()) {
			// 进行下方射线检检测
			world.rayCast(callbackIsWaring, 0, (blockSize + interval) * 1.5f / rate, getWidth() / rate,
					(blockSize + interval) * 1.5f / rate);
		}
		img_slidertop.clearActions();

	}

	// 测试底行是否存在方块
	private RayCastCallback callbackIsShowContinue = new RayCastCallback() {

		@Override
		public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
			// Returning 1 lets the ray report every fixture it crosses. Each Block hit re-checks
			// isHaveDialog before playing the sound and showing DialogContinue.
			if (fixture.getBody().getUserData() instanceof Block) {
				if (!game_2.isHaveDialog()) {
					// 游戏失败
					game_2.playSound(Res.sound.sound_dead);
					game_2.showDialog(DialogContinue.class);
				}
			}
			return 1;
		}
	};

	// 警告测试
	private RayCastCallback callbackIsWaring = new RayCastCallback() {

		@Override
		public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
			// Returning 0 ends the ray at the first block, so the strip is added and the sound
			// played once.
			if (fixture.getBody().getUserData() instanceof Block) {
				addActor(grp_waring);
				// 音效
				if (!game_2.isHaveDialog()) {
					game_2.playSound(Res.sound.sound_warning);
				}
				return 0;
			}
			return 1;
		}
	};

	@Override
	public void removeLines(int lineCount) {
		grp_bottom.setTouchable(Touchable.disabled);
		grp_bottom.addAction(Actions.moveTo(0, -grp_bottom.getHeight(), 0.2f));
		grp_bottom_next.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.2f), Actions.run(new Runnable() {

			@Override
			public void run() {
				grp_bottom_next.setTouchable(Touchable.enabled);
			}
		})));
		isShootingMoveing = true;

		for (int i = 0; i < lineCount; ++i) {
			world.rayCast(callbackRemove, 0, (blockSize + interval) * (i + 0.5f) / rate, getWidth() / rate,
					(i + 0.5f) * (blockSize + interval) / rate);
		}
		
		grp_waring.remove();

		this.addAction(Actions.delay(1, Actions.run(new Runnable() {
			
			@Override
			public void run() {
				
				// Here every Block body counts, type 20 included.
				Array<Body> array_bodys = new Array<Body>();
				world.getBodies(array_bodys);
				boolean isCleared = true;
				for (final Body body : array_bodys) {

					if (body.getUserData() instanceof Block) {
						isCleared = false;
						break;
					}
				}
				if (isCleared) {
					// 方块已清空，进入下一关
					game_2.setUserData(Config.rate, int_rate);
					game_2.showDialog(DialogNextLevel.class);
				} else {
					grp_bottom.addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {

						@Override
						public void run() {
							isWaring();
						}
					}), Actions.moveTo(0, 0, 0.2f), Actions.run(new Runnable() {

						@Override
						public void run() {
							grp_bottom.setTouchable(Touchable.enabled);

							grp_map.setTouchable(Touchable.enabled);
						}
					})));
					grp_bottom_next.setTouchable(Touchable.disabled);
					grp_bottom_next.addAction(Actions.sequence(Actions.moveTo(0, -grp_bottom_next.getHeight(), 0.2f)));
					isShootingMoveing = false;
				}
			}
		})));

	}

	/**
	 * Ignored while a turn is running. Otherwise it swaps the aim panel for the next panel and
	 * queues, on img_slidertop, one launch every 0.05 s, so 50 balls leave over 2.5 s. Six seconds
	 * after the last launch the physics runs at double speed, and four seconds later at four
	 * times, each change flashed by img_speedup.
	 */
	private void shootings() {
		if (isShootingMoveing)
			return;
		grp_map.setTouchable(Touchable.disabled);
		grp_bottom.setTouchable(Touchable.disabled);
		grp_bottom.addAction(Actions.moveTo(0, -grp_bottom.getHeight(), 0.2f));
		grp_bottom_next.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.2f), Actions.run(new Runnable() {

			@Override
			public void run() {
				grp_bottom_next.setTouchable(Touchable.enabled);
			}
		})));
		isShootingMoveing = true;
		// Tells the next isWaring that the double prop's bonus, if any, has now been used.
		isShot = true;
		array_ball.clear();
		SequenceAction action = Actions.sequence();
		for (int i = 0; i < int_ballMax; ++i) {
			// Each ball is made at the moment of its launch, from ball_main's position at that
			// time. It goes into array_ball before the next action reads it back by index.
			action.addAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					array_ball.add(getBall());
				}
			}));
			final int id = i;
			action.addAction(Actions.run(new Runnable() {

				@Override
				public void run() {
					shooting(array_ball.get(id));
				}
			}));
			action.addAction(Actions.delay(0.05f));
		}

		action.addAction(Actions.run(new Runnable() {

			@Override
			public void run() {
				img_slidertop.setX(getWidth() / 2, Align.center);
				// ball_main hides once every ball is out and shows again when the turn ends.
				ball_main.setVisible(false);
			}
		}));

		action.addAction(Actions.delay(6f));

		action.addAction(Actions.run(new Runnable() {

			@Override
			public void run() {
				flt_doubleSpeed = 2;
				img_speedup.setColor(1, 1, 1, 0);
				addActor(img_speedup);
				img_speedup
						.addAction(Actions.sequence(Actions.alpha(1, 0.5f), Actions.alpha(0, 0.5f), Actions.alpha(1, 0.5f), Actions.alpha(0, 0.5f), Actions.removeActor()));
			}
		}));

		action.addAction(Actions.delay(4f));

		action.addAction(Actions.run(new Runnable() {

			@Override
			public void run() {
				flt_doubleSpeed = 4;
				img_speedup.setColor(1, 1, 1, 0);
				addActor(img_speedup);
				img_speedup
						.addAction(Actions.sequence(Actions.alpha(1, 0.5f), Actions.alpha(0, 0.5f), Actions.alpha(1, 0.5f), Actions.alpha(0, 0.5f), Actions.removeActor()));

			}
		}));

		img_slidertop.addAction(action);
		lab_ballNumber.setVisible(false);

		// The count of landed balls starts from zero for this shot.
		int_ballNumber = 0;
	}

	/**
	 * Builds a new ball, not one from pool_ball, at ball_main's position and with its own body.
	 * shooting then gives it velocity and activates it.
	 */
	private BrickBall getBall() {
		BrickBall ball = new BrickBall(game_2);
		ball.setType(use_ballType);
		ball.setX(ball_main.getX());
		ball.setPosition(ball_main.getX(), ball_main.getY());
		ball.createBody();
		return ball;
	}

	/** 发射 */
	private void shooting(final BrickBall ball) {
		grp_map.addActor(ball);
		// The direction is -flt_angle + PI/2. At flt_angle 0 that is PI/2, giving velocity (0,
		// 40), straight up. At 0.5 rad to the right it gives about (19.2, 35.1).
		float x = (float) (flt_speed * Math.cos(-flt_angle + MathUtils.PI / 2));
		float y = (float) (flt_speed * Math.sin(-flt_angle + MathUtils.PI / 2));
		ball.body.setLinearVelocity(x, y);
		ball.body.setActive(true);
	}

	/**
	 * Four static boxes around the playfield, in metres (pixels / 32). Below y 0 sits a box as
	 * tall as the bottom panel, and above flt_mapHeight one as tall as the top bar. Two boxes half
	 * the stage wide sit just outside x 0 and just outside the stage width. Their kind codes 4, 2,
	 * 8 and 16 become user data that ListenerClass branches on.
	 */
	private void createGameBodys() {
		// 下墙
		Vector2 bottom = new Vector2(getWidth() / 2 / rate, -img_bottom.getHeight() / 2 / rate);
		Vector2 bottomSize = new Vector2(getWidth() / 2 / rate, img_bottom.getHeight() / 2 / rate);
		createBody(bottom, bottomSize, 4);

		// 上墙
		Vector2 top = new Vector2(getWidth() / 2 / rate, flt_mapHeight / rate + img_top.getHeight() / 2
				/ rate);
		Vector2 topSize = new Vector2(getWidth() / 2 / rate, img_top.getHeight() / 2 / rate);
		createBody(top, topSize, 2);

		// 左墙
		Vector2 left = new Vector2(-getWidth() / 4f / rate, flt_mapHeight / rate / 2);
		Vector2 leftSize = new Vector2(getWidth() / 4f / rate, flt_mapHeight / rate / 2);
		createBody(left, leftSize, 8);

		// 右墙
		Vector2 right = new Vector2(getWidth() / rate + getWidth() / 4f / rate, flt_mapHeight / rate
				/ 2);
		Vector2 rightSize = new Vector2(getWidth() / 4f / rate, flt_mapHeight / rate / 2);
		createBody(right, rightSize, 16);

	}

	/**
	 * With category bit 1 and mask bit 2, Box2D lets a wall touch only fixtures whose category
	 * includes bit 2 and whose mask includes bit 1. Restitution 1 and zero friction let a ball
	 * bounce off without losing speed. The Integer user data is what cleanMap keeps.
	 */
	private void createBody(Vector2 pos, Vector2 size, final int kind) {
		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.StaticBody;
		bd.position.set(pos);
		Body body = world.createBody(bd);

		FixtureDef fd = new FixtureDef();
		fd.filter.categoryBits = 1;
		fd.filter.maskBits = 2;
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(size.x, size.y);
		fd.shape = shape;
		fd.density = 100;
		fd.restitution = 1;
		fd.friction = 0F;
		body.createFixture(fd);
		// Box2D copies the shape into the fixture, so it can be disposed at once.
		shape.dispose();
		body.setUserData(kind);
	}

	// 瞄准线计算用
	private Vector2 intersection = new Vector2(), p1 = new Vector2(), p2 = new Vector2(), p3 = new Vector2(),
			p4 = new Vector2(), p5 = new Vector2(), p6 = new Vector2();

	/**
	 * Draws the aim line for direction radian from ball_main's centre. It first intersects that
	 * line with the ceiling line, half a ball below the top bar. If that hit is closer than half a
	 * ball to either side, it uses the side line instead and marks a wall bounce.
	 * Intersector.intersectLines treats both as infinite lines, so p2, placed behind the ball,
	 * only fixes the direction.
	 */
	private void refreshSight(float radian) {
		ball_node.setVisible(true);
		float cos = (float) Math.cos(radian);
		float sin = (float) Math.sin(radian);
		float a = getHeight() * 0.8f;
		p1.set(ball_main.getX(Align.center), ball_main.getY(Align.center));
		p2.set(p1.x - cos * a, p1.y - a * sin);

		p5.set(grp_map.getWidth(), img_top.getY() - grp_map.getY() - ball_main.getHeight() / 2);
		p6.set(0, p5.y);
		// 判断是否在坐标之内
		Intersector.intersectLines(p1, p2, p5, p6, intersection);

		// 墙
		boolean isWall = false;
		if (intersection.x < ball_main.getWidth() / 2) {
			p3.set(ball_main.getWidth() / 2, grp_map.getY());
			p4.set(ball_main.getWidth() / 2, p5.y);
			Intersector.intersectLines(p1, p2, p3, p4, intersection);
			isWall = true;
		} else if (intersection.x > grp_map.getWidth() - ball_main.getWidth() / 2) {
			p3.set(grp_map.getWidth() - ball_main.getWidth() / 2, grp_map.getY());
			p4.set(grp_map.getWidth() - ball_main.getWidth() / 2, p5.y);
			Intersector.intersectLines(p1, p2, p3, p4, intersection);
			isWall = true;
		}
		ball_node.setPosition(intersection.x, intersection.y, Align.center);

		float len = Vector2.dst(p1.x, p1.y, intersection.x, intersection.y);
		// One straight dot per 30 px up to the hit point, so a 400 px path gives 13 dots.
		int int_nums = (int) (len / 30);

		for (int i = 0; i < 42; ++i) {
			Actor node = grp_map.findActor("id" + i);
			node.setPosition(p1.x + cos * 30 * (i + 1), p1.y + sin * 30 * (i + 1), Align.center);
			node.setVisible(i < int_nums);
		}

		// The remaining guide images, from index int_nums on, trace the reflected path. A wall hit
		// flips x and a top hit flips y. Only i from 1 to 6 below the top bar are shown. The highest
		// index used is 46, within the 48 created in init.
		int int_nums_bounce = 48 - int_nums;
		for (int i = 1; i < int_nums_bounce; ++i) {
			Actor node = getRoot().findActor("id" + (int_nums + i - 1));
			if (isWall) {
				node.setPosition(intersection.x - cos * 30 * i, intersection.y + sin * 30 * i, Align.center);
			} else {
				node.setPosition(intersection.x + cos * 30 * i, intersection.y - sin * 30 * i, Align.center);
			}
			node.setVisible(i < 7 && node.getTop() < img_top.getY() - grp_map.getY());
		}
	}

	private void setVisibleSight(boolean visible) {
		ball_node.setVisible(visible);
		for (int i = 0; i < 48; ++i) {
			grp_map.findActor("id" + i).setVisible(visible);
		}
	}

	/**
	 * Reads the ball type, mode and level, builds every block with a body from the map file,
	 * refreshes colours and resets the star bar. It then opens the preview dialog for normal
	 * levels or flashes the start text in 100-ball mode, and finally picks the hint animation.
	 */
	public void loadMap() {

		use_ballType = game_2.save.getInteger(Config.useBall);

		// These casts unbox user data, so the is100Ball and level keys must be set before the
		// stage loads a map.
		is100Ball = (Boolean) game_2.getUserData(Config.is100Ball);

		img_startText.remove();

		int_level = is100Ball ? 500 : (Integer) game_2.getUserData(Config.level);
		// In 100-ball mode the level is 500, so the shot has 500/100*10 + 50 = 100 balls.
		int_ballMax = int_level == 1 ? 30 : int_level / 100 * 10 + 50;
		maps = Tool
				.loadMapToArray(Gdx.files.internal(Config.mapFolder + "/mapdata"
						+ (is100Ball ? ("100ball_" + MathUtils.random(1, 10)) : int_level) + ".txt").readString());
		// The first list holds block types and the last holds their numbers, one entry per cell,
		// read row by row from the top.
		Array<String> array_types = maps.first();
		Array<String> array_numbers = maps.peek();

		// 末尾补两行空位
		for (int i = 0; i < 22; ++i) {
			array_types.add("0");
			array_numbers.add("0");
		}

		// For example, 110 cells plus the 22 padding entries give 12 rows. Cell 0 lands at x 10, y
		// 11*64 = 704, and the padding keeps the lowest two rows, y 0 and y 64, empty.
		int row = array_types.size / COL;

		grp_map.setSize(getWidth(),flt_mapHeight);

		array_blocks.clear();
		grp_waring.remove();
		for (int i = 0; i < array_types.size; ++i) {
			String str_type = array_types.get(i);
			if (str_type.equals("0"))
				continue;
			int col = i % COL;
			int width = blockSize;
			int height = blockSize;
			// A 10 px left margin. Column 10 starts at 10 + 10*64 = 650 and ends at 710.
			int x = col * (width + interval) + 10;
			int y = ((row - 1) - (i / COL)) * (height + interval);
			String str_number = array_numbers.get(i);

			final Block block = game_2.getUI(new Block(game_2)).show(grp_map);
			block.setPosition(x, y);
			block.setType(Integer.parseInt(str_type));
			block.setNumber(Integer.parseInt(str_number));
			block.createBody();
			array_blocks.add(block);
		}

		// 刷新难度区间
		refushRange();
		int_tagetScore = 0;
		for (Block block : array_blocks) {
			// 刷新显示范围
			block.refushColor(int_range0, int_range1);
			isBlockVisible(block);

			// Each block adds 50 to the star bar's target, so 20 blocks set 100% at a score of
			// 1000.
			int_tagetScore += 50;
		}
		img_starRateTop.setScaleX(0);
		for (int i = 0; i < 3; ++i) {
			getRoot().findActor("star" + i).setVisible(false);
		}
		if (!is100Ball) {

			grp_preview.setTransform(false);
			grp_preview.setTouchable(Touchable.disabled);
			grp_preview.clearChildren();

			Image img_bg = game_2.getUI(new Image(game_2.getNinePatch("image/preview_bg.png", 20))).touchOff()
					.show(grp_preview);
			img_bg.setSize(getWidth() / 2, row * blockSize / 2);
			grp_preview.setSize(img_bg.getWidth(), img_bg.getHeight());
			grp_preview.setOrigin(Align.center);
			// (60+4)/2/60 ≈ 0.533, so each preview block fills half a grid step, matching the
			// half-scale preview.
			float per = (blockSize + interval) / 2.0f / blockSize;
			for (Block block : array_blocks) {
				if (block.type == 0)
					continue;
				Image img_block = game_2.getImage(getBlockTexName(block.type)).touchOff().show(grp_preview);
				if (block.type < 7 || getBlockTexName(block.type).equals(Res.game.game_img_block1_1)) {
					img_block.setColor(Color.valueOf("#49789F"));
				}
				img_block.setSize(img_block.getWidth() * per, img_block.getHeight() * per);

				// Drops the two padded rows (128 px) and halves the map coordinates, so the
				// preview's bottom edge is the lowest loaded row.
				img_block.setPosition(block.getX(Align.center) / 2, (block.getY(Align.center) - (blockSize + interval)
						* 2) / 2, Align.center);
			}

			// The freshly built preview group is passed to DialogPreview through user data.
			game_2.setUserData(Config.grp_preview, grp_preview);
			game_2.showDialog(DialogPreview.class);

			img_starRateTop.setVisible(true);
			img_starRateBg.setVisible(true);
			for (int i = 0; i < 3; ++i) {
				getRoot().findActor("stardi" + i).setVisible(true);
			}

		    // star0 pops in three seconds after the level loads.
		    getRoot().findActor("star0").addAction(Actions.sequence(Actions.delay(3), Actions.show(),
					Actions.scaleTo(2f, 2f, 0.4f), Actions.scaleTo(1f, 1f, 0.2f)));
		} else {
			for (int i = 0; i < 3; ++i) {
				getRoot().findActor("stardi" + i).setVisible(false);
			}
			img_starRateTop.setVisible(false);
			img_starRateBg.setVisible(false);
			addActor(img_startText);
			img_startText.addAction(Actions.sequence(Actions.alpha(1), Actions.delay(0.5f), Actions.alpha(0, 0.5f), Actions.run(new Runnable() {

				@Override
				public void run() {
					img_startText.remove();
					game_2.playSound(Res.sound.sound_go);
				}
			})));
		}

		// Levels above 1, including 100-ball mode at 500, get no hint. Level 1 gets a finger
		// swiping across the map, and levels below 1 get the slider hint.
		if (int_level > 1) {
			img_finger.remove();
			grp_finger.remove();
		} else if (int_level == 1) {
			grp_finger.remove();
			img_finger.clearActions();
			img_finger.setPosition(getWidth() / 2, getHeight() / 2, Align.top);
			addActor(img_finger);
			img_finger.addAction(Actions.delay(1, Actions.run(new Runnable() {

				@Override
				public void run() {
					img_finger.setColor(1, 1, 1, 0);
					img_finger.setScale(1.5f, 1.5f);
					img_finger.addAction(Actions.forever(Actions.sequence(
							Actions.parallel(Actions.scaleTo(1f, 1f, 0.2f), Actions.alpha(1, 0.2f)),
							Actions.moveTo(getWidth() - img_finger.getWidth() * 1.5f, img_finger.getY(), 2),
							Actions.alpha(0), Actions.scaleTo(1.5f, 1.5f),
							Actions.moveTo(getWidth() / 2 - img_finger.getWidth() / 2, img_finger.getY()))));
				}
			})));
		} else {
			img_finger.remove();
			grp_finger.clearActions();
			grp_finger.setPosition(getWidth() / 2, img_slidertop.getY(Align.center), Align.center);
			addActor(grp_finger);
			grp_finger.addAction(Actions.delay(1, Actions.run(new Runnable() {

				@Override
				public void run() {
					grp_finger.setScale(1.5f, 1.5f);
					grp_finger.addAction(Actions.forever(Actions.sequence(
							Actions.parallel(Actions.scaleTo(1f, 1f, 0.2f)),
							Actions.moveTo(getWidth() / 2 + 100 - grp_finger.getWidth() / 2, grp_finger.getY(), 1),
							Actions.moveTo(getWidth() / 2 - 100 - grp_finger.getWidth() / 2, grp_finger.getY(), 2),
							Actions.moveTo(getWidth() / 2 + 100 - grp_finger.getWidth() / 2, grp_finger.getY(), 2),
							Actions.scaleTo(1.5f, 1.5f), Actions.moveTo(getWidth() / 2 - grp_finger.getWidth() / 2, grp_finger.getY()))));
				}
			})));
		}
	}

	/**
	 * Texture by block type. Types not listed, such as 1, 2 or 10 to 19, use block1_1. loadMap
	 * tints types below 7 and those falling back to block1_1.
	 */
	private String getBlockTexName(int type) {

		return type == 3 ? Res.game.game_img_block3_1 : type == 4 ? Res.game.game_img_block4_1
				: type == 5 ? Res.game.game_img_block5_1 : type == 6 ? Res.game.game_img_block6_1
						: type == 7 ? Res.game.game_img_block7_1 : type == 8 ? Res.game.game_img_block8_1 : type == 9 ? Res.game.game_img_block9_1 : type == 20
								? Res.game.game_img_block20_1 : type == 21 ? Res.game.game_img_block21_1 : type == 22
										? Res.game.game_img_block22_1 : type == 23 ? Res.game.game_img_block23_1 : type == 24
												? Res.game.game_img_block24_1 : Res.game.game_img_block1_1;
	}

	/**
	 * Scratch rectangles reused by isBlockVisible.
	 */
	private Rectangle rect1 = new Rectangle();
	private Rectangle rect2 = new Rectangle();

	/** 地图数据 */
	private Array<Array<String>> maps;
	/**
	 * Rebuilt by every normal-mode loadMap and handed to DialogPreview.
	 */
	private Group grp_preview = new Group();
	/**
	 * Throttle flag for playBlockClicSound. reStart and undo reopen it.
	 */
	private boolean isCanPlay = true;

	/**
	 * Pixels per metre.
	 */
	final float rate = 32f;
	/**
	 * Eleven columns per row. Map files are read in rows of this width.
	 */
	final int COL = 11;
	private float flt_mapHeight;

	/**
	 * Splits the numbers of non-prop blocks with a non-zero number into thirds. With min 5 and max
	 * 35 the step is 10, so int_range0 is 15 and int_range1 is 25. A spread under 3 gives step 0,
	 * which becomes 1.
	 */
	private void refushRange() {
		int max = 0, min = 1000;

		for (final Block block : array_blocks) {
			if (block.int_number == 0 || block.isProps)
				continue;
			if (block.int_number > max) {
				max = block.int_number;
			}
			if (block.int_number < min) {
				min = block.int_number;
			}
		}

		int range = (max - min) / 3;// 难度系数

		range = range == 0 ? 1 : range;
		int_range0 = min + range;
		int_range1 = int_range0 + range;
	}

	/**
	 * A block counts as inside the map only if its whole rectangle lies within x 0 to the stage
	 * width and y -60 to flt_mapHeight - 60. Every other block gets setIsInMap(false).
	 */
	public void isBlockVisible(Block block) {
		rect1.set(block.getX(), block.getY(), block.getWidth(), block.getHeight());
		rect2.set(0, -blockSize, getWidth(), flt_mapHeight);
		block.setIsInMap(rect2.contains(rect1));
	}

	@Override
	public Pool<ImageLight> getPool_BoomImageLight() {

		return pool_boomImageLight;
	}

	@Override
	public Array<Block> getArray_Blocks() {

		return array_blocks;
	}

	/**
	 * Applies callbackBoom's type rule along a full-width horizontal ray at y. Meanwhile a line
	 * image expands over 0.3 s and a smoke puff at (x, y) grows; both remove themselves when done.
	 */
	@Override
	public void playBoomLight(float x, float y) {
		// 音效
		game_2.playSound(Res.sound.sound_bigboom);
		// 光线
		ImageLight light = new ImageLight(game_2.getTextureRegion(Res.game.effecit_img_boomline));
		light.setTouchable(Touchable.disabled);
		grp_map.addActor(light);
		light.setOrigin(Align.center);
		light.setPosition(getWidth() / 2, y, Align.center);
		world.rayCast(callbackBoom, 0, y / rate, getWidth() / rate, y / rate);

		light.setScale(1, 0);
		light.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f, Interpolation.bounceIn), Actions.removeActor()));
		// 烟雾
		light = new ImageLight(game_2.getTextureRegion(Res.game.effecit_img_boom0));
		light.setTouchable(Touchable.disabled);
		grp_map.addActor(light);
		light.setOrigin(Align.center);
		light.setPosition(x, y, Align.center);
		light.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.35f), Actions.removeActor()));
	}

	/**
	 * When isVertical is set, the ray runs at x from the map bottom to flt_mapHeight, and the line
	 * image is rotated 90° and stretched to the map height. Otherwise the ray crosses the full
	 * width at y.
	 */
	public void playLaserLight(boolean isVertical, float x, float y) {
		game_2.playSound(Res.sound.sound_laser);
		// 激光线
		ImageLight light = new ImageLight(game_2.getTextureRegion(Res.game.effect_img_horizontalline));
		light.setColor(1, 1, 1, MathUtils.random(0.7f, 0.9f));
		grp_map.addActor(light);
		if (isVertical) {
			light.setRotation(90);
			light.setWidth(flt_mapHeight);
			light.setOrigin(Align.center);
			light.setPosition(x, (flt_mapHeight) / 2, Align.center);
			world.rayCast(callbackLaser, x / rate, 0, x / rate, (flt_mapHeight) / rate);
		} else {
			light.setOrigin(Align.center);
			light.setPosition(getWidth() / 2, y, Align.center);
			world.rayCast(callbackLaser, 0, y / rate, getWidth() / rate, y / rate);
		}

		light.setScale(1, 0);
		light.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.15f, Interpolation.bounceIn), Actions.removeActor()));
	}

	private RayCastCallback callbackBoom = new RayCastCallback() {

		@Override
		public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
			if (fixture.getBody().getUserData() instanceof Block) {
				Block block = (Block) fixture.getBody().getUserData();

				// The boom line kills types below 7 and 11 to 20. callbackLaser below kills
				// only types below 7.
				if (block.type < 7 || (10 < block.type && block.type < 21)) {

					block.beKill();
					block.refushColor(int_range0, int_range1);
				}
			}
			// Returning 1 continues the ray, so every block on the line is checked.
			return 1;
		}
	};
	private RayCastCallback callbackLaser = new RayCastCallback() {

		@Override
		public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
			if (fixture.getBody().getUserData() instanceof Block) {
				Block block = (Block) fixture.getBody().getUserData();

				if (block.type < 7) {

					block.beKill();
					block.refushColor(int_range0, int_range1);
				}
			}
			return 1;
		}
	};

	/**
	 * Disables the double button until its mask has shrunk over one second; the custom Action
	 * re-enables it and returns true so the sequence ends. Fifty pooled sparkles start up to one
	 * image size around (x, y) and shrink into it over 0.2 to 0.8 s before going back to
	 * pool_doubles.
	 */
	public void playDoubles(float x, float y) {
		img_double.setTouchable(Touchable.disabled);
		mask_double
				.addAction(Actions.sequence(Actions.scaleTo(1, 1), Actions.scaleBy(-1, 0, 1), new Action() {

					@Override
					public boolean act(float delta) {
						img_double.setTouchable(Touchable.enabled);
						return true;
					}
				}));
		for (int i = 0; i < 50; ++i) {
			final ImageLight light = pool_doubles.obtain();
			light.setScale(0.4f);
			grp_map.addActor(light);
			float dur = MathUtils.random(0.2f, 0.8f);
			light.setPosition(MathUtils.random(-light.getWidth(), light.getWidth()) + x,
					MathUtils.random(-light.getHeight(), light.getHeight()) + y, Align.center);
			light.addAction(Actions.sequence(
					Actions.parallel(Actions.moveToAligned(x, y, Align.center, dur), Actions.scaleTo(0, 0, dur)),
					Actions.run(new Runnable() {

						@Override
						public void run() {
							light.remove();

							pool_doubles.free(light);
						}
					})));

		}
	}

	private RayCastCallback callbackRemove = new RayCastCallback() {

		@Override
		public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
			// Removes every block the ray crosses, whatever its type, with debris and score.
			Object temp = fixture.getBody().getUserData();
			if (temp instanceof Block) {
				Block block = (Block) temp;
				playBlockDebris(true, block.getX(Align.center), block.getY(Align.center));
				block.remove();
				block.destroyBody();
			}
			return 1;
		}
	};

	/**
	 * Stops the ray at the first block and sets hasReached, which playThunder's row scan reads.
	 */
	private RayCastCallback callbackGetBottomBlock = new RayCastCallback() {

		@Override
		public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
			if (fixture.getBody().getUserData() instanceof Block) {
				hasReached = true;
				return 0;
			}
			return 1;
		}
	};
	boolean hasReached = false;

	/**
	 * Locks the map, the panel and the button, sweeps the boom mask and plays ani_boom. The
	 * runnable set on the animation applies beBoomed to every non-prop block. 0.1 s later, through
	 * img_top's actions, isWaring settles the board and input is unlocked.
	 */
	private void playBoom() {
		grp_map.setTouchable(Touchable.disabled);
		grp_bottom.setTouchable(Touchable.disabled);
		img_boom.setTouchable(Touchable.disabled);
		ani_boom.clearActions();
		mask_boom.addAction(Actions.sequence(Actions.scaleTo(1, 1), Actions.scaleBy(-1, 0, 1)));
		ani_boom.setRunnableAction(1, Actions.run(new Runnable() {

			@Override
			public void run() {
				// 序列爆炸
				Array<Block> temps = new Array<Block>();
				// The blocks are gathered first, so the beBoomed loop walks its own list rather
				// than array_blocks.
				for (final Block block : array_blocks) {
					if (block.isProps)
						continue;
					temps.add(block);
				}
				for (Block temp : temps) {
					temp.beBoomed();
					temp.refushColor(int_range0, int_range1);
				}
				// 移除动画
				ani_boom.remove();
				img_boom.setTouchable(Touchable.enabled);
				img_top.addAction(Actions.delay(0.1f, Actions.run(new Runnable() {

					@Override
					public void run() {
						isWaring();
						grp_map.setTouchable(Touchable.enabled);
						grp_bottom.setTouchable(Touchable.enabled);
					}
				})));
			}
		}));

		addActor(ani_boom);

		ani_boom.play();
		game_2.playSound(Res.sound.sound_boom);
	}

	/**
	 * Scans up to 14 rows from the bottom, one row-centre ray each, and stops at the first row
	 * holding a block; if none does, i reaches 14 and is clamped to row 13. That row is cleared
	 * with callbackRemove under a laser image. With the first block in row 3, the line sits at 64
	 * * 3.5 = 224 px.
	 */
	private void playThunder() {
		// Resets the combo so this prop's removals score from 10.
		int_addScore = 0;
		grp_map.setTouchable(Touchable.disabled);
		grp_bottom.setTouchable(Touchable.disabled);
		img_thunder.setTouchable(Touchable.disabled);

		game_2.playSound(Res.sound.sound_laser);
		// 激光线
		ImageLight light = new ImageLight(game_2.getTextureRegion(Res.game.effect_img_horizontalline));
		light.setColor(1, 1, 1, MathUtils.random(0.7f, 0.9f));
		grp_map.addActor(light);

		int i = 0;
		hasReached = false;
		for (i = 0; i < 14; ++i) {
			world.rayCast(callbackGetBottomBlock, 0, (blockSize + interval) * (i + 0.5f) / rate,
					getWidth() / rate, (i + 0.5f) * (blockSize + interval) / rate);
			if(hasReached){
				break;
			}
		}
		i = i > 13 ? 13 : i;
		light.setOrigin(Align.center);
		light.setPosition(getWidth() / 2, (blockSize + interval) * (i + 0.5f), Align.center);

		light.setScale(1, 0);
		light.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.15f, Interpolation.bounceIn), Actions.removeActor()));

		world.rayCast(callbackRemove, 0, (blockSize + interval) * (i + 0.5f) / rate, getWidth() / rate,
				(i + 0.5f) * (blockSize + interval) / rate);

		mask_thunder
			.addAction(Actions.sequence(Actions.scaleTo(1, 1), Actions.scaleBy(-1, 0, 1), new Action() {

				@Override
				public boolean act(float delta) {

					img_thunder.setTouchable(Touchable.enabled);

					// The board settles only once the thunder mask has shrunk, one second after
					// use.
					isWaring();
					grp_map.setTouchable(Touchable.enabled);
					grp_bottom.setTouchable(Touchable.enabled);
					return true;
				}
			}));
	}

	/**
	 * Ten pieces from the pool that matches isBbox scatter within the image origin around (x, y)
	 * and shrink over 0.6 s, then go back to that pool. Each call raises int_addScore by 10 and
	 * scores the new value, which builds the turn's combo.
	 */
	@Override
	public void playBlockDebris(boolean isBbox, float x, float y) {
		for (int i = 0; i < 10; ++i) {
			final ImageLight light = isBbox ? pool_debris.obtain() : pool_debris3.obtain();
			light.setScale(0.4f);
			grp_map.addActor(light);
			light.setPosition(MathUtils.random(-light.getOriginX(), light.getOriginX()) + x,
					MathUtils.random(-light.getOriginY(), light.getOriginY()) + y, Align.center);
			light.addAction(Actions.sequence(
					Actions.parallel(
							Actions.moveBy(MathUtils.random(-light.getOriginX(), light.getOriginX()),
									MathUtils.random(-light.getOriginX(), light.getOriginX()), 0.6f),
							Actions.scaleTo(0, 0, 0.6f)), Actions.run(new Runnable() {

						@Override
						public void run() {
							light.remove();

							if (isBbox) {
								pool_debris.free(light);
							} else {
								pool_debris3.free(light);
							}

						}
					})));

		}

		int_addScore += 10;

		playScore(int_addScore, x, y);
	}

	@Override
	public float getLineHight() {

		// One grid step: 60 + 4 = 64 px.
		return blockSize + interval;
	}

	@Override
	public void setIsStop(boolean isPause) {
		this.isPause = isPause;
	}

	/**
	 * Shows int_num on a pooled label group that pops in, rises 30 px and then returns itself to
	 * the pool. The value is added to int_score, the score label bumps and the stars are
	 * rechecked. The label is black when boo_theme is set and orange otherwise.
	 */
	public void playScore(int int_num, float x, float y) {
		final Group grp_labScore = pool_labScores.obtain();
		VLabel lab_score = grp_labScore.findActor("number");
		lab_score.setColor(boo_theme ? Color.BLACK : Color.ORANGE);
		lab_score.setText("" + int_num);

		grp_labScore.setPosition(x, y, Align.center);
		grp_map.addActor(grp_labScore);
		grp_labScore.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.delay(0.2f),
				Actions.scaleTo(1.4f, 1.4f, 0.4f, Interpolation.pow3), Actions.scaleTo(1, 1, 0.2f),
				Actions.moveBy(0, 30, 0.3f), Actions.run(new Runnable() {

					@Override
					public void run() {
						grp_labScore.remove();
						grp_labScore.clearActions();
						pool_labScores.free(grp_labScore);
					}
				})));

		int_score += int_num;

		updateScore();

		this.lab_score.clearActions();
		this.lab_score.addAction(Actions.sequence(Actions.moveBy(0, 5, 0.1f, Interpolation.bounceIn),
				Actions.moveBy(0, -5, 0.1f, Interpolation.bounceOut)));

		refushRateStar();
	}

	private void updateScore() {
		lab_score.setText("" + int_score);
		lab_score.setPosition(20, img_top.getY() + 30);
	}

	/** 星级 */
	private void refushRateStar() {
		// Fills the bar by score over int_tagetScore, capped at 1. The switch moves up at most one
		// star per call: at rate 1 with the bar jumping to full, this call gives 2 stars and the
		// next score gives 3.
		if (is100Ball)
			return;
		float per = int_score / (float) int_tagetScore;
		if (per > 1)
			per = 1;
		img_starRateTop.setScaleX(per);
		switch (int_rate) {
		case 1:
			if (per >= 0.7f) {
				int_rate = 2;
				getRoot().findActor("star1").addAction(Actions.sequence(Actions.show(),
						Actions.scaleTo(2f, 2f, 0.4f), Actions.scaleTo(1f, 1f, 0.2f)));
			}
			break;
		case 2:
			if (per >= 1) {
				int_rate = 3;
				getRoot().findActor("star2").addAction(Actions.sequence(Actions.show(),
						Actions.scaleTo(2f, 2f, 0.4f), Actions.scaleTo(1f, 1f, 0.2f)));
			}
			break;
		}
	}

	// 游戏步
	@Override
	public void act() {
		// Pausing skips super.act as well, so actions stop along with the physics.
		if(isPause){
			return ;
		}

		super.act();
		// The frame time is capped at 1/30 s and then multiplied by flt_doubleSpeed, so at four
		// times speed one step can advance up to 4/30 ≈ 0.133 s. The step uses 6 velocity and 2
		// position iterations.
		float timeStep = Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f);

		// 物理世界
		world.step(timeStep * flt_doubleSpeed, 6, 2);
	}

	@Override
	public void draw() {
		super.draw();
		projMatrix = getCamera().combined.translate(grp_map.getX(), grp_map.getY(), 0);
		projMatrix = projMatrix.scl(rate, rate, 1);
	}

	/**
	 * Restarts the level. It re-registers under the Config keys, clears and reloads the map, and
	 * resets ball count, score, stars, speed and flags. It then refreshes the three prop labels
	 * from the saved counts and stores a new undo point.
	 */
	@Override
	public void reStart() {

		game_2.setUserData(Config.world, world);
		game_2.setUserData(Config.gameListener, this);

		cleanMap();
		loadMap();

		// 初始化使用的球
		ball_main.setType(use_ballType);
		ball_end.setType(use_ballType);
		ball_node.setType(use_ballType);

		int_ballNumber = 0;
		lab_ballNumber.setText("x" + int_ballMax);

		img_slidertop.setX(getWidth() / 2, Align.center);

		ball_main.setX(getWidth() / 2, Align.center);
		int_ballNumber_ext = 0;
		int_addScore = 0;
		int_score = 0;
		int_rate = 1;
		flt_doubleSpeed = 1;
		updateScore();

		grp_bottom.addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {

			@Override
			public void run() {
				isWaring();
			}
		}), Actions.moveTo(0, 0, 0.2f), Actions.run(new Runnable() {

			@Override
			public void run() {
				grp_bottom.setTouchable(Touchable.enabled);
				grp_map.setTouchable(Touchable.enabled);

			}
		})));
		btn_down.setTouchable(Touchable.enabled);
		img_speedup.remove();
		img_speedup.clearActions();

		grp_bottom_next.setTouchable(Touchable.disabled);
		grp_bottom_next.addAction(Actions.sequence(Actions.moveTo(0, -grp_bottom_next.getHeight(), 0.2f)));
		isArrivedFirst = true;
		isShootingMoveing = false;
		isCanPlay = true;
		isPause = false;

		setLab_ballNumberPoint(ball_main);
		lab_ballNumber.setVisible(true);

		img_boom.setTouchable(Touchable.enabled);

		int int_boom = game_2.save.getInteger(Config.int_boom, 3);
		mask_boom.setScaleX(0);
		if (int_boom < 1) {
			// The ruby icon is added only when the button has none, since it may already carry one
			// from before.
			if (img_boom.findActor("ruby_icon") == null) {
				lab_boom.setText("50");
				lab_boom.setPosition(70 - lab_boom.getWidth() / 2, 15);
				game_2.getImage("game/prop_ruby.png").touchOff().setPosition(lab_boom.getX() - 30, 12)
						.setName("ruby_icon").show(img_boom);
			}
		} else {

			lab_boom.setText("/" + int_boom);
			lab_boom.setPosition(70 - lab_boom.getWidth() / 2, 15);
		}

		int int_thunder = game_2.save.getInteger(Config.int_thunder, 3);
		mask_thunder.setScaleX(0);
		if (int_thunder < 1) {
			if (img_thunder.findActor("ruby_icon") == null) {
				lab_thunder.setText("50");
				lab_thunder.setPosition(70 - lab_thunder.getWidth() / 2, 15);
				game_2.getImage("game/prop_ruby.png").touchOff().setPosition(lab_thunder.getX() - 30, 12)
						.setName("ruby_icon").show(img_thunder);
			}
		} else {
			lab_thunder.setText("/" + int_thunder);
			lab_thunder.setPosition(70 - lab_thunder.getWidth() / 2, 15);

		}

		int int_double = game_2.save.getInteger(Config.int_double, 3);
		mask_double.setScale(0);
		if (int_double < 1) {
			if (img_double.findActor("ruby_icon") == null) {
				lab_double.setText("50");
				lab_double.setPosition(70 - lab_double.getWidth() / 2, 15);
				game_2.getImage("game/prop_ruby.png").touchOff().setPosition(lab_double.getX() - 30, 12)
						.setName("ruby_icon").show(img_double);
			}
		} else {
			lab_double.setText("/" + int_double);
			lab_double.setPosition(70 - lab_double.getWidth() / 2, 15);

		}

		saveGameStep();
	}

	/**
	 * Stops the shot sequence, removes flying balls and destroys every body except the walls,
	 * whose user data is an Integer. It then detaches blocks, groups and effect images from
	 * grp_map.
	 */
	private void cleanMap() {
		img_slidertop.clearActions();

		ball_end.setVisible(false);
		ball_main.setVisible(true);

		for (BrickBall ball : array_ball) {
			ball.clearActions();
			ball.remove();
		}

		// 清除所有 block与球
		Array<Body> array_bodys = new Array<Body>();
		world.getBodies(array_bodys);

		for (final Body body : array_bodys) {

			if (body.getUserData() instanceof Integer && !(body.getUserData() instanceof BrickBall)) {
				continue;
			} else {
				world.destroyBody(body);
			}
		}
		array_bodys.clear();

		// Collected into removes first, so grp_map's children are not changed while they are being
		// walked.
		for (Actor actor : grp_map.getChildren()) {
			if (actor instanceof Block || actor instanceof Group || actor instanceof ImageLight) {
				removes.add(actor);
			}
		}

		for (Actor actor : removes) {
			actor.clearActions();
			actor.remove();
			if (actor instanceof Group) {
				Group grp_score = (Group) actor;
				// Only groups holding a "number" child are score labels from pool_labScores. Other
				// groups are just removed.
				if (grp_score.findActor("number") != null) {
					pool_labScores.free(grp_score);
				}
			} else if (actor instanceof ImageLight) {
				ImageLight light = (ImageLight) actor;
				if (light.getName() == null)
					continue;
				if (light.getName().equals("debris")) {
					pool_debris.free(light);
				} else if (light.getName().equals("debris3")) {
					pool_debris3.free(light);
				}
			}
		}
		removes.clear();

	}

	/**
	 * Scratch buffer for cleanMap, cleared after each use.
	 */
	private Array<Actor> removes = new Array<Actor>();

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
		// Rereads the saved ball type and applies it to the three fixed balls.
		use_ballType = game_2.save.getInteger(Config.useBall);
		ball_main.setType(use_ballType);
		ball_end.setType(use_ballType);
		ball_node.setType(use_ballType);
	}

	@Override
	public void back() {

	}

	@Override
	public void changing(float delta, float customDelta) {

	}

	@Override
	public int getGameType() {
		return 0;
	}

	/**
	 * Only the start of a contact is handled. The other body's user data decides the case: a Block
	 * means a ball hit a block, and an Integer is a wall kind from createBody.
	 */
	public class ListenerClass implements ContactListener {

		@Override
		public void beginContact(final Contact contact) {
			// object 为碰撞对象，object2 为球
			Object object = contact.getFixtureA().getBody().getUserData();
			Object object2;
			 // Whichever fixture comes first, the ball's user data ends up in object2 and the
			 // other side's in object.
			 if (object instanceof BrickBall) {
				object2 = object;
				object = contact.getFixtureB().getBody().getUserData();
			 } else {
				object2 = contact.getFixtureB().getBody().getUserData();
			 }

			if (object instanceof Block) {
				final Block block = (Block) object;
				// These types are hit normally: sound, recolour, then beKill.
				if (block.type < 7 || block.type == 9
						|| block.type == 11 || block.type == 13
						|| block.type == 17) {
					playBlockClicSound();
					block.refushColor(int_range0, int_range1);
					block.beKill();
				} else if (20 < block.type && block.type < 24) {
					game_2.playSound(Res.sound.sound_ball);
					final int number = block.type - 20;

					block.destroyBody();

					final float y = -block.getHeight() * 0.25f;
					float duration = Math.abs(block.getY() - y) / 500f;
					int_ballNumber += number;
					int_ballMax += number;
					lab_ballNumber.setText("x" + int_ballNumber);
					block.toFront();
					block.addAction(Actions.sequence(Actions.moveTo(block.getX(), y, duration),
							Actions.alpha(0, 0.2f), Actions.run(new Runnable() {

								@Override
								public void run() {
									block.remove();
									final BrickBall ball = pool_ball.obtain();
									ball.setType(use_ballType);
									ball.setPosition(block.getX(Align.center), block.getY(Align.center),
											Align.center);
									ball.gotoEnd();
									grp_map.addActor(ball);
									float duration = Math.abs(ball.getX() - ball_end.getX()) / getWidth();
									ball.addAction(Actions.sequence(Actions.delay(0.2f),
										Actions.moveTo(ball_end.getX(), ball_end.getY(),
										duration, Interpolation.pow2),  Actions.run(new Runnable() {

										@Override
										public void run() {
											ball.remove();
										}
									})));
								}
							})));

				} else {
					// Type 7 fires a horizontal laser and type 8 a vertical one through the
					// block's centre. Type 24 redirects the ball.
					switch (block.type) {
					case 7:
						block.isCollisioned = true;

						playLaserLight(false, block.getX(Align.center), block.getY(Align.center));

						break;
					case 8:
						block.isCollisioned = true;
						playLaserLight(true, block.getX(Align.center), block.getY(Align.center));

						break;
					case 24:

						playBlockClicSound();
						block.isCollisioned = true;
						final BrickBall ball = (BrickBall) object2;

						// The new velocity is set through postRunnable, after the world step that
						// reports this contact. MathUtils.random(-1, 1) is the int version, so the
						// ball leaves with x -20, 0 or 20 and y 20.
						Gdx.app.postRunnable(new Runnable() {

							@Override
							public void run() {
								ball.body.setLinearVelocity(MathUtils.random(-1, 1) * flt_speed * 0.5f, flt_speed
										* 0.5f);
							}
						});
						break;
					}
				}

			} else {
				// Not a block, so the user data is read as a wall kind.
				int kind = (Integer) object;
				final BrickBall ball = (BrickBall) object2;
				if (kind == 2) {

					// Top wall: a ball that is nearly vertical (|vx| < 1) gets a vx between 1 and
					// 2, which pushes it sideways.
					final Vector2 vec = ball.body.getLinearVelocity();
					if (Math.abs(vec.x) < 1) {
						ball.body.setLinearVelocity(MathUtils.random(1f, 2f), vec.y);
					}

				} else if (kind == 8 || kind == 16) {

					// Side walls: a ball that is nearly flat (|vy| < 1) gets a small downward vy,
					// between -1 and -2.
					final Vector2 vec = ball.body.getLinearVelocity();
					if (Math.abs(vec.y) < 1) {
						ball.body.setLinearVelocity(vec.x, MathUtils.random(-1f, -2f));
					}

				} else if (kind == 4) {
					
					// Bottom wall: the ball stops. The first to land stays in place, becomes
					// ball_end and counts 1. Each later ball waits 0.2 s and slides to ball_end,
					// taking longer the farther it is; crossing the full stage width takes 1 s.
					ball.body.setLinearVelocity(0, 0);
					if (isArrivedFirst) {
						isArrivedFirst = false;
						ball_end.setX(ball.getX());
						ball_end.setVisible(true);
						int_ballNumber += 1;
						lab_ballNumber.setText("x" + 1);
						setLab_ballNumberPoint(ball);
						lab_ballNumber.setVisible(true);
						ball.remove();
						ball.destroyBody();
					} else {
						ball.gotoEnd();
						
						float duration = Math.abs(ball.getX() - ball_end.getX()) / getWidth();
						ball.addAction(Actions.sequence(Actions.delay(0.2f),
								Actions.moveTo(ball_end.getX(), ball_end.getY(), duration, Interpolation.pow2),
								Actions.run(new Runnable() {

									@Override
									public void run() {
										int_ballNumber += 1;

										lab_ballNumber.setText("x" + int_ballNumber);
										ball.remove();
										ball.destroyBody();

										// The last ball back ends the turn the same way btn_down
										// does, except that ball_main is placed at ball_end's x
										// and y 1.
										if (int_ballNumber == int_ballMax) {

											if (is100Ball) {
												game_2.setUserData(Config.scoreClassic, int_score);
												game_2.showDialog(DialogGameOver100Ball.class);
												return;
											}
											isArrivedFirst = true;
											isShootingMoveing = false;
											ball_end.setVisible(false);
											ball_main.setPosition(ball_end.getX(), 1);
											ball_main.setVisible(true);

											// 刷新难度区间
											refushRange();
											playFallingXid();

											for (Block block : array_blocks) {

												block.oneStepRun();

												block.refushColor(int_range0, int_range1);

												isBlockVisible(block);
											}

											grp_bottom.addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {

												@Override
												public void run() {
													isWaring();
												}
											}), Actions.moveTo(0, 0, 0.2f), Actions.run(new Runnable() {

												@Override
												public void run() {
													grp_bottom.setTouchable(Touchable.enabled);
													grp_map.setTouchable(Touchable.enabled);

												}
											})));
											grp_bottom_next.setTouchable(Touchable.disabled);
											grp_bottom_next.addAction(Actions.sequence(Actions.moveTo(0,
												-grp_bottom_next.getHeight(), 0.2f)));
										}
									}
								})));
					}

				}
			}

		}

		@Override
		public void endContact(Contact contact) {

		}

		@Override
		public void preSolve(Contact contact, Manifold oldManifold) {

		}

		@Override
		public void postSolve(Contact contact, ContactImpulse impulse) {

		}

	}

	/**
	 * At most one tile sound per 0.1 s: the flag closes when the sound plays and a delayed action
	 * reopens it.
	 */
	private void playBlockClicSound() {
		if (isCanPlay) {
			game_2.playSound(Res.sound.sound_tile);
			isCanPlay = false;
			addAction(Actions.delay(0.1f, Actions.run(new Runnable() {

				@Override
				public void run() {
					isCanPlay = true;
				}
			})));
		}
	}

}
