/*
 * Builds a scrolling level-select screen of 500 level buttons, laid out as 100 rows of 5 in snake
 * order with level 500 at the top and level 1 at the bottom left. init creates every button once,
 * locks those above the saved unLockLevel, shows and totals saved stars, and keeps each button in
 * arrayLevelBox by level id. reStart walks that map to reveal new unlocks, recount stars and
 * re-aim the scroll, so it relies on init having run. A click stores the level in user data and
 * switches to StageGame.
 */
package net.lanvivik.brickball.stages;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;

import net.lanvivik.brickball.Config;
import net.lanvivik.brickball.ImageFont;
import net.lanvivik.brickball.Res;
import net.lanvivik.brickball.dialogs.DialogShop;

import var3d.net.center.UI;
import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class StageLevel extends VStage {

	private ImageFont lab_gem;
	private ImageFont lab_star;
	private ScrollPane scrollPane;
	/**
	 * The id formula in init and the loop in reStart both use this, while init hard-codes 100 rows
	 * of 5, so the two must multiply to this value.
	 */
	private final int levelMax = 500;
	
	private int wSize = 137;
	private int hSize = 145;

	private HashMap<Integer, Button> arrayLevelBox = new HashMap<Integer, Button>();
	
	public StageLevel(VGame game) {
		super(game);
		game.loadFolder(Sound.class, Res.sound.class);
	}
	
	@Override
	public void resize (float width, float height) {
		// Sizes the viewport to the real screen size and re-centres the camera, ignoring the width
		// and height passed in.
		getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
	}
	
	@Override
	public void init() {

		game_2.var3dListener.showBanner();
		game_2.setUserData(Config.stageLevel, this);

		game_2.getImage("head/level_top.png").setPosition(getWidth()/2, getHeight(), Align.top).touchOff().show();
		
		Table table = new Table();
		
		final int unLockLevel = game_2.save.getInteger(Config.unLockLevel, 1);
		int starsNumber = 0;
		for (int r = 0; r < 100; r++) {
			Group group = new Group();
			group.setSize(getWidth(), hSize);
			table.add(group);
			table.row();
			// Even rows count down left to right (row 0: 500 … 496) and odd rows count up (row 1:
			// 491 … 495), so the path turns at alternate ends; the last row, r = 99, is odd and
			// holds 1–5.
			int dir = (r % 2 ==0)?-1:1;
			for (int i = 0; i < 5; i++) {
				int id = levelMax - r * 5;
				id = (dir == 1)?(id + i - 4):(id - i);
				// A level is playable when its id is at most unLockLevel; with the default 1, only
				// level 1 is open.
				boolean playable = id < unLockLevel + 1;
				//img_base
				final int idF = id;
				Button btn = game_2.getButton(playable?"head/btn_level.png":"head/btn_lock.png").setX(wSize * i + 28).isButton(new UI.TClickListener() {
					@Override
					public void onClicked(Actor actor) {
						// Checks against the saved value, which a won level raises.
						if (idF < game_2.save.getInteger(Config.unLockLevel, 1) + 1) {
							game_2.setUserData(Config.level, idF);
							game_2.setUserData(Config.is100Ball, false);
							game_2.setStage(StageGame.class);
						}
					}
				}, Align.center).show(group);
				
				arrayLevelBox.put(id, btn);
				
				ImageFont lab_level = new ImageFont(game_2.getTextureRegion("head/num_level.png"), 0.8f);
				lab_level.setText(id+"");
				lab_level.setPosition(btn.getWidth()/2 - lab_level.getWidth()/2 - 5, 48);
				lab_level.setName("lab_level");
				btn.addActor(lab_level);
				// The first starNumber of the three star images are shown, and every level's
				// count, locked ones included, adds to the header total.
				int starNumber = game_2.save.getInteger(Config.rate + id);
				starsNumber += starNumber;
				for (int j = 0; j < 3; j++) {
					game_2.getImage("head/level_star.png").setPosition(2+j*35, 12).setName("img_star"+j).touchOff().setVisible(j<starNumber).show(btn);
				}
				if (!playable) {
					lab_level.setVisible(false);
					for (int j = 0; j < 3; j++) {
						btn.findActor("img_star"+j).setVisible(false);
					}
				}

				// The arrow is rotated 90° above the first button of every even row except row 0,
				// e.g. between 490 and 491 in the row above, where the path turns.
				if (i ==0 && dir == -1 && id < levelMax) {//每行开始
					Image img_arrow = game_2.getImage("head/arrow.png").touchOff()
							.setPosition(btn.getX(Align.center), 125, Align.bottom)
							.setOrigin(Align.center).show(group);
					img_arrow.setRotation(90);
				} if (i < 4) {
					// setScaleX(dir) mirrors the arrow on even rows, where ids fall to the right.
					game_2.getImage("head/arrow.png").touchOff()
							.setPosition(btn.getRight() + 8,btn.getHeight()/2+5, Align.topLeft)
							.setOrigin(Align.center).setScaleX(dir).show(group);
				} else if (dir == 1) {
					// On odd rows the turn is at the right end, e.g. from 495 up to 496.
					Image img_arrow = game_2.
					getImage("head/arrow.png").touchOff()
					.setPosition(btn.getX(Align.center), 122, Align.bottom)
					.setOrigin(Align.center).show(group);
					img_arrow.setRotation(90);
				}
			}
		}
		Actor actor_end = game_2.getGroup(getWidth(), 35).touchOff().getActor();
		table.add(actor_end);

		scrollPane = game_2.getScrollPane(table, Config.gameBgColor).setBounds(0, 100, getWidth(), getHeight() - 190).show();
		scrollPane.validate();// 执行布局计算
		scrollPane.setSmoothScrolling(false);
		// Table height is 100*145+35 = 14535. With unLockLevel 1, unLockRow is 0 and the target
		// 14645 - height passes the maximum 14535 - height, so it clamps to the bottom where level 1
		// sits. Each 5 levels move the view up one row.
		int unLockRow = unLockLevel / 5;
		// With unLockLevel 250, unLockRow is 50 and the target is 7395 - height, so the row with
		// 246–250, spanning 7250 to 7395 from the top, rests at the bottom of the view; at 251 the
		// target is unchanged and the new level shows one row higher.
		scrollPane.setScrollY(hSize * (101 - unLockRow) - scrollPane.getHeight());// 滚动条位置
		
		//钻石
		lab_gem = new ImageFont(game_2.getTextureRegion("head/num_ruby.png"), 11, 0.8f);
		updateGemLabel();
		this.addActor(lab_gem);
		game_2.getImage("head/btn_plus.png").setPosition(664, 1208).isButton(new UI.TClickListener() {
			@Override
			public void onClicked(Actor actor) {
				game_2.setUserData(Config.page, 0);
	        	game_2.showDialog(DialogShop.class);
			}
		}, Align.center).show();
		
		lab_star = new ImageFont(game_2.getTextureRegion("head/num_ruby.png"), 11, 0.8f);
		lab_star.setText(starsNumber+"");
		lab_star.setPosition(362-lab_star.getWidth()/2, 1217);
		this.addActor(lab_star);
		
		game_2.getImage(getWidth(), 100, Config.gameBottomColor).show();
		
		game_2.getImage("head/btn_back.png").isButton(new UI.TClickListener() {
			@Override
			public void onClicked(Actor actor) {
				game_2.setStage(StageMenu.class);
			}
		}, Align.center).setPosition(12, 1197).show();
		
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			game_2.getTextButton("关卡编辑器", Color.DARK_GRAY).setSize(150, 40)
			.setPosition(10, 40).isButton(new UI.TClickListener() {
				@Override
				public void onClicked(Actor actor) {
					game_2.setStage(StageEdit.class);
				}
			}, Align.center).show();
		}
		
	}
	public void updateGemLabel() {
		// Text is set before positioning because the label's width depends on it; the label is
		// centred on x 605.
		lab_gem.setText(game_2.save.getInteger(Config.int_gem)+"");
		lab_gem.setPosition(605-lab_gem.getWidth()/2, 1217);
	}
	@Override
	public void reStart() {
		game_2.var3dListener.showBanner();
		
		updateGemLabel();
		
		int starsNumber = 0;
		int unLockLevel = game_2.save.getInteger(Config.unLockLevel, 1);
		// Only buttons now playable are changed: their background switches to the unlocked image
		// and the number and earned stars are shown, while locked buttons are left as they are.
		for (int i = 0; i < levelMax; i++) {
			Button btn = arrayLevelBox.get(i+1);
			boolean playable = i < unLockLevel;
			if (playable) {
				btn.getStyle().up = game_2.getDrawable("head/btn_level.png");
				btn.findActor("lab_level").setVisible(true);
				int starNumber = game_2.save.getInteger(Config.rate + (i+1));
				starsNumber += starNumber;
				// Only img_star0 to img_star2 exist, so the saved count is expected to stay within
				// 0–3.
				for (int j = 0; j < starNumber; j++) {
					btn.findActor("img_star"+j).setVisible(true);
				}
			}
		}
		
		lab_star.setText(starsNumber+"");
		lab_star.setPosition(362-lab_star.getWidth()/2, 1217);
		
		int unLockRow = unLockLevel / 5;
		scrollPane.setScrollY(hSize * (101 - unLockRow) - scrollPane.getHeight());// 滚动条位置
	}
	@Override
	public void resume() {
		// lab_gem is created in init, so this skips the refresh if the stage resumes before init
		// has run.
		if (lab_gem != null) updateGemLabel();
	}

	@Override
	public void back() {}

	@Override
	public void changing(float width, float height) {}

	@Override
	public void pause() {}

}
