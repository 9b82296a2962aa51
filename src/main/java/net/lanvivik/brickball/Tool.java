package net.lanvivik.brickball;

import com.badlogic.gdx.utils.Array;

/**
 * Reads the map files. A map file holds rows of 11 comma-separated block types, a blank line, then
 * rows of 11 comma-separated numbers, one number for each cell of the rows above.
 */
public class Tool {

	/**
	 * Returns one array for each block of rows: first() the types and peek() the numbers, each
	 * read row by row from the top.
	 */
	public static Array<Array<String>> loadMapToArray(String text) {
		Array<Array<String>> maps = new Array<Array<String>>();
		Array<String> part = new Array<String>();
		for (String line : text.split("\n")) {
			if (line.isEmpty()) {
				// A blank line closes the types and starts the numbers.
				if (part.size > 0) {
					maps.add(part);
					part = new Array<String>();
				}
				continue;
			}
			for (String cell : line.split(",")) {
				part.add(cell);
			}
		}
		if (part.size > 0) {
			maps.add(part);
		}
		return maps;
	}
}
