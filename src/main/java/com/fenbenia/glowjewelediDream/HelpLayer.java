/*
 * Shows the help pages as a horizontally swipeable strip, with a back button that returns to the
 * main menu. The page sprites sit side by side, 320 units apart, inside one root node. The first
 * pointer drags root, and on release a swipe of more than 64 units moves curPage by one and
 * animates root to -320 times curPage; a shorter swipe snaps back instead. The arrow images and
 * the help or credits heading are switched to match the page, and every pointer is also passed to
 * the GUILayer handlers so the button keeps working.
 */
package com.fenbenia.glowjewelediDream;

import android.view.MotionEvent;

import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUIButton;
import com.fenbenia.framework.GUILayer;
import com.fenbenia.framework.SpriteFS;

import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;

public class HelpLayer extends GUILayer{
	
	
	boolean isScene;
	boolean isSwitching;
	SpriteFS imgTitle;
	SpriteFS imgCreditTitle;
	SpriteFS imgLeft;
	SpriteFS imgRight;
	
	
	GUIButton 		btnClose;
	
	HelpLayer()
	{
		this.setIsTouchEnabled(true);
		SpriteFS img;
		
		img = SpriteFS.spriteFS("OptionBG");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(img, 0, 0);
		this.addChild(img, 0);
		
		img = SpriteFS.spriteFS("Help");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(img, 46, 31);
		this.addChild(img, 1);
		imgTitle = img;
		
		img = SpriteFS.spriteFS("Credits");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(img, 46, 31);
		this.addChild(img, 1);
		img.setVisible(false);
		imgCreditTitle = img;
		
		img = SpriteFS.spriteFS("Help_left");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(img, 0, 196);
		this.addChild(img, 1);
		imgLeft = img;
		
		img = SpriteFS.spriteFS("Help_right");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(img, 292, 196);
		this.addChild(img, 1);
		imgRight = img;
		
		// the first page has no page to its left
		imgLeft.setVisible(false);
		
		isDragging = false;
		// Page 0 matches root's untouched position at x 0.
		curPage = 0;
		
		root = CocosNode.node();
		
		// Five names are indexed up to NUM_HELP_PAGE, so that constant cannot exceed 5.
		String[] SpriteFSName = {"Help_P01","Help_P02","Help_P03","Help_P04","Name"};
        
        
        for(int i = 0;i<AppDef.NUM_HELP_PAGE;i++)
        {
        	SpriteFS bg = SpriteFS.spriteFS(SpriteFSName[i]);
        	if(i!=4)
        	{
        		// Page i is centred at x = i*320+162, so page 2 sits at 802 within root.
        		bg.setPosition(i*320+162, 240);
        	}
        	else
        	{
        		bg.setPosition(i*320+162, 240);
        	}
			root.addChild(bg,1);

        }
		addChild(root,1);
		
		btnClose = GUIButton.initWithOneFS("BackOver_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnClose, 115, 431);
		btnClose.setStyle(GUIButton.TouchMode.kScaleTextureTwinkle);
		addChild(btnClose, 1);
		
		initGUIList();
		canClick = true;
	}
	 
	/**
	 * Container for every page; at rest its x is -320*curPage.
	 */
	CocosNode root;
	/**
	 * First pointer's position when the touch began; drag offsets are measured from it.
	 */
	CCPoint beginPt;
	boolean isDragging;
	int curPage;
	CCPoint curTranslation;
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if (isVisible()) {
			int count = event.getPointerCount();
			for(int i=0;i<count;i++){
				CCPoint pt = Director.sharedDirector().convertCoordinate(event.getX(i), event.getY(i));
				this.GUITouchesBegan(event.getPointerId(i), pt);
				// Only pointer index 0 starts a drag.
				if (i == 0)
				{
					beginPt = pt;
					isDragging = true;
				}
			}
			return true;
		}
		return false;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (isVisible()) {
			int count = event.getPointerCount();
			for(int i=0;i<count;i++){
				CCPoint pt = Director.sharedDirector().convertCoordinate(event.getX(i), event.getY(i));
				this.GUITouchesMoved(event.getPointerId(i), pt);
				if (i == 0 && isDragging)
				{
					float dx = pt.x - beginPt.x;
					// Root follows the finger from its resting offset: on page 1 with dx -40, root
					// moves to x -360.
					root.setPosition(dx+curPage*(-320), 0);
				}
			}
			return true;
		}
		return false;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (isVisible()) {
			int count = event.getPointerCount();
			for(int i=0;i<count;i++){
				CCPoint pt = Director.sharedDirector().convertCoordinate(event.getX(i), event.getY(i));
				this.GUITouchesEnded(event.getPointerId(i), pt);
				
				if (i == 0 && isDragging) {
					float dx = pt.x-beginPt.x;
					// With dx -100 on page 1, curPage becomes 2 and root slides to -640 over 0.1
					// seconds.
					if(Math.abs(dx)>64)
					{
						if(dx<0)
						{
							curPage++;
						}
						else
						{
							curPage--;
						}
						// The clamp value 4 and the page checks below assume five pages.
						if(curPage>=AppDef.NUM_HELP_PAGE)curPage = 4;
						if(curPage<0)
							curPage =0;
						MoveTo mv = MoveTo.action(0.1f,curPage * (-320),0);
						root.runAction(mv);
					}
					else
					{
						MoveTo mv = MoveTo.action(0.1f,curPage * (-320),0);
						root.runAction(mv);
					}
					// The left arrow is hidden on the first page and the right arrow on the last,
					// where the credits heading replaces the help heading.
					if(curPage==0)
					{
						
						imgLeft.setVisible(false);
						imgRight.setVisible(true);
						imgTitle.setVisible(true);
						imgCreditTitle.setVisible(false);
					}
					else if(curPage>0&&curPage<4)
					{
						imgLeft.setVisible(true);
						imgRight.setVisible(true);
						imgTitle.setVisible(true);
						imgCreditTitle.setVisible(false);
					}
					else if(curPage==4)
					{
						imgLeft.setVisible(true);
						imgRight.setVisible(false);
						
						imgTitle.setVisible(false);
						imgCreditTitle.setVisible(true);
						
					}
					
					isDragging = false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		if (isVisible()) {
			// Cancelling stops the drag and snaps root back to the current page.
			root.runAction(MoveTo.action(0.1f,curPage * (-320),0));
			isDragging = false;
			return true;
		}
		return false;
	}
	
	@Override
	public void touchEnded(GUIBase pGuiBase) {

		SoundMgr.sharedSoundMgr().playSound(SoundMgr.SoundEffect.SE_Click);
		
		MainGameLogic.sharedMainGameLogic();
		
		if(pGuiBase == btnClose)
		{
				GameController.sharedGameController().replaceScene(GameController.SceneType.MainMenuSceneType);
		}

	}
	
}
