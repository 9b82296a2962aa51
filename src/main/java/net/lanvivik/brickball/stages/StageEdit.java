package net.lanvivik.brickball.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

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

	private static final int COL = 11;
	/** Rows in the grid: the most StageGame shows. */
	private static final int ROWS = 11;
	/** Cell size and pitch, as in StageGame. */
	private static final int SIZE = 60;
	private static final int PITCH = 64;
	private static final int GRID_Y = 360;
	private static final int LEVEL_MAX = 500;
	private static final int NUMBER_MAX = 9999;
	/** Palette order. */
	private static final int[] TYPES = { 0, 1, 2, 3, 4, 5, 6, 9, 20, 7, 8, 21, 22, 23, 24 };

	private int level = 1;
	private int selType = 1;
	private int selNumber = 1;

	/** The map, top row first, at least ROWS rows; the grid shows the last ROWS. */
	private int rows;
	private int[] types;
	private int[] numbers;

	private Group[] cells = new Group[ROWS * COL];
	private Block[] cellBlocks = new Block[ROWS * COL];
	private Actor[] paletteButtons = new Actor[TYPES.length];
	private Image img_select;
	private Label lab_level;
	private Label lab_number;
	private Label lab_note;

	public StageEdit(VGame game_2) {
		super(game_2);
	}

	@Override
	public void init() {

		setBackground(Config.gameBgColor);

		Object data = game_2.getUserData(Config.level);
		if (data instanceof Integer) {
			level = Math.max(1, Math.min(LEVEL_MAX, (Integer) data));
		}

		// top: back and save
		button("Back", 20, 1206, 120, actor -> back());
		button("Save", 580, 1206, 120, actor -> save());

		// level choice
		button("-10", 20, 1130, 80, actor -> setLevel(level - 10));
		button("<", 110, 1130, 80, actor -> setLevel(level - 1));
		lab_level = label(190, 1130, 340, Align.center);
		button(">", 530, 1130, 80, actor -> setLevel(level + 1));
		button("+10", 620, 1130, 80, actor -> setLevel(level + 10));

		lab_note = label(0, 1072, getWidth(), Align.center);

		// grid: 11 x 11 cells, grid row 0 at the top
		Group grp_grid = (Group) game_2.getGroup(getWidth(), ROWS * PITCH).setPosition(0, GRID_Y).show();
		for (int i = 0; i < ROWS * COL; i++) {
			final int index = i;
			cells[i] = (Group) game_2.getGroup(SIZE, SIZE)
					.setPosition(i % COL * PITCH + 10, (ROWS - 1 - i / COL) * PITCH)
					.isButton(actor -> setCell(index), 1).show(grp_grid);
			game_2.getImage(SIZE, SIZE, new Color(1, 1, 1, 0.08f)).touchOff().show(cells[i]);
		}

		// palette: one button per type, a frame behind the selected one
		img_select = (Image) game_2.getImage(48, 58, Color.GOLD).touchOff().show();
		for (int i = 0; i < TYPES.length; i++) {
			final int type = TYPES[i];
			paletteButtons[i] = game_2.getTextButton(type + "", Color.DARK_GRAY).setSize(44, 50)
					.setPosition(15 + i * 46, 280).isButton(actor -> selectType(type), 1).show();
		}

		// number
		button("-10", 20, 110, 80, actor -> setNumber(selNumber - 10));
		button("-", 110, 110, 80, actor -> setNumber(selNumber - 1));
		lab_number = label(190, 110, 340, Align.center);
		button("+", 530, 110, 80, actor -> setNumber(selNumber + 1));
		button("+10", 620, 110, 80, actor -> setNumber(selNumber + 10));

		selectType(selType);
		setNumber(selNumber);
		loadLevel();
	}

	/** A dark text button of height 56. */
	private void button(String text, float x, float y, float width, UI.TClickListener listener) {
		game_2.getTextButton(text, Color.DARK_GRAY).setSize(width, 56).setPosition(x, y).isButton(listener, 1).show();
	}

	/** A label of height 56 with its text aligned inside. */
	private Label label(float x, float y, float width, int align) {
		Label label = (Label) game_2.getLabel("").setBounds(x, y, width, 56).touchOff().show();
		label.setAlignment(align);
		return label;
	}

	private void setLevel(int level) {
		level = Math.max(1, Math.min(LEVEL_MAX, level));
		if (level != this.level) {
			this.level = level;
			loadLevel();
		}
	}

	private void selectType(int type) {
		selType = type;
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i] == type) {
				img_select.setPosition(paletteButtons[i].getX() - 2, paletteButtons[i].getY() - 4);
			}
		}
	}

	private void setNumber(int number) {
		selNumber = Math.max(1, Math.min(NUMBER_MAX, number));
		lab_number.setText("Number " + selNumber);
	}

	/** Sets a grid cell to the selected type and number. */
	private void setCell(int index) {
		int i = (rows - ROWS) * COL + index;
		types[i] = selType;
		numbers[i] = cellNumber(selType);
		showCell(index);
		lab_note.setText("Edited, not saved");
	}

	/** The number a cell of this type gets: 0 for empty cells, nails and props. */
	private int cellNumber(int type) {
		boolean noNumber = type == 0 || type == 7 || type == 8 || (type >= 20 && type <= 24);
		return noNumber ? 0 : selNumber;
	}

	/** Redraws a grid cell from the map. */
	private void showCell(int index) {
		int i = (rows - ROWS) * COL + index;
		if (cellBlocks[index] != null) {
			cellBlocks[index].remove();
		}
		cellBlocks[index] = newBlock(types[i], numbers[i]);
		if (cellBlocks[index] != null) {
			cells[index].addActor(cellBlocks[index]);
		}
	}

	/** A block drawn as in the game, with no body; null for an empty cell. */
	private Block newBlock(int type, int number) {
		if (type == 0) {
			return null;
		}
		Block block = (Block) game_2.getUI(new Block(game_2)).touchOff().getActor();
		block.setType(type);
		block.setNumber(number);
		block.refushColor(1000, 1000);
		return block;
	}

	private String mapPath() {
		return Config.mapFolder + "/mapdata" + level + ".txt";
	}

	/** Loads the level's map file into the grid; an empty grid when there is none. */
	private void loadLevel() {
		lab_level.setText("Level " + level);
		Array<String> typeList = new Array<String>();
		Array<String> numberList = new Array<String>();
		FileHandle file = Gdx.files.internal(mapPath());
		String note = "";
		try {
			Array<Array<String>> maps = Tool.loadMapToArray(file.readString());
			if (maps.size > 0) {
				typeList = maps.first();
			}
			if (maps.size > 1) {
				numberList = maps.peek();
			}
		} catch (GdxRuntimeException e) {
			note = "No file, new map";
		}
		parseMap(typeList, numberList);
		if (rows > ROWS) {
			note = (rows - ROWS) + " top rows not shown (kept on save)";
		}
		lab_note.setText(note);
		for (int i = 0; i < ROWS * COL; i++) {
			showCell(i);
		}
	}

	/** Fills the map from the flat lists, 11 per row, top row first; short maps go at the bottom. */
	private void parseMap(Array<String> typeList, Array<String> numberList) {
		int fileRows = (typeList.size + COL - 1) / COL;
		rows = Math.max(ROWS, fileRows);
		types = new int[rows * COL];
		numbers = new int[rows * COL];
		int start = (rows - fileRows) * COL;
		for (int i = 0; i < typeList.size; i++) {
			types[start + i] = toInt(typeList.get(i));
			numbers[start + i] = i < numberList.size ? toInt(numberList.get(i)) : 0;
		}
	}

	private int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The map as Tool reads it: type rows, a blank line, number rows; empty top rows left out. */
	private String mapToText() {
		int first = 0;
		while (first < rows - 1 && isRowEmpty(first)) {
			first++;
		}
		StringBuilder text = new StringBuilder();
		appendRows(text, types, first);
		text.append('\n');
		appendRows(text, numbers, first);
		return text.toString();
	}

	private boolean isRowEmpty(int row) {
		for (int c = 0; c < COL; c++) {
			if (types[row * COL + c] != 0) {
				return false;
			}
		}
		return true;
	}

	private void appendRows(StringBuilder text, int[] values, int first) {
		for (int r = first; r < rows; r++) {
			for (int c = 0; c < COL; c++) {
				if (c > 0) {
					text.append(',');
				}
				text.append(values[r * COL + c]);
			}
			text.append('\n');
		}
	}

	/** Writes the local file, which Gdx.files.internal finds before the packaged one. */
	private void save() {
		try {
			Gdx.files.local(mapPath()).writeString(mapToText(), false);
			lab_note.setText("Saved " + mapPath());
		} catch (GdxRuntimeException e) {
			lab_note.setText("Not saved: " + e.getMessage());
		}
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
