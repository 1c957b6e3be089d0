/*
 * Process-wide singleton that schedules its own update on creation and switches scenes. The first
 * scene runs at once. Later requests are held for 0.2 s by update and then swapped in with a
 * one-second white fade. The current scene also decides whether pauseGame and resumeGame reach the
 * director.
 */
package com.fenbenia.glowjewelediDream;

import org.cocos2d.actions.Scheduler;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.transitions.FadeTransition;
import org.cocos2d.types.CCColor3B;

public class GameController {
	
	public static enum SceneType {
		NoSceneType,
		LoadDefaultSceneType,
		MainMenuSceneType,
		MainGameSceneType,
		HelpSceneType,
		RankingSceneType,
		CharacterViewSceneType,
		OptionSceneType,
		TestingSceneType,
	};
	
	public static enum PlayerState {
		Player_at_Menu,
		Player_at_MainGame,
	};
			
	
    SceneType curActiveScene;
    SceneType nextActiveScene;
    
    Scene nextScene;
    float nextSceneTimeLeft;
    
    boolean isPaused;

    PlayerState playerState;
	private static GameController _sharedGameController = null;
    
	/**
	 * Created lazily under the class lock; construction schedules update, so the shared scheduler
	 * must be usable by then.
	 */
	public static GameController sharedGameController()
    {
            synchronized (GameController.class) {
                    if (_sharedGameController == null)
                            _sharedGameController = new GameController();
                    return _sharedGameController;
            }
    }


    public void schedule(String selector)
    {
            schedule(selector, 0.0f);
    }

    /**
     * The timer calls the method named by selector on this object with the frame delta. Asserts
     * run only when enabled.
     */
    public void schedule(String selector, float interval)
    {
            assert selector != null : "Argument selector must be non-null";
            assert interval >= 0 : "Argument interval must be positive";


            Scheduler.Timer timer = new Scheduler.Timer(this, selector, interval);
            Scheduler.sharedScheduler().schedule(timer);
    }


	protected GameController()
	{
            synchronized (GameController.class) {
            	
            	schedule("update");
            }
            
            
	}

	/**
	 * Must run before replaceScene: while the scene fields are still null, the check there sees a
	 * pending change and returns.
	 */
	public void initData(){
		this.curActiveScene = SceneType.NoSceneType;
    	this.nextActiveScene = SceneType.NoSceneType;
    	nextScene = null;
    	nextSceneTimeLeft = -1;
	}
	
	public void replaceScene(SceneType sceneType)
    {
		// Only one change can be pending; later requests are dropped until replaceNextScene clears
		// nextActiveScene.
		if(nextActiveScene != SceneType.NoSceneType)
			return;
		nextActiveScene = sceneType;
            if(curActiveScene == SceneType.NoSceneType)
            {
            	this.createNextScene(sceneType);
            	
            	Director.sharedDirector().runWithScene(nextScene);
            	
            	curActiveScene = sceneType;
            	nextActiveScene = SceneType.NoSceneType;
            }
            else
            {
            	// update subtracts each frame's delta, so at 1/60 s frames the swap happens after
            	// roughly a dozen frames.
            	nextSceneTimeLeft = 0.2f;
            }
    }
	
	public void update(float dt)
    {
            if(nextActiveScene != SceneType.NoSceneType)
            {
                    nextSceneTimeLeft -= dt;

                    if(nextSceneTimeLeft < 0)
                    {
                            replaceNextScene();
                    }
            }
    }
	
	protected void replaceNextScene()
    {
            curActiveScene = nextActiveScene;
            nextActiveScene = SceneType.NoSceneType;
            
            createNextScene(curActiveScene);
            
                      
			Director.sharedDirector().replaceScene(
					FadeTransition.transition(1.0f, nextScene, new CCColor3B(255, 255, 255)));
			
            
    }
	
	/**
	 * Scene types with no case here leave nextScene unchanged.
	 */
	protected void createNextScene(SceneType sceneType)
	{
		switch (sceneType) {
		case LoadDefaultSceneType:
			nextScene = new LoadDefaultScene();
			break;
		case MainMenuSceneType:
			nextScene = new MainMenuScene();
			break;
		case MainGameSceneType:
			nextScene = new MainGameScene();
			break;
		case HelpSceneType:
			nextScene = new HelpScene();
			break;
		case OptionSceneType:
			nextScene = new OptionScene();
			break;
		case TestingSceneType:
			nextScene = new TestingScene();
			break;

		default:
			break;
		}
		
		// playerState follows the requested type even when no new scene was created.
		if(sceneType == SceneType.MainGameSceneType)
			this.playerState = PlayerState.Player_at_MainGame;
		else
			this.playerState = PlayerState.Player_at_Menu;
	}
	
	public void stopLoadingAnimation()
    {
            
    }

    public void startLoadingAnimation()
    {
    	
    }
    
    /**
     * Outside the main game the director is not paused and isPaused falls back to false.
     */
    public void pauseGame(){
    	this.isPaused = true;
		if(this.playerState == PlayerState.Player_at_MainGame){
	    	Director.sharedDirector().pause();
		}
		else
			this.isPaused = false;
    }
    
    public void resumeGame(){
    	this.isPaused = false;
		if(this.playerState == PlayerState.Player_at_MainGame){
			Director.sharedDirector().resume();
		}
    }
    
    protected void save(){
    	
    }
    
    protected boolean load(){
    	return true;
    }
    
}
