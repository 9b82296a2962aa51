package net.lanvivik.brickball.dialogs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import net.lanvivik.brickball.Config;

import var3d.net.center.VDialog;
import var3d.net.center.VGame;

/**
 * The layout of the level about to be played, at half size. Closes by itself after 2 s, or at once
 * on a tap.
 */
public class DialogPreview extends VDialog
{
	public DialogPreview(VGame game) {
		super(game);
	}

	@Override
	public void init() {
		setBackground("game/pause_bg.png");
		
		// A tap anywhere on the dialog closes it. A second close is ignored by removeDialog.
		addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				game.removeDialog(DialogPreview.this);
			}
		});
	}

	@Override
	public void start() 
	{
	}
	
	@Override
	public void show() 
	{
		// Drops the auto-close of an earlier show before the new one is set.
		clearActions();
		setStartActions(ActionType.POPUP);
		
		// StageGame rebuilds the same group for every level; it is moved here each time.
		Group grp_preview = (Group) game.getUserData(Config.grp_preview);
		grp_preview.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		addActor(grp_preview);
		
		addAction(Actions.delay(2, Actions.run(new Runnable() {
			@Override
			public void run()
			{
				game.removeDialog(DialogPreview.this);
			}
		})));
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
