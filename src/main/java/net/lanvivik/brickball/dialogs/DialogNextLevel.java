package net.lanvivik.brickball.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import net.lanvivik.brickball.Config;
import net.lanvivik.brickball.stages.StageGame;
import net.lanvivik.brickball.stages.StageLevel;

import var3d.net.center.UI;
import var3d.net.center.VDialog;
import var3d.net.center.VGame;
import var3d.net.center.VLabel;

/**
 * Level cleared. Saves the best stars of the level and unlocks the next one; offers the next level
 * or the level map.
 */
public class DialogNextLevel extends VDialog
{
	private VLabel lab_level;
	private Image[] img_stars = new Image[3];
	
	public DialogNextLevel(VGame game) {
		super(game);
	}

	@Override
	public void init() {
		setBackground("game/pause_bg.png");
		
		lab_level = game.getLabel("")
			.setBounds(0, 440, getWidth(), 60)
			.show(this);
		lab_level.setAlignment(Align.center);
		
		// Dark stars behind, the lit ones on top shown for the stars earned.
		for (int i = 0; i < 3; ++i) {
			game.getImage("game/game_star1.png", 80, 80)
				.setPosition(180 + i * 120, 300, Align.center)
				.touchOff()
				.show(this);
			img_stars[i] = game.getImage("game/game_star0.png", 80, 80)
				.setPosition(180 + i * 120, 300, Align.center)
				.touchOff()
				.show(this);
		}
		
		game.getTextButton("Next", Color.DARK_GRAY)
			.setSize(200, 70)
			.setPosition(80, 50)
			.isButton(new UI.TClickListener() 
			{
				@Override
				public void onClicked(Actor actor)
				{
					// Level 500 is the last one: it is played again.
					int level = (Integer) game.getUserData(Config.level);
					game.setUserData(Config.level, Math.min(level + 1, 500));
					game.removeDialog(DialogNextLevel.this);
					((StageGame) game.getUserData(Config.stageGame)).reStart();
				}
			},Align.center).show(this);
		
		game.getTextButton("Levels", Color.DARK_GRAY)
			.setSize(200, 70)
			.setPosition(320, 50)
			.isButton(new UI.TClickListener() 
			{
				@Override
				public void onClicked(Actor actor)
				{
					game.removeDialog(DialogNextLevel.this);
					game.setStage(StageLevel.class);
				}
			},Align.center).show(this);
	}

	@Override
	public void start() 
	{
	}
	
	@Override
	public void show() 
	{
		setStartActions(ActionType.POPUP);
		
		int level = (Integer) game.getUserData(Config.level);
		int rate = (Integer) game.getUserData(Config.rate);
		
		// Only a better result replaces the saved stars; the unlocked level only goes up, to 500.
		if (rate > game.save.getInteger(Config.rate + level))
			game.save.putInteger(Config.rate + level, rate);
		int unLock = Math.min(level + 1, 500);
		if (unLock > game.save.getInteger(Config.unLockLevel, 1))
			game.save.putInteger(Config.unLockLevel, unLock);
		game.save.flush();
		
		lab_level.setText("Level " + level + " complete!");
		for (int i = 0; i < 3; ++i)
			img_stars[i].setVisible(i < rate);
	}
	@Override
	public void resume() 
	{
	}
	@Override
	public void reStart() 
	{
	}
	@Override
	public void pause() 
	{
	}

}
