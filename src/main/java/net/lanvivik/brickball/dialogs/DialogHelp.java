/*
 * Popup with fixed instructions and one Close button. Closing removes the dialog and calls
 * setIsStop(false) on the GameListener stored under Config.gameListener, so a game stage must have
 * registered itself there before the button is used.
 */
package net.lanvivik.brickball.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import net.lanvivik.brickball.Config;
import net.lanvivik.brickball.GameListener;

import var3d.net.center.UI;
import var3d.net.center.VDialog;
import var3d.net.center.VGame;
import var3d.net.center.VLabel;

/**
 * How to play. The game stage paused itself before opening this; closing lifts the pause.
 */
public class DialogHelp extends VDialog
{
	public DialogHelp(VGame game) {
		super(game);
	}

	@Override
	public void init() {
		setBackground("game/pause_bg.png");
		
		game.getLabel("How to play")
			.setPosition(getWidth() / 2, 490, Align.center)
			.show(this);
		
		// Lines broken by hand to fit the 600 px width of the default font at scale 2.
		VLabel lab_text = game.getLabel(
				"Drag on the board to aim;\n"
				+ "release to shoot.\n"
				+ "Balls break the numbered blocks:\n"
				+ "each hit lowers the number by one.\n"
				+ "Props: bomb, thunder (clears the\n"
				+ "lowest row), +30 balls.\n"
				+ "Don't let blocks reach the bottom!")
			.setPosition(getWidth() / 2, 300, Align.center)
			.show(this);
		// Centres each line within the label; the position above only centres the label as a
		// whole.
		lab_text.setAlignment(Align.center);
		
		game.getTextButton("Close", Color.DARK_GRAY)
			.setSize(200, 70)
			.setPosition(200, 50)
			.isButton(new UI.TClickListener() 
			{
				@Override
				public void onClicked(Actor actor)
				{
					// The listener is looked up at click time rather than cached, so it is
					// whichever game stage registered itself last.
					game.removeDialog(DialogHelp.this);
					((GameListener) game.getUserData(Config.gameListener)).setIsStop(false);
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
		// Pops up on every opening; the text never changes, so nothing else is refreshed.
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
