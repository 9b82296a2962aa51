/*
 * Runs one round of the classic brick-breaking mode in a Box2D world with zero gravity. The world
 * is scaled 32 pixels to one metre and anchored at grp_map's origin, and each block row is
 * blockSize + interval = 64 pixels, or 2 metres, tall. init builds the bars, the four walls, the
 * first block row and the aiming guide, then takes an undo snapshot; a touch on grp_map or on the
 * slider aims through refreshSight, and its release calls shootings, which launches int_ballMax
 * balls one by one from ball_main. ListenerClass.beginContact, called from world.step inside act,
 * hits or triggers blocks and counts each ball that reaches the bottom wall in int_ballNumber.
 * When that count equals int_ballMax, lastDo adds a new row and refreshes block colours, and
 * isWaring saves the next snapshot and casts rays over the lowest rows to warn or end the round;
 * undo, the fast-forward button and reStart reset the counters and the isArrivedFirst and
 * isShootingMoveing flags to the values lastDo leaves.
 */
package net.lanvivik.brickball.stages;

import com.badlogic.gdx.Gdx;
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
import net.lanvivik.brickball.actors.Block;
import net.lanvivik.brickball.actors.BrickBall;
import net.lanvivik.brickball.actors.ImageLight;
import net.lanvivik.brickball.dialogs.DialogContinue;
import net.lanvivik.brickball.dialogs.DialogHelp;
import net.lanvivik.brickball.dialogs.DialogPause;
import net.lanvivik.brickball.dialogs.DialogShop;

import var3d.net.center.ActorAnimation;
import var3d.net.center.UI;
import var3d.net.center.VGame;
import var3d.net.center.VStage;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * Stores itself under Config.gameListener in init and reStart, so the GameListener methods here
 * (removeLines, playBoomLight, playBlockDebris, getLineHight and the pool and block getters) are
 * reachable by code that reads that user data from game_2.
 */
public class StageGameClassic extends VStage implements GameListener {
    //游戏速度和速率
    private int int_rate = 1;
    /**
     *方块行数
     */
    private int int_line = 0;
    //方块的大小和方块之间的间隔
    public int blockSize = 60, interval = 4;
    private Image img_bg;
    private boolean blue_theme = false;
    //世界
    private World world;
    //建立Box2D DEBUG渲染器
    private Box2DDebugRenderer mDebugRender = new Box2DDebugRenderer();
    //发射的初速度
    private float flt_speed = 40.0f;
    //定义一个屏幕的投影矩阵
    private Matrix4 projMatrix;
    //顶部
    private Image img_top;
    //底部
    private Image img_bottom;
    //下一排石头组
    private Group grp_bottom_next;
    //底部组
    private Group grp_bottom;
    //地图游戏区组
    public Group grp_map;
    /**
     * Height of the playfield between the bottom of img_top and the top of img_bottom. grp_map
     * starts at img_bottom's top, so map y 0 is the floor the bottom wall sits under, and block
     * rows stack upward from it.
     */
    private float flt_mapHeight;//地图高度
    //提示组
    private Group grp_waring;
    //角度
    private float flt_angle;
    //方块阵列
    private Array<Array<String>> maps;
    //方块阵列
    public Array<Block> array_blocks;
    //主球
    private BrickBall ball_main;
    //落点球
    private BrickBall ball_end;
    //辅助球，辅助瞄准
    private BrickBall ball_node;
    //球池
    private Pool<BrickBall> pool_ball;
    //球列表
    public Array<BrickBall> array_ball;
    //已用球的数量，特指发射出去的
    private int int_ballNumber;
    //额外球数量，来自道具，方块
    private int int_ballNumber_ext;
    //提示球数量的label
    private Label lab_ballNumber;
    //最大数量
    private int int_ballMax;
    //球运动的标志
    private boolean isShootingMoveing = false;
    //是否第一个落地
    private boolean isArrivedFirst = true;
    //pause标志
    public boolean isPause = false;
    //等级
    private int int_level;
    //当前使用的球的类型
    private int use_ballType;
    /**
     * Multiplies the physics step in act. It is 1 normally, is raised to 2 six seconds after the
     * last launch and to 4 four seconds later, and is set back to 1 by lastDo, undo and reStart.
     */
    private float flt_doubleSpeed = 1;
    //保存的方块
    public Array<Block> save_blocks = new Array<>();
    //发射initial_X
    public Vector2 vec_pref_startPoint = new Vector2();
    //保存max
    public int int_pref_ballMax;
    //行数lab
    private ImageFont lab_line;
    //最好分数
    private ImageFont lab_best;
    //开始提示
    private Image img_startText;
    //控制声音的间隔问题
    private boolean isCanPlay = true;
    //提示下移
    private Image btn_down;
    /**
     * Prop buttons; each keeps its stored count in game_2.save (3 when nothing is saved) and shows
     * it through a child ImageFont.
     */
    Button img_thunder, img_boom, img_double;
    //道具冷却遮罩
    private MaskActor mask_boom, mask_thunder, mask_double;
    //加速倍速
    private Image img_speedup;
    //滑动条
    private Image img_sliderbg, img_slidertop, img_undo;
    //道具个数贴纸
    private ImageFont lab_boom, lab_thunder, lab_double;
    //道具图标特效
    private ActorAnimation ani_boom;
    //范围0
    public int int_range0;
    //范围1
    public int int_range1;

    //警告的rayCast，模糊提前警告
    private RayCastCallback callbackIsWaring = new RayCastCallback() {
        // Acts only on Block fixtures: the first block reported stops the cast by returning 0, so
        // one ray plays the warning sound at most once. Walls and balls return 1 and are passed
        // over.
        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            if (fixture.getBody().getUserData() instanceof Block) {
                //开始警告
                addActor(grp_waring);
                if (!game_2.isHaveDialog()) {
                    game_2.playSound(Res.sound.sound_warning);
                }
                return 0;
            }
            return 1;
        }
    };
    //游戏结束，到达底部时执行的rayCast
    private RayCastCallback callbackIsShowContinue = new RayCastCallback() {
        // Unlike the warning callback, this returns 1 for every fixture, so each block on the row
        // is reported. Each report checks isHaveDialog before saving int_line as the classic score
        // and opening DialogContinue.
        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            if (fixture.getBody().getUserData() instanceof Block) {
                //弹出继续游戏
                if (!game_2.isHaveDialog()) {
                    game_2.playSound(Res.sound.sound_dead);
                    game_2.setUserData(Config.scoreClassic, int_line);
                    game_2.showDialog(DialogContinue.class);
                }
            }
            return 1;
        }
    };
    //从下到上发现的第一行方块
    boolean hasReached = false;
    /**
     * Sets hasReached and stops the cast at the first block fixture; playThunder clears hasReached
     * before it scans rows with this callback.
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
    //移除方块的rayCast
    private RayCastCallback callbackRemove = new RayCastCallback() {
        // Every block on the ray is shattered: debris at its centre, actor removed from its parent
        // and body destroyed. The block stays in array_blocks, and saveGameStep, which copies only
        // blocks that still have a parent and are visible, leaves it out of the next snapshot.
        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            Object obj = fixture.getBody().getUserData();
            if (obj instanceof Block) {
                Block block = (Block) obj;
                //碎片特效
                playBlockDebris(true, block.getX(Align.center), block.getY(Align.center));
                block.remove();
                block.destroyBody();
            }
            return 1;
        }
    };

    public StageGameClassic(VGame game) {
        super(game);
    }


    @Override
    public void resize(float width, float height) {
        // Uses the window size from Gdx.graphics rather than the arguments; the true flag
        // recentres the camera on the viewport.
        getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    }

    @Override
    public void init() {
        game_2.var3dListener.showBanner();
        //背景
        img_bg = game_2.getImage(getWidth(), getHeight()).setColor(Config.gameBgColor).getActor();
        setBackground(img_bg);
        // Publishes this stage and itself as the game listener under Config keys, so code holding
        // game_2 can reach the running round.
        game_2.setUserData(Config.stageGameClassic, this);
        game_2.setUserData(Config.gameListener, this);
        //创建游戏世界
        world = new World(Vector2.Zero, true);
        // The world has zero gravity and allows sleeping, so balls move only by their launch
        // velocity and their bounces; it is also stored under Config.world.
        game_2.setUserData(Config.world, world);
        //顶部
        img_top = game_2.getImage("game/game_top.png").setPosition(0, getHeight(), Align.topLeft).touchOff().show();
        //底部
        img_bottom = game_2.getImage(getWidth(), 210, Config.gameBottomColor).show();
        //地图高度
        flt_mapHeight = img_top.getY() - img_bottom.getTop();
        //暂停按钮
        game_2.getImage("game/btn_pause.png").setPosition(653, 1203).isButton(new UI.TClickListener() {
            @Override
            public void onClicked(Actor actor) {
                game_2.showDialog(DialogPause.class);
                // Setting isPause makes act return before actors and the world advance, which
                // freezes the round while the dialog is open; setIsStop writes the same flag.
                isPause = true;
            }
        }, Align.center).show();
        game_2.getImage("game/btn_help.png").setPosition(562, 1203).isButton(new UI.TClickListener() {
            @Override
            public void onClicked(Actor actor) {
                game_2.showDialog(DialogHelp.class);
                isPause = true;
            }
        }, Align.center).show();
        //行数
        this.lab_line = new ImageFont(game_2.getTextureRegion("game/num_score.png"), .8f);
        lab_line.setText("0");
        // Centres the row counter on x = 350; lastDo and reStart repeat this after each text
        // change because the width follows the digit count.
        lab_line.setPosition(350 - lab_line.getWidth() / 2f, 1210);
        addActor(lab_line);
        //最好的label
        game_2.getImage("game/best.png").setPosition(22, 1210).show();
        //最好分数
        lab_best = new ImageFont(game_2.getTextureRegion("game/num_score.png"), .8f);
        lab_best.setText("" + game_2.save.getInteger(Config.bestClassic));
        lab_best.setPosition(87, 1210);
        addActor(lab_best);
        //底部组
        grp_bottom = game_2.getGroup().setSize(img_bottom).show();
        // grp_bottom holds the props and the slider and slides off screen during a shot; with
        // transform off its children draw without a group matrix.
        grp_bottom.setTransform(false);
        //下一排的石头组
        grp_bottom_next = game_2.getGroup().setSize(grp_bottom).setY(-grp_bottom.getHeight()).show();
        // grp_bottom_next starts one bar height below the screen and holds btn_down and the undo
        // button. shootings and removeLines slide it up while grp_bottom slides down, and lastDo
        // swaps them back.
        grp_bottom_next.setTransform(false);
        //创建加速
        img_speedup = game_2.getImage("game/speed_up.png").touchOff().setOrigin(Align.center).show(Align.center);
        // Built once so it can be centred, then detached; the speed-up steps in shootings re-add
        // it and fade it out.
        img_speedup.remove();
        //下滑按钮
        btn_down = game_2.getImage("game/btn_down.png").setPosition(getWidth() / 2, 110, Align.bottom).isButton(new UI.TClickListener() {
            @Override
            public void onClicked(Actor actor) {
                // Fast-forwards a shot in progress. The button stays disabled until the wrap-up
                // below runs, and clearing img_slidertop's actions cancels any launches and
                // speed-ups that shootings still has queued on it.
                btn_down.setTouchable(Touchable.disabled);
                img_slidertop.clearActions();
                //查看有没有增长球的方块
                Array<Block> array_removeBlocks = new Array<>();
                for (final Block b : array_blocks) {
                    // Blocks with isDestroy set and type 21, 22 or 23 are removed here, and each
                    // sends a ball from its centre to ball_end, so the landing point is seen
                    // gaining it.
                    if (b.isDestroy && b.type > 20 && b.type < 24) {
                        b.remove();
                        array_removeBlocks.add(b);
                        final BrickBall ball = new BrickBall(game_2);
                        ball.setType(use_ballType);
                        ball.setPosition(b.getX(Align.center), b.getY(Align.center), Align.center);
                        ball.gotoEnd();
                        grp_map.addActor(ball);
                        // Flight time is the horizontal gap divided by the stage width, e.g. a 180
                        // pixel gap on a 720 pixel wide stage takes 0.25 s.
                        float dur = Math.abs(ball.getX() - ball_end.getX()) / getWidth();
                        ball.addAction(sequence(delay(0.2f), moveTo(ball_end.getX(), ball_end.getY(), dur, Interpolation.pow2), run(new Runnable() {
                            @Override
                            public void run() {
                                ball.remove();
                                ball_end.setVisible(true);
                            }
                        })));
                    }
                }
                // Removed by identity (true) after the loop, so array_blocks does not change while
                // it is being iterated.
                array_blocks.removeAll(array_removeBlocks, true);
                // If no ball has landed yet, ball_end still holds the previous landing x and is
                // only shown; otherwise ball_main jumps to the landing point at once.
                if (isArrivedFirst) {
                    ball_end.setVisible(true);
                } else {
                    ball_main.setPosition(ball_end.getX(), ball_end.getY());
                }
                //其它的ball回归位置，释放碰撞检测
                for (final BrickBall ball : array_ball) {
                    if (ball.hasActions()) {
                        ball.clearActions();
                    }
                    // Only balls still on the map, visible and not below y 0 are recalled. Each is
                    // stopped, its body is destroyed so it no longer collides, and it glides to
                    // ball_main after a random delay of up to 0.3 s.
                    if (ball.hasParent() && ball.isVisible() && !(ball.getY() < 0)) {
                        ball.body.setLinearVelocity(0, 0);
                        ball.gotoEnd();
                        ball.destroyBody();
                        ball.addAction(sequence(delay(MathUtils.random(.3f)), moveTo(ball_main.getX(), ball_main.getY(), .3f, Interpolation.pow2), run(new Runnable() {
                            @Override
                            public void run() {
                                ball.remove();
                            }
                        })));
                    }
                }
                // 0.61 s covers the longest recall above (0.3 s random delay plus 0.3 s move)
                // before the round is wrapped up.
                img_slidertop.addAction(delay(.61f, run(new Runnable() {
                    @Override
                    public void run() {
                        btn_down.setTouchable(Touchable.enabled);
                        img_slidertop.setX(getWidth() / 2, Align.center);
                        array_ball.clear();
                        // Setting the count to int_ballMax lets lastDo pass its guard and add the
                        // next row; isArrivedFirst and isShootingMoveing are then restored, so the
                        // next shot starts from the first-landing state.
                        int_ballNumber = int_ballMax;
                        lab_ballNumber.setText("x" + int_ballMax);
                        setLab_ballNumberPoint(ball_main);
                        lab_ballNumber.setVisible(true);
                        ball_main.setVisible(true);
                        lastDo();
                        isArrivedFirst = true;
                        isShootingMoveing = false;
                    }
                })));
            }
        }, Align.center).show(grp_bottom_next);


        //创建撤销
        img_undo = game_2.getImage("game/btn_undo.png").setPosition(getWidth() - 20, grp_bottom_next.getHeight() / 2, Align.right).isButton(new UI.TClickListener() {
            @Override
            public void onClicked(Actor actor) {
                //读取本地宝石数量，够不够，如果不够，弹出商店
                int int_gems = game_2.save.getInteger(Config.int_gem);
                // Undo costs 200 gems and restores the snapshot from the last saveGameStep: the
                // map is cleared, the saved block copies get bodies and become array_blocks, and
                // ball_main and int_ballMax return to their saved values. Without enough gems the
                // shop opens at page 0.
                if (int_gems >= 200) {
                    game_2.save.putInteger(Config.int_gem, int_gems - 200);
                    game_2.save.flush();
                    game_2.playSound(Res.sound.sound_undo);
                    //清理地图
                    cleanMap();
                    //方块布局
                    array_blocks.clear();
                    // array_blocks now shares its Block objects with save_blocks until the next
                    // saveGameStep replaces the snapshot with new copies.
                    array_blocks.addAll(save_blocks);
                    // The colour bands are recomputed from the restored numbers before each block
                    // is coloured.
                    refushRange();
                    for (Block block : save_blocks) {
                        block.createBody();
                        grp_map.addActor(block);
                        block.refushColor(int_range0, int_range1);
                        isBlockVisible(block);
                    }
                    //球纠正位置
                    ball_main.setPosition(vec_pref_startPoint.x, vec_pref_startPoint.y);
                    ball_main.setVisible(true);
                    //球的数量纠正
                    int_ballNumber = 0;
                    int_ballMax = int_pref_ballMax;
                    lab_ballNumber.setText("x" + int_ballMax);
                    setLab_ballNumberPoint(ball_main);
                    lab_ballNumber.setVisible(true);
                    //滑动条纠正
                    img_slidertop.setX(getWidth() / 2, Align.center);
                    // Brings the bottom bar back the same way lastDo does. isWaring also saves a
                    // new snapshot, so a second undo returns to this restored layout.
                    grp_bottom.addAction(sequence(
                            delay(0.1f),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    isWaring();
                                }
                            }),
                            moveTo(0, 0, 0.2f),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    grp_bottom.setTouchable(Touchable.enabled);
                                    grp_map.setTouchable(Touchable.enabled);
                                }
                            })));
                    //加速重置
                    flt_doubleSpeed = 1;
                    btn_down.setTouchable(Touchable.enabled);
                    img_speedup.remove();
                    img_speedup.clearActions();
                    //组重置
                    grp_bottom_next.setTouchable(Touchable.disabled);
                    grp_bottom_next.addAction(sequence(
                            moveTo(0, -grp_bottom_next.getHeight(), 0.2f)));
                    //滑动条的重置
                    isArrivedFirst = true;
                    isShootingMoveing = false;
                    isCanPlay = true;
                    isPause = false;
                } else {
                    game_2.setUserData(Config.page, 0);
                    game_2.showDialog(DialogShop.class);
                }
            }
        }, Align.center).setVisible(false).show(grp_bottom_next);
        //爆炸道具
        img_boom = game_2.getButton("game/prop0.png").setPosition(20, 115).isButton(new UI.TClickListener() {
            @Override
            public void onClicked(Actor actor) {
                //读取本地道具数量，够不够，如果不够，弹出商店
                int int_proper = game_2.save.getInteger(Config.int_boom, 3);
                // A stored count above zero is spent first. Once it is used up, each further use
                // costs 50 gems, or opens the shop when fewer than 50 remain.
                if (int_proper > 0) {
                    int_proper--;
                    lab_boom.setText("/" + int_proper);
                    game_2.save.putInteger(Config.int_boom, int_proper);
                    game_2.save.flush();
                    //触发特效
                    playBoom();
                    // At zero the counter shows the gem price, 50, next to a ruby icon named
                    // ruby_icon; reStart looks up that name to tell whether the icon is already
                    // there.
                    if (int_proper < 1) {
                        lab_boom.setText("50");
                        game_2.getImage("game/prop_ruby.png").touchOff().setPosition(lab_boom.getX() - 30, 12).setName("ruby_icon").show(img_boom);
                    }
                } else {
                    //读取本地宝石数量，够不够，如果不够，弹出商店
                    int int_gems = game_2.save.getInteger(Config.int_gem);
                    if (int_gems < 50) {
                        game_2.setUserData(Config.page, 0);
                        game_2.showDialog(DialogShop.class);
                    } else {
                        game_2.save.putInteger(Config.int_gem, int_gems - 50);
                        game_2.save.flush();
                        playBoom();
                    }
                }
            }
        }, Align.center).show(grp_bottom);
        // The mask starts at scale x 0; playBoom stretches it to full width and shrinks it back
        // over one second as a cooldown sweep.
        mask_boom = new MaskActor(game_2).setPos(img_boom.getX() + 5, img_boom.getY() + 5).add(grp_bottom);
        mask_boom.setScaleX(0);
        //本地炸弹数量
        int int_proper = game_2.save.getInteger(Config.int_boom, 3);
        //个数label
        lab_boom = new ImageFont(game_2.getTextureRegion("game/num_prop.png"), 11, .8f);
        lab_boom.setText("/" + int_proper);
        lab_boom.setPosition(70 - lab_boom.getWidth() / 2f, 15);
        img_boom.addActor(lab_boom);
        // Same price display as in the click handler, for a save that already has no bombs at
        // start.
        if (int_proper < 1) {
            lab_boom.setText("50");
            lab_boom.setPosition(70 - lab_boom.getWidth() / 2f, 15);
            game_2.getImage("game/prop_ruby.png").touchOff().setPosition(lab_boom.getX() - 30, 12).setName("ruby_icon").show(img_boom);
        }
        //创建爆炸特效
        ani_boom = game_2.getUI(new ActorAnimation(game_2.getTextureRegions("image/effect_img_item1_.png", 11))).touchOff().show(Align.center);
        ani_boom.remove();
        //雷电道具
        img_thunder = game_2.getButton("game/prop1.png").setPosition(287, 115).isButton(new UI.TClickListener() {
            @Override
            public void onClicked(Actor actor) {
                //读取本地道具数量，够不够，如果不够，弹出商店
                int int_proper = game_2.save.getInteger(Config.int_thunder, 3);
                // Same spending rule as the bomb: stored count first, then 50 gems, otherwise the
                // shop.
                if (int_proper > 0) {
                    int_proper--;
                    lab_thunder.setText("/" + int_proper);
                    game_2.save.putInteger(Config.int_thunder, int_proper);
                    game_2.save.flush();
                    //触发特效
                    playThunder();
                    if (int_proper < 1) {
                        lab_thunder.setText("50");
                        game_2.getImage("game/prop_ruby.png", 25, 33).touchOff().setPosition(lab_thunder.getX() - 30, 12).setName("ruby_icon").show(img_thunder);
                    }
                } else {
                    //读取本地宝石数量，够不够，如果不够，弹出商店
                    int int_gems = game_2.save.getInteger(Config.int_gem);
                    if (int_gems < 50) {
                        game_2.setUserData(Config.page, 0);
                        game_2.showDialog(DialogShop.class);
                    } else {
                        game_2.save.putInteger(Config.int_gem, int_gems - 50);
                        game_2.save.flush();
                        playThunder();
                    }
                }
            }
        }, Align.center).show(grp_bottom);
        mask_thunder = new MaskActor(game_2).setPos(img_thunder.getX() + 5, img_thunder.getY() + 5).add(grp_bottom);
        mask_thunder.setScaleX(0);
        //本地雷电数量
        int_proper = game_2.save.getInteger(Config.int_thunder, 3);
        //个数label
        lab_thunder = new ImageFont(game_2.getTextureRegion("game/num_prop.png"), 11, .8f);
        lab_thunder.setText("/" + int_proper);
        lab_thunder.setPosition(70 - lab_thunder.getWidth() / 2f, 15);
        img_thunder.addActor(lab_thunder);
        if (int_proper < 1) {
            lab_thunder.setText("50");
            lab_thunder.setPosition(70 - lab_thunder.getWidth() / 2f, 15);
            game_2.getImage("game/prop_ruby.png", 25, 33).touchOff().setName("ruby_icon").setPosition(lab_thunder.getX() - 30, 12).show(img_thunder);
        }
        //倍数道具
        img_double = game_2.getButton("game/prop2.png").setPosition(564, 115).isButton(new UI.TClickListener() {
            @Override
            public void onClicked(Actor actor) {
                //读取本地道具数量，够不够，如果不够，弹出商店
                int int_proper = game_2.save.getInteger(Config.int_double, 3);
                // Double adds 30 to int_ballMax (and to int_ballNumber_ext) at once, so the next
                // shot launches 30 more balls; the count label is updated to match.
                if (int_proper > 0) {
                    int_proper--;
                    lab_double.setText("/" + int_proper);
                    game_2.save.putInteger(Config.int_double, int_proper);
                    game_2.save.flush();
                    //触发特效
                    playDoubles(ball_main.getX(Align.center), ball_main.getY(Align.center));
                    int_ballNumber_ext += 30;
                    int_ballMax += 30;
                    lab_ballNumber.setText("x" + int_ballMax);
                    if (int_proper < 1) {
                        lab_double.setText("50");
                        game_2.getImage("game/prop_ruby.png", 25, 33).touchOff().setPosition(lab_double.getX() - 30, 12).setName("ruby_icon").show(img_double);
                    }
                } else {
                    //读取本地宝石数量，够不够，如果不够，弹出商店
                    int int_gems = game_2.save.getInteger(Config.int_gem);
                    if (int_gems < 50) {
                        game_2.setUserData(Config.page, 0);
                        game_2.showDialog(DialogShop.class);
                    } else {
                        game_2.save.putInteger(Config.int_gem, int_gems - 50);
                        game_2.save.flush();
                        playDoubles(ball_main.getX(Align.center), ball_main.getY(Align.center));
                        int_ballNumber_ext += 30;
                        int_ballMax += 30;
                        lab_ballNumber.setText("x" + int_ballMax);
                    }
                }
            }
        }, Align.center).show(grp_bottom);
        mask_double = new MaskActor(game_2).setPos(img_double.getX() + 5, img_double.getY() + 5).add(grp_bottom);
        mask_double.setScaleX(0);
        //本地倍数道具数量
        int_proper = game_2.save.getInteger(Config.int_double, 3);
        //个数label
        lab_double = new ImageFont(game_2.getTextureRegion("game/num_prop.png"), 11, .8f);
        lab_double.setText("/" + int_proper);
        lab_double.setPosition(70 - lab_double.getWidth() / 2f, 15);
        img_double.addActor(lab_double);
        if (int_proper < 1) {
            lab_double.setText("50");
            lab_double.setPosition(70 - lab_double.getWidth() / 2f, 15);
            game_2.getImage("game/prop_ruby.png", 25, 33).touchOff().setName("ruby_icon").setPosition(lab_double.getX() - 30, 12).show(img_double);
        }
        //滑动条背景
        img_sliderbg = game_2.getImage("game/star_progress0.png").setPosition(getWidth() / 2, 80, Align.bottom).touchOff().setVisible(false).show(grp_bottom);
        grp_bottom.addListener(new InputListener() {
            private boolean isCanShooting = true;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return false;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Dragging more than 220 units above the bar's origin hides the guide, recentres
                // the thumb and blocks the shot on release.
                if (y > 220) {
                    setVisibleSight(false);
                    img_slidertop.setX(getWidth() / 2, Align.bottom);
                    isCanShooting = false;
                    return;
                }
                isCanShooting = true;
                float touchX = event.getStageX();
                // The thumb is clamped between the track's left and right ends.
                if (touchX < img_sliderbg.getX()) {
                    img_slidertop.setX(img_sliderbg.getX(), Align.center);
                } else if (touchX > img_sliderbg.getRight()) {
                    img_slidertop.setX(img_sliderbg.getRight(), Align.center);
                } else {
                    img_slidertop.setX(touchX, Align.center);
                }
                //角度计算
                float aimX = (img_slidertop.getX(Align.center) - img_sliderbg.getX()) / (img_sliderbg.getWidth()) * getWidth();
                float aimY = img_slidertop.getY() - grp_map.getY();
                // aimY is negative because the bar lies below grp_map, so ballY - aimY is positive
                // and the sign follows aimX - ballX. A thumb mapped right of the ball gives a
                // positive angle, which refreshSight, given PI/2 minus it, draws aiming right.
                flt_angle = (float) Math.atan2((aimX - ball_main.getX(Align.center)), ball_main.getY(Align.center) - aimY);
                refreshSight(-flt_angle + MathUtils.PI / 2f);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!isCanShooting) {
                    return;
                }
                img_slidertop.setScale(1);
                setVisibleSight(false);
                shootings();
            }

        });
        //不可控制的滑动条
        img_slidertop = game_2.getImage(Res.game.game_img_joystickbar_0).setPosition(getWidth() / 2, img_sliderbg.getY(Align.center), Align.center).setOrigin(Align.center).touchOff().setVisible(false).show(grp_bottom);
        //地图游戏区组
        grp_map = game_2.getGroup().setY(img_bottom.getTop()).show();
        // Aiming on the map itself, in grp_map coordinates.
        grp_map.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first finger aims; other pointers are refused here, so their drags and
                // releases never reach this listener.
                if (pointer > 0) {
                    return false;
                }
                // The angle is measured from straight up, positive to the right. A touch 100 right
                // and 100 above the ball gives atan2(-100, 100) = -PI/4, negated to PI/4, and
                // refreshSight's PI/2 - PI/4 aims 45 degrees up and to the right.
                flt_angle = -(float) Math.atan2(ball_main.getX(Align.center) - x, y - ball_main.getY(Align.center));
                refreshSight(-flt_angle + MathUtils.PI / 2f);
                // Beyond 1.37 rad (about 78 degrees from vertical) the guide is hidden, but the
                // touch is still captured; touchDragged then clamps the angle.
                if (flt_angle < -1.37f || flt_angle > 1.37f) {
                    setVisibleSight(false);
                }
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (pointer > 0) {
                    return;
                }
                flt_angle = -(float) Math.atan2(ball_main.getX(Align.center) - x, y - ball_main.getY(Align.center));
                // Clamping to plus or minus 1.37 keeps every shot at least about 11.5 degrees
                // above horizontal, so a ball never leaves almost flat along the floor.
                if (flt_angle < -1.37f) {
                    //左边
                    flt_angle = -1.37f;
                } else if (flt_angle > 1.37f) {
                    //右边
                    flt_angle = 1.37f;
                }
                refreshSight(-flt_angle + MathUtils.PI / 2f);
                //正数值在上部，负值在下部
                if (y < 0) {
                    setVisibleSight(false);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Releasing below the map (y < 0) cancels the shot; touchDragged has already
                // hidden the guide there.
                if (pointer > 0 || y < 0) {
                    return;
                }
                setVisibleSight(false);
                shootings();
            }
        });
        //警告
        grp_waring = game_2.getGroup(getWidth(), 40).setPosition(grp_map).getActor();
        grp_waring.setTransform(false);
        // Eleven warning icons on the same x grid as the blocks (64 * i + 10) over a background
        // strip. The group blinks forever and stays detached until callbackIsWaring adds it.
        for (int i = 0; i < 11; i++) {
            game_2.getImage("image/warning.png").touchOff().setX((blockSize + interval) * i + 10).show(grp_waring);
        }
        game_2.getImage("image/warning_bg.png").touchOff().show(grp_waring);
        grp_waring.addAction(forever(sequence(alpha(0f, 1f), alpha(1f, 1f))));
        //开始提示
        img_startText = game_2.getImage("game/title_start.png").touchOff().show(Align.center);
        img_startText.remove();
        //物理世界
        createGameBodys();
        //方块布局
        array_blocks = new Array<>();
        // loadMap needs grp_map, grp_waring and img_startText from above, and the world for block
        // bodies.
        loadMap();
        //创建球对象池
        pool_ball = new Pool<BrickBall>() {
            @Override
            protected BrickBall newObject() {
                return new BrickBall(game_2);
            }
        };
        array_ball = new Array<>();
        //母球
        ball_main = pool_ball.obtain();
        ball_main.setType(use_ballType);
        // ball_main rests centred at map y 2. It is the launch point and is hidden while balls are
        // in flight.
        ball_main.setPosition(getWidth() / 2f, 2, Align.bottom);
        grp_map.addActor(ball_main);
        //落点
        ball_end = pool_ball.obtain();
        ball_end.setType(use_ballType);
        ball_end.setPosition(getWidth() / 2f, 2, Align.bottom);
        // ball_end marks where the first ball landed; it stays hidden until firstDo moves it
        // there.
        ball_end.setVisible(false);
        grp_map.addActor(ball_end);
        //球的个数
        int_ballMax = 1;
        lab_ballNumber = game_2.getLabel("x" + int_ballMax).setPosition(ball_main.getRight(), ball_main.getTop()).show(grp_map);
        //辅助球
        ball_node = pool_ball.obtain();
        ball_node.setType(use_ballType);
        // ball_node is the grey marker drawn where the aim line first meets a wall or the ceiling;
        // toBack keeps it under the balls.
        ball_node.setColor(.5f, .5f, .5f, 1f);
        grp_map.addActor(ball_node);
        ball_node.toBack();
        //瞄准点：48个点
        for (int i = 0; i < 48; i++) {
            // Guide dots are found later by the names id0 to id47, so these names and the count of
            // 48 must match refreshSight and setVisibleSight.
            Image img = game_2.getImage("game/guide_line.png").setOrigin(Align.center).touchOff().setName("id" + i).setVisible(false).show(grp_map);
            img.toBack();
        }
        setVisibleSight(false);
        //设置监听
        world.setContactListener(new ListenerClass());
        //保存当前步骤
        saveGameStep();
    }

    /**
     * Past 90 percent of the stage width (648 on a 720 wide stage) the label is sized to its text
     * and right-aligned at the ball's left edge, so it stays on screen; otherwise it starts at the
     * ball's right edge.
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
     * Plays the tile sound at most once per 0.1 s: the flag is cleared on play and set again by a
     * stage action, so many hits in one frame give one sound.
     */
    private void playBlockClicSound() {
        if (isCanPlay) {
            game_2.playSound(Res.sound.sound_tile);
            isCanPlay = false;
            addAction(delay(.1f, run(new Runnable() {
                @Override
                public void run() {
                    isCanPlay = true;
                }
            })));
        }
    }

    /**
     * Handles the first ball to reach the floor. Its x becomes the landing point, it is counted,
     * removed and its body destroyed, and lastDo runs in case it was the only ball.
     */
    private void firstDo(BrickBall ballTemp) {
        isArrivedFirst = false;
        ball_end.setX(ballTemp.getX());
        ball_end.setVisible(true);
        int_ballNumber += 1;
        lab_ballNumber.setText("x" + int_ballNumber);
        setLab_ballNumberPoint(ballTemp);
        lab_ballNumber.setVisible(true);
        ballTemp.remove();
        ballTemp.destroyBody();
        lastDo();
    }

    //达到最后一个的动作：下移一格，回归起点，还原数值
    private void lastDo() {
        // Goes on only when the returned count equals int_ballMax, e.g. with 3 balls only on the
        // third return; every earlier landing returns here at once.
        if (int_ballNumber != int_ballMax) {
            return;
        }
        isArrivedFirst = true;
        isShootingMoveing = false;
        ball_end.setVisible(false);
        // ball_main moves to the landing x at map y 1, so the next shot starts where the first
        // ball landed.
        ball_main.setPosition(ball_end.getX(), 1);
        ball_main.setVisible(true);
        lab_ballNumber.setText("x" + int_ballMax);
        flt_doubleSpeed = 1;
        img_slidertop.clearActions();
        //行数增加
        lab_line.setText("" + (++int_line));
        lab_line.setPosition(350 - lab_line.getWidth() / 2f, 1210);
        //添加新的一行方块
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                //创建这行方块，默认不visible
                createBlockLine(13);
            }
        });
        //将grp_bottom移出来，grp_bottom_next移进去
        grp_bottom.addAction(sequence(
                delay(0.1f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        // After a 0.1 s delay the bands are recomputed, blocks settle through
                        // playFallingXid, and each block gets oneStepRun, a new colour and
                        // setIsInMap(true).
                        refushRange();
                        playFallingXid();
                        //只有这里要刷新颜色级别
                        for (Block b : array_blocks) {
                            b.oneStepRun();
                            b.refushColor(int_range0, int_range1);
                            b.setIsInMap(true);
                        }
                    }
                }),
                run(new Runnable() {
                    @Override
                    public void run() {
                        // isWaring runs after the blocks have been stepped, so its rays test the
                        // new layout and its snapshot is the state the next undo returns to.
                        isWaring();
                    }
                }),
                moveTo(0, 0, 0.2f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        grp_bottom.setTouchable(Touchable.enabled);
                        grp_map.setTouchable(Touchable.enabled);
                    }
                })));
        grp_bottom_next.setTouchable(Touchable.disabled);
        grp_bottom_next.addAction(sequence(
                moveTo(0, -grp_bottom_next.getHeight(), 0.2f)));
    }

    /**
     * 使石头整洁往下落
     */
    public void playFallingXid() {
        // Walks array_blocks from the end, where the earliest-inserted blocks sit, and calls row
        // on every non-nail block whose cell one row lower (64 pixels down) holds no block.
        Block temp;
        for (int i = array_blocks.size - 1; i > -1; i--) {
            temp = array_blocks.get(i);
            if (!temp.isNail && isDownIsNull(temp.getX(Align.center), temp.getY(Align.center) - blockSize - interval)) {
                temp.row();
            }
        }
    }

    /**
     * 下边是否为空
     *
     * @param x 方块中心点x
     * @param y 方块中心点y
     * @return 该点没有方块时为true
     */
    public boolean isDownIsNull(float x, float y) {
        // Linear scan: false as soon as any block in array_blocks contains the point according to
        // game_2.isContains; true when the list is empty.
        for (int i = 0; i < array_blocks.size; i++) {
            Block b = array_blocks.get(i);
            if (game_2.isContains(b, x, y)) {
                return false;
            }
        }
        return true;
    }

    public void isWaring() {
        //保存数据
        saveGameStep();
        //设置提前警告
        grp_waring.remove();
        // The warning is removed first, so it comes back only if row 1 still holds a block. Rays
        // cross the full width at row centres in metres, row 0 at 64 * 0.5 / 32 = 1 m and row 1 at
        // 3 m; a block in row 0 ends the round, and a block in row 1 warns only while no dialog is
        // showing.
        world.rayCast(callbackIsShowContinue, 0, (blockSize + interval) * 0.5f / 32f, getWidth() / 32f, (blockSize + interval) * 0.5f / 32f);
        if (!game_2.isHaveDialog()) {
            world.rayCast(callbackIsWaring, 0, (blockSize + interval) * 1.5f / 32f, getWidth() / 32f, (blockSize + interval) * 1.5f / 32f);
        }
    }

    @Override
    public void removeLines(int num) {
        // Clears the lowest num rows. The bars swap as during a shot and isShootingMoveing blocks
        // new shots; after one second the bar returns and isWaring checks the rows again.
        grp_bottom.setTouchable(Touchable.disabled);
        grp_bottom.addAction(moveTo(0, -grp_bottom.getHeight(), 0.2f));
        grp_bottom_next.addAction(sequence(
                moveTo(0, 0, 0.2f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        grp_bottom_next.setTouchable(Touchable.enabled);
                    }
                })));
        isShootingMoveing = true;
        //1.从下至上，中间行移除
        for (int i = 0; i < num; i++) {
            // Centre of row i, e.g. i = 2 gives 64 * 2.5 / 32 = 5 m.
            world.rayCast(callbackRemove, 0, (blockSize + interval) * (i + 0.5f) / 32f, getWidth() / 32f, (blockSize + interval) * (i + 0.5f) / 32f);
        }
        //去掉警告
        grp_waring.remove();
        addAction(delay(1f, run(new Runnable() {
            @Override
            public void run() {
                //出现下一阶段
                grp_bottom.addAction(sequence(
                        delay(0.1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                isWaring();
                            }
                        }),
                        moveTo(0, 0, 0.2f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                grp_bottom.setTouchable(Touchable.enabled);
                                grp_map.setTouchable(Touchable.enabled);
                            }
                        })));
                grp_bottom_next.setTouchable(Touchable.disabled);
                grp_bottom_next.addAction(sequence(
                        moveTo(0, -grp_bottom_next.getHeight(), 0.2f)));
                isShootingMoveing = false;
            }
        })));
    }

    //发射
    private void shootings() {
        // Ignored while balls from the last shot are still moving; the flag is cleared in lastDo,
        // the fast-forward wrap-up, undo and reStart.
        if (isShootingMoveing) {
            return;
        }
        grp_map.setTouchable(Touchable.disabled);
        grp_bottom.setTouchable(Touchable.disabled);
        grp_bottom.addAction(moveTo(0, -grp_bottom.getHeight(), 0.2f));
        grp_bottom_next.addAction(sequence(
                moveTo(0, 0, 0.2f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        grp_bottom_next.setTouchable(Touchable.enabled);
                    }
                })));
        isShootingMoveing = true;
        array_ball.clear();
        // The sequence is attached to img_slidertop, so every clearActions on it (lastDo,
        // fast-forward, cleanMap) drops any launches and speed-ups still pending.
        SequenceAction action = sequence();
        // Each ball takes a create step, a launch step and 0.05 s, e.g. 10 balls leave over about
        // half a second.
        for (int i = 0; i < int_ballMax; i++) {
            action.addAction(run(new Runnable() {
                @Override
                public void run() {
                    array_ball.add(getBall());
                }
            }));
            // id is copied for each iteration so each launch step reads its own slot; that slot
            // exists because the create step just before it has appended to array_ball, which was
            // cleared above.
            final int id = i;//very important
            action.addAction(run(new Runnable() {
                @Override
                public void run() {
                    shooting(array_ball.get(id));
                }
            }));
            action.addAction(delay(0.05f));
        }
        action.addAction(run(new Runnable() {
            @Override
            public void run() {
                img_slidertop.setX(getWidth() / 2, Align.center);
                ball_main.setVisible(false);
            }
        }));
        //6秒后加速
        action.addAction(delay(6f));
        // Six seconds after the last launch the world runs twice as fast, and four seconds later
        // four times as fast; each change is flagged by blinking img_speedup twice.
        action.addAction(run(new Runnable() {
            @Override
            public void run() {
                flt_doubleSpeed = 2;
                img_speedup.setColor(1f, 1f, 1f, 0f);
                addActor(img_speedup);
                img_speedup.addAction(sequence(alpha(1f, 0.5f), alpha(0f, 0.5f), alpha(1f, 0.5f), alpha(0f, 0.5f), removeActor()));
            }
        }));
        action.addAction(delay(4f));
        action.addAction(run(new Runnable() {
            @Override
            public void run() {
                flt_doubleSpeed = 4;
                img_speedup.setColor(1f, 1f, 1f, 0f);
                addActor(img_speedup);
                img_speedup.addAction(sequence(alpha(1f, 0.5f), alpha(0f, 0.5f), alpha(1f, 0.5f), alpha(0f, 0.5f), removeActor()));
            }
        }));
        img_slidertop.addAction(action);
        lab_ballNumber.setVisible(false);
        // Reset after the sequence is queued; landings then count up from zero toward int_ballMax.
        int_ballNumber = 0;
    }

    /**
     * Each shot uses a new BrickBall rather than pool_ball. It is placed at ball_main and its body
     * is created here; shooting activates it.
     */
    private BrickBall getBall() {
        BrickBall ball = new BrickBall(game_2);
        ball.setType(use_ballType);
        ball.setX(ball_main.getX());
        ball.setPosition(ball_main.getX(), ball_main.getY());
        ball.createBody();
        return ball;
    }

    private void shooting(BrickBall ball) {
        grp_map.addActor(ball);
        // Velocity is flt_speed (40 m/s, 1280 pixels per second) along PI/2 - flt_angle: angle 0
        // gives (0, 40) straight up, and 1.37 gives about (39.2, 8.0).
        float x = (float) (Math.cos(-flt_angle + MathUtils.PI / 2f) * flt_speed);
        float y = (float) (Math.sin(-flt_angle + MathUtils.PI / 2f) * flt_speed);
        ball.body.setLinearVelocity(x, y);
        ball.body.setActive(true);
    }

    /**
     * 创建世界
     */
    private void createGameBodys() {
        //四周
        float vx = getWidth() / 2f / 32f;
        //底下
        createBody(new Vector2(vx, -img_bottom.getHeight() / 2f / 32f), new Vector2(vx, img_bottom.getHeight() / 2f / 32f), 4);
        //顶上
        createBody(new Vector2(vx, flt_mapHeight / 32f + img_top.getHeight() / 2f / 32f), new Vector2(vx, img_top.getHeight() / 2f / 32f), 2);
        //左边
        createBody(new Vector2(-getWidth() / 4f / 32f, flt_mapHeight / 32f / 2f), new Vector2(getWidth() / 4f / 32f, flt_mapHeight / 32f / 2f), 8);
        //右边
        createBody(new Vector2(getWidth() / 32f + getWidth() / 4f / 32f, flt_mapHeight / 32f / 2f), new Vector2(getWidth() / 4f / 32f, flt_mapHeight / 32f / 2f), 16);
    }

    /**
     * 创建body
     *
     * @param pos  位置，米
     * @param size 半宽和半高，米
     */
    private void createBody(Vector2 pos, Vector2 size, int id) {
        // Builds a static box wall. Callers pass the centre and half extents in metres, e.g. the
        // left wall centred at x = -W/4 with half width W/4 spans -W/2 to 0, just outside the map.
        // id is stored as user data for beginContact: 2 top, 4 bottom, 8 left, 16 right.
        BodyDef bdef = new BodyDef();
        bdef.type = BodyDef.BodyType.StaticBody;//刚体为静态
        //设置位置
        bdef.position.set(pos);
        //创建出body
        Body body = this.world.createBody(bdef);
        FixtureDef fix_def = new FixtureDef();
        //过滤器
        fix_def.filter.categoryBits = 1;
        fix_def.filter.maskBits = 2;
        //使用矩形形状
        PolygonShape boxShape = new PolygonShape();
        //设置这个矩形的宽和高
        boxShape.setAsBox(size.x, size.y);
        // Box2D uses the larger restitution of the two fixtures, so 1 here makes wall bounces keep
        // the ball's speed, and with no friction and no gravity nothing slows it.
        fix_def.shape = boxShape;
        //设置材质密度
        fix_def.density = 100.0f;
        //恢复1
        fix_def.restitution = 1f;
        //没有摩擦
        fix_def.friction = 0f;
        //设置到刚体
        body.createFixture(fix_def);
        //最后一定要销毁形状对象
        boxShape.dispose();
        //对每个对象设置一个id，用来碰撞检测
        body.setUserData(id);
    }

    //定义一个渲染预览
    private Group grp_preview;
    //方向节点
    private Vector2
            p1 = new Vector2(), p2 = new Vector2(), p3 = new Vector2(),
            p4 = new Vector2(), p5 = new Vector2(), p6 = new Vector2(),
            intersection = new Vector2();


    /**
     * 更新视野的布局
     */
    private void refreshSight(float rad) {
        // Draws the guide for direction rad (PI/2 - flt_angle): a straight run of dots from
        // ball_main to the first hit on the ceiling line or a side line, ball_node at that hit,
        // and up to six dots along the reflected path.
        ball_node.setVisible(true);
        //瞄准的角度，发射角度一致
        float vx = (float) Math.cos(rad), vy = (float) Math.sin(rad);
        //长度
        float len = getHeight() * 0.8f;
        //直接碰撞的节点
        p1.set(ball_main.getX(Align.center), ball_main.getY(Align.center));
        // p1-p2 only defines a line for intersectLines, which treats both pairs as infinite lines,
        // so pointing p2 behind the ball does not change the hit.
        p2.set(p1.x - vx * len, p1.y - len * vy);
        // p5-p6 is the ceiling line lowered by half a ball height, which is the highest y a ball's
        // centre reaches, in grp_map coordinates.
        p5.set(grp_map.getWidth(), img_top.getY() - grp_map.getY() - ball_main.getHeight() / 2f);
        p6.set(0, p5.y);
        //根据直接节点预测瞄准单位
        Intersector.intersectLines(p1, p2, p5, p6, intersection);
        //反弹的碰撞点
        boolean isBounce = false;
        // A hit left of half a ball width (or right of the width minus half) lies past a side
        // wall, so the line is intersected with that side's centre line instead and the path is
        // marked as bouncing off a side.
        if (intersection.x < ball_main.getWidth() / 2f) {
            //左边
            p3.set(ball_main.getWidth() / 2f, grp_map.getY());
            p4.set(ball_main.getWidth() / 2f, p5.y);
            Intersector.intersectLines(p1, p2, p3, p4, intersection);
            isBounce = true;
        } else if (intersection.x > grp_map.getWidth() - ball_main.getWidth() / 2f) {
            //右边
            p3.set(grp_map.getWidth() - ball_main.getWidth() / 2f, grp_map.getY());
            p4.set(grp_map.getWidth() - ball_main.getWidth() / 2f, p5.y);
            Intersector.intersectLines(p1, p2, p3, p4, intersection);
            isBounce = true;
        }
        //设置辅助节点位置
        ball_node.setPosition(intersection.x, intersection.y, Align.center);
        //计算要显示多少点
        int int_nums = (int) (Vector2.dst(p1.x, p1.y, intersection.x, intersection.y) / 30f);
        //直线上的瞄准点
        for (int i = 0; i < 42; i++) {
            Actor img = grp_map.findActor("id" + i);
            //图片长度30
            img.setPosition(p1.x + vx * 30f * (i + 1), p1.y + vy * 30f * (i + 1), Align.center);
            img.setVisible(i < int_nums);
        }
        //显示反弹方向
        int int_nums_bounce = 48 - int_nums;
        for (int i = 1; i < int_nums_bounce; i++) {
            Actor img = getRoot().findActor("id" + (int_nums + i - 1));
            if (isBounce) {
                //图片长度30
                img.setPosition(intersection.x - vx * 30f * i, intersection.y + vy * 30f * i, Align.center);
            } else {
                //图片长度30
                img.setPosition(intersection.x + vx * 30f * i, intersection.y - vy * 30f * i, Align.center);
            }
            img.setVisible(i < 7 && img.getTop() < img_top.getY() - grp_map.getY());
        }
    }

    /**
     * 显示或隐藏导航线
     *
     * @param visible
     */
    private void setVisibleSight(boolean visible) {
        // Hides or shows ball_node and all 48 dots at once; refreshSight sets each dot's
        // visibility itself when it draws.
        ball_node.setVisible(visible);
        for (int i = 0; i < 48; i++) {
            grp_map.findActor("id" + i).setVisible(visible);
        }
    }

    //加载地图
    public void loadMap() {
        // Reads the chosen ball type, sizes grp_map to the playfield and lays out the first row at
        // row 12 with no warning showing. array_blocks must exist and the world must be built
        // before this call.
        use_ballType = game_2.save.getInteger(Config.useBall);
        grp_map.setSize(getWidth(), flt_mapHeight);
        //方块阵列
        array_blocks.clear();
        grp_waring.remove();
        //在第12行创建一行方块
        createBlockLine(12);
        refushRange();
        for (Block block : array_blocks) {
            block.refushColor(int_range0, int_range1);
            isBlockVisible(block);
        }
        // The start title holds for 0.5 s and fades over 0.5 s, then is detached and the go sound
        // plays.
        addActor(img_startText);
        img_startText.addAction(sequence(alpha(1f), delay(0.5f), alpha(0f, 0.5f), run(new Runnable() {
            @Override
            public void run() {
                img_startText.remove();
                game_2.playSound(Res.sound.sound_go);
            }
        })));
    }

    /**
     * 创建一行方块
     * y 所在的行
     */
    private void createBlockLine(float y) {
        // Fills 11 columns for row y, whose pixel y is 64 * y.
        int int_width = 11;
        int int_type0 = MathUtils.random(5, 9);
        // Slot template: one type 21 block, which beginContact turns into one extra ball, and ten
        // empty slots.
        Array<Integer> up = Array.with(21, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // MathUtils.random(5) returns 0 to 5, so one time in six a laser block of type 7 or 8 goes
        // into slot 1.
        if (MathUtils.random(5) == 1) {
            //有激光方块产生
            up.set(1, MathUtils.random(7, 8));
        }
        // int_type0 is 5 to 9, so slots 2 up to int_type0 - 1 get 3 to 7 ordinary blocks of type 1
        // to 6. With the type 21 block and an optional laser, a row holds 4 to 9 blocks.
        for (int i = 2; i < int_type0; i++) {
            up.set(i, MathUtils.random(1, 6));
        }
        // Shuffling scatters the filled slots across the 11 columns.
        up.shuffle();
        for (int i = 0; i < int_width; i++) {
            int type = up.get(i);
            if (type != 0) {
                Block block = game_2.getUI(new Block(game_2)).setVisible(false).show(grp_map);
                // Column i sits at x = 64 * i + 10, so columns run from 10 to 650 and the last
                // block's right edge is at 710.
                block.setPosition((blockSize + interval) * i + 10, (blockSize + interval) * y);
                block.setType(type);
                // Every block in a row carries int_line + 1; lastDo raises int_line before adding
                // a row, so rows added later carry higher numbers.
                block.setNumber(int_line + 1);
                block.createBody();
                // New blocks start with setVisible(false) and go to the front of array_blocks.
                array_blocks.insert(0, block);
            }
        }
    }

    /**
     * 更新属性
     */
    private void refushRange() {
        // Splits the numbers of non-prop, non-zero blocks into three bands, e.g. numbers 4 to 13
        // give range 3, int_range0 7 and int_range1 10. range is at least 1, so numbers 5 to 6
        // give thresholds 6 and 7.
        int int_max = 0;
        int int_min = 1000;
        for (Block b : array_blocks) {
            if (b.int_number != 0 && !b.isProps) {
                if (b.int_number > int_max) {
                    int_max = b.int_number;
                }
                if (b.int_number < int_min) {
                    int_min = b.int_number;
                }
            }
        }
        int range = (int_max - int_min) / 3;
        if (range == 0) {
            range = 1;
        }
        int_range0 = int_min + range;
        int_range1 = int_range0 + range;
    }

    //判断下方块是否显示
    private Rectangle rect1 = new Rectangle(), rect2 = new Rectangle();

    /**
     * 方块是否在玩法显示范围
     *
     * @param block
     */
    public void isBlockVisible(Block block) {
        // A block counts as in the map only when its whole rectangle fits across the full width
        // between y = -blockSize and flt_mapHeight - blockSize.
        rect1.set(block.getX(), block.getY(), block.getWidth(), block.getHeight());
        rect2.set(0, -blockSize, getWidth(), flt_mapHeight);
        block.setIsInMap(rect2.contains(rect1));
    }

    /**
     * Spark images for the double prop, named doubles, centred and not touchable.
     */
    private Pool<ImageLight> pool_doubles = new Pool<ImageLight>() {
        @Override
        protected ImageLight newObject() {
            ImageLight imageLight = new ImageLight(game_2.getTextureRegion(Res.game.effect_plist_classicbar));
            imageLight.setName("doubles");
            imageLight.setOrigin(Align.center);
            imageLight.setTouchable(Touchable.disabled);
            return imageLight;
        }
    };

    /**
     * Disables the double button and runs a one second cooldown sweep on its mask; the custom
     * action re-enables the button and returns true, so it runs once.
     */
    public void playDoubles(float x, float y) {
        img_double.setTouchable(Touchable.disabled);
        mask_double.addAction(sequence(scaleTo(1f, 1f), scaleBy(-1f, 0f, 1f), new Action() {
            @Override
            public boolean act(float delta) {
                img_double.setTouchable(Touchable.enabled);
                return true;
            }
        }));
        // Fifty pooled sparks start within one image size of (x, y) and fly into that point while
        // shrinking over 0.2 to 0.8 s, then go back to the pool.
        for (int i = 0; i < 50; i++) {
            final ImageLight image = pool_doubles.obtain();
            image.setScale(0.4f);
            grp_map.addActor(image);
            float dur = MathUtils.random(0.2f, 0.8f);
            image.setPosition(MathUtils.random(-image.getWidth(), image.getWidth()) + x, MathUtils.random(-image.getHeight(), image.getHeight()) + y, Align.center);
            image.addAction(
                    sequence(
                            parallel(moveToAligned(x, y, Align.center, dur), scaleTo(0f, 0f, dur)),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    image.remove();
                                    pool_doubles.free(image);
                                }
                            })
                    ));
        }
    }

    /**
     * 爆炸特效和爆炸宝石格子的动作
     */
    private void playBoom() {
        // Blocks aiming and the bottom bar until the explosion callback runs, and sweeps the
        // bomb's cooldown mask over one second.
        grp_map.setTouchable(Touchable.disabled);
        grp_bottom.setTouchable(Touchable.disabled);
        img_boom.setTouchable(Touchable.disabled);
        ani_boom.clearActions();
        mask_boom.addAction(sequence(scaleTo(1f, 1f), scaleBy(-1f, 0f, 1f)));
        // The callback, given to ani_boom through setRunnableAction, hits every block of type
        // below 7 four times through beBoomed and recolours it, then detaches the animation and
        // turns input back on.
        ani_boom.setRunnableAction(1, run(new Runnable() {
            @Override
            public void run() {
                // Targets are collected first and hit in a second loop, so array_blocks is not
                // walked while blocks are being hit.
                Array<Block> boom = new Array<>();
                for (Block b : array_blocks) {
                    if (b.type < 7) {
                        boom.add(b);
                    }
                }
                for (Block b : boom) {
                    for (int j = 0; j < 4; j++) {
                        b.beBoomed();
                    }
                    b.refushColor(int_range0, int_range1);
                }
                ani_boom.remove();
                img_boom.setTouchable(Touchable.enabled);
                grp_map.setTouchable(Touchable.enabled);
                grp_bottom.setTouchable(Touchable.enabled);
            }
        }));
        addActor(ani_boom);
        ani_boom.play();
        game_2.playSound(Res.sound.sound_boom);
    }

    /**
     * 雷电效果
     */
    private void playThunder() {
        // Blocks input while the thunder plays; the cooldown action at the end turns it back on.
        grp_map.setTouchable(Touchable.disabled);
        grp_bottom.setTouchable(Touchable.disabled);
        img_thunder.setTouchable(Touchable.disabled);
        game_2.playSound(Res.sound.sound_laser);
        //播放横向闪电
        final ImageLight light = new ImageLight(game_2.getTextureRegion(Res.game.effect_img_horizontalline));
        light.setColor(1, 1, 1, MathUtils.random(0.7f, 0.9f));
        grp_map.addActor(light);
        //确定坐在哪一行
        int line;
        hasReached = false;
        // Scans rows 0 to 13 from the bottom with callbackGetBottomBlock and stops at the first
        // row whose centre line crosses a block; if none does, line ends at 14 and is clamped to
        // 13.
        for (line = 0; line < 14; line++) {
            world.rayCast(callbackGetBottomBlock, 0, (blockSize + interval) * (0.5f + line) / 32f, getWidth() / 32f, (blockSize + interval) * (0.5f + line) / 32f);
            if (hasReached) {
                break;
            }
        }
        if (line > 13) {
            line = 13;
        }
        light.setOrigin(Align.center);
        // The light is centred on that row, e.g. row 2 at 64 * 2.5 = 160 pixels, and expands from
        // zero height.
        light.setPosition(getWidth() / 2f, (blockSize + interval) * (line + .5f), Align.center);
        light.setScale(1, 0f);
        light.addAction(sequence(
                scaleTo(1f, 1f, 0.15f, Interpolation.bounceIn), removeActor()));
        //碰撞检测
        world.rayCast(callbackRemove, 0, (blockSize + interval) * (line + 0.5f) / 32f, getWidth() / 32f, (blockSize + interval) * (line + 0.5f) / 32f);
        // After the one second mask sweep, the button and input come back and isWaring checks the
        // rows again and saves a snapshot.
        mask_thunder.addAction(sequence(scaleTo(1f, 1f), scaleBy(-1f, 0f, 1f), new Action() {
            @Override
            public boolean act(float delta) {
                img_thunder.setTouchable(Touchable.enabled);
                isWaring();
                grp_map.setTouchable(Touchable.enabled);
                grp_bottom.setTouchable(Touchable.enabled);
                return true;
            }
        }));
    }

    /**
     * Returns the starburst pool declared below; Pool builds each image through newObject when it
     * is empty.
     */
    @Override
    public Pool<ImageLight> getPool_BoomImageLight() {
        return pool_boomImageLight;
    }

    @Override
    public Array<Block> getArray_Blocks() {
        return array_blocks;
    }

    /**
     * Plays a full-width blast line at y and a burst at (x, y); the row at y, converted from map
     * pixels to metres, is hit through callbackBoom.
     */
    @Override
    public void playBoomLight(float x, float y) {
        game_2.playSound(Res.sound.sound_bigboom);
        ImageLight image = new ImageLight(game_2.getTextureRegion(Res.game.effecit_img_boomline));
        image.setTouchable(Touchable.disabled);
        grp_map.addActor(image);
        image.setOrigin(Align.center);
        image.setPosition(getWidth() / 2f, y, Align.center);
        world.rayCast(callbackBoom, 0, y / 32f, getWidth() / 32f, y / 32f);
        image.setScale(1, 0f);
        image.addAction(sequence(
                scaleTo(1f, 1f, 0.3f, Interpolation.bounceIn), removeActor()));
        ImageLight image1 = new ImageLight(game_2.getTextureRegion(Res.game.effecit_img_boom0));
        image1.setTouchable(Touchable.disabled);
        grp_map.addActor(image1);
        image1.setOrigin(Align.center);
        image1.setPosition(x, y, Align.center);
        image1.addAction(sequence(
                scaleTo(1.1f, 1.1f, 0.35f), removeActor()));
    }

    private RayCastCallback callbackBoom = new RayCastCallback() {
        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            Object obj = fixture.getBody().getUserData();
            if (obj instanceof Block) {
                //只有普通方块和11到20类型的方块被击中
                Block block = (Block) obj;
                // Types 7 to 10 and 21 and above are passed over; every other block on the row,
                // types below 7 and 11 to 20, is killed and recoloured.
                if (block.type >= 7 && (10 >= block.type || block.type >= 21)) {
                    return 1;
                }
                block.beKill();
                block.refushColor(int_range0, int_range1);
                return 1;
            }
            return 1;
        }
    };

    /**
     * Each new image starts at half scale near the top right, at 85 percent across and 87 percent
     * up the stage.
     */
    public Pool<ImageLight> pool_boomImageLight = new Pool<ImageLight>() {
        @Override
        protected ImageLight newObject() {
            ImageLight imageLight = new ImageLight(game_2.getTextureRegion(Res.game.effect_plist_starbust));
            imageLight.setColor(1f, 0.7f, 0.6f, 0.9f);
            imageLight.setTouchable(Touchable.disabled);
            imageLight.setOrigin(Align.center);
            imageLight.setPosition(getWidth() * 0.85f, getHeight() * 0.87f, Align.center);
            imageLight.setScale(0.5f);
            return imageLight;
        }
    };

    public void playLaserLight(boolean isVertical, float x, float y) {
        game_2.playSound(Res.sound.sound_laser);
        ImageLight image;
        image = new ImageLight(game_2.getTextureRegion(Res.game.effect_img_horizontalline));
        image.setColor(1, 1, 1, MathUtils.random(0.7f, 0.9f));
        grp_map.addActor(image);
        if (isVertical) {
            image.setRotation(90);
            image.setWidth(flt_mapHeight);
            image.setOrigin(Align.center);
            image.setPosition(x, flt_mapHeight / 2f, Align.center);
            world.rayCast(callbackLaser, x / 32f, 0, x / 32f, flt_mapHeight / 32f);
        } else {
            image.setOrigin(Align.center);
            image.setPosition(getWidth() / 2f, y, Align.center);
            world.rayCast(callbackLaser, 0, y / 32f, getWidth() / 32f, y / 32f);
        }
        image.setScale(1, 0f);
        image.addAction(sequence(
                scaleTo(1f, 1f, 0.15f, Interpolation.bounceIn), removeActor()));
    }

    private RayCastCallback callbackLaser = new RayCastCallback() {
        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            Object obj = fixture.getBody().getUserData();
            if (obj instanceof Block) {
                Block block = (Block) obj;
                //该类型方块才炸开
                if (block.type >= 7) {
                    return 1;
                }
                block.beKill();
                block.refushColor(int_range0, int_range1);
                return 1;
            }
            return 1;
        }
    };

    /**
     * Two pools for the two debris looks, named so cleanMap can return detached images to the
     * right pool.
     */
    private Pool<ImageLight> pool_debris = new Pool<ImageLight>() {
        @Override
        protected ImageLight newObject() {
            ImageLight imageLight = new ImageLight(game_2.getTextureRegion(Res.game.game_img_block1_1));
            imageLight.setName("debris");
            imageLight.setOrigin(Align.center);
            imageLight.setTouchable(Touchable.disabled);
            return imageLight;
        }
    };
    private Pool<ImageLight> pool_debris3 = new Pool<ImageLight>() {
        @Override
        protected ImageLight newObject() {
            ImageLight imageLight = new ImageLight(game_2.getTextureRegion(Res.game.game_img_block3_1));
            imageLight.setName("debris3");
            imageLight.setOrigin(Align.center);
            imageLight.setTouchable(Touchable.disabled);
            return imageLight;
        }
    };

    /**
     * Ten pieces from the pool chosen by isBox scatter within half an image size of (x, y), drift
     * up to half a size further while shrinking to nothing over 0.6 s, and return to the same
     * pool.
     */
    @Override
    public void playBlockDebris(final boolean isBox, float x, float y) {
        for (int i = 0; i < 10; i++) {
            final ImageLight image = isBox ? pool_debris.obtain() : pool_debris3.obtain();
            image.setScale(0.4f);
            grp_map.addActor(image);
            image.setPosition(MathUtils.random(-image.getOriginX(), image.getOriginX()) + x, MathUtils.random(-image.getOriginY(), image.getOriginY()) + y, Align.center);
            image.addAction(
                    sequence(
                            parallel(moveBy(MathUtils.random(-image.getOriginX(), image.getOriginX()), MathUtils.random(-image.getOriginX(), image.getOriginX()), 0.6f), scaleTo(0, 0, 0.6f)),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    image.remove();
                                    if (isBox) {
                                        pool_debris.free(image);
                                    } else {
                                        pool_debris3.free(image);
                                    }
                                }
                            })
                    ));
        }
    }

    /**
     * One row in pixels: 60 + 4 = 64.
     */
    @Override
    public float getLineHight() {
        return blockSize + interval;
    }

    @Override
    public void pause() {

    }

    /**
     * Writes isPause, the flag act checks, so callers can freeze or resume the round.
     */
    @Override
    public void setIsStop(boolean b) {
        isPause = b;
    }

    /**
     * 限制每帧的物理步长，避免在慢速设备上物体一步移动过远
     */
    @Override
    public void act() {
        // While paused, neither actor actions nor the world advance. The world runs 6 velocity and
        // 2 position iterations per step.
        if (isPause) {
            return;
        }
        // Delta is capped at 1/30 s and scaled by flt_doubleSpeed. A 1/60 s frame at 4× advances
        // the world 1/15 s.
        super.act();
        //步长最大1/30秒
        float deltaTime = Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f);
        //模拟世界中的速度以及和位置的变化，估计参数为每个步骤
        world.step(deltaTime * flt_doubleSpeed, 6, 2);
    }

    @Override
    public void draw() {
        // After drawing, projMatrix is rebuilt so one world metre covers 32 pixels, with the
        // origin at grp_map's position.
        super.draw();
        //计算投影矩阵 32像素= 1米 ,转换坐标轴
        projMatrix = getCamera().combined.translate(grp_map.getX(), grp_map.getY(), 0).scl(32, 32, 1);
    }

    //下一步
    private void saveGameStep() {
        // Only blocks still attached and visible are copied, as new bodiless Blocks with position,
        // type and number; the ball count and ball_main's position are saved with them for undo.
        save_blocks.clear();
        for (Block b : array_blocks) {
            if (b.hasParent() && b.isVisible()) {
                Block temp = new Block(game_2);
                temp.setPosition(b.getX(), b.getY());
                temp.setType(b.type);
                temp.setNumber(b.int_number);
                save_blocks.add(temp);
            }
        }
        int_pref_ballMax = int_ballMax;
        vec_pref_startPoint.set(ball_main.getX(), ball_main.getY());
    }

    @Override
    public void changing(float f1, float f2) {

    }

    @Override
    public void back() {

    }

    @Override
    public int getGameType() {
        // Returns 1 for this mode.
        return 1;
    }

    private void cleanMap() {
        // Stops pending launches and flying balls before any bodies are destroyed.
        img_slidertop.clearActions();
        ball_end.setVisible(false);
        ball_main.setVisible(true);
        for (BrickBall b : array_ball) {
            b.clearActions();
            b.remove();
        }
        //移除除四周边界以外的所有刚体
        Array<Body> array_bodys = new Array<>();
        world.getBodies(array_bodys);
        for (Body b : array_bodys) {
            // Walls carry Integer user data and are kept; every other body, blocks and balls
            // included, is destroyed.
            if (b.getUserData() instanceof Integer && !(b.getUserData() instanceof BrickBall)) {
                continue;
            }
            world.destroyBody(b);
        }
        array_bodys.clear();
        //移除方块、组和特效
        for (Actor b : grp_map.getChildren()) {
            // Blocks, groups and light images are collected first, so grp_map's children are not
            // removed while they are being iterated; debris images then go back to their pools by
            // name.
            if (b instanceof Block || b instanceof Group || b instanceof ImageLight) {
                removes.add(b);
            }
        }
        for (Actor b : removes) {
            b.clearActions();
            b.remove();
            if (b instanceof ImageLight) {
                ImageLight imageLight = (ImageLight) b;
                if (imageLight.getName() != null) {
                    if (imageLight.getName().equals("debris")) {
                        pool_debris.free(imageLight);
                    } else if (imageLight.getName().equals("debris3")) {
                        pool_debris3.free(imageLight);
                    }
                }
            }
        }
        removes.clear();
    }

    private Array<Actor> removes = new Array<>();

    @Override
    public void reStart() {
        //保存世界
        game_2.setUserData(Config.world, world);
        game_2.setUserData(Config.gameListener, this);
        //最好分数
        lab_best.setText("" + game_2.save.getInteger(Config.bestClassic));
        //行数置空
        int_line = 0;
        //清理地图
        cleanMap();
        //球的数量纠正
        int_ballNumber = 0;
        // The ball count goes back to one and the speed multiplier to 1 before loadMap lays out a
        // fresh row 12.
        int_ballMax = 1;
        flt_doubleSpeed = 1;
        //方块布局
        loadMap();
        //球的类型纠正
        ball_main.setType(use_ballType);
        ball_end.setType(use_ballType);
        ball_node.setType(use_ballType);
        lab_ballNumber.setText("x" + int_ballMax);
        //滑动条纠正
        img_slidertop.setX(getWidth() / 2, Align.center);
        //把球放在中心点
        ball_main.setX(getWidth() / 2, Align.center);
        lab_ballNumber.setX(ball_main.getRight());
        //速度重置
        int_rate = 1;
        //行数重置
        lab_line.setText("" + int_line);
        lab_line.setPosition(350 - lab_line.getWidth() / 2f, 1210);
        //组重置
        grp_bottom.addAction(sequence(
                delay(0.1f),
                run(new Runnable() {
                    @Override
                    public void run() {
                    }
                }),
                moveTo(0, 0, 0.2f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        grp_bottom.setTouchable(Touchable.enabled);
                        grp_map.setTouchable(Touchable.enabled);
                    }
                })));
        //加速重置
        btn_down.setTouchable(Touchable.enabled);
        img_speedup.remove();
        img_speedup.clearActions();
        //组重置
        grp_bottom_next.setTouchable(Touchable.disabled);
        grp_bottom_next.addAction(sequence(
                moveTo(0, -grp_bottom_next.getHeight(), 0.2f)));
        //滑动条的重置
        isArrivedFirst = true;
        isShootingMoveing = false;
        isCanPlay = true;
        isPause = false;
        //道具重置
        img_boom.setTouchable(Touchable.enabled);
        // Each prop counter is rebuilt from the save. At zero, the price and ruby icon are added
        // only when no child named ruby_icon is found; otherwise the stored count is shown.
        int int_proper = game_2.save.getInteger(Config.int_boom, 3);
        mask_boom.setScaleX(0);
        if (int_proper < 1) {
            if (img_boom.findActor("ruby_icon") == null) {
                lab_boom.setText("50");
                lab_boom.setPosition(70 - lab_boom.getWidth() / 2f, 15);
                game_2.getImage("game/prop_ruby.png").touchOff().setPosition(lab_boom.getX() - 30, 12).setName("ruby_icon").show(img_boom);
            }
        } else {
            lab_boom.setText("/" + int_proper);
            lab_boom.setPosition(70 - lab_boom.getWidth() / 2f, 15);
        }
        int_proper = game_2.save.getInteger(Config.int_thunder, 3);
        mask_thunder.setScaleX(0);
        if (int_proper < 1) {
            if (img_thunder.findActor("ruby_icon") == null) {
                lab_thunder.setText("50");
                lab_thunder.setPosition(70 - lab_thunder.getWidth() / 2f, 15);
                game_2.getImage("game/prop_ruby.png").touchOff().setPosition(lab_thunder.getX() - 30, 12).setName("ruby_icon").show(img_thunder);
            }
        } else {
            lab_thunder.setText("/" + int_proper);
            lab_thunder.setPosition(70 - lab_thunder.getWidth() / 2f, 15);
        }
        int_proper = game_2.save.getInteger(Config.int_double, 3);
        mask_double.setScale(0);
        if (int_proper < 1) {
            if (img_double.findActor("ruby_icon") == null) {
                lab_double.setText("50");
                lab_double.setPosition(70 - lab_double.getWidth() / 2f, 15);
                game_2.getImage("game/prop_ruby.png").touchOff().setPosition(lab_double.getX() - 30, 12).setName("ruby_icon").show(img_double);
            }
        } else {
            lab_double.setText("/" + int_proper);
            lab_double.setPosition(70 - lab_double.getWidth() / 2f, 15);
        }
        saveGameStep();
    }

    @Override
    public void resume() {
        // Re-reads the selected ball type from the save and applies it to ball_main, ball_end and
        // ball_node.
        use_ballType = game_2.save.getInteger(Config.useBall);
        ball_main.setType(use_ballType);
        ball_end.setType(use_ballType);
        ball_node.setType(use_ballType);
    }

    /**
     * Only beginContact acts; the other three callbacks are empty.
     */
    public class ListenerClass implements ContactListener {
        @Override
        public void beginContact(Contact contact) {
            Body b0 = contact.getFixtureA().getBody(), b1 = contact.getFixtureB().getBody();
            Object obj0 = b0.getUserData(), obj1 = b1.getUserData();
            Object obj;
            // Swaps when fixture A is the ball, so obj0 is the other side and obj1 the ball; the
            // code below reads obj1 as the ball.
            if (obj0 instanceof BrickBall) {
                obj = obj0;
                obj0 = obj1;
                obj1 = obj;
            }
            if (obj0 instanceof Block) {
                final Block block = (Block) obj0;
                // Types 7 and up, except 9, 11, 13 and 17, are special; the rest, ordinary blocks
                // included, take a normal hit below.
                if (block.type >= 7 && block.type != 9 && block.type != 11 && block.type != 13 && block.type != 17) {
                    if (20 < block.type && block.type < 24) {
                        game_2.playSound(Res.sound.sound_ball);
                        // Types 21 to 23 add type - 20 balls, e.g. 22 adds two. int_ballMax grows
                        // at once, and the block loses its body, drops to y = -25% of its height
                        // and fades.
                        final int addball = block.type - 20;
                        //方块不受球影响
                        block.destroyBody();
                        //方块向下冲，直徑的25%
                        float y = -block.getHeight() * .25f;
                        // Drop time is distance over stage height, e.g. 640 pixels on a 1280 high
                        // stage takes 0.5 s.
                        float dur = Math.abs(block.getY() - y) / getHeight();
                        int_ballMax += addball;
                        block.toFront();
                        block.addAction(sequence(
                                moveTo(block.getX(), y, dur),
                                alpha(0f, 0.2f),
                                run(new Runnable() {
                                    @Override
                                    public void run() {
                                        block.remove();
                                        final BrickBall ball = new BrickBall(game_2);
                                        ball.setType(use_ballType);
                                        ball.setPosition(block.getX(Align.center), block.getY(Align.center), Align.center);
                                        ball.gotoEnd();
                                        grp_map.addActor(ball);
                                        float dur = Math.abs(ball.getX() - ball_end.getX()) / getWidth();
                                        ball.addAction(sequence(delay(0.2f), moveTo(ball_end.getX(), ball_end.getY(), dur, Interpolation.pow2), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // If no ball has landed yet, this bonus ball becomes
                                                // the first landing and fixes ball_end; firstDo
                                                // counts one of its balls, the rest are added here.
                                                if (isArrivedFirst) {
                                                    int_ballNumber += addball - 1;
                                                    firstDo(ball);
                                                } else {
                                                    ball.remove();
                                                    int_ballNumber += addball;
                                                    lab_ballNumber.setText("x" + int_ballNumber);
                                                    lastDo();
                                                }
                                            }
                                        })));
                                    }
                                })
                        ));
                    } else {
                        // 7 and 8 fire a horizontal or vertical laser through the block's centre,
                        // and 24 kicks the ball off; any other type reaching this switch has no
                        // effect here.
                        switch (block.type) {
                            case 7:
                                //横向激光
                                block.isCollisioned = true;
                                playLaserLight(false, block.getX(Align.center), block.getY(Align.center));
                                break;
                            case 8:
                                //纵向激光
                                block.isCollisioned = true;
                                playLaserLight(true, block.getX(Align.center), block.getY(Align.center));
                                break;
                            case 24:
                                //随机方向弹出去
                                playBlockClicSound();
                                block.isCollisioned = true;
                                //速度向量，速度改变，方向改变
                                final BrickBall ball = (BrickBall) obj1;
                                // The kick is posted to run after the current world step rather
                                // than inside the contact callback.
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // MathUtils.random(-1, 1) is an integer from -1 to 1, so
                                        // the ball leaves at 20 m/s upward with a horizontal speed
                                        // of -20, 0 or 20 m/s.
                                        ball.body.setLinearVelocity(MathUtils.random(-1, 1) * flt_speed * .5f, flt_speed * .5f);
                                    }
                                });
                                break;
                        }
                    }
                } else {
                    // Normal hit: tile sound (throttled), recolour, then beKill.
                    playBlockClicSound();
                    block.refushColor(int_range0, int_range1);
                    block.beKill();
                }
            } else {
                // Wall contact: obj0 is the Integer id given in createBody.
                int kind = (int) obj0;
                final BrickBall ball = (BrickBall) obj1;
                switch (kind) {
                    case 0:
                    case 1:
                        break;
                    case 2:
                        final Vector2 vec0 = ball.body.getLinearVelocity();
                        // Top wall: a horizontal speed under 1 m/s is replaced with a random one
                        // between -1 and 1, so a ball going almost straight up and down gets a
                        // sideways change.
                        if (Math.abs(vec0.x) < 1) {
                            ball.body.setLinearVelocity(MathUtils.random(-1f, 1f), vec0.y);
                        }
                        break;
                    case 4:
                        // Bottom wall: the ball stops. The first to land becomes the landing point
                        // through firstDo; later ones slide to ball_end over a time proportional
                        // to the horizontal gap, are counted, and lastDo checks whether all are
                        // back.
                        ball.body.setLinearVelocity(0, 0);
                        if (isArrivedFirst) {
                            //第一个回归
                            firstDo(ball);
                        } else {
                            ball.gotoEnd();
                            float dur = Math.abs(ball.getX() - ball_end.getX()) / getWidth();
                            ball.addAction(sequence(delay(0.2f), moveTo(ball_end.getX(), ball_end.getY(), dur, Interpolation.pow2), run(new Runnable() {
                                @Override
                                public void run() {
                                    int_ballNumber++;
                                    lab_ballNumber.setText("x" + int_ballNumber);
                                    ball.remove();
                                    ball.destroyBody();
                                    lastDo();
                                }
                            })));
                        }
                        break;
                    case 8:
                    case 16:
                        final Vector2 vec2 = ball.body.getLinearVelocity();
                        // Side walls: a vertical speed under 2 m/s is replaced with a random one
                        // between -1 and 1, which changes a near-horizontal path between the
                        // walls.
                        if (Math.abs(vec2.y) < 2) {
                            ball.body.setLinearVelocity(vec2.x, MathUtils.random(-1f, 1f));
                        }
                        break;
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
}
