/*
 * Two-page shop dialog: one page lists gem purchases and ad rewards, the other lists ball skins to
 * buy or select, and show() picks the page from Config.page. The gem balance lives in game.save
 * under Config.int_gem; each purchase or reward writes it and flushes, and updateGemLabel()
 * repaints it here and in a registered StageLevel. Skin ownership uses a Config.haveBall key per
 * index, and the selected skin is Config.useBall. Closing through removeSelf() also unfreezes a
 * registered DialogContinue.
 */
package net.lanvivik.brickball.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import net.lanvivik.brickball.Config;
import net.lanvivik.brickball.ImageFont;
import net.lanvivik.brickball.Settings;
import net.lanvivik.brickball.actors.BrickBall;
import net.lanvivik.brickball.stages.StageLevel;

import var3d.net.center.UI;
import var3d.net.center.VDialog;
import var3d.net.center.VGame;
import var3d.net.center.VListener;

public class DialogShop extends VDialog
{
	private ImageFont lab_gem;
	private Array<String> str_ballPaths;
	/**
	 * One box per skin in index order, so get(index) reaches that skin's box and its child named
	 * "button".
	 */
	private Array<Button> array_ball_boxs;
	private Array<Integer> int_ballSizes;
	/**
	 * Selected skin index; the click handler re-reads it from save before using it.
	 */
	private int use_ballType;
	
	private int page;
	
	private ScrollPane scrollPane_iap;
	private ScrollPane scrollPane_ball;
	
	Image titleRuby;//钻石
	Image titleBall;//皮肤
	Group groupRuby;
	Group groupBall;
	
	private Group waitingGroup;
	
	private StageLevel stageLevel;
	
	/**
	 * Taken from user data in show(); removeSelf clears its isStop so the revive countdown
	 * resumes.
	 */
	private DialogContinue dialogContinue;
	
	public DialogShop(VGame game) {
		super(game);
	}

	/**
	 * 更新钻石label.
	 */
	public void updateGemLabel() 
	{
		// Text is set before positioning because the width depends on it; subtracting half the
		// width centres the number on x = 130.
		lab_gem.setText(game.save.getInteger(Config.int_gem)+"");
		lab_gem.setPosition(130 - lab_gem.getWidth()/2, 310);
		if (stageLevel != null) {
			stageLevel.updateGemLabel();
		}
	}
	
	@Override
	public void init() 
	{
		setSize(game.WIDTH, game.HEIGHT);
		setBackground("shop/bg_nodiamond.png");
		game.setUserData(Config.dialogShop, this);
		
		// 两页：钻石与皮肤，show() 按 Config.page 显示其一
		use_ballType = game.save.getInteger(Config.useBall);
		str_ballPaths = new Array<String>(BrickBall.PATHS);
		// Skin price is this value times ten, so index 0 is free and index 3 costs 180.
		int_ballSizes = Array.with(0, 12, 15, 18, 20, 25, 30, 35, 40, 50);
		array_ball_boxs = new Array<Button>();
		groupRuby = new Group();
		createMenuRuby(groupRuby);
		addActor(groupRuby);
		groupBall = new Group();
		createMenuBall(groupBall);
		addActor(groupBall);
		// Both titles share one spot; show() makes only the current page's title visible.
		titleRuby = game.getImage("shop/title_ruby.png").setPosition(getWidth() / 2, 1150, Align.center).show(this);
		titleBall = game.getImage("shop/title_ball.png").setPosition(getWidth() / 2, 1150, Align.center).show(this);
		
		// 等待遮罩，点击关闭
		waitingGroup = game.getGroup(getWidth(), getHeight()).getActor();
		// The overlay is built once and attached only when a buy button calls
		// addActor(waitingGroup); a click anywhere on this layer detaches the whole group.
		game.getImage(getWidth(), getHeight(), new Color(0, 0, 0, 0.7f)).isButton(new UI.TClickListener()
		{
			@Override
			public void onClicked(Actor actor)
			{
				waitingGroup.remove();
			}
		},Align.center).show(waitingGroup);
		game.getLabel("Waiting...").touchOff().setPosition(getWidth() / 2, getHeight() / 2, Align.center).show(waitingGroup);
		
		lab_gem = new ImageFont(game.getTextureRegion("head/num_ruby.png"),11,.8f);
		addActor(lab_gem);
		
		updateGemLabel();
		
		game.getImage("shop/btn_close.png").isButton(new UI.TClickListener()
		{
			@Override
			public void onClicked(Actor actor)
			{
				removeSelf();
			}
		},Align.center)
		.setPosition(504,280)
		.show(this);
		
		game.getImage("shop/btn_watch.png").isButton(new UI.TClickListener()
		{
			@Override
			public void onClicked(Actor actor)
			{
				//可看广告
				game.var3dListener.playVideoAd(DialogShop.this);
			}
		},Align.center)
		.setPosition(194,36)
		.show(this);
	}
	
	public void removeSelf(){
		game.removeDialog(DialogShop.this);
		//关闭后，恢复游戏
		if(dialogContinue != null)
			dialogContinue.isStop = false;
	}
	
	/**回调触发*/
	public void onRewarded(){
		game.save.putInteger(Config.int_gem, game.save.getInteger(Config.int_gem)+50).flush();
		removeSelf();
	}
	
	private void createMenuRuby(Group group)
	{
		group.setPosition(36,43);
		Group itemGroup = new Group();
		// 创建背景
		game.getImage("shop/iap_item.png").show(itemGroup);
		
		game.getImage("shop/btn_resume.png")
			.setPosition(20,756)
			.isButton(new UI.TClickListener()
			{
				@Override
				public void onClicked(Actor actor)
				{
				}
			},Align.center).show(itemGroup);
		
		game.getImage("shop/btn_removead.png")
			.setPosition(312,756)
			.isButton(new UI.TClickListener()
			{
				@Override
				public void onClicked(Actor actor)
				{
					addActor(waitingGroup);
				}
			},Align.center).show(itemGroup);
		
		game.getImage("shop/btn_free.png").setPosition(374,634).isButton(new UI.TClickListener(){
			@Override
			public void onClicked(Actor actor) {
				game.var3dListener.playVideoAd(null, null);
			}
		},Align.center).show(itemGroup);
		
		// One buy button per BUY_DIAMONDS entry, stacked 123 px apart downward (i = 2 sits at y
		// 264); its price comes from DIAMOND_PRICE[i], so that array needs at least as many
		// entries.
		for (int i = 0; i < VListener.BUY_DIAMONDS.length; i++) {
			Button btn_buy = game.getButton("shop/btn_buy.png").setPosition(374,510-i*123).isButton(new UI.TClickListener() 
			{
				@Override
				public void onClicked(Actor actor)
				{
					addActor(waitingGroup);
				}
			},Align.center).show(itemGroup);
			ImageFont num = new ImageFont(game.getTextureRegion("head/num_ruby.png"),11,.8f);
			num.setText(VListener.DIAMOND_PRICE[i]+"");
			num.setPosition(90 - num.getWidth() / 2, 28);
			btn_buy.addActor(num);
		}
		// A Group has no layout size, so the scroll pane scrolls over this explicit 524x854 area,
		// 72 px taller than its 782-high view.
		itemGroup.setSize(524, 854);
		
		// 创建ScrollPane
		scrollPane_iap = game.getScrollPane(itemGroup,Color.CLEAR)
			.setPosition(2,42-67)
			.setSize(524,782)
			.show(group);
		scrollPane_iap.validate();
		scrollPane_iap.setSmoothScrolling(false);
	}
	
	private void createMenuBall(Group group)
	{
		Table ballTable = new Table();
		float groupWidth = getWidth() - 60;
		// Each table row holds two boxes, indices i and i + 1.
		for(int i=0;i<str_ballPaths.size;i+=2)
		{
			Group itemGroup = game.getGroup(groupWidth,250).getActor();
			createBallBox(itemGroup,i);
			createBallBox(itemGroup,i+1);
			ballTable.add(itemGroup);
			ballTable.row();
		}
		
		scrollPane_ball = game.getScrollPane(ballTable,Color.CLEAR)
				.setPosition(30,20)
				.setSize(groupWidth,840-58)
				.show(group);
		// Layout must run first so the scroll limits are known before setScrollPercentY.
		scrollPane_ball.validate();
		scrollPane_ball.setSmoothScrolling(false);
		
		// 自动滚动到当前使用的皮肤所在行
		int ballType=use_ballType;
		// An odd index is rounded down to its row's even index; with ten skins, index 7 gives 6 /
		// 8 = 0.75, and the last row (8) gives 1.0.
		if(use_ballType%2==1)
			ballType--;
		float scrollY = (float)ballType/(str_ballPaths.size-2);
		scrollPane_ball.setScrollPercentY(scrollY);
	}
	
	private void createBallBox(Group group,final int index)
	{
		Button boxButton = game.getButton("shop/btn_item.png").show(group);
		array_ball_boxs.add(boxButton);
		boolean haveBall = game.save.getBoolean(Config.haveBall+index);
		// Odd indices are right-aligned at width - 60, while even ones stay at x = 0, so each pair
		// fills one row.
		if(index%2 == 1){
			boxButton.setX(getWidth()-60,Align.bottomRight);
		}
		game.getImage(str_ballPaths.get(index))
			.setPosition(boxButton.getWidth()/2,165,Align.center)
			.touchOff()
			.show(boxButton);
		
		final int price = int_ballSizes.get(index) * 10;
		UI<Button> button;
		
		// The button art follows the state: owned and selected uses btn_used, owned uses
		// btn_haved, and unowned uses btn_gold with a price label named "text".
		if(haveBall){
			if(use_ballType==index){
				button = game.getButton("shop/btn_used.png")
							  .setPosition(0,0)
							  .setName("button");
			}else{
				button = game.getButton("shop/btn_haved.png")
							  .setPosition(0,0)
							  .setName("button");
			}
		}else{
			button = game.getButton("shop/btn_gold.png")
				  		  .setPosition(0,0)
				  		  .setName("button");
			ImageFont num = new ImageFont(game.getTextureRegion("head/num_ruby.png"),11,.8f);
			num.setName("text");
			num.setText(price+"");
			num.setPosition(120 - num.getWidth() / 2, 30);
			button.getActor().addActor(num);
		}
		button.setPosition(22,20)
			  .isButton(new UI.TClickListener() 
			  {
					@Override
					public void onClicked(Actor actor)
					{
						// State is re-read on every click because other boxes' clicks change
						// ownership and selection.
						boolean haveBall = game.save.getBoolean(Config.haveBall+index);
						use_ballType = game.save.getInteger(Config.useBall);
						if(haveBall){
							// The previously selected box goes back to "haved" and this one
							// becomes "used"; the choice is stored both in game.save and in
							// Settings.prefs under "used_ball".
							Button button_used = array_ball_boxs.get(use_ballType).findActor("button");
							button_used.setStyle(new Button.ButtonStyle(game.getDrawable("shop/btn_haved.png"),null,null));
							Button button_used_new = array_ball_boxs.get(index).findActor("button");
							button_used_new.setStyle(new Button.ButtonStyle(game.getDrawable("shop/btn_used.png"),null,null));
							use_ballType =index;
							game.save.putInteger(Config.useBall, use_ballType);
							Settings.prefs.putInteger("used_ball", use_ballType).flush();
							game.save.flush();
						}else{
							int numberOfRuby = game.save.getInteger(Config.int_gem);
							// Too few gems opens the shop again on the gem page.
							if(numberOfRuby<price){ //钻石不足
								game.setUserData(Config.page, 0);
								game.showDialog(DialogShop.class);
							}else{
								// Buying only marks the skin owned ("haved") and hides its price;
								// a second click is needed to select it.
								Button button = array_ball_boxs.get(index).findActor("button");
								button.setStyle(new Button.ButtonStyle(game.getDrawable("shop/btn_haved.png"),null,null));
								button.findActor("text").setVisible(false);
								game.setUserData(Config.lab_shop_gem, lab_gem);
								game.save.putInteger(Config.int_gem, numberOfRuby-price);
								game.save.putBoolean(Config.haveBall+index, true);
								game.save.flush();
								updateGemLabel();
							}
						}
					}
			  },Align.center)
			  .show(boxButton);
	}


	@Override
	public void show() 
	{
		setStartActions(ActionType.POPUP);
		
		// Unboxing requires Config.page to be set before the dialog is shown.
		page = (Integer) game.getUserData(Config.page);
		groupRuby.setVisible(page == 0);
		titleRuby.setVisible(page == 0);
		groupBall.setVisible(page == 1);
		titleBall.setVisible(page == 1);
		
		// When nothing is registered, the references from the previous show are kept.
		if (game.getUserData(Config.dialogContinue) != null) {
			dialogContinue = (DialogContinue) game.getUserData(Config.dialogContinue);
		}
		
		if (game.getUserData(Config.stageLevel) != null) {
			stageLevel = (StageLevel) game.getUserData(Config.stageLevel);
		}
		
		updateGemLabel();
	}

	@Override
	public void start() 
	{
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
