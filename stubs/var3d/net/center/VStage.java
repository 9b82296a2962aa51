/*
 * Stand-in for the var3d framework's screen (not served by any registry): a scene2d Stage scaled
 * to the game's WIDTH x HEIGHT, with the calls VGame makes when screens change.
 */
package var3d.net.center;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public abstract class VStage extends com.badlogic.gdx.scenes.scene2d.Stage {
	public VGame game_2;
	private Image background;

	public VStage(VGame game_2) {
		super(new StretchViewport(game_2.WIDTH, game_2.HEIGHT));
		this.game_2 = game_2;
	}

	/** Builds the screen, the first time it is shown. */
	public abstract void init();

	/** Every later time the screen is shown again. */
	public abstract void reStart();

	/** When the application or the last dialog over this screen gives it back the focus. */
	public abstract void resume();

	public abstract void pause();

	/** The Esc or Back key. */
	public abstract void back();

	public abstract void changing(float width, float height);

	public void resize(float width, float height) {
		getViewport().update((int) width, (int) height, true);
	}

	/** The picture is stretched over the whole screen, behind everything else. */
	public void setBackground(Image image) {
		if (background != null) {
			background.remove();
		}
		background = image;
		image.setBounds(0, 0, getWidth(), getHeight());
		image.setTouchable(Touchable.disabled);
		getRoot().addActorAt(0, image);
	}

	public void setBackground(Color color) {
		setBackground(game_2.getImage(game_2.WIDTH, game_2.HEIGHT, color).getActor());
	}

	@Override
	public boolean keyDown(int keyCode) {
		if (keyCode == Input.Keys.ESCAPE || keyCode == Input.Keys.BACK) {
			back();
			return true;
		}
		return super.keyDown(keyCode);
	}
}
