/*
 * Stand-in for the var3d framework's game (not served by any registry), written from what the
 * game's own classes call: screens (VStage) cached by class, modal dialogs (VDialog) above them,
 * shared user data, the saved preferences, sounds, and factories for the scene2d actors it uses,
 * with pictures loaded from internal files.
 */
package var3d.net.center;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public abstract class VGame implements ApplicationListener {
	public final int WIDTH = 720, HEIGHT = 1280;
	/** The saved settings and progress. */
	public Preferences save;
	public VListener var3dListener;

	private VStage stage;
	private Stage dialogStage;
	private Image dialogCover;
	private final InputMultiplexer input = new InputMultiplexer();
	private final ObjectMap<Class<?>, VStage> stages = new ObjectMap<Class<?>, VStage>();
	private final ObjectMap<Class<?>, VDialog> dialogCache = new ObjectMap<Class<?>, VDialog>();
	private final Array<VDialog> dialogs = new Array<VDialog>();
	private final ObjectMap<String, Object> userData = new ObjectMap<String, Object>();
	private final ObjectMap<String, Texture> textures = new ObjectMap<String, Texture>();
	private final ObjectMap<String, Sound> sounds = new ObjectMap<String, Sound>();
	private TextureRegion white;
	private BitmapFont font;

	public VGame(VListener var3dListener) {
		this.var3dListener = var3dListener;
	}

	/** Sets the first screen. */
	public abstract void init();

	@Override
	public void create() {
		save = Gdx.app.getPreferences(getClass().getName());
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		white = new TextureRegion(new Texture(pixmap));
		pixmap.dispose();
		font = new BitmapFont();
		font.getData().setScale(2);
		dialogStage = new Stage(new StretchViewport(WIDTH, HEIGHT));
		dialogCover = getImage(WIDTH, HEIGHT, new Color(0, 0, 0, 0.6f)).getActor();
		Gdx.input.setInputProcessor(input);
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		init();
	}

	public VStage getStage() {
		return stage;
	}

	public void setStage(Class<? extends VStage> type) {
		setStage(type, true);
	}

	/**
	 * Shows the screen of that class: built and init() the first time, reStart() after. With keep
	 * false the screen being left is disposed and built anew on its next visit.
	 */
	public void setStage(Class<? extends VStage> type, boolean keep) {
		while (dialogs.size > 0) {
			dialogs.pop().remove();
		}
		dialogCover.remove();
		final VStage old = stage;
		if (old != null && old.getClass() != type && !keep) {
			stages.remove(old.getClass());
			// Disposed after the input event that asked for the change has finished with it.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					old.dispose();
				}
			});
		}
		VStage next = stages.get(type);
		boolean isNew = next == null;
		if (isNew) {
			next = (VStage) newInstance(type);
			stages.put(type, next);
		}
		stage = next;
		stage.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		input.setProcessors(stage);
		if (isNew) {
			stage.init();
		} else {
			stage.reStart();
		}
	}

	/** One dialog of each class: init() once, show() every time, then modal above the screen. */
	public void showDialog(Class<? extends VDialog> type) {
		VDialog dialog = dialogCache.get(type);
		if (dialog == null) {
			dialog = (VDialog) newInstance(type);
			dialogCache.put(type, dialog);
			dialog.init();
		}
		dialog.show();
		dialogs.removeValue(dialog, true);
		dialogs.add(dialog);
		dialog.setPosition(WIDTH / 2f, HEIGHT / 2f, Align.center);
		dialogStage.addActor(dialogCover);
		dialogStage.addActor(dialog);
		input.setProcessors(dialogStage);
	}

	/** When the last dialog closes, the screen gets the input back and resume() runs. */
	public void removeDialog(VDialog dialog) {
		if (!dialogs.removeValue(dialog, true)) {
			return;
		}
		dialog.remove();
		if (dialogs.size > 0) {
			dialogStage.getRoot().addActorBefore(dialogs.peek(), dialogCover);
			return;
		}
		dialogCover.remove();
		input.setProcessors(stage);
		stage.resume();
	}

	public boolean isHaveDialog() {
		return dialogs.size > 0;
	}

	public void setUserData(String key, Object value) {
		userData.put(key, value);
	}

	public Object getUserData(String key) {
		return userData.get(key);
	}

	private Object newInstance(Class<?> type) {
		try {
			return type.getConstructor(VGame.class).newInstance(this);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot build " + type.getName(), e);
		}
	}

	@Override
	public void resize(int width, int height) {
		if (stage != null) {
			stage.resize(width, height);
		}
		dialogStage.getViewport().update(width, height, true);
	}

	@Override
	public void render() {
		ScreenUtils.clear(0, 0, 0, 1);
		stage.act();
		stage.draw();
		dialogStage.act();
		dialogStage.draw();
	}

	@Override
	public void pause() {
		if (stage != null) {
			stage.pause();
		}
	}

	@Override
	public void resume() {
		if (stage != null) {
			stage.resume();
		}
	}

	@Override
	public void dispose() {
		for (VStage s : stages.values()) {
			s.dispose();
		}
		dialogStage.dispose();
		for (Texture texture : textures.values()) {
			texture.dispose();
		}
		for (Sound sound : sounds.values()) {
			sound.dispose();
		}
		white.getTexture().dispose();
		font.dispose();
	}

	// ---- pictures ----

	private Texture getTexture(String path) {
		Texture texture = textures.get(path);
		if (texture == null) {
			texture = new Texture(Gdx.files.internal(path));
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			textures.put(path, texture);
		}
		return texture;
	}

	public TextureRegion getTextureRegion(String path) {
		return new TextureRegion(getTexture(path));
	}

	/** The picture cut into count frames of equal width, left to right. */
	public TextureRegion[] getTextureRegions(String path, int count) {
		Texture texture = getTexture(path);
		int width = texture.getWidth() / count;
		TextureRegion[] regions = new TextureRegion[count];
		for (int i = 0; i < count; i++) {
			regions[i] = new TextureRegion(texture, i * width, 0, width, texture.getHeight());
		}
		return regions;
	}

	public Drawable getDrawable(String path) {
		return new TextureRegionDrawable(getTextureRegion(path));
	}

	public NinePatch getNinePatch(String path, int border) {
		return new NinePatch(getTexture(path), border, border, border, border);
	}

	// ---- actors ----

	public <T extends Actor> UI<T> getUI(T actor) {
		return new UI<T>(this, actor);
	}

	public UI<Image> getImage(String path) {
		return getUI(new Image(getTextureRegion(path)));
	}

	public UI<Image> getImage(String path, float width, float height) {
		return getImage(path).setSize(width, height);
	}

	/** A white rectangle, to be coloured. */
	public UI<Image> getImage(float width, float height) {
		return getUI(new Image(white)).setSize(width, height);
	}

	public UI<Image> getImage(float width, float height, Color color) {
		return getImage(width, height).setColor(color);
	}

	public UI<Button> getButton(String path) {
		Button button = new Button(new Button.ButtonStyle(getDrawable(path), null, null));
		button.setSize(button.getPrefWidth(), button.getPrefHeight());
		return getUI(button);
	}

	/** Shows the first picture while unchecked and the second while checked. */
	public UI<CheckBox> getCheckBox(String upPath, String checkedPath) {
		CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle(getDrawable(upPath), getDrawable(checkedPath), font,
				Color.WHITE);
		CheckBox checkBox = new CheckBox("", style);
		checkBox.setSize(checkBox.getPrefWidth(), checkBox.getPrefHeight());
		return getUI(checkBox);
	}

	/** White text in the default font on a rectangle of the given colour. */
	public UI<TextButton> getTextButton(String text, Color color) {
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(
				new TextureRegionDrawable(white).tint(color), null, null, font);
		TextButton button = new TextButton(text, style);
		button.setSize(button.getPrefWidth() + 20, button.getPrefHeight() + 10);
		return getUI(button);
	}

	/** A label in the default font. */
	public UI<VLabel> getLabel(String text) {
		VLabel label = new VLabel(text, new Label.LabelStyle(font, Color.WHITE));
		label.setSize(label.getPrefWidth(), label.getPrefHeight());
		return getUI(label);
	}

	public UI<Group> getGroup() {
		return getUI(new Group());
	}

	public UI<Group> getGroup(float width, float height) {
		return getGroup().setSize(width, height);
	}

	public UI<ScrollPane> getScrollPane(Actor actor, Color color) {
		ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
		style.background = new TextureRegionDrawable(white).tint(color);
		return getUI(new ScrollPane(actor, style));
	}

	/**
	 * Whether the point, in the actor's parent's coordinates, lies inside the actor while the actor
	 * is on a stage.
	 */
	public boolean isContains(Actor actor, float x, float y) {
		return actor.getStage() != null && x >= actor.getX() && x < actor.getRight() && y >= actor.getY()
				&& y < actor.getTop();
	}

	// ---- sound ----

	/** Loads the sounds named by the static String fields of res. */
	public void loadFolder(Class<?> type, Class<?> res) {
		for (Field field : res.getFields()) {
			if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
				continue;
			}
			try {
				getSound((String) field.get(null));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private Sound getSound(String path) {
		Sound sound = sounds.get(path);
		if (sound == null) {
			sound = Gdx.audio.newSound(Gdx.files.internal(path));
			sounds.put(path, sound);
		}
		return sound;
	}

	/** Plays the sound while sound is on. */
	public void playSound(String path) {
		if (isSound()) {
			getSound(path).play();
		}
	}

	public boolean isSound() {
		return save.getBoolean("sound", true);
	}

	public void setIsSound(boolean isSound) {
		save.putBoolean("sound", isSound).flush();
	}
}
