/*
 * Shows the end-of-round overlay: a dimmed full-screen background with a title and buttons, built
 * hidden and unclickable. ShowLayer chooses which buttons to show based on the game logic's
 * challenge flag. In challenge mode it also submits the score as a tournament or challenge result.
 * The touch callbacks pass each pointer to the GUILayer handlers only while the layer is visible
 * and canClick is set. Button releases arrive in touchEnded, which retries, confirms quitting
 * through a dialog, opens a dashboard or sends a challenge. mainGameLayer must be assigned from
 * outside before Retry is tapped.
 */
package com.fenbenia.glowjewelediDream;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;

import com.fenbenia.framework.ColorCocosNode;
import com.fenbenia.framework.GUIBase;
import com.fenbenia.framework.GUIButton;
import com.fenbenia.framework.GUILayer;
import com.fenbenia.framework.SpriteFS;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCColor4B;
import org.cocos2d.types.CCPoint;

public class ResultLayer extends GUILayer
{
	MainGameLayer mainGameLayer;
	
	ColorCocosNode imgBG;
	CocosNode uiNode,controlNode;
	SpriteFS imgTitle;
	GUIButton btnRetry,btnQuit,btnOpenFeint,btnChallenge;

	ResultLayer()
	{
		// Touches must be enabled for the ccTouches callbacks to run; those callbacks then filter
		// on visibility and canClick themselves.
		setIsTouchEnabled( true );
		
		// An alpha of 180 out of 255 darkens the game behind the overlay without fully hiding it.
		imgBG = ColorCocosNode.colorCocosNode(new CCColor4B(0,0,0,180));
		addChild(imgBG);
		
		
		uiNode = CocosNode.node();
		addChild(uiNode,0);
		
		controlNode = CocosNode.node();
		addChild(controlNode,0);
		
		
		imgTitle = SpriteFS.spriteFS("TimesUp");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(imgTitle, 39, 178);
		// The title goes at z 2, so it draws above the buttons at z 1 where they overlap.
		uiNode.addChild(imgTitle,2);
		
		btnRetry = GUIButton.initWithOneFS("RetryOver_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnRetry, 0, 433);
		uiNode.addChild(btnRetry,1);
		
		btnQuit = GUIButton.initWithOneFS("QuitOver_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnQuit, 225, 432);
		uiNode.addChild(btnQuit,1);
		
		btnOpenFeint = GUIButton.initWithOneFS("OF_Button02");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnOpenFeint, 115, 440);
		uiNode.addChild(btnOpenFeint,1);
		// ShowLayer never changes this button's visibility, so it stays hidden.
		btnOpenFeint.setVisible(false);
		
		btnChallenge = GUIButton.initWithOneFS("ChallengeOver_Button");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(btnChallenge, 66, 324);
		uiNode.addChild(btnChallenge,1);
		
		initGUIList();
		

		// The layer starts hidden and unclickable; ShowLayer turns both on.
		setVisible(false);
		canClick = false;
	}
	
	@Override
	public void onSceneActive()
	{
		// This can set canClick while the layer is still hidden, but the visible_ checks in the
		// touch callbacks still block input.
		canClick = true;
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		if (visible_)
		{
			if(canClick)
			{
				int pointerCount = event.getPointerCount();
				
				for(int p = 0;p<pointerCount;p++)
				{
					    
						// Converts the pointer's Android screen position into cocos2d coordinates,
						// which the GUI hit testing uses.
						CCPoint point = Director.sharedDirector().convertCoordinate(event.getX(p), event.getY(p));
						GUITouchesBegan(event.getPointerId(p), point);
				}				
			}
		}
		// Always returns false, so the touch is not reported as consumed here.
		return false;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) 
	{
		if (visible_)
		{
			if(canClick)
			{				
				int pointerCount = event.getPointerCount();
				
				for(int p = 0;p<pointerCount;p++)
				{
					
						CCPoint point = Director.sharedDirector().convertCoordinate(event.getX(p), event.getY(p));
						GUITouchesMoved(event.getPointerId(p), point);
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{
		if (visible_)
		{
			if(canClick)
			{
				int pointerCount = event.getPointerCount();
				
				for(int p = 0;p<pointerCount;p++)
				{
						CCPoint point = Director.sharedDirector().convertCoordinate(event.getX(p), event.getY(p));
						
						// stop at the first pointer that triggers a GUI element
						if(GUITouchesEnded(event.getPointerId(p), point))
						{
							return true;
						}
				}
				
				// No pointer ended on a GUI element.
				return false;
			}
		}
		return false;
	}
	
	void Update(float dt)
	{
	
		
	}
	void ShowLayer()
	{
		// In challenge mode Retry is hidden and disabled, and the score is sent on every ShowLayer
		// call, so a second call submits it again.
		if(MainGameLogic.sharedMainGameLogic().isChallenge)
		{
			btnChallenge.setVisible(false);
			btnChallenge.setEnable(false);
			btnRetry.setVisible(false);
			btnRetry.setEnable(false);
			
			if(MainGameLogic.sharedMainGameLogic().isTournament){
				iDreamLogic.sharediDreamLogic().sendTournamentResult(MainGameLogic.sharedMainGameLogic().Score);
				
			}else{
				iDreamLogic.sharediDreamLogic().sendChallengeResult(MainGameLogic.sharedMainGameLogic().Score);
				
			}
		}
		else
		{
			// Both branches hide the challenge button; only Retry differs between them.
			btnChallenge.setVisible(false);
			btnChallenge.setEnable(false);
			btnRetry.setVisible(true);
			btnRetry.setEnable(true);
			
		}
		canClick = true;
		setVisible(true);
		
	}
	
	void HideLayer()
	{
		setVisible(false);
		canClick = false;
	}
	
	
	public void popupQuitGame()
	{
		// The dialog is not cancelable, so the back key cannot dismiss it and only Yes or No
		// closes it.
		AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.getContext());
		builder1.setMessage(MainActivity.getContext().getResources().getString(R.string.QuitGame));
		builder1.setCancelable(false);
		
		builder1.setPositiveButton(MainActivity.getContext().getResources().getString(R.string.Yes),
		    new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	// Hides this layer before QuitGame runs so the overlay does not stay on
		            	// screen afterwards.
		            	ResultLayer.this.HideLayer();
		            	MainGameLogic.sharedMainGameLogic().QuitGame();
		               }
		           });
		         
		builder1.setNegativeButton(MainActivity.getContext().getResources().getString(R.string.No),
		    new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                    dialog.cancel();
		               }
		           });
		
		AlertDialog alert11 = builder1.create();
		alert11.show();
	}

	
	
	
    @Override
    public void touchEnded(GUIBase o) 
    {
    	
    	if( o == btnRetry) 
    	{
    		// Hides the layer and tells mainGameLayer before restarting; this throws a
    		// NullPointerException if mainGameLayer was never assigned.
    		HideLayer();
    		mainGameLayer.DisplayResultLayer(false);
    		MainGameLogic.sharedMainGameLogic().RetryGame();
    	}
    	else if(o == btnQuit) 
    	{
    		popupQuitGame();
    	}
    	else if(o == btnOpenFeint)
    	{
    		iDreamLogic.sharediDreamLogic().launchDashboard();
    	}
    	else if(o == btnChallenge) 
    	{
    		
    		MainGameLogic.sharedMainGameLogic().SendChallenge();
    	}
		
	}

}
