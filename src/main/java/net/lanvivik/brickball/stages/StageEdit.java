package net.lanvivik.brickball.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import net.lanvivik.brickball.Config;
import net.lanvivik.brickball.Tool;
import net.lanvivik.brickball.actors.Block;

import var3d.net.center.UI;
import var3d.net.center.VGame;
import var3d.net.center.VStage;

/**
 * Level editor (desktop only): pick a level, set the cells of its 11-column map (type and number)
 * and save the map file that StageGame.loadMap reads.
 */
public class StageEdit extends VStage {

	/** Cell size and gap, as in StageGame. */
	private int blockSize = 60;
	private int interval = 4;
	/** The palette's types. */
	private int[] int_types = { 0, 1, 2, 3, 4, 5, 6, 9, 20, 7, 8, 21, 22, 23, 24 };

	private int int_level = 1, int_type = 1, int_number = 1;

	/** The map in the grid's 11 x 11 cells, top row first. */
	private int[] int_mapTypes = new int[121], int_mapNumbers = new int[121];

	private Array<Group> array_cells = new Array<Group>();
	private Array<Actor> array_palette = new Array<Actor>();
	private Image img_select;
	private Label lab_level, lab_number, lab_save;

	public StageEdit(VGame game) {
		super(game);
	}

	@Override
	public void init() {

		setBackground(Config.gameBgColor);

		// top: back and save
		button("Back", 20, 1206, 120, actor -> back());
		button("Save", 580, 1206, 120, actor -> save());

		// level choice
		button("<", 110, 1130, 80, actor -> setLevel(int_level - 1));
		lab_level = label(190, 1130, 340);
		button(">", 530, 1130, 80, actor -> setLevel(int_level + 1));

		lab_save = label(0, 1072, getWidth());

		// grid: 11 x 11 cells, cell 0 at the top left
		Group grp_grid = game_2.getGroup(getWidth(), 11 * (blockSize + interval)).setPosition(0, 360).show();
		for (int i = 0; i < 121; i++) {
			final int index = i;
			Group cell = game_2.getGroup(blockSize, blockSize)
					.setPosition(i % 11 * (blockSize + interval) + 10, (10 - i / 11) * (blockSize + interval))
					.isButton(actor -> setCell(index), Align.center).show(grp_grid);
			game_2.getImage(blockSize, blockSize, new Color(1, 1, 1, 0.08f)).touchOff().show(cell);
			array_cells.add(cell);
		}

		// palette: one button per type, a frame behind the selected one
		img_select = game_2.getImage(48, 58, Color.GOLD).touchOff().show();
		for (int i = 0; i < int_types.length; i++) {
			final int type = int_types[i];
			array_palette.add(game_2.getTextButton(type + "", Color.DARK_GRAY).setSize(44, 50)
					.setPosition(15 + i * 46, 280).isButton(actor -> selectType(type), Align.center).show());
		}

		// number
		button("-", 110, 110, 80, actor -> setNumber(int_number - 1));
		lab_number = label(190, 110, 340);
		button("+", 530, 110, 80, actor -> setNumber(int_number + 1));

		selectType(int_type);
		setNumber(int_number);
		loadLevel();
	}

	/** A dark text button of height 56. */
	private void button(String text, float x, float y, float width, UI.TClickListener listener) {
		game_2.getTextButton(text, Color.DARK_GRAY).setSize(width, 56).setPosition(x, y).isButton(listener, Align.center).show();
	}

	/** A label of height 56 with its text centred. */
	private Label label(float x, float y, float width) {
		Label label = game_2.getLabel("").setBounds(x, y, width, 56).touchOff().show();
		label.setAlignment(Align.center);
		return label;
	}

	private void setLevel(int level) {
		level = Math.max(1, Math.min(500, level));
		if (level != int_level) {
			int_level = level;
			loadLevel();
		}
	}

	private void selectType(int type) {
		int_type = type;
		for (int i = 0; i < int_types.length; i++) {
			if (int_types[i] == type) {
				img_select.setPosition(array_palette.get(i).getX() - 2, array_palette.get(i).getY() - 4);
			}
		}
	}

	private void setNumber(int number) {
		int_number = Math.max(1, number);
		lab_number.setText("Number " + int_number);
	}

	/**
	 * Sets a cell to the selected type and number; empty cells, nails and props get the number 0.
	 */
	private void setCell(int index) {
		boolean noNumber = int_type == 0 || int_type == 7 || int_type == 8 || int_type >= 20;
		int_mapTypes[index] = int_type;
		int_mapNumbers[index] = noNumber ? 0 : int_number;
		showCell(index);
	}

	/** Redraws a cell from the map: a block drawn as in the game, with no body. */
	private void showCell(int index) {
		Group cell = array_cells.get(index);
		Actor old = cell.findActor("block");
		if (old != null) {
			old.remove();
		}
		if (int_mapTypes[index] != 0) {
			Block block = game_2.getUI(new Block(game_2)).setName("block").touchOff().show(cell);
			block.setType(int_mapTypes[index]);
			block.setNumber(int_mapNumbers[index]);
			block.refushColor(1000, 1000);
		}
	}

	private String mapPath() {
		return Config.mapFolder + "/mapdata" + int_level + ".txt";
	}

	/** Loads the level's map file into the grid, its rows at the bottom. */
	private void loadLevel() {
		lab_level.setText("Level " + int_level);
		lab_save.setText("");
		Array<Array<String>> maps = Tool.loadMapToArray(Gdx.files.internal(mapPath()).readString());
		Array<String> array_types = maps.first();
		Array<String> array_numbers = maps.peek();
		int start = 121 - array_types.size;
		for (int i = 0; i < 121; i++) {
			int_mapTypes[i] = i < start ? 0 : Integer.parseInt(array_types.get(i - start));
			int_mapNumbers[i] = i < start ? 0 : Integer.parseInt(array_numbers.get(i - start));
			showCell(i);
		}
	}

	/** The map as Tool reads it: type rows, a blank line, number rows; empty top rows left out. */
	private String mapToText() {
		int first = 0;
		while (first < 10 && isRowEmpty(first)) {
			first++;
		}
		StringBuilder text = new StringBuilder();
		appendRows(text, int_mapTypes, first);
		text.append('\n');
		appendRows(text, int_mapNumbers, first);
		return text.toString();
	}

	private boolean isRowEmpty(int row) {
		for (int col = 0; col < 11; col++) {
			if (int_mapTypes[row * 11 + col] != 0) {
				return false;
			}
		}
		return true;
	}

	private void appendRows(StringBuilder text, int[] values, int first) {
		for (int row = first; row < 11; row++) {
			for (int col = 0; col < 11; col++) {
				if (col > 0) {
					text.append(',');
				}
				text.append(values[row * 11 + col]);
			}
			text.append('\n');
		}
	}

	/** Writes the local file, which Gdx.files.internal finds before the packaged one. */
	private void save() {
		Gdx.files.local(mapPath()).writeString(mapToText(), false);
		lab_save.setText("Saved level " + int_level);
	}

	@Override
	public void reStart() {
		loadLevel();
	}

	@Override
	public void back() {
		game_2.setStage(StageLevel.class);
	}

	@Override
	public void resume() {}

	@Override
	public void pause() {}

	@Override
	public void changing(float width, float height) {}

}
