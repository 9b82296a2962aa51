/*
 * Popup shown when a level is lost, with fixed text and two buttons. Again removes the dialog and
 * calls reStart on the StageGame stored under Config.stageGame. Levels removes it and switches to
 * StageLevel. The stage must already be in user data when Again is clicked.
 */
package net.lanvivik.brickball.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import net.lanvivik.brickball.Config;
import net.lanvivik.brickball.stages.StageGame;
import net.lanvivik.brickball.stages.StageLevel;

import var3d.net.center.UI;
import var3d.net.center.VDialog;
import var3d.net.center.VGame;

/**
 * A level lost: play it again or go back to the level map.
 */
public class DialogGameOver extends VDialog
{
	public DialogGameOver(VGame game) {
		super(game);
	}

	@Override
	public void init() {
		setBackground("game/pause_bg.png");
		
		game.getLabel("Level failed")
			.setPosition(getWidth() / 2, 360, Align.center)
			.show(this);
		
		game.getTextButton("Again", Color.DARK_GRAY)
			.setSize(200, 70)
			.setPosition(80, 50)
			.isButton(new UI.TClickListener() 
			{
				@Override
				public void onClicked(Actor actor)
				{
					// Config.level is unchanged, so the same level is loaded again.
					game.removeDialog(DialogGameOver.this);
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
					game.removeDialog(DialogGameOver.this);
					game.setStage(StageLevel.class);
				}
			},Align.center).show(this);
	}

	/**
	 * The lifecycle hooks left empty have nothing to refresh, since the dialog shows only fixed
	 * text.
	 */
	@Override
	public void start() 
	{
	}
	
	@Override
	public void show() 
	{
		// Pops up each time it opens; nothing else changes between openings.
		setStartActions(ActionType.POPUP);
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
