/*
 * Popup after the 100-ball mode's turn ends. The score label is built empty in init and filled in
 * show from Config.scoreClassic, the key the 100-ball mode shares with classic mode's row count.
 * Again restarts the StageGame stored under Config.stageGame, and Menu returns to StageMenu.
 * Unlike the classic dialog, nothing is saved.
 */
package net.lanvivik.brickball.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import net.lanvivik.brickball.Config;
import net.lanvivik.brickball.stages.StageGame;
import net.lanvivik.brickball.stages.StageMenu;

import var3d.net.center.UI;
import var3d.net.center.VDialog;
import var3d.net.center.VGame;
import var3d.net.center.VLabel;

/**
 * The 100-ball mode's one turn is over: its score. Play again or go to the menu.
 */
public class DialogGameOver100Ball extends VDialog
{
	private VLabel lab_score;
	
	public DialogGameOver100Ball(VGame game) {
		super(game);
	}

	@Override
	public void init() {
		setBackground("game/pause_bg.png");
		
		// Spans the dialog's full width so the centred alignment below centres the text on the
		// dialog.
		lab_score = game.getLabel("")
			.setBounds(0, 330, getWidth(), 60)
			.show(this);
		lab_score.setAlignment(Align.center);
		
		game.getTextButton("Again", Color.DARK_GRAY)
			.setSize(200, 70)
			.setPosition(80, 50)
			.isButton(new UI.TClickListener() 
			{
				@Override
				public void onClicked(Actor actor)
				{
					// Config.is100Ball is still true, so a new random 100-ball map is loaded.
					game.removeDialog(DialogGameOver100Ball.this);
					((StageGame) game.getUserData(Config.stageGame)).reStart();
				}
			},Align.center).show(this);
		
		game.getTextButton("Menu", Color.DARK_GRAY)
			.setSize(200, 70)
			.setPosition(320, 50)
			.isButton(new UI.TClickListener() 
			{
				@Override
				public void onClicked(Actor actor)
				{
					game.removeDialog(DialogGameOver100Ball.this);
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
		
		// Read on every opening, so each game's own score is shown.
		lab_score.setText("Score " + (Integer) game.getUserData(Config.scoreClassic));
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
