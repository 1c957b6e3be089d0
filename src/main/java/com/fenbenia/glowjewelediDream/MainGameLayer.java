/*
 * Draws and animates the play screen of a cube-matching game: the cube grid, the item targets and
 * score, the time bar, flash and particle effects, and the pop-up messages for stage clear, game
 * over, shake and the mode intros. Game rules live in the shared MainGameLogic. This layer
 * registers itself there, turns touches into taps, selections and drags on grid cells, and is
 * called back to animate swaps, destroys, drops and refills. imgCube is kept index-aligned with
 * the logical grid by swapping sprite references whenever a cube changes cell. Many action
 * sequences end in CallFunc callbacks, looked up by method name, into this layer or MainGameLogic
 * to carry the game flow forward, while the scheduled Update drives the logic tick, shaking, the
 * idle ripple and the all-clear fireworks.
 */
package com.fenbenia.glowjewelediDream;

import android.view.MotionEvent;

import com.fenbenia.framework.AccelerometerListener;
import com.fenbenia.framework.AnimateFS;
import com.fenbenia.framework.AnimationFS;
import com.fenbenia.framework.ColorCocosNode;
import com.fenbenia.framework.ExtensionCommon;
import com.fenbenia.framework.FrameStruct;
import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUIButton;
import com.fenbenia.framework.GUILayer;
import com.fenbenia.framework.GUIProgressBar;
import com.fenbenia.framework.LabelAtlasFS;
import com.fenbenia.framework.OpacityAction;
import com.fenbenia.framework.SpriteFS;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.base.RepeatForever;
import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.instant.CallFuncN;
import org.cocos2d.actions.instant.Hide;
import org.cocos2d.actions.instant.Show;
import org.cocos2d.actions.interval.DelayTime;
import org.cocos2d.actions.interval.FadeIn;
import org.cocos2d.actions.interval.FadeOut;
import org.cocos2d.actions.interval.MoveBy;
import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.actions.interval.RotateBy;
import org.cocos2d.actions.interval.ScaleTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.actions.interval.Spawn;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.types.CCColor4B;
import org.cocos2d.types.CCPoint;

public class MainGameLayer extends GUILayer implements AccelerometerListener
{
	/**
	 * Cube sprites indexed [Row][Column]. MoveCube and DropCube swap entries whenever a sprite
	 * moves to another cell, so the entry at a cell is always the sprite the logic's grid at that
	 * cell refers to.
	 */
	SpriteFS[][] imgCube;
	/**
	 * Lit overlays drawn one z-level under each cube in controlNode; kept at opacity 0 except
	 * while the idle ripple or a destroy uses them, and swapped together with imgCube in DropCube.
	 */
	SpriteFS[][] imgCubeIdleEffect;
	/**
	 * Holds only the most recently created emitter; each PlayParticleSystem call overwrites it,
	 * and every emitter removes itself after two seconds.
	 */
	FireParticleExplosion emitter;
	
	SpriteFS imgBG;
	SpriteFS[] imgFlashHorizontal;
	SpriteFS[] imgFlashVertical;
	AnimationFS[] aniFlash;
	
	SpriteFS[][] imgItem;
	LabelAtlasFS[] lblItemTarget;
	
	SpriteFS imgCombo;
	LabelAtlasFS lblCombo;
	
	// Top
	SpriteFS imgMask;
	LabelAtlasFS lblLevel;
	LabelAtlasFS lblScore;
	/**
	 * Pool of ten floating score labels; UpdateScoreEffect takes the first hidden one, so at most
	 * ten score pop-ups can be in flight at once.
	 */
	LabelAtlasFS[] lblScoreEffect;
	
	// Bottom
	SpriteFS imgTimeBarBG;
	GUIProgressBar imgTimeBar;
	
	// Animation
	AnimationFS aniTest[];
	
	AnimationFS aniCube;
	AnimationFS aniSpecialCube;
	AnimationFS aniLightCube;

	Action RandomCubeAction;
	Action RandomSpecialCubeAction;
	
	/**
	 * Row and column of the cube most recently handed to DestroyCube, or -1 and -1 once cleared.
	 * Starts as {0, 0} from the array default until ResetDestroyingCube runs.
	 */
	int[] DestroyingCube;
	
	/**
	 * The four containers set the drawing order: controlNode (cubes and buttons) at z 0, uiNode at
	 * 1, effectNode at 2 and msgNode at 3, with the pause and result layers above them at 10.
	 */
	CocosNode uiNode;
	CocosNode controlNode;
	CocosNode effectNode;
	CocosNode msgNode;
	
	GUIButton btnPause;
	GUIButton btnHints;
	LabelAtlasFS lblHints;
	LabelAtlasFS lblHintsEffect;
	
	// Messages
	ColorCocosNode imgMsgBG;
	SpriteFS imgMsgShake;
	GUIButton btnRetry;
	GUIButton btnQuit;
	GUIButton btnBack; // All Stage Clear
	GUIButton btnOpenFeint;
	GUIButton btnChallenge;
	
	SpriteFS imgMsgStageClear;
	SpriteFS imgMsgAllStageClear;
	SpriteFS imgMsgAllStageClearEffect;
	SpriteFS imgMsgGameOver;
	SpriteFS imgMsgNextLevel;
	SpriteFS imgMsgCongrat;
	SpriteFS imgTimeAttackStart;
	SpriteFS imgTimeAttackGo;
	SpriteFS imgNightmareStart;
	SpriteFS imgNightmareGo;
	LabelAtlasFS lblNextLevel;
	
	/**
	 * Template pop-in for messages: blocks clicks, scales to 0 at once, grows to full size over
	 * MSG_SCALE_TIME, waits MSG_DELAY_TIME and re-enables clicks. Always run as a copy, so the
	 * stored instance is never bound to a node.
	 */
	Action MsgAniAction;
	
	PauseLayer pauseLayer;
	ResultLayer resultLayer;
	
	// Touch
	float IdleTime;
	boolean RotateToMax;
	/**
	 * Pointer id of a touch that began on a first selected cube and may end as a drag; -1 when no
	 * drag is pending. ccTouchesEnded acts only for the pointer with this id.
	 */
	int MoveTouchID;
	/**
	 * Where that pending drag began; ccTouchesEnded measures the drag direction from it, and
	 * MoveCube receives it as well.
	 */
	CCPoint MoveStartPosition;
	
	/**
	 * Counts every emitter PlayParticleSystem creates; nothing here decrements it.
	 */
	int TotalEmitterCount;
	LabelAtlasFS lblTotalEmitterCount;
	
	/**
	 * Builds every sprite, label, button and action once, hidden or transparent where needed, then
	 * starts the game. The layer is registered with MainGameLogic before InitGame and
	 * LoadSavedGame run, so the logic already holds this layer during those calls.
	 */
	MainGameLayer()
	{
		setIsTouchEnabled(true);
		
		// Each item slot has two sprites: [i][0] is the visible target icon and [i][1] a hidden
		// copy parented to it that UpdateTargetCount enlarges and fades as a hit effect.
		imgItem = new SpriteFS[AppDef.NUM_ITEM][AppDef.NUM_ITEM_LAYER];
		lblItemTarget = new LabelAtlasFS[AppDef.NUM_ITEM];
		lblScoreEffect = new LabelAtlasFS[10];
		imgCube = new SpriteFS[AppDef.NUM_ROW][AppDef.NUM_COLUMN];
		imgCubeIdleEffect = new SpriteFS[AppDef.NUM_ROW][AppDef.NUM_COLUMN];
		imgFlashHorizontal = new SpriteFS[AppDef.NUM_ROW];
		imgFlashVertical = new SpriteFS[AppDef.NUM_COLUMN];
		aniFlash = new AnimationFS[AppDef.Total_Flash_Type];
		aniTest = new AnimationFS[2];
		DestroyingCube = new int[2];
		
		// Must come before InitGame and LoadSavedGame further down, which run against the shared
		// logic that now points at this layer.
		MainGameLogic.sharedMainGameLogic().setMainGameLayer(this);		
		
		FrameStruct SNumberFS = ExtensionCommon.frameStructByKey("NOSmall");
		FrameStruct BNumberFS = ExtensionCommon.frameStructByKey("NOBig");
		FrameStruct BNumber2FS = ExtensionCommon.frameStructByKey("NOBig02");
	
		imgBG = SpriteFS.spriteFS("MainGamePlayBG");
		addChild(imgBG, 0);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgBG, 0, 0);
		
		// Separate containers let whole groups be ordered by z and hidden or cleared together;
		// effectNode, for example, receives and removes every particle emitter.
		uiNode = CocosNode.node();
		controlNode = CocosNode.node();
		effectNode = CocosNode.node();
		msgNode = CocosNode.node();
		addChild(uiNode,1);
		addChild(controlNode,0);
		addChild(effectNode,2);
		addChild(msgNode,3);
		
		// Initialize UI
		
		// Top
		imgMask = SpriteFS.spriteFS("Mask");
		uiNode.addChild(imgMask,0);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgMask, 0, 0);
		
		// Item icons sit 40 px apart starting at x -3 and their target counts 40 px apart starting
		// at x 4; for i = 2 that is icon x 77 and count x 84, both measured from the top-left.
		for(int i = 0; i < AppDef.NUM_ITEM; i++)
		{
			imgItem[i][0] = SpriteFS.spriteFS(String.format("Item%02d",i+1));
			uiNode.addChild(imgItem[i][0],1);
			CommonFunc.SET_POSITION_BY_TOP_LEFT(imgItem[i][0], (i*40)-3, 24);
			
			// Positioned at the parent's transform anchor so the effect copy sits exactly over its
			// icon while it scales up.
			imgItem[i][1] = SpriteFS.spriteFS(String.format("Item%02d",i+1));
			imgItem[i][0].addChild(imgItem[i][1],2);
			imgItem[i][1].setPosition(imgItem[i][0].getTransformAnchorX(), imgItem[i][0].getTransformAnchorY());
			imgItem[i][1].setVisible(false);
			
			lblItemTarget[i] = LabelAtlasFS.label("03", SNumberFS, 16, 18, 4, '0');
			uiNode.addChild(lblItemTarget[i],3);
			CommonFunc.SET_POSITION_BY_TOP_LEFT(lblItemTarget[i], (i*40)+4, 64);

			// The eighth item slot starts hidden; UpdateTargetCount shows it only when the level
			// is above 7.
			if(i == 7)
			{
				imgItem[i][0].setVisible(false);
				lblItemTarget[i].setVisible(false);
			}
		}
		
		lblLevel = LabelAtlasFS.label("1", BNumberFS, 20, 20, 4, '0');
		uiNode.addChild(lblLevel,1);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(lblLevel, 69, 5);
		
		lblScore = LabelAtlasFS.label("0", BNumberFS, 20, 20, 4, '0');
		uiNode.addChild(lblScore,1);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(lblScore, 315, 5);
		lblScore.setAlignmentType(Label.TextAlignment.RIGHT);
		
		// All ten pooled score labels start stacked at the same point and hidden;
		// UpdateScoreEffect repositions each one when it is used.
		for(int i = 0; i < 10; i++)
		{
			lblScoreEffect[i] = LabelAtlasFS.label("0", BNumberFS, 20, 20, 4, '0');
			uiNode.addChild(lblScoreEffect[i],1);
			CommonFunc.SET_POSITION_BY_TOP_LEFT(lblScoreEffect[i], 160, 5);
			lblScoreEffect[i].setVisible(false);
		}
		
		// Bottom
		imgTimeBarBG = SpriteFS.spriteFS("TimeBarBG");
		uiNode.addChild(imgTimeBarBG,1);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgTimeBarBG, 0, 78);

		imgTimeBar = new GUIProgressBar("TimeBar");
		uiNode.addChild(imgTimeBar,2);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgTimeBar, 0, 78);
		
		// Initialize Cube
		aniCube = new AnimationFS("AniCube", 0.04f);	
		// Frame i of aniCube is the plain image of item i, which lets setDisplayFrame("AniCube",
		// ItemType) pick a cube's picture by its type number and also serve as the cycling
		// animation for special cubes.
		for(int i = 0; i < AppDef.NUM_ITEM; i++)
			aniCube.addFrame(ExtensionCommon.frameStructByKey(String.format("Item%02dNb",i+1)));
		
		aniSpecialCube = new AnimationFS("AniSpecialCube", 0.04f);
		// Only the first seven item images go into the special-cube cycle; DrawMap and RefillCube
		// use this shorter cycle while the level is 7 or below.
		for(int i = 0; i < 7; i++)
			aniSpecialCube.addFrame(ExtensionCommon.frameStructByKey(String.format("Item%02dNb",i+1)));
		
		aniLightCube = new AnimationFS("AniLightCube", 0.04f);
		for(int i = 0; i < AppDef.NUM_ITEM; i++)
			aniLightCube.addFrame(ExtensionCommon.frameStructByKey(String.format("Item%02d",i+1)));
		
		// Looping templates for special cubes; they are copied per cube before running.
		RandomCubeAction = RepeatForever.action(AnimateFS.action(aniCube));
		RandomSpecialCubeAction = RepeatForever.action(AnimateFS.action(aniSpecialCube));
			
		// Initialize Map
		for(int Row = 0; Row < AppDef.NUM_ROW; Row++)
		{
			for(int Column = 0; Column < AppDef.NUM_COLUMN; Column++)
			{
				// Every cube carries all three animations so its frame can switch among plain,
				// special-cycle and lit images by name without replacing the sprite.
				imgCube[Row][Column] = new SpriteFS();
				imgCube[Row][Column].addAnimation(aniCube);
				imgCube[Row][Column].addAnimation(aniSpecialCube);
				imgCube[Row][Column].addAnimation(aniLightCube);
				imgCube[Row][Column].setDisplayFrame("AniCube", 0);
				// A cell's centre is (Column*Grid_Width + 21, Row*Grid_Height + 80); row 0 is the
				// bottom row because y grows upward, so row 2, column 3 lies at (3*Grid_Width +
				// 21, 2*Grid_Height + 80).
				imgCube[Row][Column].setPosition((Column*AppDef.Grid_Width)+21, (Row*AppDef.Grid_Height)+80);
				imgCube[Row][Column].setOpacity(0);
				controlNode.addChild(imgCube[Row][Column], 1);
				
				// The overlay uses only the lit frames, and starting at opacity 0 keeps it
				// invisible until a ripple or destroy raises it.
				imgCubeIdleEffect[Row][Column] = new SpriteFS();
				imgCubeIdleEffect[Row][Column].addAnimation(aniLightCube);
				imgCubeIdleEffect[Row][Column].setDisplayFrame("AniLightCube",0);
				imgCubeIdleEffect[Row][Column].setPosition((Column*AppDef.Grid_Width)+21, (Row*AppDef.Grid_Height)+80);
				imgCubeIdleEffect[Row][Column].setOpacity(0);
				controlNode.addChild(imgCubeIdleEffect[Row][Column], 0);
			}
		}
		
		// Initialize Bottom Control
		btnPause = GUIButton.initWithOneFS("PauseOver_Button");
		controlNode.addChild(btnPause,1);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnPause, 0, 433);
		
		btnHints = GUIButton.initWithOneFS("Hints");
		controlNode.addChild(btnHints,1);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnHints, 225, 432);
		
		// Initialize Number
		lblHints = LabelAtlasFS.label("3", SNumberFS, 16, 18, 4, '0');
		lblHints.setPosition(65,18);
		btnHints.addChild(lblHints,1);
		lblHints.setAlignmentType(Label.TextAlignment.CENTER);
		
		lblHintsEffect = LabelAtlasFS.label("3", SNumberFS, 16, 18, 4, '0');
		lblHintsEffect.setPosition(65,18);
		btnHints.addChild(lblHintsEffect,2);
		lblHintsEffect.setAlignmentType(Label.TextAlignment.CENTER);
		lblHintsEffect.setVisible(false);
		
		// ------------------------------------- Initialize Buttons -------------------------------------
		btnRetry = GUIButton.initWithOneFS("RetryOver_Button");
		controlNode.addChild(btnRetry,3);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnRetry, 0, 433);
		btnRetry.setVisible(false);
		btnRetry.setEnable(false);
		
		btnQuit = GUIButton.initWithOneFS("QuitOver_Button");
		controlNode.addChild(btnQuit,3);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnQuit, 225, 432);
		btnQuit.setVisible(false);
		btnQuit.setEnable(false);
		
		// OpenFeint Dashboard
		btnOpenFeint = GUIButton.initWithOneFS("OF_Button02");
		uiNode.addChild(btnOpenFeint,3);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnOpenFeint, 115, 440);
		btnOpenFeint.setVisible(false);
		btnOpenFeint.setEnable(false);
		
		btnChallenge = GUIButton.initWithOneFS("ChallengeOver_Button");
		msgNode.addChild(btnChallenge,3);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnChallenge, 66, 324);
		btnChallenge.setVisible(false);
		btnChallenge.setEnable(false);
		
		btnBack = GUIButton.initWithOneFS("BackOver_Button");
		msgNode.addChild(btnBack,3);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnBack, 225, 431);
		btnBack.setVisible(false);
		btnBack.setEnable(false);
		
		// Initialize AniFlash
		for(int Index = 0; Index < AppDef.Total_Flash_Type; Index++)
		{
			// One named animation per flash type, each frame shown for FLASH_SPEED seconds; only
			// types 0 and 1 are played, horizontally and vertically.
			aniFlash[Index] = new AnimationFS(String.format("AniFlash%02d",Index+1),AppDef.FLASH_SPEED);
					
			int ImgCount = 0;
			// Frame numbers run 01, 02, 03, 01, 02, 03. The counter restarts at frame 3, so each
			// flash plays its three images twice: 6 frames at 0.1 s, 0.6 s in all.
			for(int Frame = 0; Frame < 6; Frame++)
			{ 
				if(Frame == AppDef.NUM_FLASH_FRAME)
					ImgCount = 0;
				
				aniFlash[Index].addFrame(ExtensionCommon.frameStructByKey(String.format("Effect%02d_%02d",Index+1,ImgCount+1)));
				ImgCount++;
			}
		}
		
		// One horizontal flash per row, centred at x 160 on the row's y so it spans the board
		// width.
		for(int Row = 0; Row < AppDef.NUM_ROW; Row++)
		{
			imgFlashHorizontal[Row] = SpriteFS.spriteFS("Effect01_01");
			effectNode.addChild(imgFlashHorizontal[Row],0);
			imgFlashHorizontal[Row].setPosition(160, (Row*AppDef.Grid_Height)+80);

			imgFlashHorizontal[Row].setVisible(false);
		}
			
		// One vertical flash per column, centred at y 220 on the column's x.
		for(int Column = 0; Column < AppDef.NUM_COLUMN; Column++)
		{
			imgFlashVertical[Column] = SpriteFS.spriteFS("Effect02_01");
			effectNode.addChild(imgFlashVertical[Column],0);
			imgFlashVertical[Column].setPosition((Column*AppDef.Grid_Width)+21, 220);
			
			imgFlashVertical[Column].setVisible(false);
		}
		
		// Initialize Combo
		imgCombo = SpriteFS.spriteFS("Combo");
		effectNode.addChild(imgCombo,1);
		imgCombo.setPosition(120,240);
		imgCombo.setVisible(false);

		// Initialize Label Combo
		lblCombo = LabelAtlasFS.label("1", BNumber2FS, 48, 58, 8, '0');
		effectNode.addChild(lblCombo,1);
		lblCombo.setPosition(220,240);
		lblCombo.setAlignmentType(Label.TextAlignment.CENTER);
		lblCombo.setVisible(false);
		
		// ------------------------------------- Initialize All Alert Message -------------------------------------
		//Initialize Black Rect
		imgMsgBG = ColorCocosNode.colorCocosNode(new CCColor4B(0, 0, 0, 160), 320, 320);
		// Anchoring at the corner and placing at (0, 60) makes the 320 by 320 dim rectangle cover
		// the area from y 60 to y 380, the same top edge the touch code uses for the grid.
		imgMsgBG.setAnchorPoint(0,0);
		imgMsgBG.setPosition(0,60);
		msgNode.addChild(imgMsgBG,-1);
		imgMsgBG.setVisible(false);
		
		// Initialize Shake Image
		imgMsgShake = SpriteFS.spriteFS("Shake");
		msgNode.addChild(imgMsgShake,0);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgMsgShake, 53, 186);
		imgMsgShake.setVisible(false);
		
		// Initialize Stage Clear Image
		imgMsgStageClear = SpriteFS.spriteFS("StageClear");
		msgNode.addChild(imgMsgStageClear,0);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgMsgStageClear, 53, 186);
		imgMsgStageClear.setVisible(false);
		
		// Initialize All Stage Clear Clip Image
		imgMsgAllStageClear = SpriteFS.spriteFS("Clear");
		msgNode.addChild(imgMsgAllStageClear,0);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgMsgAllStageClear, 46, 189);
		imgMsgAllStageClear.setVisible(false);
		
		// Initialize All Stage Clear Clip Effect Image
		imgMsgAllStageClearEffect = SpriteFS.spriteFS("Clear");
		msgNode.addChild(imgMsgAllStageClearEffect,1);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgMsgAllStageClearEffect, 46, 189);
		imgMsgAllStageClearEffect.setVisible(false);
		
		// Initialize Game Over Image
		imgMsgGameOver = SpriteFS.spriteFS("GameOver");
		msgNode.addChild(imgMsgGameOver,0);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgMsgGameOver, 53, 186);
		imgMsgGameOver.setVisible(false);
		
		// Initialize Next Level Image
		imgMsgNextLevel = SpriteFS.spriteFS("Level");
		msgNode.addChild(imgMsgNextLevel,0);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgMsgNextLevel, 53, 186);
		imgMsgNextLevel.setVisible(false);
		
		// Initialize Congratulations Image
		imgMsgCongrat = SpriteFS.spriteFS("Congratulations");
		msgNode.addChild(imgMsgCongrat,0);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgMsgCongrat, 320, 189);
		imgMsgCongrat.setVisible(false);
		
		// The four intro images borrow imgMsgAllStageClear's position so every centred message
		// appears at the same spot.
		imgTimeAttackStart = SpriteFS.spriteFS("100s_Challenge");
		msgNode.addChild(imgTimeAttackStart,0);
		imgTimeAttackStart.setPosition(imgMsgAllStageClear.getPositionX(), imgMsgAllStageClear.getPositionY());
		imgTimeAttackStart.setVisible(false);
		
		imgTimeAttackGo = SpriteFS.spriteFS("100s_Go");
		msgNode.addChild(imgTimeAttackGo,0);
		imgTimeAttackGo.setPosition(imgMsgAllStageClear.getPositionX(), imgMsgAllStageClear.getPositionY());
		imgTimeAttackGo.setVisible(false);
		
		imgNightmareStart = SpriteFS.spriteFS("Nightmare_Ready");
		msgNode.addChild(imgNightmareStart,0);
		imgNightmareStart.setPosition(imgMsgAllStageClear.getPositionX(), imgMsgAllStageClear.getPositionY());
		imgNightmareStart.setVisible(false);
		
		imgNightmareGo = SpriteFS.spriteFS("Nightmare_Go");
		msgNode.addChild(imgNightmareGo,0);
		imgNightmareGo.setPosition(imgMsgAllStageClear.getPositionX(), imgMsgAllStageClear.getPositionY());
		imgNightmareGo.setVisible(false);

		// Initialize Next Level Number
		lblNextLevel = LabelAtlasFS.label("00", BNumber2FS, 48, 58, 8, '0');
		// Placed at top-left (116, 234) so the level number shows inside the level message image.
		msgNode.addChild(lblNextLevel,0);
		lblNextLevel.setAlignmentType(Label.TextAlignment.CENTER);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(lblNextLevel, 116, 234);
		lblNextLevel.setVisible(false);
		
		// Alert Message Action
		MsgAniAction = Sequence.actions(
				CallFunc.action(this,"SetCannotClick"),
				ScaleTo.action(0.00f,0.00f),
				ScaleTo.action(AppDef.MSG_SCALE_TIME,1.00f),
				DelayTime.action(AppDef.MSG_DELAY_TIME),
				CallFunc.action(this,"SetCanClick"));
		
		// Touches stay blocked until onSceneActive, so nothing reacts while the scene is still
		// being entered.
		canClick = false;
		
		// Called after all buttons exist so the GUI list can include them.
		initGUIList();
		// Runs Update every frame; the name is passed as a string, so renaming Update breaks the
		// schedule.
		schedule("Update");
		
		TotalEmitterCount = 0;
		
		// Debug readout that DisplayDebugValue reuses for any float; it stays hidden unless
		// DEBUG_MODE is on.
		lblTotalEmitterCount = LabelAtlasFS.label("0", SNumberFS, 16, 18, 4, '0');
		effectNode.addChild(lblTotalEmitterCount,0);
		lblTotalEmitterCount.setAlignmentType(Label.TextAlignment.CENTER);
		CommonFunc.SET_POSITION_BY_TOP_LEFT(lblTotalEmitterCount, 160, 431);
		lblTotalEmitterCount.setVisible(false);
		
		// Hide Shown Map
		HideMap();
		
		// No hints in Nightmare mode
		if(MainGameLogic.sharedMainGameLogic().curGameMode == AppDef.GameModeType.GameMode_Nightmare)
		{
			// The button is also disabled, not only hidden, so a touch at its position cannot
			// press it.
			btnHints.setVisible(false);
			btnHints.setEnable(false);
		}
		
		// Init game
		MainGameLogic.sharedMainGameLogic().InitGame();
		// A saved game is loaded on top of the freshly initialised one; onSceneActive then skips
		// the start sequence for it.
		if(MainGameLogic.sharedMainGameLogic().isLoadGame)
			MainGameLogic.sharedMainGameLogic().LoadSavedGame();
		
		// Pause Layer
		pauseLayer = new PauseLayer();
		// Both overlay layers get a back-reference so they can call into this layer, and their z
		// of 10 draws them above everything added here.
		pauseLayer.mainGameLayer = this;
		addChild(pauseLayer,10);
		
		// Result Layer
		resultLayer = new ResultLayer();
		resultLayer.mainGameLayer = this;
		addChild(resultLayer,10);
		
		// Registers this layer as the activity's accelerometer listener, which is how onShake gets
		// called.
		MainActivity.listener = this;
	}
	
	/**
	 * Runs when the scene becomes active: unblocks touches and starts play. Time Attack and
	 * Nightmare start through their two-stage intro messages, which end by calling StartGame;
	 * other modes start at once. For a loaded game the one-shot isLoadGame flag is cleared instead
	 * and StartGame is not called.
	 */
	@Override
	public void onSceneActive()
	{
		canClick = true;
		
		if(MainGameLogic.sharedMainGameLogic().isLoadGame == false)
		{
			if(MainGameLogic.sharedMainGameLogic().curGameMode == AppDef.GameModeType.GameMode_TimeAttack)
				DisplayTimeAttackStartMsg();
			else if(MainGameLogic.sharedMainGameLogic().curGameMode == AppDef.GameModeType.GameMode_Nightmare)
				DisplayNightmareStartMsg();
			else
			{
				MainGameLogic.sharedMainGameLogic().StartGame();
			}
		}
		else
			MainGameLogic.sharedMainGameLogic().isLoadGame = false;
		
		// Restarts the idle countdown so the first ripple waits a full CUBE_IDLE_TIME after entry.
		IdleTime = AppDef.CUBE_IDLE_TIME;
	}
	
	/**
	 * Handles touch-down for every pointer in the event. GUI buttons get first refusal; an
	 * unhandled touch inside the grid either dismisses the stage-clear message, destroys a tapped
	 * special cube, or updates the two-cube selection kept in MainGameLogic. Returns true while
	 * clicks are blocked and false otherwise.
	 */
	@Override 
	public boolean ccTouchesBegan(MotionEvent event)
	{
		if(!isVisible()) {
			return false;
		}	
		
		// While blocked, the touch is reported as consumed so no grid or button handling happens
		// during message animations.
		if(!canClick)
			return true;
		
		boolean isHandle;
		
		int pointerCount = event.getPointerCount();
		
		CCPoint convertedLocation;
		
		// Each pointer is converted from screen to cocos2d coordinates before hit testing, since
		// the y axis runs the other way.
		for(int p = 0; p < pointerCount; p++)
		{
			convertedLocation = Director.sharedDirector().convertCoordinate(event.getX(p), event.getY(p));			
			isHandle = GUITouchesBegan(event.getPointerId(p),convertedLocation);
			
			if(isHandle == false)
			{
				MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
				
				// Touch inside the cube grid
				if(convertedLocation.x > AppDef.Grid_X_Offset && convertedLocation.x < 320 && convertedLocation.y > AppDef.Grid_Y_Offset && convertedLocation.y < 380)
				{
					// Any touch on the grid counts as activity and postpones the idle ripple.
					IdleTime = AppDef.CUBE_IDLE_TIME;
					
					// While the stage-clear message shows, a grid tap is the way to continue: the
					// board is hidden, the message closed and the next stage started.
					if(imgMsgStageClear.isVisible())
					{
						HideMap();
						DisplayMsgStageClear(false);
						gameLogic.StartGame();
					}
					else if(gameLogic.isGameProcessing && !gameLogic.CheckIsStageClear() && gameLogic.CheckHaveMove())
					{
						// The returned point carries the row in x and the column in y, which is
						// why x is read as the row here.
						CCPoint boardRowCol = gameLogic.GetColRowByPosition(convertedLocation);
						int touchRow = (int)boardRowCol.x;
						int touchColumn = (int)boardRowCol.y;
						int ItemType = gameLogic.GetGridType(touchRow, touchColumn);
						
						if(gameLogic.GetGridMovable(touchRow, touchColumn))
						{
							// Special cube is destroyed on tap
							if(ItemType >= 100 && !gameLogic.IsCubeMoving)
							{
								// IsCubeMoving is set before DestroyRandomCube runs, so a second
								// tap before the destruction finishes falls into the selection
								// branch instead.
								gameLogic.IsCubeMoving = true;
								imgCube[touchRow][touchColumn].stopAllActions();
								gameLogic.DestroyRandomCube(touchRow, touchColumn, ItemType);
							}
							else
							{
								// Recorded for every selection touch; the branches below that
								// complete a swap or reselect clear it again, so only a touch that
								// leaves exactly one cube selected can turn into a drag.
								MoveTouchID = event.getPointerId(p);
								MoveStartPosition = convertedLocation;
								
								// Selection slot 0 holds the first cube and slot 1 the second; -1
								// in both coordinates means the slot is empty.
								int StartSelectedRow = gameLogic.GetMovingCube(0, 0);
								int StartSelectedColumn = gameLogic.GetMovingCube(0, 1);
								int EndSelectedRow = gameLogic.GetMovingCube(1, 0);
								int EndSelectedColumn = gameLogic.GetMovingCube(1, 1);
								
								// Touching either already-selected cube clears the whole
								// selection.
								if((touchRow == StartSelectedRow && touchColumn == StartSelectedColumn) || (touchRow == EndSelectedRow && touchColumn == EndSelectedColumn))
								{
									gameLogic.ResetMovingCube();
								}
								else if(StartSelectedRow == -1 && StartSelectedColumn == -1 && EndSelectedRow == -1 && EndSelectedColumn == -1)
								{
									gameLogic.SetMovingCube(0, touchRow, touchColumn);
									gameLogic.SetMovingCube(1, -1, -1);
								}
								else if(StartSelectedRow != -1 && StartSelectedColumn != -1 && EndSelectedRow == -1 && EndSelectedColumn == -1 && (touchRow != StartSelectedRow || touchColumn != StartSelectedColumn))
								{
									// Second cube adjacent to the first one: swap them
									if((touchRow == StartSelectedRow + 1 && touchColumn == StartSelectedColumn)
											|| (touchRow == StartSelectedRow - 1 && touchColumn == StartSelectedColumn)
											|| (touchRow == StartSelectedRow && touchColumn == StartSelectedColumn + 1)
											|| (touchRow == StartSelectedRow && touchColumn == StartSelectedColumn - 1))
									{
										// The direction passed is the opposite of the touched
										// cube's offset from the first cube: a cube one column to
										// the right gives Move_Left, one row higher gives
										// Move_Down.
										gameLogic.SetMovingCube(1, touchRow, touchColumn);
										
										if(touchRow == StartSelectedRow)
										{
											if(touchColumn > StartSelectedColumn)
												gameLogic.MoveCube(AppDef.CubeMoveType.Move_Left, MoveStartPosition, true, false);
											else if(touchColumn < StartSelectedColumn)
												gameLogic.MoveCube(AppDef.CubeMoveType.Move_Right, MoveStartPosition, true, false);
										}
										else if(touchColumn == StartSelectedColumn)
										{
											if(touchRow > StartSelectedRow)
												gameLogic.MoveCube(AppDef.CubeMoveType.Move_Down, MoveStartPosition, true, false);
											else if(touchRow < StartSelectedRow)
												gameLogic.MoveCube(AppDef.CubeMoveType.Move_Up, MoveStartPosition, true, false);
										}
									}
									else
									{
										// A non-adjacent touch does not swap; it makes the touched
										// cube the new first selection.
										gameLogic.SetMovingCube(0, touchRow, touchColumn);
										gameLogic.SetMovingCube(1, -1, -1);
									}
									
									// The swap or reselection has been decided by this tap, so the
									// touch is not also treated as a drag when it lifts.
									MoveTouchID = -1;
								}
								
								// Redrawn after every selection change so selected cubes show
								// their lit frame and deselected ones their plain frame.
								HighlightMovingCube();
							}
						}
					}
				}
			}
		}
	
		return false;
	}
	
	/**
	 * Only forwards movement to the GUI controls; drags on the grid are judged from the start and
	 * end points in ccTouchesEnded, not from intermediate moves.
	 */
	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		if(!isVisible()) {
			return false;
		}	
		
		if(!canClick)
			return true;
		
		CCPoint convertedLocation;
		int pointerCount = event.getPointerCount();
		for(int p = 0; p < pointerCount; p++)
		{
			convertedLocation = Director.sharedDirector().convertCoordinate(event.getX(p), event.getY(p));
			GUITouchesMoved(event.getPointerId(p),convertedLocation);
		}
	
		return false;
	}

	/**
	 * Completes a drag. For the pointer stored in MoveTouchID, when exactly one cube is selected
	 * and the finger lifts over a different movable cell, the drag vector picks a direction: more
	 * than 40 px along one axis while staying within 80 px across it. For example, a start at
	 * (100, 200) and an end at (150, 210) gives Move_Right. MoveTouchID is then cleared.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		if(!isVisible()) {
			return false;
		}
		
		if(!canClick)
			return true;

		boolean isHandle;
		CCPoint convertedLocation;
		
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		
		int pointerCount = event.getPointerCount();
		
		for(int p = 0; p < pointerCount; p++)
		{
			convertedLocation = Director.sharedDirector().convertCoordinate(event.getX(p), event.getY(p));
			isHandle = GUITouchesEnded(event.getPointerId(p),convertedLocation);
			if(isHandle == false)
			{
				// Touch inside the cube grid
				if(convertedLocation.x > AppDef.Grid_X_Offset && convertedLocation.x < 320 && convertedLocation.y > AppDef.Grid_Y_Offset && convertedLocation.y < 380)
				{
					// Touches from other pointers, or taps that already completed a swap and
					// cleared MoveTouchID, are ignored here.
					int touchId = event.getPointerId(p);
					// Cube Touch
					if(touchId == MoveTouchID)
					{
						if(gameLogic.CheckHaveMove())
						{
							if(gameLogic.isGameProcessing)
							{
								IdleTime = AppDef.CUBE_IDLE_TIME;
								
								CCPoint boardRowCol = gameLogic.GetColRowByPosition(convertedLocation);
								int touchRow = (int)boardRowCol.x;
								int touchColumn = (int)boardRowCol.y;
								
								int StartSelectedRow = gameLogic.GetMovingCube(0, 0);
								int StartSelectedColumn = gameLogic.GetMovingCube(0, 1);
								int EndSelectedRow = gameLogic.GetMovingCube(1, 0);
								int EndSelectedColumn = gameLogic.GetMovingCube(1, 1);
								
								// Lifting over the first or second selected cell ends the touch
								// without a move.
								if(touchRow != StartSelectedRow || touchColumn != StartSelectedColumn)
								{
									if(touchRow != EndSelectedRow || touchColumn != EndSelectedColumn)
									{
										if(gameLogic.GetGridMovable(touchRow, touchColumn))
										{
											if(StartSelectedRow != -1 && StartSelectedColumn != -1 && EndSelectedRow == -1 && EndSelectedColumn == -1)
											{
												// Tests run in order up, down, right, left; a
												// diagonal drag such as (+50, +50) from the start
												// satisfies the up test first and moves up.
												if(convertedLocation.y > MoveStartPosition.y + 40 && convertedLocation.x < MoveStartPosition.x + 80 && convertedLocation.x > MoveStartPosition.x - 80)
													gameLogic.MoveCube(AppDef.CubeMoveType.Move_Up, MoveStartPosition, true, false);
												else if(convertedLocation.y < MoveStartPosition.y - 40 && convertedLocation.x < MoveStartPosition.x + 80 && convertedLocation.x > MoveStartPosition.x - 80)
													gameLogic.MoveCube(AppDef.CubeMoveType.Move_Down, MoveStartPosition, true, false);
												else if(convertedLocation.x > MoveStartPosition.x + 40 && convertedLocation.y < MoveStartPosition.y + 80 && convertedLocation.y > MoveStartPosition.y - 80)
													gameLogic.MoveCube(AppDef.CubeMoveType.Move_Right, MoveStartPosition, true, false);
												else if(convertedLocation.x < MoveStartPosition.x - 40 && convertedLocation.y < MoveStartPosition.y + 80 && convertedLocation.y > MoveStartPosition.y - 80)
													gameLogic.MoveCube(AppDef.CubeMoveType.Move_Left, MoveStartPosition, true, false);
											}
										}
									}
								}
								
								// Cleared even when no direction matched, so a later touch-up from
								// the same pointer id cannot reuse the old start point.
								MoveTouchID = -1;
							}
						}
					}
				}
			}
		}
	
		return false;
	}

	@Override
	public void onAccelerationChanged(float x, float y, float z) {
	}

	/**
	 * A device shake only counts while the shake message is up; it closes the message and has the
	 * logic rebuild and regenerate the map.
	 */
	@Override
	public void onShake(float force)
	{
		if(imgMsgShake.isVisible())
		{
			DisplayMsgShake(false);
			MainGameLogic.sharedMainGameLogic().ResetMap();
			MainGameLogic.sharedMainGameLogic().GenerateMap();
		}
	}
	
	/**
	 * Per-frame driver: advances the game logic by dt, applies shake jitter, and while a game is
	 * running re-checks cube visibility and counts down the idle timer. While the all-clear
	 * message is visible it also fires a particle burst and pulse on one random cube every frame.
	 */
	public void Update(float dt)
	{
		// Update Logic Game 
		MainGameLogic.sharedMainGameLogic().Update(dt);
		
		// Shaking Cube
		ShakeCube();
		
		if(MainGameLogic.sharedMainGameLogic().isGameProcessing)
		{
			CheckCubeVisible();
			
			// Any grid touch resets IdleTime; when it reaches zero the ripple starts and the
			// countdown restarts, so with no touches a ripple begins every CUBE_IDLE_TIME seconds.
			if(IdleTime > 0)
				IdleTime -= dt;
			
			if(IdleTime <= 0)
			{
				IdleTime = AppDef.CUBE_IDLE_TIME;
				PlayRipplesAnimationRoundOne();
			}
		}
		
		// FadeOut on the all-clear image lowers opacity but leaves it visible, so these fireworks
		// keep running until DisplayMsgAllStageClear(false) hides it.
		if(imgMsgAllStageClear.isVisible())
		{
			// Math.random() is below 1, so the cast yields a row from 0 to NUM_ROW-1 and a column
			// from 0 to NUM_COLUMN-1.
			int Row = (int)(Math.random() * AppDef.NUM_ROW);
			int Column = (int)(Math.random() * AppDef.NUM_COLUMN);
			
			int ItemType = MainGameLogic.sharedMainGameLogic().GetGridType(Row, Column);
			
			CCPoint ParticleStartPosition = MainGameLogic.sharedMainGameLogic().GetCentrePositionByColRow(Row, Column);
			
			PlayParticleSystem(ParticleStartPosition,ItemType);
			
			// Grows the cube to 1.5 over 0.3 s, hides it, shrinks it back to 1 over 0.3 s while
			// hidden, then shows it again.
			Action PulseAction = Sequence.actions(
					ScaleTo.action(0.3f,1.50f),
					Hide.action(),
					ScaleTo.action(0.3f,1.00f),
					Show.action());	
			
			imgCube[Row][Column].runAction(PulseAction);
		}
	}
	
	/**
	 * Public because action sequences call it and SetCannotClick by name through CallFunc.
	 */
	public void SetCanClick()
	{
		canClick = true;
	}
	
	public void SetCannotClick()
	{
		canClick = false;
	}
	
	void UpdateLevel(int level)
	{
		lblLevel.setString(String.format("%d",level));
	}
	
	/**
	 * Launches a floating "+score" label that slides toward the score readout and fades; its
	 * UpdateScore callback is what refreshes the displayed total. If all ten pooled labels are
	 * busy nothing runs, so the readout waits until a running effect reaches its callback.
	 */
	void UpdateScoreEffect(int score)
	{
		for(int i = 0; i < 10; i++)
		{
			if(lblScoreEffect[i].isVisible() == false)
			{
				lblScoreEffect[i].setString(String.format("%d",score));
				lblScoreEffect[i].setVisible(true);
				lblScoreEffect[i].setOpacity(255);
				// The current score's digit count sets both where the pop-up starts and where it
				// lands.
				int CurrentScoreLength = lblScore.getString().length();
				
				// Target x is 320 minus 20 px per score digit; for a score of "1234" that is 320 -
				// 80 = 240. The y is read from the label's current position before it is moved on
				// the next line.
				CCPoint TargetPosition = CCPoint.ccp(320-(CurrentScoreLength*20), lblScoreEffect[i].getPositionY());
				// Start x, left edge, is 320 minus 16 px per score digit minus 16 px per effect
				// digit plus two; for score "1234" and effect "50" that is 320 - 64 - 64 = 192.
				CommonFunc.SET_POSITION_BY_TOP_LEFT(lblScoreEffect[i], 320-(CurrentScoreLength*16)-((lblScoreEffect[i].getString().length()+2)*16), 5);
				
				// Waits 0.2 s, slides and fades for 0.4 s, refreshes the score, hides, then
				// restores opacity so the pooled label is ready for reuse.
				Action ScoreAction = Sequence.actions(
						DelayTime.action(0.2f),
						Spawn.actions(
								MoveTo.action(0.4f, TargetPosition.x, TargetPosition.y),
								FadeOut.action(0.4f)),
					CallFunc.action(this, "UpdateScore"),
					Hide.action(),
					OpacityAction.action(255));
				
				lblScoreEffect[i].runAction(ScoreAction);
				// Only the first free label is used per call.
				break;
			}
		}
	}
		
	/**
	 * Reads the total from MainGameLogic at callback time, so it shows the latest score even when
	 * several pop-ups finish together.
	 */
	public void UpdateScore()
	{
		lblScore.setString(String.format("%d",MainGameLogic.sharedMainGameLogic().Score));
	}
	
	/**
	 * Runs after the hints burst: restores scale and opacity, hides the effect label and syncs its
	 * text, so the next burst starts from the current hint count.
	 */
	public void UpdateHintsEffect()
	{
		lblHintsEffect.setScale(1.0f);
		lblHintsEffect.setOpacity(255);
		lblHintsEffect.setVisible(false);
		lblHintsEffect.setString(String.format("%d",MainGameLogic.sharedMainGameLogic().Hints));
	}
	
	/**
	 * Sets the hint count. With ShowEffect, the overlay still showing the previous number grows
	 * threefold and fades over 0.5 s above the new value; stopAllActions first cancels a burst
	 * already in progress.
	 */
	void UpdateHints(int Hints, boolean ShowEffect)
	{
		lblHints.setString(String.format("%d",Hints));
		
		if(ShowEffect)
		{
			lblHintsEffect.stopAllActions();
			lblHintsEffect.setVisible(true);
			Action FadeOutAction = Sequence.actions(
					Spawn.actions(
							ScaleTo.action(0.5f,3.0f),
							FadeOut.action(0.5f)),
					CallFunc.action(this, "UpdateHintsEffect"),
					Hide.action());	

			lblHintsEffect.runAction(FadeOutAction);
		}
		else
		{
			// Without an effect only the overlay text is synced, so a later burst starts from the
			// right number.
			lblHintsEffect.setString(String.format("%d",Hints));
		}
	}
	
	/**
	 * Writes an item's remaining target as two digits (3 gives "03"), shows the eighth item slot
	 * only above level 7, optionally bursts the item icon, and refreshes the last-target pulse.
	 */
	void UpdateTargetCount(int ItemType, int TargetCount, boolean ShowEffect)
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		lblItemTarget[ItemType].setString(String.format("%02d",TargetCount));
		
		// Evaluated on every call, so the eighth slot follows the current level each time any
		// target changes.
		if(gameLogic.Level > 7)
		{
			imgItem[7][0].setVisible(true);
			lblItemTarget[7].setVisible(true);
		}
		else
		{
			imgItem[7][0].setVisible(false);
			lblItemTarget[7].setVisible(false);
		}
		
		if(ShowEffect)
		{
			// The effect copy is reset to full opacity and scale 1 first, because its previous run
			// left it faded out at 2.5 scale.
			imgItem[ItemType][1].setVisible(true);
			imgItem[ItemType][1].setOpacity(255);
			imgItem[ItemType][1].setScale(1.0f);
			Action FadeOutAction = Sequence.actions(
					Spawn.actions(
							ScaleTo.action(0.4f,2.5f),
							FadeOut.action(0.4f))
					);	
			imgItem[ItemType][1].runAction(FadeOutAction);
		}
		
		UpdateTargetAnimation();
	}
	
	/**
	 * Counts items whose target is still above zero; when exactly one remains its icon pulses
	 * between scale 1 and 1.5 forever. Every icon's actions are stopped and scale reset first, so
	 * an earlier pulse ends once that item is done or another target opens.
	 */
	void UpdateTargetAnimation()
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		
		int IncompletedItemType = 0;
		
		for(int i = 0; i < AppDef.NUM_ITEM; i++)
		{
			if(gameLogic.GetTargetCount(i) > 0)
			{
				IncompletedItemType++;
			}
			
			imgItem[i][0].stopAllActions();
			imgItem[i][0].setScale(1.0f);
		}
		
		// Pulse the last remaining target item
		if(IncompletedItemType == 1)
		{
			for(int i = 0; i < AppDef.NUM_ITEM; i++)
			{
				if(gameLogic.GetTargetCount(i) > 0)
				{
					Action ItemAction = RepeatForever.action(Sequence.actions(
							ScaleTo.action(0.4f,1.50f),
							ScaleTo.action(0.4f,1.00f)));			
					imgItem[i][0].runAction(ItemAction);
				}
			}
		}
	}
	
	/**
	 * Clamps the rate to the range 0 to 1 before handing it to the bar: 1.3 becomes 1.0 and -0.2
	 * becomes 0.
	 */
	public void UpdateTimeBar(float Rate)
	{
		if(Rate < 0)
			Rate = 0;
		
		if(Rate > 1.0f)
			Rate = 1.0f;

		imgTimeBar.setPercentage(Rate);
	}

	/**
	 * Acts only on a change of state, judged by imgCombo's visibility: showing pops the combo
	 * image and number in over 0.1 s, hiding waits 0.1 s before hiding them. Repeated calls with
	 * the same status do nothing.
	 */
	public void ShowCombo(boolean visibleStatus)
	{	
		if(visibleStatus && !imgCombo.isVisible())
		{
			imgCombo.setScaleX(1.0f);
			lblCombo.setScaleX(1.0f);
			imgCombo.setScaleX(0.0f);
			lblCombo.setScaleX(0.0f);
			
			Action ComboAction = Sequence.actions(
					Show.action(),
					ScaleTo.action(0.1f,1.0f,1.0f));
			
			lblCombo.runAction(ComboAction.copy());
			imgCombo.runAction(ComboAction.copy());
		}
		else if(!visibleStatus && imgCombo.isVisible())
		{
			Action ComboAction = Sequence.actions(
					DelayTime.action(0.1f),
					ScaleTo.action(0.1f,1.0f,1.0f),
					Hide.action());
			
			lblCombo.runAction(ComboAction.copy());
			imgCombo.runAction(ComboAction.copy());
		}
	}

	void DisplayCombo(int Value)
	{
		lblCombo.setString(String.format("%d", Value));		
	}

	/**
	 * Only in DEBUG_MODE, reusing the emitter-count label to print any float with six decimals.
	 */
	public void DisplayDebugValue(float Value)
	{
		if(AppDef.DEBUG_MODE)
		{
			lblTotalEmitterCount.setVisible(true);
			lblTotalEmitterCount.setString(String.format("%f",Value));
		}
	}
	
	/**
	 * Showing hides the game buttons, blocks grid touches and opens the pause layer; hiding
	 * restores the pause button, shows the hints button except in Nightmare, and unblocks touches.
	 */
	void DisplayPauseLayer(boolean visibleStatus)
	{
		if(visibleStatus)
		{
			btnPause.setVisible(false);
			btnHints.setVisible(false);
			SetCannotClick();
			pauseLayer.ShowLayer();
		}
		else
		{
			btnPause.setVisible(true);
			// No hints in Nightmare mode
			btnHints.setVisible(MainGameLogic.sharedMainGameLogic().curGameMode != AppDef.GameModeType.GameMode_Nightmare);
			SetCanClick();
		}
	}
	
	/**
	 * Showing plays the time-up sound, hides the game buttons, blocks touches and opens the result
	 * layer; hiding restores both buttons, hides the board and unblocks touches.
	 */
	void DisplayResultLayer(boolean visibleStatus)
	{
		if(visibleStatus)
		{
			SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_TimesUp);
			btnPause.setVisible(false);
			btnHints.setVisible(false);
			SetCannotClick();
			resultLayer.ShowLayer();
		}
		else
		{
			btnPause.setVisible(true);
			btnHints.setVisible(true);
			HideMap();
			SetCanClick();
		}
	}
	
	/**
	 * Shows or hides the "shake" prompt that onShake waits for. Its actions are always stopped and
	 * rotation and scale reset first, so repeated calls restart cleanly.
	 */
	void DisplayMsgShake(boolean visibleStatus)
	{
		imgMsgShake.stopAllActions();

		// Scale 0 before the pop-in copy grows it, and rotation 0 so the wobble is centred on
		// upright.
		imgMsgShake.setRotation(0);
		imgMsgShake.setScale(0);
		imgMsgBG.setVisible(visibleStatus);
		imgMsgShake.setVisible(visibleStatus);
		
		if(visibleStatus)
		{
			imgMsgShake.runAction(MsgAniAction.copy());
			
			// Each 0.3 s cycle turns +3, -6 and +3 degrees, swinging between +3 and -3 and ending
			// where it began.
			Action ShakeMsgAction = RepeatForever.action(Sequence.actions(
					RotateBy.action(0.1f,3),
					RotateBy.action(0.1f,-6f),
					RotateBy.action(0.1f,3)));
			imgMsgShake.runAction(ShakeMsgAction);
		}
		else
			SetCanClick();
	}
	
	/**
	 * Scale is reset to 0 on both show and hide so the next pop-in starts from nothing. Showing
	 * also reveals every cube, plays the stage-clear sound and blocks clicks until the pop-in
	 * ends.
	 */
	void DisplayMsgStageClear(boolean visibleStatus)
	{
		imgMsgStageClear.setScale(0.00f);
		imgMsgBG.setVisible(visibleStatus);
		imgMsgStageClear.setVisible(visibleStatus);
		if(visibleStatus)
		{
			DisplayAllCube();
			SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_StageClear);
			imgMsgStageClear.runAction(MsgAniAction.copy());
		}
	}
	
	/**
	 * Final-clear screen: reveals the board, shows the back button, hides and disables the pause
	 * and hints buttons, and runs three timed effects. The banner is clickable again after 0.2 +
	 * 2.75 + 0.5 = 3.45 s, the congratulation text then slides off to x -450 over 5 s, and the dim
	 * background hides after 7 s while btnChallenge is hidden. Hiding restores the pause and hints
	 * buttons and disables the rest.
	 */
	void DisplayMsgAllStageClear(boolean visibleStatus)
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();

		// Both images start at scale 0 so their actions grow them from nothing.
		imgMsgAllStageClear.setScale(0.00f);
		imgMsgAllStageClearEffect.setScale(0.00f);
		imgMsgBG.setVisible(visibleStatus);
		
		imgMsgAllStageClear.setVisible(visibleStatus);
		imgMsgAllStageClearEffect.setVisible(visibleStatus);
		
		if(visibleStatus)
		{
			DisplayAllCube();
			SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_AllStageClear);
			
			btnBack.setVisible(true);
			btnBack.setEnable(true);
			
			if(gameLogic.curGameMode == AppDef.GameModeType.GameMode_TimeAttack)
			{
				if(gameLogic.isChallenge)
				{
					btnChallenge.setVisible(false);
					btnChallenge.setEnable(false);
				}
				else
				{
					btnChallenge.setVisible(false);
					btnChallenge.setEnable(false);
				}
			}
			else if(gameLogic.curGameMode == AppDef.GameModeType.GameMode_Arcade || gameLogic.curGameMode == AppDef.GameModeType.GameMode_Nightmare)
			{
				btnChallenge.setVisible(false);
				btnChallenge.setEnable(false);
			}

			btnPause.setVisible(false);
			btnPause.setEnable(false);
			btnHints.setVisible(false);
			btnHints.setEnable(false);
			
			// Placed at x 539, off the right edge of the 320-wide layout, so it can slide across
			// later.
			imgMsgCongrat.setVisible(true);
			imgMsgCongrat.setPosition(539,291);
			
			Action StageClearAction = Sequence.actions(
					CallFunc.action(this,"SetCannotClick"),
					ScaleTo.action(0.00f,0.00f),
					ScaleTo.action(0.20f,1.00f),
					DelayTime.action(2.75f),
					FadeOut.action(0.5f),
					CallFunc.action(this,"SetCanClick"));
			
			// Grows to 0.7 over 0.2 s, then swells to 2 while fading over 0.3 s and hides, a
			// one-off flare over the banner.
			Action StageClearEffectAction = Sequence.actions(
					ScaleTo.action(0.00f,0.00f),
					ScaleTo.action(0.20f,0.70f),
					Spawn.actions(
							ScaleTo.action(0.3f,2.00f),
							FadeOut.action(0.3f)),
					Hide.action()
					);
			
			// The 3.45 s delay matches the banner's scale, hold and fade, so the text starts
			// sliding just as the banner finishes.
			Action CongratAction = Sequence.actions(
					DelayTime.action(3.45f),
					MoveTo.action(5.00f,-450,imgMsgCongrat.getPositionY())
					);
			
			imgMsgAllStageClear.runAction(StageClearAction);
			imgMsgAllStageClearEffect.runAction(StageClearEffectAction);
			imgMsgCongrat.runAction(CongratAction);
			
			// If not displaying any button
			if(!btnChallenge.isVisible())
			{
				// The dim layer stays up for the whole sequence, 3.45 s of banner plus most of the
				// 5 s slide, and is then hidden.
				Action HideBaseNodeAction = Sequence.actions(
						DelayTime.action(7.00f),
						Hide.action()
						);
				
				imgMsgBG.runAction(HideBaseNodeAction);
			}
		}
		else
		{
			btnBack.setVisible(false);
			btnBack.setEnable(false);
			
			btnOpenFeint.setVisible(false);
			btnOpenFeint.setEnable(false);
			
			btnChallenge.setVisible(false);
			btnChallenge.setEnable(false);
			
			btnPause.setVisible(true);
			btnPause.setEnable(true);
			btnHints.setVisible(true);
			btnHints.setEnable(true);
		}
	}

	/**
	 * Showing reveals the board, plays the time-up sound, swaps the pause and hints buttons for
	 * Retry and Quit and pops the message in. Hiding does the reverse and keeps hints hidden in
	 * Nightmare mode.
	 */
	void DisplayMsgGameOver(boolean visibleStatus)
	{
		imgMsgGameOver.setScale(0.00f);
		imgMsgBG.setVisible(visibleStatus);
		imgMsgGameOver.setVisible(visibleStatus);
		if(visibleStatus)
		{
			DisplayAllCube();
			SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_TimesUp);
			
			btnRetry.setVisible(true);
			btnRetry.setEnable(true);
			
			btnQuit.setVisible(true);
			btnQuit.setEnable(true);
			
			btnPause.setVisible(false);
			btnPause.setEnable(false);
			btnHints.setVisible(false);
			btnHints.setEnable(false);
			
			imgMsgGameOver.runAction(MsgAniAction.copy());
		}
		else
		{
			btnRetry.setVisible(false);
			btnRetry.setEnable(false);
			
			btnQuit.setVisible(false);
			btnQuit.setEnable(false);
			
			btnOpenFeint.setVisible(false);
			btnOpenFeint.setEnable(false);
			
			btnPause.setVisible(true);
			btnPause.setEnable(true);
			// No hints in Nightmare mode
			boolean hasHints = MainGameLogic.sharedMainGameLogic().curGameMode != AppDef.GameModeType.GameMode_Nightmare;
			btnHints.setVisible(hasHints);
			btnHints.setEnable(hasHints);
		}
	}
	
	/**
	 * Shows the level number as two digits (5 gives "05") with a dimmed background. Three actions
	 * run in parallel: the level image grows, holds 0.25 s, hides and then calls
	 * MainGameLogic.InitMap; the number grows and holds MSG_DELAY_TIME; the background stays for
	 * MSG_SCALE_TIME + MSG_DELAY_TIME.
	 */
	void DisplayMsgNextLevel(int Level)
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		lblNextLevel.setString(String.format("%02d", Level));

		imgMsgNextLevel.setScale(0.00f);
		lblNextLevel.setScale(0.00f);
			
		Action LevelAction = Sequence.actions(
				Show.action(),
				ScaleTo.action(AppDef.MSG_SCALE_TIME,1.00f),
				DelayTime.action(AppDef.MSG_DELAY_TIME),
				Hide.action()
				);		
		
		Action LevelBGAction = Sequence.actions(
				Show.action(),
				DelayTime.action(AppDef.MSG_SCALE_TIME),
				DelayTime.action(AppDef.MSG_DELAY_TIME),
				Hide.action()
				);
		
		// Only this sequence carries the InitMap callback, so the map is rebuilt MSG_SCALE_TIME +
		// 0.25 s after the call, independent of how long the number and background stay.
		Action LevelActionWithCallback = Sequence.actions(
				Show.action(),
				ScaleTo.action(AppDef.MSG_SCALE_TIME,1.00f),
				DelayTime.action(0.25f),
				Hide.action(),
				CallFunc.action(gameLogic, "InitMap")
				);	
		
		// The number and background take copies of their templates; the image's sequence is built
		// here for this call and used once.
		imgMsgNextLevel.runAction(LevelActionWithCallback);
		imgMsgBG.runAction(LevelBGAction.copy());
		lblNextLevel.runAction(LevelAction.copy());
	}
	
	/**
	 * First half of the Time Attack intro: dims the board, pops the challenge image in and out,
	 * then calls DisplayTimeAttackGoMsg by name.
	 */
	void DisplayTimeAttackStartMsg()
	{
		imgTimeAttackStart.setScale(0);
		imgMsgBG.setVisible(true);
		
		Action StartMsgAction = Sequence.actions(
			Show.action(),
			ScaleTo.action(AppDef.STARTMSG_SCALE_TIME,1.00f),
			DelayTime.action(AppDef.STARTMSG_DELAY_TIME),
			ScaleTo.action(AppDef.STARTMSG_SCALE_TIME,0.00f),
			Hide.action(),
			CallFunc.action(this, "DisplayTimeAttackGoMsg"));
				
		imgTimeAttackStart.runAction(StartMsgAction);
	}
	
	/**
	 * Second half: pops the "go" image in and out and ends with MainGameLogic.StartGame. The
	 * background is hidden after a fixed 1.25 s, independent of the image's own timing. Public
	 * because it is reached by name through CallFunc.
	 */
	public void DisplayTimeAttackGoMsg()
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		
		imgTimeAttackGo.setScale(0);
		
		Action HideBaseNodeAction = Sequence.actions(
				DelayTime.action(1.25f),
				Hide.action()
				);
		
		Action StartMsgAction = Sequence.actions(
			Show.action(),
			ScaleTo.action(AppDef.STARTMSG_SCALE_TIME,1.00f),
			DelayTime.action(AppDef.STARTMSG_DELAY_TIME),
			ScaleTo.action(AppDef.STARTMSG_SCALE_TIME,0.00f),
			Hide.action(),
			CallFunc.action(gameLogic, "StartGame"));
				
		imgTimeAttackGo.runAction(StartMsgAction);
		imgMsgBG.runAction(HideBaseNodeAction);
	}
	
	/**
	 * Nightmare counterpart of the Time Attack intro with its own images; it chains to
	 * DisplayNightmareGoMsg by name.
	 */
	void DisplayNightmareStartMsg()
	{
		imgNightmareStart.setScale(0);
		imgMsgBG.setVisible(true);
		
		Action StartMsgAction = Sequence.actions(
			Show.action(),
			ScaleTo.action(AppDef.STARTMSG_SCALE_TIME,1.00f),
			DelayTime.action(AppDef.STARTMSG_DELAY_TIME),
			ScaleTo.action(AppDef.STARTMSG_SCALE_TIME,0.00f),
			Hide.action(),
			CallFunc.action(this, "DisplayNightmareGoMsg"));
				
		imgNightmareStart.runAction(StartMsgAction);
	}
	
	/**
	 * Pops the Nightmare "go" image and starts the game when it hides, with the background hidden
	 * after 1.25 s, as in DisplayTimeAttackGoMsg.
	 */
	public void DisplayNightmareGoMsg()
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		
		imgNightmareGo.setScale(0);
		
		Action HideBaseNodeAction = Sequence.actions(
				DelayTime.action(1.25f),
				Hide.action()
				);
		
		Action StartMsgAction = Sequence.actions(
			Show.action(),
			ScaleTo.action(AppDef.STARTMSG_SCALE_TIME,1.00f),
			DelayTime.action(AppDef.STARTMSG_DELAY_TIME),
			ScaleTo.action(AppDef.STARTMSG_SCALE_TIME,0.00f),
			Hide.action(),
			CallFunc.action(gameLogic, "StartGame"));
				
		imgNightmareGo.runAction(StartMsgAction);
		imgMsgBG.runAction(HideBaseNodeAction);
	}
	
	/**
	 * Makes every cube transparent and invisible and stops its actions, which also cancels pending
	 * callbacks on those sprites such as chain checks.
	 */
	void HideMap()
	{
		for(int Row = 0; Row < AppDef.NUM_ROW; Row++)
		{
			for(int Column = 0; Column < AppDef.NUM_COLUMN; Column++)
			{		
				imgCube[Row][Column].setOpacity(0);
				imgCube[Row][Column].setVisible(false);
				imgCube[Row][Column].stopAllActions();
			}
		}
	}
	
	/**
	 * Called by name at the end of PlayDismissCubeAnimation, once the board has flown apart, to
	 * have the logic reset and regenerate the map.
	 */
	void ResetNoMoreMove()
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		gameLogic.ResetMap();
		gameLogic.GenerateMap();
	}

	/**
	 * Stops every cube and parks it 320 px above its own cell, y = Row*Grid_Height + 400 instead
	 * of + 80, fully opaque at scale 1, ready for DrawMap to drop it in.
	 */
	void ResetMap()
	{
		for(int Row = 0; Row < AppDef.NUM_ROW; Row++)
		{
			for(int Column = 0; Column < AppDef.NUM_COLUMN; Column++)
			{
				imgCube[Row][Column].stopAllActions();
				imgCube[Row][Column].setPosition((Column*AppDef.Grid_Width)+21, (Row*AppDef.Grid_Height)+400);
				imgCube[Row][Column].setOpacity(255);
				imgCube[Row][Column].setScale(1);
			}
		}
	}
	
	/**
	 * Redraws the whole board from the logic's grid: every cube is parked above its cell by
	 * ResetMap, given its frame or special animation, and moved down to its cell. With WithEffect
	 * false the moves take zero time and the board appears at once.
	 */
	void DrawMap(boolean WithEffect)
	{
		ResetMap();		
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		
		for(int Row = 0; Row < AppDef.NUM_ROW; Row++)
		{
			for(int Column = 0; Column < AppDef.NUM_COLUMN; Column++)
			{
				int ItemType = gameLogic.GetGridType(Row, Column);		
				
				// An empty cell (-1) is drawn with item 0's frame so the frame index stays valid.
				if(ItemType == -1)
					ItemType = 0;

				ResetCube(Row, Column);
				imgCube[Row][Column].setVisible(true);
					
				// Types of 100 and above are special cubes: they show frame 0 first, hide their
				// overlay and cycle through the item images.
				if(ItemType >= 100)
				{
					imgCube[Row][Column].setDisplayFrame("AniCube", 0);
					imgCubeIdleEffect[Row][Column].setOpacity(0);
					
					if(gameLogic.Level > 7)
					{
						imgCube[Row][Column].runAction(RandomCubeAction.copy());
					}
					else
						imgCube[Row][Column].runAction(RandomSpecialCubeAction.copy());
				}
				else
				{
					imgCube[Row][Column].setDisplayFrame("AniCube", ItemType);
					imgCubeIdleEffect[Row][Column].setDisplayFrame("AniLightCube", ItemType);
				}
				
				// TargetPosition is the cell's own centre, so TargetRow is whatever row
				// GetColRowByPosition assigns to that point.
				CCPoint TargetPosition = CCPoint.ccp((Column*AppDef.Grid_Width)+21, (Row*AppDef.Grid_Height)+80);
				CCPoint boardRowCol = gameLogic.GetColRowByPosition(TargetPosition);
				int TargetRow = (int)boardRowCol.x;
				
				// When the lookup returns the cube's own row, the factor is Row + NUM_ROW - Row =
				// NUM_ROW, so every cube falls for CUBE_START_SPEED * NUM_ROW seconds.
				float DropSpeed = AppDef.CUBE_START_SPEED * (Row + AppDef.NUM_ROW - TargetRow);
				
				if(!WithEffect)
					DropSpeed = 0;
				
				Action DropRefillBoardAction;
				// Only the cube at row 7, column 7 carries the chain check, so
				// CheckHaveChainWithoutMovement runs once per redraw instead of once per cube.
				if(Row == 7 && Column == 7)
				{
					DropRefillBoardAction = Sequence.actions(
						MoveTo.action(DropSpeed, TargetPosition.x, TargetPosition.y),
						DelayTime.action(AppDef.CUBE_DELAY_TIME),
						CallFunc.action(gameLogic, "CheckHaveChainWithoutMovement"));
				}
				else
					DropRefillBoardAction = MoveTo.action(DropSpeed, TargetPosition.x, TargetPosition.y);
				
				imgCube[Row][Column].runAction(DropRefillBoardAction);
			}
		}
	}
	
	void ResetCubeIdleEffect()
	{
		for(int Row = 0; Row < AppDef.NUM_ROW; Row++)
		{
			for(int Column = 0; Column < AppDef.NUM_COLUMN; Column++)
			{		
				imgCubeIdleEffect[Row][Column].setOpacity(0);
			}
		}
	}
	
	/**
	 * Forces every cube visible, opaque, unscaled and upright so the full board shows behind an
	 * end-of-stage message, even mid-destroy.
	 */
	void DisplayAllCube()
	{
		for(int Row = 0; Row < AppDef.NUM_ROW; Row++)
		{
			for(int Column = 0; Column < AppDef.NUM_COLUMN; Column++)
			{
				imgCube[Row][Column].setVisible(true);
				imgCube[Row][Column].setOpacity(255);
				imgCube[Row][Column].setScale(1);
				imgCube[Row][Column].setRotation(0);
			}
		}
	}
	
	/**
	 * Per-frame repair pass over the board while a game runs. A movable cube is snapped back to
	 * its cell centre unless shaking is active, and a faded, scaled or hidden cube is restored
	 * when it sits above y 380 or is movable and is neither the cube being destroyed nor a
	 * selected one. A movable empty cell asks the logic to drop cubes.
	 */
	public void CheckCubeVisible()
	{	
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();

		for(int Row = 0; Row < AppDef.NUM_ROW; Row++)
		{
			for(int Column = 0; Column < AppDef.NUM_COLUMN; Column++)
			{
				boolean Movable = gameLogic.GetGridMovable(Row, Column);
				int GridType = gameLogic.GetGridType(Row, Column);
				
				// Once the last destroyed cell is movable again its destroy animation is over, so
				// the cell is no longer protected from the restore below.
				if(Movable && Row == DestroyingCube[0] && Column == DestroyingCube[1])
					ResetDestroyingCube();
				
				// Skipped while shaking so the jitter from ShakeCube is not undone every frame.
				if(!gameLogic.IsCubeShaking && Movable && (imgCube[Row][Column].getPositionX() != (Column*AppDef.Grid_Width)+21 || imgCube[Row][Column].getPositionY() != (Row*AppDef.Grid_Height)+80))
				{
					imgCube[Row][Column].setPosition((Column*AppDef.Grid_Width)+21, (Row*AppDef.Grid_Height)+80);
				}
				
				// getScaleX alone is checked because every scale change here sets both axes
				// together.
				if(imgCube[Row][Column].getOpacity() != 255 || imgCube[Row][Column].getScaleX() != 1 || !imgCube[Row][Column].isVisible())
				{
					// Above y 380 a cube is still in the refill area over the board and must be
					// visible as it falls in; on the board, cubes being destroyed or selected keep
					// their changed look.
					if(imgCube[Row][Column].getPositionY() > 380 || (Movable && (Row != DestroyingCube[0] || Column != DestroyingCube[1]) && (Row != gameLogic.GetMovingCube(0, 0) || Column != gameLogic.GetMovingCube(0, 1)) && (Row != gameLogic.GetMovingCube(1, 0) || Column != gameLogic.GetMovingCube(1, 1))))
					{					
						imgCube[Row][Column].setOpacity(255);
						imgCube[Row][Column].setScale(1);
						imgCube[Row][Column].setVisible(true);
					}
				}
				
				// Can fire for several cells in one pass; each call asks the logic to drop cubes.
				if(GridType == -1 && Movable)
				{
					gameLogic.DropCube();
				}
			}
		}
	}
	
	void StopRandomCube(int Row, int Column)
	{
		imgCube[Row][Column].stopAllActions();
	}
	
	/**
	 * Restores a cube to its normal look and hides its overlay; DrawMap, DropCube and RefillCube
	 * call it before giving the sprite new actions.
	 */
	void ResetCube(int Row, int Column)
	{
		imgCube[Row][Column].setVisible(true);
		imgCube[Row][Column].setOpacity(255);
		imgCube[Row][Column].setScale(1);
		imgCube[Row][Column].setRotation(0);
		imgCubeIdleEffect[Row][Column].setOpacity(0);
	}

	/**
	 * Called by name at the end of each destroy animation. It reads DestroyingCube when the
	 * callback runs, so the cell it marks movable is the one from the latest DestroyCube call.
	 */
	public void ResetCubeMovable()
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		gameLogic.SetGridMovable(DestroyingCube[0], DestroyingCube[1], true);
	}
	
	public void ResetDestroyingCube()
	{
		DestroyingCube[0] = -1;
		DestroyingCube[1] = -1;
	}
	
	/**
	 * Shows the lit frame on the one or two selected cubes and the plain frame on every other
	 * normal cube; special cubes (100 and up) and empty cells keep their animation or frame
	 * untouched.
	 */
	public void HighlightMovingCube()
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		
		for(int Row = 0; Row < AppDef.NUM_ROW; Row++)
		{
			for(int Column = 0; Column < AppDef.NUM_COLUMN; Column++)
			{
				int ItemType = gameLogic.GetGridType(Row, Column);
				
				if(ItemType < 100 && ItemType > -1)
				{
					if((Row == gameLogic.GetMovingCube(0, 0) && Column == gameLogic.GetMovingCube(0, 1)) || (Row == gameLogic.GetMovingCube(1, 0) && Column == gameLogic.GetMovingCube(1, 1)))
					{
						imgCube[Row][Column].setDisplayFrame("AniLightCube",ItemType);
					}
					else
					{
						imgCube[Row][Column].setDisplayFrame("AniCube",ItemType);
					}
				}
			}
		}
	}
	
	/**
	 * Animates a swap: each cube slides to the other's position over CUBE_MOVE_SPEED, and only the
	 * first carries the CheckHaveChainWithMovement callback after CUBE_DELAY_TIME, so the logic
	 * checks chains once per swap.
	 */
	void MoveCube(int Row, int Column, CCPoint MoveToPosition, int Row2, int Column2, CCPoint MoveToPosition2, boolean WithCallback, boolean IsRollback)
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		
		Action CubeActionWithCallback = Sequence.actions(
				MoveTo.action(AppDef.CUBE_MOVE_SPEED,MoveToPosition.x,MoveToPosition.y),
				DelayTime.action(AppDef.CUBE_DELAY_TIME),
				CallFunc.action(gameLogic, "CheckHaveChainWithMovement"));
		
		Action CubeAction2 = Sequence.actions(
				MoveTo.action(AppDef.CUBE_MOVE_SPEED,MoveToPosition2.x,MoveToPosition2.y),
				DelayTime.action(AppDef.CUBE_DELAY_TIME));

		if(WithCallback)
		{
			imgCube[Row][Column].runAction(CubeActionWithCallback);
			imgCube[Row2][Column2].runAction(CubeAction2);
		}
		else
		{
			imgCube[Row][Column].runAction(CubeActionWithCallback);
			imgCube[Row2][Column2].runAction(CubeAction2);
		}
		
		// The sprite references are swapped at once, before the animations end, so lookups by row
		// and column already find each cube at its new cell; without this later moves and destroys
		// would animate the wrong sprite.
		SpriteFS tempSprite = imgCube[Row][Column];
		imgCube[Row][Column] = imgCube[Row2][Column2];
		imgCube[Row2][Column2] = tempSprite;
	}

	/**
	 * Shows a swap that does not stay: each cube slides to the other's position and back to its
	 * own centre, then the first triggers StopCube. The sprites end where they started, so the
	 * array is not swapped.
	 */
	void MoveAndBackCube(int Row, int Column, CCPoint MoveToPosition, int Row2, int Column2, CCPoint MoveToPosition2)
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		CCPoint StartPosition = gameLogic.GetCentrePositionByColRow(Row, Column);
		CCPoint StartPosition2 = gameLogic.GetCentrePositionByColRow(Row2, Column2);
		
		Action CubeActionWithCallback = Sequence.actions(
				MoveTo.action(AppDef.CUBE_MOVE_SPEED,MoveToPosition.x,MoveToPosition.y),
				MoveTo.action(AppDef.CUBE_MOVE_SPEED,StartPosition.x,StartPosition.y),
				DelayTime.action(AppDef.CUBE_DELAY_TIME),
				CallFunc.action(gameLogic, "StopCube"));

		Action CubeAction2 = Sequence.actions(
				MoveTo.action(AppDef.CUBE_MOVE_SPEED,MoveToPosition2.x,MoveToPosition2.y),
				MoveTo.action(AppDef.CUBE_MOVE_SPEED,StartPosition2.x,StartPosition2.y),
				DelayTime.action(AppDef.CUBE_DELAY_TIME));

		imgCube[Row][Column].runAction(CubeActionWithCallback);
		imgCube[Row2][Column2].runAction(CubeAction2);
	}
	
	/**
	 * Animates removal of one cube and records it in DestroyingCube. Three-cube matches shrink to
	 * nothing and hide; four-cube and larger matches grow to 1.5 while fading and also emit
	 * particles. With WithCallback the sequence then marks the cell movable and asks the logic to
	 * drop cubes; without it only the cell is marked movable.
	 */
	void DestroyCube(int Row, int Column, boolean WithCallback, int DestroyEffectType)
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		
		// Empty cells and -1 coordinates are skipped entirely, so nothing is recorded or animated
		// for them.
		if(Row != -1 && Column != -1 && gameLogic.GetGridType(Row, Column) != -1)
		{		
			DestroyingCube[0] = Row;
			DestroyingCube[1] = Column;
			
			int ItemType = gameLogic.GetGridType(Row, Column);
			
			// Special types carry a +100 offset; removing it maps, say, 103 to item 3 so the lit
			// frame and particle colour match the base item.
			if(ItemType >= 100)
				ItemType -= 100;
			
			imgCube[Row][Column].setDisplayFrame("AniLightCube",ItemType);
			imgCubeIdleEffect[Row][Column].setDisplayFrame("AniLightCube",ItemType);
			
			if(WithCallback)
			{
				Action CubeActionWithCallback = null;
				if(DestroyEffectType == AppDef.DestroyThreeCube)
				{
					CubeActionWithCallback = Sequence.actions(
							ScaleTo.action(AppDef.CUBE_DESTROY_SPEED,0),
							Hide.action(),
							DelayTime.action(AppDef.CUBE_DELAY_TIME),
							CallFunc.action(this, "ResetCubeMovable"),
							CallFunc.action(gameLogic,"DropCube")	
							);
				}
				else if(DestroyEffectType == AppDef.DestroyMoreCube || DestroyEffectType == AppDef.DestroyFourCube)
				{
					CubeActionWithCallback = Sequence.actions(
							Spawn.actions(
									ScaleTo.action(AppDef.CUBE_DESTROY_SPEED,1.50f),
									FadeOut.action(AppDef.CUBE_DESTROY_SPEED)),
							DelayTime.action(AppDef.CUBE_DELAY_TIME),
							CallFunc.action(this, "ResetCubeMovable"),
							CallFunc.action(gameLogic,"DropCube")	
							);
				}
				
				imgCube[Row][Column].runAction(CubeActionWithCallback);
			}
			else
			{   
				Action CubeAction = null;
				if(DestroyEffectType == AppDef.DestroyThreeCube)
				{
					CubeAction = Sequence.actions(
							ScaleTo.action(AppDef.CUBE_DESTROY_SPEED,0),
							Hide.action(),
							CallFunc.action(this, "ResetCubeMovable"));
				}
				else if(DestroyEffectType == AppDef.DestroyMoreCube || DestroyEffectType == AppDef.DestroyFourCube)
				{
					CubeAction = Sequence.actions(
							Spawn.actions(
									ScaleTo.action(AppDef.CUBE_DESTROY_SPEED,1.50f),
									FadeOut.action(AppDef.CUBE_DESTROY_SPEED)),
							CallFunc.action(this, "ResetCubeMovable")
							);
				}
				
				imgCube[Row][Column].runAction(CubeAction);
			}
	
			// Particles only for larger matches, at the cell's centre, coloured by the base item
			// type computed above.
			if(DestroyEffectType == AppDef.DestroyMoreCube || DestroyEffectType == AppDef.DestroyFourCube)
			{
				CCPoint ParticleStartPosition = gameLogic.GetCentrePositionByColRow(Row, Column);
				PlayParticleSystem(ParticleStartPosition,ItemType);
			}
		}
	}
	
	/**
	 * Animates one cube falling from its cell to the cell at TargetPosition, taking
	 * CUBE_DROP_SPEED per row fallen, and moves the sprite references to match. For example, from
	 * row 5 to a target in row 2 takes 3 * CUBE_DROP_SPEED seconds. With WithCallback the fall
	 * ends in a chain check after CUBE_DELAY_TIME.
	 */
	void DropCube(int Row, int Column, CCPoint TargetPosition, boolean WithCallback)
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		
		// Clears any leftover destroy scale, fade or overlay before the move, so the falling
		// sprite is fully visible.
		ResetCube(Row, Column);
		
		CCPoint boardRowCol = gameLogic.GetColRowByPosition(TargetPosition);
		int TargetRow = (int)boardRowCol.x;
		int TargetColumn = (int)boardRowCol.y;

		float DropSpeed = AppDef.CUBE_DROP_SPEED * (Row - TargetRow);
		if(WithCallback)
		{
			Action CubeActionWithCallback = Sequence.actions(
					CallFunc.action(this, "CheckCubeVisible"),
					MoveTo.action(DropSpeed, TargetPosition.x, TargetPosition.y),
					DelayTime.action(AppDef.CUBE_DELAY_TIME),
					CallFunc.action(gameLogic, "CheckHaveChainWithoutMovement")
					);
			
			imgCube[Row][Column].runAction(CubeActionWithCallback);
		}
		else
		{
			Action CubeAction = Sequence.actions(
					CallFunc.action(this, "CheckCubeVisible"),
					MoveTo.action(DropSpeed, TargetPosition.x, TargetPosition.y)
					);
			
			imgCube[Row][Column].runAction(CubeAction);
		}
				
		// The overlay is placed at the target immediately, since it is invisible and needs no
		// animation.
		imgCubeIdleEffect[Row][Column].setPosition(TargetPosition.x, TargetPosition.y);
	
		// Swapping both arrays makes [TargetRow][TargetColumn] the sprite now falling there, while
		// the old target sprite, usually the destroyed one, is parked at the cell just vacated.
		SpriteFS tempSprite = imgCube[Row][Column];
		imgCube[Row][Column] = imgCube[TargetRow][TargetColumn];
		imgCube[TargetRow][TargetColumn] = tempSprite;
		
		tempSprite = imgCubeIdleEffect[Row][Column];
		imgCubeIdleEffect[Row][Column] = imgCubeIdleEffect[TargetRow][TargetColumn];
		imgCubeIdleEffect[TargetRow][TargetColumn] = tempSprite;
	}
	
	/**
	 * Receives the node running the sequence through CallFuncN, so the sprite that is starting its
	 * refill fall is the one made opaque, unscaled and visible.
	 */
	public void SetCubeVisible(CocosNode node)
	{
		node.setOpacity(255);
		node.setScale(1);
		node.setVisible(true);
    }
	
	/**
	 * Brings a new cube into cell [Row][Column] from StartPosition, normally above the board. It
	 * takes its frame or special animation from the logic's current grid type and falls
	 * CUBE_DROP_SPEED per row; for a start position that maps to row 9 and a target in row 6, that
	 * is 3 * CUBE_DROP_SPEED seconds. The sprite already belongs to this cell, so the arrays are
	 * not swapped.
	 */
	void RefillCube(int Row, int Column, CCPoint StartPosition, CCPoint TargetPosition, boolean WithCallback)
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		
		ResetCube(Row, Column);
		
		imgCube[Row][Column].setPosition(StartPosition.x, StartPosition.y);
		imgCubeIdleEffect[Row][Column].setPosition(StartPosition.x, StartPosition.y);
		
		// Read after the logic has stored the new cube's type in this cell, so the sprite shows
		// the refilled item.
		int ItemType = gameLogic.GetGridType(Row, Column);
		if(ItemType >= 100)
		{
			imgCube[Row][Column].setDisplayFrame("AniCube", 0);
			imgCubeIdleEffect[Row][Column].setOpacity(0);
			
			if(gameLogic.Level > 7)
				imgCube[Row][Column].runAction(RandomCubeAction.copy());
			else
				imgCube[Row][Column].runAction(RandomSpecialCubeAction.copy());
		}
		else
		{
			imgCube[Row][Column].setDisplayFrame("AniCube", ItemType);
			imgCubeIdleEffect[Row][Column].setDisplayFrame("AniLightCube", ItemType);
		}
		
		CCPoint boardRowCol = gameLogic.GetColRowByPosition(StartPosition);
		int StartRow = (int)boardRowCol.x;
							
		float DropSpeed = AppDef.CUBE_DROP_SPEED * (StartRow - Row);
		if(WithCallback)
		{
			Action CubeActionWithCallback = Sequence.actions(
					CallFunc.action(this, "CheckCubeVisible"),
					CallFuncN.action(this, "SetCubeVisible"),
					MoveTo.action(DropSpeed, TargetPosition.x, TargetPosition.y),
					DelayTime.action(AppDef.CUBE_DELAY_TIME),
					CallFunc.action(gameLogic, "CheckHaveChainWithoutMovement")
					);
			
			imgCube[Row][Column].runAction(CubeActionWithCallback);
		}
		else
		{
			Action CubeAction = Sequence.actions(
					CallFunc.action(this, "CheckCubeVisible"),
					CallFuncN.action(this, "SetCubeVisible"),
					MoveTo.action(DropSpeed, TargetPosition.x, TargetPosition.y)
					);
			
			imgCube[Row][Column].runAction(CubeAction);
		}
		
		// The overlay is set to the start position above and then straight to the target; only
		// this final placement remains.
		imgCubeIdleEffect[Row][Column].setPosition(TargetPosition.x, TargetPosition.y);
	}
	
	/**
	 * Pulses a hinted cube twice between scale 1 and HINTS_CUBE_SCALE, four steps of
	 * CUBE_HINTS_SPEED each; with WithCallback the logic's ResetGridMovable runs at the end, so
	 * only one hinted cube per hint needs the callback.
	 */
	void HintsCube(int Row, int Column, boolean WithCallback)
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		
		Action CubeActionWithCallback = Sequence.actions(
				ScaleTo.action(AppDef.CUBE_HINTS_SPEED,AppDef.HINTS_CUBE_SCALE),
				ScaleTo.action(AppDef.CUBE_HINTS_SPEED,1.0f),
				ScaleTo.action(AppDef.CUBE_HINTS_SPEED,AppDef.HINTS_CUBE_SCALE),
				ScaleTo.action(AppDef.CUBE_HINTS_SPEED,1.0f),
				CallFunc.action(gameLogic,"ResetGridMovable"));
		
		Action CubeAction = Sequence.actions(
				ScaleTo.action(AppDef.CUBE_HINTS_SPEED,AppDef.HINTS_CUBE_SCALE),
				ScaleTo.action(AppDef.CUBE_HINTS_SPEED,1.0f),
				ScaleTo.action(AppDef.CUBE_HINTS_SPEED,AppDef.HINTS_CUBE_SCALE),
				ScaleTo.action(AppDef.CUBE_HINTS_SPEED,1.0f));
		
		if(WithCallback)
			imgCube[Row][Column].runAction(CubeActionWithCallback);
		else
			imgCube[Row][Column].runAction(CubeAction);
	}
	
	/**
	 * Whether the previous frame was shaking, so StopShakeCube runs once, on the frame shaking
	 * ends.
	 */
	boolean IsShaking;

	/**
	 * Called every frame. While the logic reports shaking, each movable cube gets a random offset
	 * of up to 2 px on each axis from where it stands; if that would leave the 2 px box around its
	 * cell centre it snaps back to the centre. For example, a cube 1.5 px right of centre moved a
	 * further +1 px would be at +2.5 and is reset to the centre instead.
	 */
	void ShakeCube()
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();

		if(gameLogic.IsCubeShaking)
		{
			IsShaking = true;
			
			int MaxMoveBy = 2;
			   
			for(int Row=0; Row < AppDef.NUM_ROW; Row++)
			{
				for(int Column=0; Column < AppDef.NUM_COLUMN; Column++)
				{
					if(gameLogic.GetGridMovable(Row, Column))
					{
						CCPoint OriginalPosition = gameLogic.GetCentrePositionByColRow(Row, Column);
						CCPoint CurrentPosition = CCPoint.ccp(imgCube[Row][Column].getPositionX(), imgCube[Row][Column].getPositionY());
						// Math.random() * 4 - 2 gives an offset from -2 up to but not including +2
						// on each axis.
						CCPoint MoveByPosition = CCPoint.ccp((float)(Math.random() * (MaxMoveBy*2)) - MaxMoveBy, (float)(Math.random() * (MaxMoveBy*2)) - MaxMoveBy);

						// Jitter around the original position, snapping back when it drifts too far
						CCPoint TargetPosition = CCPoint.ccp(CurrentPosition.x+MoveByPosition.x,CurrentPosition.y+MoveByPosition.y);
						if(TargetPosition.x > OriginalPosition.x+MaxMoveBy || TargetPosition.x < OriginalPosition.x-MaxMoveBy || TargetPosition.y > OriginalPosition.y+MaxMoveBy || TargetPosition.y < OriginalPosition.y-MaxMoveBy)
							TargetPosition = OriginalPosition;

						imgCube[Row][Column].setPosition(TargetPosition.x,TargetPosition.y);
					}
				}
			}
		}
		else
		{
			if(IsShaking)
			{
				IsShaking = false;
				StopShakeCube();
			}
		}
	}

	/**
	 * Puts every movable cube exactly on its cell centre, removing the last jitter offset.
	 */
	void StopShakeCube()
	{
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		
		for(int Row=0; Row < AppDef.NUM_ROW; Row++)
		{
			for(int Column=0; Column < AppDef.NUM_COLUMN; Column++)
			{
				if(gameLogic.GetGridMovable(Row, Column))
				{
					CCPoint OriginalPosition = gameLogic.GetCentrePositionByColRow(Row, Column);				
					imgCube[Row][Column].setPosition(OriginalPosition.x, OriginalPosition.y);
				}
			}
		}
	}
	
	/**
	 * Plays flash type 0 over one row; stopping earlier actions first lets a repeated flash on the
	 * same row restart from its first frame.
	 */
	void PlayHorizontalFlashAnimation(int index)
	{
		imgFlashHorizontal[index].stopAllActions();
		Action FlashAction = Sequence.actions(
				Show.action(),
				AnimateFS.action(aniFlash[0]),
				Hide.action());
		imgFlashHorizontal[index].runAction(FlashAction);
	}	
	
	/**
	 * Plays flash type 1 over one column, restarting any flash already running there.
	 */
	void PlayVerticalFlashAnimation(int index)
	{
		imgFlashVertical[index].stopAllActions();
		Action FlashAction = Sequence.actions(
				Show.action(),
				AnimateFS.action(aniFlash[1]),
				Hide.action());
		imgFlashVertical[index].runAction(FlashAction);
	}
	
	/**
	 * Creates a new emitter for each burst at StartPosition, coloured by the base item type (103
	 * gives 3), and schedules its removal from effectNode after 2 s through removeParticle.
	 */
	void PlayParticleSystem(CCPoint StartPosition, int ItemType)
	{
		int PlainItemType = ItemType >= 100 ? ItemType - 100 : ItemType;
		
		emitter = (FireParticleExplosion) FireParticleExplosion.node();

		effectNode.addChild(emitter,10);
		emitter.setColor(PlainItemType);
	    emitter.setPosition(StartPosition.x,StartPosition.y);
	    
	    Action emitAction = Sequence.actions(
	    		DelayTime.action(2.0f),
	    		CallFuncN.action(this, "removeParticle"));
	    emitter.runAction(emitAction);
	    TotalEmitterCount++;
	}
	
	/**
	 * Called by name through CallFuncN with the emitter node itself, so each burst removes exactly
	 * its own emitter.
	 */
	public void removeParticle(CocosNode node)
	{
		effectNode.removeChild(node, true);
	}
	
	/**
	 * First ring of the idle ripple: the four centre overlays (rows and columns 3 to 4) fade in
	 * over CUBE_RIPPLE_TIME and hide. The overlay at the ring's end corner carries the callback
	 * that starts round two, so the rings follow one after another.
	 */
	void PlayRipplesAnimationRoundOne()
	{
		Action FadeInAction = Sequence.actions(
			Show.action(),
			FadeIn.action(AppDef.CUBE_RIPPLE_TIME),
			Hide.action());
		Action FadeInActionWithCallback = Sequence.actions(
				Show.action(),
				FadeIn.action(AppDef.CUBE_RIPPLE_TIME),
				CallFunc.action(this, "PlayRipplesAnimationRoundTwo"),
				Hide.action());
		
		int StartRow = 3;
		int StartColumn = 3;
		int EndRow = 4;
		int EndColumn = 4;
		
		for(int Row=StartRow; Row <= EndRow; Row++)
		{
			for(int Column=StartColumn; Column <= EndColumn; Column++)
			{
				imgCubeIdleEffect[Row][Column].setOpacity(255);
				
				// Only one overlay per round starts the next round; giving the callback to all
				// four would start it four times.
				if(Row == EndRow && Column == EndColumn)
					imgCubeIdleEffect[Row][Column].runAction(FadeInActionWithCallback);
				else
					imgCubeIdleEffect[Row][Column].runAction(FadeInAction.copy());
			}
		}
	}
	
	/**
	 * Second ring, the border of rows and columns 2 to 5; the corner at row 5, column 5 starts
	 * round three when its fade-in ends.
	 */
	public void PlayRipplesAnimationRoundTwo()
	{
		Action FadeInAction = Sequence.actions(
				Show.action(),
				FadeIn.action(AppDef.CUBE_RIPPLE_TIME),
				Hide.action());
		Action FadeInActionWithCallback = Sequence.actions(
				Show.action(),
				FadeIn.action(AppDef.CUBE_RIPPLE_TIME),
				CallFunc.action(this, "PlayRipplesAnimationRoundThree"),
				Hide.action());
		
		int StartRow = 2;
		int StartColumn = 2;
		int EndRow = 5;
		int EndColumn = 5;
		
		for(int Row=StartRow; Row <= EndRow; Row++)
		{
			for(int Column=StartColumn; Column <= EndColumn; Column++)
			{
				// Columns 2 and 5 light in every row, columns 3 and 4 only in rows 2 and 5, which
				// traces the square outline.
				if(Column == 2 || Column == 5 || ((Column == 3 || Column == 4) && (Row == 2 || Row == 5)))
				{
					imgCubeIdleEffect[Row][Column].setOpacity(255);
					
					if(Row == EndRow && Column == EndColumn)
						imgCubeIdleEffect[Row][Column].runAction(FadeInActionWithCallback);
					else
						imgCubeIdleEffect[Row][Column].runAction(FadeInAction.copy());
				}
			}
		}
	}
	
	/**
	 * Third ring, the border of rows and columns 1 to 6; the corner at row 6, column 6 starts
	 * round four.
	 */
	public void PlayRipplesAnimationRoundThree()
	{
		Action FadeInAction = Sequence.actions(
				Show.action(),
				FadeIn.action(AppDef.CUBE_RIPPLE_TIME),
				Hide.action());
		Action FadeInActionWithCallback = Sequence.actions(
				Show.action(),
				FadeIn.action(AppDef.CUBE_RIPPLE_TIME),
				CallFunc.action(this, "PlayRipplesAnimationRoundFour"),
				Hide.action());
		
		int StartRow = 1;
		int StartColumn = 1;
		int EndRow = 6;
		int EndColumn = 6;
		
		for(int Row=StartRow; Row <= EndRow; Row++)
		{
			for(int Column=StartColumn; Column <= EndColumn; Column++)
			{
				if(Column == 1 || Column == 6 || ((Column >= 2 || Column <= 5) && (Row == 1 || Row == 6)))
				{
					imgCubeIdleEffect[Row][Column].setOpacity(255);
					
					if(Row == EndRow && Column == EndColumn)
						imgCubeIdleEffect[Row][Column].runAction(FadeInActionWithCallback);
					else
						imgCubeIdleEffect[Row][Column].runAction(FadeInAction.copy());
				}
			}
		}
	}
	
	/**
	 * Outermost ring, the border of rows and columns 0 to 7, with no callback, which ends the
	 * ripple.
	 */
	public void PlayRipplesAnimationRoundFour()
	{
		Action FadeInAction = Sequence.actions(
				Show.action(),
				FadeIn.action(AppDef.CUBE_RIPPLE_TIME),
				Hide.action());
		
		int StartRow = 0;
		int StartColumn = 0;
		int EndRow = 7;
		int EndColumn = 7;
		
		for(int Row=StartRow; Row <= EndRow; Row++)
		{
			for(int Column=StartColumn; Column <= EndColumn; Column++)
			{
				if(Column == 0 || Column == 7 || ((Column >= 1 && Column <= 6) && (Row == 0 || Row == 7)))
				{
					imgCubeIdleEffect[Row][Column].setOpacity(255);

					imgCubeIdleEffect[Row][Column].runAction(FadeInAction.copy());
				}
			}
		}
	}
	
	/**
	 * Flies the board apart when no move is left: the top block moves up 300 px, the bottom block
	 * down, the left block left and the right block right, each over CUBE_DIMISS_TIME. Cells
	 * listed in two blocks, such as row 0, column 0, run both MoveBy actions and move diagonally.
	 * The cube at row 4, column 5 carries the ResetNoMoreMove callback that regenerates the map.
	 */
	void PlayDismissCubeAnimation()
	{
		// Each MoveBy is a template copied per cube; the callback sequence is built separately and
		// used once.
		Action MoveAction = MoveBy.action(AppDef.CUBE_DIMISS_TIME,0,300f);
		Action MoveActionDown = MoveBy.action(AppDef.CUBE_DIMISS_TIME,0,-300f);
		Action MoveActionLeft = MoveBy.action(AppDef.CUBE_DIMISS_TIME,-300f,0);
		Action MoveActionRight = MoveBy.action(AppDef.CUBE_DIMISS_TIME,300,0);

		Action MoveActionRightWithCallback = Sequence.actions(
				MoveBy.action(AppDef.CUBE_DIMISS_TIME,300,0),
				CallFunc.action(this, "ResetNoMoreMove"));
		
		// Rows 7 to 4 each take a narrower run of columns (all, 1 to 6, 2 to 5, 3 to 4), forming a
		// triangle pointing to the centre.
		for(int Column=0; Column < AppDef.NUM_COLUMN; Column++)
			imgCube[7][Column].runAction(MoveAction.copy());
		
		for(int Column=1; Column < 7; Column++)
			imgCube[6][Column].runAction(MoveAction.copy());
			
		for(int Column=2; Column < 6; Column++)
			imgCube[5][Column].runAction(MoveAction.copy());
			
		for(int Column=3; Column < 5; Column++)
			imgCube[4][Column].runAction(MoveAction.copy());
		
		// Rows 0 to 3 mirror the top triangle and move down.
		for(int Column=0; Column < AppDef.NUM_COLUMN; Column++)
			imgCube[0][Column].runAction(MoveActionDown.copy());
		
		for(int Column=1; Column < 7; Column++)
			imgCube[1][Column].runAction(MoveActionDown.copy());
			
		for(int Column=2; Column < 6; Column++)
			imgCube[2][Column].runAction(MoveActionDown.copy());
			
		for(int Column=3; Column < 5; Column++)
			imgCube[3][Column].runAction(MoveActionDown.copy());
		
		// Columns 0 to 2 cover a narrowing run of rows (0 to 6, 1 to 5, 2 to 4) and move left.
		for(int Row=0; Row < 7; Row++)
			imgCube[Row][0].runAction(MoveActionLeft.copy());
		
		for(int Row=1; Row < 6; Row++)
			imgCube[Row][1].runAction(MoveActionLeft.copy());
			
		for(int Row=2; Row < 5; Row++)
			imgCube[Row][2].runAction(MoveActionLeft.copy());


		// Columns 7 to 5 mirror the left side and move right.
		for(int Row=0; Row < 7; Row++)
			imgCube[Row][7].runAction(MoveActionRight.copy());
		
		for(int Row=1; Row < 6; Row++)
			imgCube[Row][6].runAction(MoveActionRight.copy());
			
		// Row 4, column 5 carries the callback instead of a plain copy, so the reset runs once
		// when that cube's move ends.
		for(int Row=2; Row < 5; Row++)
		{
			if(Row == 4)
				imgCube[Row][5].runAction(MoveActionRightWithCallback);
			else
				imgCube[Row][5].runAction(MoveActionRight.copy());
		}		
	}
	
	/**
	 * Called when any GUI button is released; plays the click sound for every button, then
	 * dispatches on the button pressed. Pause and hints need a running game and hints also need
	 * one left; retry needs the game-over message; quit and back need the game stopped.
	 */
	@Override
	public void touchEnded(GUIBase base)
	{
		SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_Click);
		
		MainGameLogic gameLogic = MainGameLogic.sharedMainGameLogic();
		
		if(base == btnPause && gameLogic.isGameProcessing)
		{
			gameLogic.PauseGame();
		}
		else if(base == btnHints && gameLogic.isGameProcessing && gameLogic.Hints > 0)
		{
			// In DEBUG_MODE the hints button prints the grid instead of giving a hint, and a hint
			// is shown only when the logic confirms a move exists.
			if(AppDef.DEBUG_MODE)
				gameLogic.PrintGridType();
			else if(gameLogic.CheckHaveMove())
				gameLogic.ShowHints();
		}
		else if(base == btnRetry && !gameLogic.isGameProcessing && imgMsgGameOver.isVisible())
		{
			// Hides the board and the game-over message before RetryGame, so the retried game
			// starts from a cleared screen.
			HideMap();
			DisplayMsgGameOver(false);
			gameLogic.RetryGame();
		}
		else if(base == btnQuit && !gameLogic.isGameProcessing)
		{
			gameLogic.QuitGame();
		}
		else if(base == btnBack && !gameLogic.isGameProcessing)
		{
			gameLogic.QuitGame();
		}
		else if(base == btnOpenFeint)
		{
			iDreamLogic.sharediDreamLogic().launchDashboard();
		}
		else if(base == btnChallenge)
		{
			gameLogic.SendChallenge();
		}
	}
}
