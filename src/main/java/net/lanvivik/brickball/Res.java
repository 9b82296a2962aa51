/*
 * Asset paths, relative to the asset root, grouped by use: pictures for the game stages in game,
 * and the wav files in sound.
 */
package net.lanvivik.brickball;

/**
 * Paths of the pictures and sounds that the code names by field. The art is placeholder.
 */
public class Res {

	/** Pictures of the game stages: blocks, effects and the slider. */
	public static class game {
		/**
		 * Block pictures are named by type as game_img_block<type>_1. Block.getTexName gives types
		 * 3 to 9 and 20 to 24 their own pictures and falls back to this one for every other type,
		 * such as 1, 2, 11, 13 and 17.
		 */
		public static final String game_img_block1_1 = "image/game_img_block1_1.png";
		public static final String game_img_block3_1 = "image/game_img_block3_1.png";
		/**
		 * Types 3 to 6 are the four turns of the triangle, one picture each.
		 */
		public static final String game_img_block4_1 = "image/game_img_block4_1.png";
		public static final String game_img_block5_1 = "image/game_img_block5_1.png";
		public static final String game_img_block6_1 = "image/game_img_block6_1.png";
		public static final String game_img_block7_1 = "image/game_img_block7_1.png";
		/**
		 * Types 7 and 8, the two lasers, and type 9, the block that clears its row.
		 */
		public static final String game_img_block8_1 = "image/game_img_block8_1.png";
		public static final String game_img_block9_1 = "image/game_img_block9_1.png";
		/**
		 * Type 20, the nail; 21 to 23 are the ball givers and 24 the prop that turns the ball.
		 */
		public static final String game_img_block20_1 = "image/game_img_block20_1.png";
		public static final String game_img_block21_1 = "image/game_img_block21_1.png";
		public static final String game_img_block22_1 = "image/game_img_block22_1.png";
		public static final String game_img_block23_1 = "image/game_img_block23_1.png";
		public static final String game_img_block24_1 = "image/game_img_block24_1.png";
		public static final String game_img_joystickbar_0 = "image/game_img_joystickbar_0.png";
		public static final String effecit_img_boom0 = "image/effecit_img_boom0.png";
		public static final String effecit_img_boomline = "image/effecit_img_boomline.png";
		public static final String effect_img_horizontalline = "image/effect_img_horizontalline.png";
		public static final String effect_plist_classicbar = "image/effect_plist_classicbar.png";
		public static final String effect_plist_starbust = "image/effect_plist_starbust.png";
	}

	/** Sounds, loaded together by VGame.loadFolder. */
	public static class sound {
		/**
		 * Each path lies under sound/, and the field names share the sound_ prefix.
		 */
		public static final String sound_ball = "sound/ball.wav";
		public static final String sound_bigboom = "sound/bigboom.wav";
		public static final String sound_boom = "sound/boom.wav";
		public static final String sound_dead = "sound/dead.wav";
		public static final String sound_go = "sound/go.wav";
		public static final String sound_laser = "sound/laser.wav";
		public static final String sound_tile = "sound/tile.wav";
		public static final String sound_undo = "sound/undo.wav";
		public static final String sound_warning = "sound/warning.wav";
	}
}
