/*
 * Drives the shop dialog headlessly and finds every button by the texture it shows. find searches
 * the actor tree depth-first for the first actor whose Image drawable or Button up style uses the
 * picture's texture, and tap clicks it, then runs 30 frames. page climbs from a found actor to the
 * shop's direct child, so the gem page and the ball page are told apart by visibility. The open
 * DialogShop comes from game user data under Config.dialogShop. Gems are read from the saved
 * Config.int_gem or, on screen, from an ImageFont's private text. Tests cover packs, the video
 * reward, the waiting cover, the prop fallback, buying and choosing ball skins, and restarts that
 * reread saved values.
 */
package net.lanvivik.brickball;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import net.lanvivik.brickball.actors.BrickBall;
import net.lanvivik.brickball.desktop.DesktopListener;
import net.lanvivik.brickball.dialogs.DialogShop;
import net.lanvivik.brickball.stages.StageGame;
import net.lanvivik.brickball.stages.StageLevel;

import var3d.net.center.VListener;

/** The shop's gem page, the video reward, the ball skins and the ball a game plays with. */
public class ShopTest {
	/**
	 * Textures of a ball box's state button: for sale, in use, and owned.
	 */
	static final String BUY = "shop/btn_buy.png", USED = "shop/btn_used.png", HAVED = "shop/btn_haved.png";
	MainGame game;

	@AfterEach
	void clean() {
		Headless.clean();
	}

	Texture tex(String path) {
		return game.getTextureRegion(path).getTexture();
	}

	static Texture tex(Actor actor) {
		// Only an Image's drawable or a Button's up style is looked at; any other actor, or a
		// drawable without a region, gives null.
		Drawable d = actor instanceof Image ? ((Image) actor).getDrawable()
				: actor instanceof Button ? ((Button) actor).getStyle().up : null;
		return d instanceof TextureRegionDrawable ? ((TextureRegionDrawable) d).getRegion().getTexture() : null;
	}

	/** The first actor under the group that shows the picture. */
	Actor find(Group group, String path) {
		for (Actor actor : group.getChildren()) {
			// The actor itself is compared first and then its subtree, so the first match in child
			// order wins.
			Actor found = tex(actor) == tex(path) ? actor
					: actor instanceof Group ? find((Group) actor, path) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	void tap(Group group, String path) {
		Actor actor = find(group, path);
		assertNotNull(actor, path);
		Headless.click(actor);
		// The 30 frames give the dialogs and actions a click starts time to run.
		Headless.step(30);
	}

	Group screen() {
		return game.getStage().getRoot();
	}

	DialogShop shop() {
		// null when no shop has been shown yet.
		return (DialogShop) game.getUserData(Config.dialogShop);
	}

	int gems() {
		return game.save.getInteger(Config.int_gem);
	}

	/** The text of the first digits label right under the group (the gem count of the shop or map). */
	static String gemLabel(Group group) throws ReflectiveOperationException {
		for (Actor actor : group.getChildren()) {
			// Only direct children count; an ImageFont nested deeper is not read.
			if (actor instanceof ImageFont) {
				return text(actor);
			}
		}
		return fail("no gem label");
	}

	static String text(Actor font) throws ReflectiveOperationException {
		// The shown digits live in a private field, read by reflection.
		java.lang.reflect.Field text = ImageFont.class.getDeclaredField("text");
		text.setAccessible(true);
		return (String) text.get(font);
	}

	/** The page of the shop that holds the picture. */
	Actor page(String path) {
		Actor actor = find(shop(), path);
		// The picture must be inside the shop, or find returns null and this throws.
		while (actor.getParent() != shop()) {
			actor = actor.getParent();
		}
		return actor;
	}

	void assertShopOn(int page) {
		assertTrue(game.isHaveDialog(), "the shop is not open");
		assertNotNull(shop().getStage());
		// The gem page is the child holding the BUY button and the ball page the one holding ball
		// 0's picture; exactly the requested one must be visible.
		assertEquals(page == 0, page(BUY).isVisible(), "gem page");
		assertEquals(page == 1, page(BrickBall.PATHS[0]).isVisible(), "ball page");
	}

	/** The price-or-state button of a ball's box on the ball page. */
	Button state(int ball) {
		// A ball's box is the parent of its picture; the state button is its child named "button".
		return find(shop(), BrickBall.PATHS[ball]).getParent().findActor("button");
	}

	Texture ballInPlay() {
		// The first BrickBall under the root is the ball in play.
		return tex(Headless.find(screen(), BrickBall.class));
	}

	@Test
	void menuShopButtonOpensTheGemPageWithEveryPack() {
		game = Headless.start();
		tap(screen(), "head/btn_shop.png");
		assertShopOn(0);
		int packs = 0;
		// Counts the BUY buttons among the siblings of the first one; there must be one per entry
		// of BUY_DIAMONDS.
		for (Actor actor : find(shop(), BUY).getParent().getChildren()) {
			packs += tex(actor) == tex(BUY) ? 1 : 0;
		}
		assertEquals(VListener.BUY_DIAMONDS.length, packs);
	}

	@Test
	void levelMapPlusButtonOpensTheGemPageEvenAfterTheBallPage() {
		game = Headless.start();
		tap(screen(), "head/btn_balls.png");
		assertShopOn(1);
		tap(shop(), "shop/btn_close.png");
		assertFalse(game.isHaveDialog());
		tap(screen(), "head/btn_mode2.png");
		assertInstanceOf(StageLevel.class, game.getStage());
		// Even though the ball page was the last one shown, the plus button opens the shop on the
		// gem page.
		tap(screen(), "head/btn_plus.png");
		assertShopOn(0);
	}

	@Test
	void propAfterItsFreeUsesWithoutGemsOpensTheGemPageAndChangesNothing() {
		game = Headless.start();
		tap(screen(), "head/btn_mode1.png");
		assertInstanceOf(StageGame.class, game.getStage());
		// Three free uses of prop2 open no dialog; the fourth tap, with 0 gems, opens the gem page
		// and spends nothing.
		for (int i = 0; i < 3; i++) {
			tap(screen(), "game/prop2.png");
			Headless.seconds(1.5f);
		}
		assertFalse(game.isHaveDialog());
		tap(screen(), "game/prop2.png");
		assertShopOn(0);
		assertEquals(0, gems());
		assertEquals(0, game.save.getInteger(Config.int_double));
	}

	@Test
	void buyAndRemoveAdsShowTheWaitingCoverATapClosesItAndNothingIsPaid() {
		game = Headless.start();
		// 100 gems let the test show that neither button takes any.
		game.save.putInteger(Config.int_gem, 100);
		tap(screen(), "head/btn_shop.png");
		for (String button : new String[] { BUY, "shop/btn_removead.png" }) {
			tap(shop(), button);
			Label waiting = Headless.find(shop(), Label.class);
			assertNotNull(waiting, button + " shows no waiting cover");
			// A touch anywhere, here (360, 900), must take the waiting label off the stage and
			// leave the gem page shown.
			Headless.touch(shop().getStage(), 360, 900, 360, 900);
			Headless.step(2);
			assertNull(waiting.getStage(), "a tap must close the waiting cover");
			assertShopOn(0);
			assertEquals(100, gems());
		}
	}

	@Test
	void watchVideoAdds50GemsSavesThemClosesTheShopAndTheMapFollows() throws Exception {
		game = Headless.start();
		game.save.putInteger(Config.int_gem, 30);
		tap(screen(), "head/btn_mode2.png");
		tap(screen(), "head/btn_plus.png");
		// The reward adds 50 to the 30 saved: 80 in the store, on the map's label, and after a
		// restart.
		tap(shop(), "shop/btn_watch.png");
		assertFalse(game.isHaveDialog());
		assertEquals(80, gems());
		assertEquals("80", gemLabel(screen()));
		game = Headless.start(new DesktopListener(), Headless.prefsDir());
		assertEquals(80, gems());
	}

	@Test
	void ballShopButtonOpensTheBallPageWithTenBallsAndBall0InUse() {
		game = Headless.start();
		tap(screen(), "head/btn_balls.png");
		assertShopOn(1);
		for (int i = 0; i < 10; i++) {
			assertNotNull(find(shop(), BrickBall.PATHS[i]), "ball " + i);
			Actor price = state(i).findActor("text");
			// Ball 0 shows the in-use button with no price text; balls 1 to 9 show a gold button
			// with a price.
			assertEquals(i == 0 ? tex(USED) : tex("shop/btn_gold.png"), tex(state(i)), "ball " + i);
			assertEquals(i == 0, price == null, "price of ball " + i);
		}
	}

	@Test
	void buyingABallTakesItsPriceAndWithTooFewGemsOpensTheGemPage() throws Exception {
		game = Headless.start();
		tap(screen(), "head/btn_balls.png");
		int price = Integer.parseInt(text(state(1).findActor("text")));
		// One gem short: the click opens the gem page and leaves the gems and ownership unchanged.
		game.save.putInteger(Config.int_gem, price - 1);
		Headless.click(state(1));
		Headless.step(30);
		assertShopOn(0);
		assertEquals(price - 1, gems());
		assertFalse(game.save.getBoolean(Config.haveBall + 1));

		tap(shop(), "shop/btn_close.png");
		// Five over the price: buying leaves 5, shown in the shop, marks ball 1 owned with its
		// price hidden, and keeps ball 0 in use.
		game.save.putInteger(Config.int_gem, price + 5);
		tap(screen(), "head/btn_balls.png");
		Headless.click(state(1));
		assertEquals(5, gems());
		assertEquals("5", gemLabel(shop()));
		assertTrue(game.save.getBoolean(Config.haveBall + 1));
		assertEquals(tex(HAVED), tex(state(1)));
		assertFalse(state(1).findActor("text").isVisible());
		assertEquals(0, game.save.getInteger(Config.useBall));
	}

	@Test
	void tappingAnOwnedBallPutsItInUseSavedAndTheNextGamePlaysWithIt() {
		game = Headless.start();
		game.save.putInteger(Config.int_gem, 1000);
		tap(screen(), "head/btn_balls.png");
		// With 1000 gems the first click buys ball 2 and the second puts it in use, so ball 0
		// drops to owned.
		Headless.click(state(2));
		Headless.click(state(2));
		assertEquals(tex(USED), tex(state(2)));
		assertEquals(tex(HAVED), tex(state(0)));
		assertEquals(2, game.save.getInteger(Config.useBall));
		// The choice is also saved under the key "used_ball".
		assertEquals(2, game.save.getInteger("used_ball"));

		tap(shop(), "shop/btn_close.png");
		tap(screen(), "head/btn_mode1.png");
		assertInstanceOf(StageGame.class, game.getStage());
		// A new game from the menu plays with ball 2's texture, and a restart still reads ball 2
		// as in use.
		assertSame(tex(BrickBall.PATHS[2]), ballInPlay());
		game = Headless.start(new DesktopListener(), Headless.prefsDir());
		assertEquals(2, game.save.getInteger(Config.useBall));
	}
}
