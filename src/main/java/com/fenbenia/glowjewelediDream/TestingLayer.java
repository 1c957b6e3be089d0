/*
 * Shows a touch-test screen with the game background, an effect layer and one jewel sprite at
 * (160,240). Every pointer of each touch event is converted to cocos2d coordinates and passed to
 * GUILayer's tracking handlers. On touch down, each pointer also spawns a fire explosion at the
 * centre and replays a short drop animation on the sprite.
 */
package com.fenbenia.glowjewelediDream;

import android.view.MotionEvent;

import com.fenbenia.framework.GUILayer;
import com.fenbenia.framework.SpriteFS;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.interval.DelayTime;
import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.particlesystem.ParticleSystem;
import org.cocos2d.types.CCPoint;

public class TestingLayer extends GUILayer {
	
	
	SpriteFS imgBG;
	
	
	ParticleSystem emitter;
	CocosNode effectNode;
	SpriteFS cubeSprite;
	
	/**
	 * The z-orders (background 0, effects 2, sprite 3) draw explosions over the background but
	 * under the sprite.
	 */
	TestingLayer()
	{
		setIsTouchEnabled(true);
		
		imgBG = SpriteFS.spriteFS("MainGamePlayBG");
		CommonFunc.SET_POSITION_BY_TOP_LEFT(
				imgBG, 0, 0);
		addChild(imgBG, 0);
		
		effectNode = CocosNode.node();
		addChild(effectNode, 2);
		
		cubeSprite = SpriteFS.spriteFS("Item06B");
		addChild(cubeSprite, 3);
		cubeSprite.setPosition(160, 240);
		
		MainActivity.listener = null;
	}
	
	@Override
	public void onSceneActive()
	{
		// Clicks are accepted again once the scene becomes active.
		canClick = true;
	}
	
	
	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		int pc = event.getPointerCount();
		
		// Each pointer in a multi-touch event is handled, so two fingers spawn two explosions.
		for(int p=0;p<pc;++p) {
			CCPoint location = Director.sharedDirector().
					convertCoordinate(
							event.getX(p), event.getY(p));
			GUITouchesBegan(event.getPointerId(p), location);
			
			// A new emitter is added for every pointer; the field keeps only the last one.
			emitter = FireParticleExplosion.node();
			effectNode.addChild(emitter, 10);
			emitter.setPosition(160, 240);
			
			// The sprite snaps back to (160,240) over 0.3s, then drops 80 points to (160,160) over
			// another 0.3s.
			Action CubeAction = Sequence.actions(MoveTo.action(0.3f, 160, 240),
					MoveTo.action(0.3f, 160, 160),
					DelayTime.action(0.01f));
			
			cubeSprite.runAction(CubeAction);
			
		}
		
		// The handlers all return false.
		return false;
	}
	
	
	
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		int pc = event.getPointerCount();
		
		for(int p=0;p<pc;++p) {
			CCPoint location = Director.sharedDirector().
					convertCoordinate(
							event.getX(p), event.getY(p));
			GUITouchesMoved(event.getPointerId(p), location);
		}

		return false;
	}
	
	
	
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {int pc = event.getPointerCount();
		
		for(int p=0;p<pc;++p) {
			CCPoint location = Director.sharedDirector().
					convertCoordinate(
							event.getX(p), event.getY(p));
			GUITouchesEnded(event.getPointerId(p), location);
		}
		
		return false;
	}
	
	
	
}
