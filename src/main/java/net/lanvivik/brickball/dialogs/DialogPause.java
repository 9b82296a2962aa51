/*
 * Pause menu with three stacked buttons at y 290, 170 and 50. show caches the GameListener from
 * Config.gameListener, and all three buttons use that cached value, so show must run before any
 * click. Resume lifts the pause. Restart lifts it and then restarts the stage through its VStage
 * lifecycle. Menu lifts it before switching to StageMenu.
 */
package net.lanvivik.brickball.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import net.lanvivik.brickball.Config;
import net.lanvivik.brickball.GameListener;
import net.lanvivik.brickball.stages.StageMenu;

import var3d.net.center.UI;
import var3d.net.center.VDialog;
import var3d.net.center.VGame;
import var3d.net.center.VStage;

/**
 * The game stage paused itself before opening this. Resume, restart the game, or go to the menu;
 * each one lifts the pause.
 */
public class DialogPause extends VDialog
{
	/**
	 * Null until show first runs.
	 */
	private GameListener gameListener;
	
	public DialogPause(VGame game) {
		super(game);
	}

	@Override
	public void init() {
		setBackground("game/pause_bg.png");
		
		game.getLabel("Paused")
			.setPosition(getWidth() / 2, 460, Align.center)
			.show(this);
		
		game.getTextButton("Resume", Color.DARK_GRAY)
			.setSize(200, 70)
			.setPosition(200, 290)
			.isButton(new UI.TClickListener() 
			{
				@Override
				public void onClicked(Actor actor)
				{
					game.removeDialog(DialogPause.this);
					gameListener.setIsStop(false);
				}
			},Align.center).show(this);
		
		game.getTextButton("Restart", Color.DARK_GRAY)
			.setSize(200, 70)
			.setPosition(200, 170)
			.isButton(new UI.TClickListener() 
			{
				@Override
				public void onClicked(Actor actor)
				{
					game.removeDialog(DialogPause.this);
					// Cleared before reStart, so the stage's stop flag is already off when it
					// restarts.
					gameListener.setIsStop(false);
					// Both game stages are the listener; each restarts its own mode.
					((VStage) gameListener).reStart();
				}
			},Align.center).show(this);
		
		game.getTextButton("Menu", Color.DARK_GRAY)
			.setSize(200, 70)
			.setPosition(200, 50)
			.isButton(new UI.TClickListener() 
			{
				@Override
				public void onClicked(Actor actor)
				{
					// Here the pause is lifted before the dialog is removed, the reverse order of
					// the other two buttons.
					gameListener.setIsStop(false);
					game.removeDialog(DialogPause.this);
					game.setStage(StageMenu.class);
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
		
		// Read again on each opening, so the dialog follows whichever game stage registered itself
		// last.
		gameListener = (GameListener) game.getUserData(Config.gameListener);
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
