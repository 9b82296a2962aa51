/*
 * Stand-in for the phone's ad network and web pages on the desktop. There is no banner; a
 * rewarded video "finishes" at once and its reward goes to the shop; the agreement, privacy and
 * feedback pages are only reported. Nothing here sells anything.
 */
package net.lanvivik.brickball.desktop;

import com.badlogic.gdx.Gdx;

import net.lanvivik.brickball.Config;
import net.lanvivik.brickball.dialogs.DialogShop;

import var3d.net.center.VDialog;
import var3d.net.center.VGame;
import var3d.net.center.VListener;

public class DesktopListener implements VListener {
	private static final String[] PAGES = { "feedback", "user agreement", "privacy policy" };

	@Override
	public void initAd() {
	}

	@Override
	public void showBanner() {
	}

	@Override
	public void playVideoAd(VDialog dialog) {
		((DialogShop) dialog).onRewarded();
	}

	@Override
	public void playVideoAd(Object onRewarded, Object onFailed) {
		Object shop = ((VGame) Gdx.app.getApplicationListener()).getUserData(Config.dialogShop);
		if (shop != null) {
			((DialogShop) shop).onRewarded();
		}
	}

	@Override
	public boolean isCommentOpen() {
		return false;
	}

	@Override
	public void showPrivacy(int page) {
		Gdx.app.log("DesktopListener", "asked for the " + PAGES[page + 1] + " page");
	}

	@Override
	public void esc() {
		Gdx.app.exit();
	}
}
