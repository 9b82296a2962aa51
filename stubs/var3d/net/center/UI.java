/*
 * Stand-in for the var3d framework's fluent actor wrapper (not served by any registry): each call
 * sets something on the actor and returns the wrapper, show() puts the actor on a stage or group.
 */
package var3d.net.center;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class UI<T extends Actor> {
	private final VGame game;
	private final T actor;

	public interface TClickListener {
		void onClicked(Actor actor);
	}

	public UI(VGame game, T actor) {
		this.game = game;
		this.actor = actor;
	}

	public T getActor() {
		return actor;
	}

	public UI<T> setPosition(float x, float y) {
		actor.setPosition(x, y);
		return this;
	}

	public UI<T> setPosition(float x, float y, int align) {
		actor.setPosition(x, y, align);
		return this;
	}

	/** The same position as the other actor. */
	public UI<T> setPosition(Actor other) {
		actor.setPosition(other.getX(), other.getY());
		return this;
	}

	public UI<T> setX(float x) {
		actor.setX(x);
		return this;
	}

	public UI<T> setY(float y) {
		actor.setY(y);
		return this;
	}

	public UI<T> setSize(float width, float height) {
		actor.setSize(width, height);
		return this;
	}

	/** The same size as the other actor. */
	public UI<T> setSize(Actor other) {
		actor.setSize(other.getWidth(), other.getHeight());
		return this;
	}

	public UI<T> setBounds(float x, float y, float width, float height) {
		actor.setBounds(x, y, width, height);
		return this;
	}

	public UI<T> setColor(Color color) {
		actor.setColor(color);
		return this;
	}

	public UI<T> setVisible(boolean visible) {
		actor.setVisible(visible);
		return this;
	}

	public UI<T> setName(String name) {
		actor.setName(name);
		return this;
	}

	public UI<T> setOrigin(int align) {
		actor.setOrigin(align);
		return this;
	}

	public UI<T> origonCenter() {
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
		return this;
	}

	public UI<T> setScaleX(float scaleX) {
		actor.setScaleX(scaleX);
		return this;
	}

	public UI<T> touchOff() {
		actor.setTouchable(Touchable.disabled);
		return this;
	}

	/**
	 * Makes the actor a button: a click calls the listener. While pressed the actor shrinks a
	 * little about the point given by align.
	 */
	public UI<T> isButton(final TClickListener listener, final int align) {
		actor.setTouchable(Touchable.enabled);
		actor.addListener(new ClickListener() {
			private float scaleX, scaleY;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (!super.touchDown(event, x, y, pointer, button)) {
					return false;
				}
				scaleX = actor.getScaleX();
				scaleY = actor.getScaleY();
				actor.setOrigin(align);
				actor.setScale(scaleX * 0.95f, scaleY * 0.95f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				actor.setScale(scaleX, scaleY);
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.onClicked(actor);
			}
		});
		return this;
	}

	/** Onto the stage that is being built or shown. */
	public T show() {
		game.getStage().addActor(actor);
		return actor;
	}

	public T show(Group group) {
		group.addActor(actor);
		return actor;
	}

	/** Onto the stage, placed at the stage's point for align with the same align. */
	public T show(int align) {
		Stage stage = game.getStage();
		float x = stage.getWidth() / 2, y = stage.getHeight() / 2;
		if ((align & com.badlogic.gdx.utils.Align.left) != 0) {
			x = 0;
		} else if ((align & com.badlogic.gdx.utils.Align.right) != 0) {
			x = stage.getWidth();
		}
		if ((align & com.badlogic.gdx.utils.Align.bottom) != 0) {
			y = 0;
		} else if ((align & com.badlogic.gdx.utils.Align.top) != 0) {
			y = stage.getHeight();
		}
		actor.setPosition(x, y, align);
		stage.addActor(actor);
		return actor;
	}
}
