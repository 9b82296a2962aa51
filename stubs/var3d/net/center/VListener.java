/*
 * Stand-in for the platform side of the var3d framework (not served by any registry): what the
 * game asks of the phone or desktop it runs on. The desktop implementation is DesktopListener.
 */
package var3d.net.center;

public interface VListener {

	/** Gems in each pack the shop lists. */
	int[] BUY_DIAMONDS = { 60, 300, 680, 1280 };
	/** Price of each pack, in the same order. */
	int[] DIAMOND_PRICE = { 6, 30, 68, 128 };

	void initAd();

	void showBanner();

	/** Plays a rewarded video whose reward goes to the given dialog. */
	void playVideoAd(VDialog dialog);

	/** Plays a rewarded video; with null arguments the reward goes to the open shop. */
	void playVideoAd(Object onRewarded, Object onFailed);

	boolean isCommentOpen();

	/** 0 the user agreement, 1 the privacy policy, -1 feedback. */
	void showPrivacy(int page);

	/** The Back key on the screen that has nothing to go back to. */
	void esc();
}
