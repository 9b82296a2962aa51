/*
 * Revive dialog shown when a run ends. Closing it opens the game-over dialog that matches the
 * listener's game type. Reviving spends 120 gems to remove three lines, or, if the player has too
 * few gems, freezes this dialog and opens the shop on the gem page. It registers itself under
 * Config.dialogContinue so the shop can clear isStop when it closes. show() re-reads the game
 * listener and restarts a shrinking progress bar, which act() holds still while isStop is set.
 */
package net.lanvivik.brickball.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import net.lanvivik.brickball.Config;
import net.lanvivik.brickball.GameListener;

import var3d.net.center.UI;
import var3d.net.center.VDialog;
import var3d.net.center.VGame;

public class DialogContinue extends VDialog
{
	private Image img_progress;
	private GameListener gameListener;
	
	/**
	 * While true, act() skips super.act, so the progress bar's countdown is frozen;
	 * DialogShop.removeSelf sets it back to false.
	 */
	public boolean isStop = false;
	
	public DialogContinue(VGame game) {
		super(game);
	}

	@Override
	public void init() {
		setBackground("game/pause_bg.png");
		
		// Lets DialogShop.show find this dialog and unfreeze it on close.
		game.setUserData(Config.dialogContinue, this);
		
		game.getImage("game/title_revive.png")
			.setPosition(165,462)
			.show(this);
		
		game.getImage("game/word_revive.png")
			.setPosition(86,160)
			.show(this);
		
		game.getImage("shop/btn_close.png")
			.setPosition(503,454)
			.isButton(new UI.TClickListener() 
			{
				@Override
				public void onClicked(Actor actor)
				{
					game.removeDialog(DialogContinue.this);
					// Type 0 shows DialogGameOver and type 1 shows DialogGameOverClassic; for any
					// other value the dialog just closes.
					if (gameListener.getGameType() == 0)
						game.showDialog(DialogGameOver.class);
					else if(gameListener.getGameType() == 1)
						game.showDialog(DialogGameOverClassic.class);
				}
			},Align.center).show(this);
		
		img_progress = game.getImage("image/progress.png")
			.touchOff()
			.setPosition(getWidth() / 2, 200, Align.bottom)
			.setVisible(false)
			.show(this);
		
		game.getImage("game/btn_revive.png")
			.setPosition(80,45)
			.isButton(new UI.TClickListener() 
			{
				@Override
				public void onClicked(Actor actor)
				{
					int numberOfGem = game.save.getInteger(Config.int_gem);
					// Revive costs 120 gems: with 150 the balance becomes 30 and is flushed before
					// the lines are removed.
					if(numberOfGem < 120){
						isStop = true;
						game.setUserData(Config.page, 0);
						game.showDialog(DialogShop.class);
					}else{
						numberOfGem -= 120;
						game.save.putInteger(Config.int_gem, numberOfGem);
						game.save.flush();
						gameListener.removeLines(3);
						game.removeDialog(DialogContinue.this);
					}
				}
			},Align.center).show(this);
	}
	@Override
	public void act(float delta) {
		if(isStop)
			return;
		super.act(delta);
	}

	@Override
	public void start() 
	{
	}
	
	@Override
	public void show() 
	{
		// Read on every show, so the buttons act on the listener registered at that time.
		gameListener = (GameListener) game.getUserData(Config.gameListener);
		
		setStartActions(ActionType.POPUP);
		
		// Clearing and resetting the scale restarts the ten-second squeeze from full width to zero
		// on every show.
		img_progress.clearActions();
		img_progress.setScale(1,1);
		img_progress.addAction(
				Actions.sequence(
						Actions.scaleTo(0, 1, 10),
						Actions.run(new Runnable() {
							@Override
							public void run()
							{
							}
						})));
		
		isStop = false;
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
