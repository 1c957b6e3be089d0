/*
 * A short, all-directions burst emitter with additive blending and a texture loaded at
 * construction. Particles keep one color for their whole life because start and end colors match
 * and every color variance is zero. setColor picks that color by index.
 */
package com.fenbenia.glowjewelediDream;

import org.cocos2d.nodes.TextureManager;
import org.cocos2d.particlesystem.ParticleSystem;

public class FireParticleExplosion extends ParticleSystem
{
	/**
	 * creates a particle emitter
	 */

	public static ParticleSystem node()
	{
		// Uses the default size of 100 particles.
		return new FireParticleExplosion();
	}


	protected FireParticleExplosion()
	{ 
		this(100);
	}

	protected FireParticleExplosion(int p)
	{ 
		super(p);

		// duration
		duration = 0.1f;

		// gravity
		gravity.x = 0.0f;
		gravity.y = 0.0f;

		// angle
		angle = 0.0f;
		// Variance of 360 degrees spreads the emission directions around the full circle.
		angleVar = 360.0f;

		// speed of particles
		speed = 60.0f;
		speedVar = 6.0f;

		// radial
		radialAccel = 0.0f;
		radialAccelVar = 0.0f;

		// tagential
		tangentialAccel = 0.0f;
		tangentialAccelVar = 0.0f;

		// emitter position
		setPosition(160.0f, 240.0f);
		// Zero position variance makes every particle start at the emitter position.
		posVar.x = 0.0f;
		posVar.y = 0.0f;

		// life of particles
		life = 1.0f;
		lifeVar = 0.2f;

		// size, in pixels
		size = 24.0f;
		sizeVar = 2.0f;

		// emits per second
		emissionRate = totalParticles/duration;

		// color of particles
		startColor.r = 1.0f;
		startColor.g = 1.0f;
		startColor.b = 1.0f;
		startColor.a = 1.0f;
		startColorVar.r = 0.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		startColorVar.a = 0.0f;
		endColor.r = 1.0f;
		endColor.g = 1.0f;
		endColor.b = 1.0f;
		endColor.a = 1.0f;
		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		endColorVar.a = 0.0f;
		
		texture = TextureManager.sharedTextureManager().addImage("Item01B.png");

		// Additive blending brightens where particles overlap.
		blendAdditive = true;
	}
	
	/**
	 * Writes both start and end colors so the single-color look is kept. Alpha is left unchanged,
	 * and an index outside 0..8 leaves the previous color, which is white after construction.
	 */
	public void setColor(int iColor){
		switch(iColor){
		case 0:
			startColor.r = 0.19f;
			startColor.g = 0.36f;
			startColor.b = 1.0f;
			endColor.r = 0.19f;
			endColor.g = 0.36f;
			endColor.b = 1.0f;
			break;
		case 1:
			startColor.r = 0.3f;
			startColor.g = 1.0f;
			startColor.b = 1.0f;
			endColor.r = 0.3f;
			endColor.g = 1.0f;
			endColor.b = 1.0f;
			break;
		case 2:
			startColor.r = 1.0f;
			startColor.g = 0.94f;
			startColor.b = 0.74f;
			endColor.r = 1.0f;
			endColor.g = 0.94f;
			endColor.b = 0.74f;
			break;
		case 3:
			startColor.r = 1.0f;
			startColor.g = 0.0f;
			startColor.b = 0.0f;
			endColor.r = 1.0f;
			endColor.g = 0.0f;
			endColor.b = 0.0f;
			break;
		case 4:
			startColor.r = 1.0f;
			startColor.g = 0.0f;
			startColor.b = 0.96f;
			endColor.r = 1.0f;
			endColor.g = 0.0f;
			endColor.b = 0.96f;
		break;
		case 5:
			startColor.r = 1.0f;
			startColor.g = 0.54f;
			startColor.b = 0.0f;
			endColor.r = 1.0f;
			endColor.g = 0.54f;
			endColor.b = 0.0f;
			break;
		case 6:
			startColor.r = 0.35f;
			startColor.g = 1.0f;
			startColor.b = 0.0f;
			endColor.r = 0.35f;
			endColor.g = 1.0f;
			endColor.b = 0.0f;
			break;
		case 7:
			startColor.r = 0.35f;
			startColor.g = 1.0f;
			startColor.b = 0.0f;
			endColor.r = 0.35f;
			endColor.g = 1.0f;
			endColor.b = 0.0f;
			break;
		case 8:
			startColor.r = 1.0f;
			startColor.g = 1.0f;
			startColor.b = 1.0f;
			endColor.r = 1.0f;
			endColor.g = 1.0f;
			endColor.b = 1.0f;
			break;
		}
	}
}
