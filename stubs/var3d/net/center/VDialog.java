/*
 * Stand-in for the var3d framework's dialog (not served by any registry): a scene2d Group that
 * VGame.showDialog centres on the screen, modal, above the current VStage.
 */
package var3d.net.center;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public abstract class VDialog extends Group {
	public VGame game;

	/** How a dialog comes onto the screen. */
	public enum ActionType {
		/** Grows from half size with a small overshoot. */
		POPUP
	}

	public VDialog(VGame game) {
		this.game = game;
	}

	/** Builds the dialog, once. */
	public abstract void init();

	/** When the dialog has come onto the screen. */
	public abstract void start();

	/** Every time the dialog is shown. */
	public abstract void show();

	public abstract void resume();

	public abstract void reStart();

	public abstract void pause();

	/** The picture goes behind everything; it also gives the dialog its size unless one was set. */
	public void setBackground(String path) {
		Image image = game.getImage(path).touchOff().getActor();
		if (getWidth() == 0 && getHeight() == 0) {
			setSize(image.getWidth(), image.getHeight());
		}
		addActorAt(0, image);
	}

	public void setStartActions(ActionType type) {
		clearActions();
		setOrigin(Align.center);
		if (type == ActionType.POPUP) {
			setScale(0.5f);
			addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.25f, Interpolation.swingOut), Actions.run(new Runnable() {
				@Override
				public void run() {
					start();
				}
			})));
		}
	}
}
