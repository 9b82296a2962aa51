/*
 * Popup at the end of classic mode. show compares the rows reached, from Config.scoreClassic, with
 * the best saved under Config.bestClassic, writes and flushes a higher value, then fills both
 * labels. Again restarts the StageGameClassic stored under Config.stageGameClassic, and Menu goes
 * to StageMenu.
 */
package net.lanvivik.brickball.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import net.lanvivik.brickball.Config;
import net.lanvivik.brickball.stages.StageGameClassic;
import net.lanvivik.brickball.stages.StageMenu;

import var3d.net.center.UI;
import var3d.net.center.VDialog;
import var3d.net.center.VGame;
import var3d.net.center.VLabel;

/**
 * Classic mode over: the rows reached and the best, kept in Config.bestClassic. Play again or go to
 * the menu.
 */
public class DialogGameOverClassic extends VDialog
{
	private VLabel lab_rows, lab_best;
	
	public DialogGameOverClassic(VGame game) {
		super(game);
	}

	@Override
	public void init() {
		setBackground("game/pause_bg.png");
		
		lab_rows = game.getLabel("")
			.setBounds(0, 360, getWidth(), 60)
			.show(this);
		lab_rows.setAlignment(Align.center);
		
		lab_best = game.getLabel("")
			.setBounds(0, 260, getWidth(), 60)
			.show(this);
		lab_best.setAlignment(Align.center);
		
		game.getTextButton("Again", Color.DARK_GRAY)
			.setSize(200, 70)
			.setPosition(80, 50)
			.isButton(new UI.TClickListener() 
			{
				@Override
				public void onClicked(Actor actor)
				{
					game.removeDialog(DialogGameOverClassic.this);
					((StageGameClassic) game.getUserData(Config.stageGameClassic)).reStart();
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
					game.removeDialog(DialogGameOverClassic.this);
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
		
		// Worked case: rows 12 with best 9 saves 12 and shows "Rows 12" and "Best 12"; rows 5 with
		// best 9 writes nothing and shows "Best 9"; a tie also writes nothing.
		int rows = (Integer) game.getUserData(Config.scoreClassic);
		// Preferences.getInteger gives 0 when nothing is saved yet, so the first game with at
		// least one row sets the best.
		int best = game.save.getInteger(Config.bestClassic);
		// A new best is saved at once.
		if (rows > best) {
			best = rows;
			game.save.putInteger(Config.bestClassic, best);
			game.save.flush();
		}
		lab_rows.setText("Rows " + rows);
		lab_best.setText("Best " + best);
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
