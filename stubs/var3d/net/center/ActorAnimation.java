/*
 * Stand-in for the var3d framework's frame animation (not served by any registry): an actor that
 * shows its frames one after another and can run an action when a frame is reached.
 */
package var3d.net.center;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.IntMap;

public class ActorAnimation extends Actor {
	private final TextureRegion[] frames;
	private final IntMap<Action> frameActions = new IntMap<Action>();
	private float frameDuration = 1 / 20f;
	private float time;
	private int frame = -1;
	private boolean playing;

	public ActorAnimation(TextureRegion[] frames) {
		this.frames = frames;
		setSize(frames[0].getRegionWidth(), frames[0].getRegionHeight());
	}

	/** Starts from the first frame. */
	public void play() {
		time = 0;
		frame = -1;
		playing = true;
	}

	/** The action is added to this actor when the frame is reached. */
	public void setRunnableAction(int frameIndex, Action action) {
		frameActions.put(frameIndex, action);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (!playing) {
			return;
		}
		time += delta;
		int now = Math.min((int) (time / frameDuration), frames.length - 1);
		while (frame < now) {
			frame++;
			Action action = frameActions.get(frame);
			if (action != null) {
				action.restart();
				addAction(action);
			}
		}
		if (time >= frameDuration * frames.length) {
			playing = false;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		TextureRegion region = frames[Math.max(frame, 0)];
		batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
		batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(),
				getScaleY(), getRotation());
	}
}
