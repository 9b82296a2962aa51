/*
 * Main menu: init sets the background, prepares sounds, seeds default preferences on first launch,
 * and places buttons that switch to the classic game, the 100-ball game or level select, open
 * DialogShop on one of two pages, toggle sound, and open the agreement, privacy and feedback pages
 * through var3dListener. Ads are initialised and the banner shown last; back hands off to the
 * listener's esc.
 */
package net.lanvivik.brickball.stages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.utils.Align;

import net.lanvivik.brickball.Assets;
import net.lanvivik.brickball.Config;
import net.lanvivik.brickball.Settings;
import net.lanvivik.brickball.dialogs.DialogShop;

import var3d.net.center.UI;
import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class StageMenu extends VStage {

	public StageMenu(VGame game) {
		super(game);
	}
	@Override
	public void init() {

		setBackground(Config.gameBgColor);

		Assets.initSound();
		
		//初始化
		if (Settings.prefs.getInteger("used_ball", -1) == -1) {
			Settings.prefs.putInteger("used_ball", 0);
			Settings.prefs.putBoolean("ball0", true);
			Settings.prefs.putInteger("load_speed", 1);
			Settings.prefs.putInteger("bspeed", 1);
			Settings.prefs.putInteger("bpower", 1);
			Settings.prefs.putInteger("speed", 1);
			Settings.prefs.putInteger("power", 1);
			Settings.prefs.putInteger("number", 5);
			Settings.prefs.flush();
		}

		game_2.getImage("head/title.png").setPosition(getWidth()/2, 1010, Align.bottom).show();
		
		game_2.getImage("head/btn_mode0.png").setPosition(getWidth()/2, 750, Align.bottom).isButton(new UI.TClickListener() {
			@Override
			public void onClicked(Actor actor) {
				game_2.setStage(StageGameClassic.class, false);
			}
		}, Align.center).show();
		game_2.getImage("head/btn_mode1.png").setPosition(getWidth()/2, 600, Align.bottom).isButton(new UI.TClickListener() {
			@Override
			public void onClicked(Actor actor) {
				// StageGame serves both this mode and level select, which sets the flag false, so
				// it must be set before switching.
				game_2.setUserData(Config.is100Ball, true);
				game_2.setStage(StageGame.class, false);
			}
		}, Align.center).show();

		game_2.getImage("head/btn_mode2.png").setPosition(getWidth()/2, 450, Align.bottom)
		.isButton(new UI.TClickListener() {
			@Override
			public void onClicked(Actor actor) {
				game_2.setStage(StageLevel.class);
			}
		}, Align.center).setVisible(!game_2.var3dListener.isCommentOpen()).show();

		//商店
		game_2.getImage("head/btn_shop.png").setPosition(125, 230).isButton(new UI.TClickListener() {
			@Override
			public void onClicked(Actor actor) {
					// Config.page is set before the dialog opens: 0 here and in StageLevel's plus
					// button, 1 for the ball shop.
					game_2.setUserData(Config.page, 0);
					game_2.showDialog(DialogShop.class);
			}
		}, Align.center).show();

		//声音
		CheckBox button_sound = game_2.getCheckBox("head/btn_sound1.png", "head/btn_sound0.png").isButton(new UI.TClickListener() {
			@Override
			public void onClicked(Actor actor) {
				game_2.setIsSound(((CheckBox)actor).isChecked());
			}
		}, Align.center).setPosition(590, 1167).show();
		// The checkbox starts from the stored sound setting; clicks write the new checked state
		// back.
		button_sound.setChecked(game_2.isSound());
		

		//球商店
		game_2.getImage("head/btn_balls.png").setPosition(400, 230).isButton(new UI.TClickListener() {
			@Override
			public void onClicked(Actor actor) {
					game_2.setUserData(Config.page, 1);
					game_2.showDialog(DialogShop.class);
			}
		}, Align.center).show();

		//用户协议
		game_2.getImage("head/btn_user.png").setPosition(13, 1230).isButton(actor -> {
			// The three header buttons differ only in the argument passed to showPrivacy: 0, 1 and
			// -1.
			game_2.var3dListener.showPrivacy(0);
		}, Align.center).show();

		//隐私协议
		game_2.getImage("head/btn_private.png").setPosition(110, 1230).isButton(actor -> {
			game_2.var3dListener.showPrivacy(1);
		}, Align.center).show();

		//意见反馈
		game_2.getImage("head/btn_feed.png").setPosition(205, 1230).isButton(actor -> {
			game_2.var3dListener.showPrivacy(-1);
		}, Align.center).show();

		game_2.var3dListener.initAd();
		game_2.var3dListener.showBanner();
	}

	@Override
	public void back() {
		// The system back action is delegated to the listener's esc.
		game_2.var3dListener.esc();
	}
	
	@Override
	public void resume() {}

	@Override
	public void reStart() {}
	
	@Override
	public void changing(float width, float height) {}
	
	@Override
	public void pause() {}
}
