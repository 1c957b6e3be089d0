// Stand-in for the cocos2d engine (particles): a node holding the emitter settings; nothing is simulated or drawn.
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.opengl.Texture2D;
import org.cocos2d.types.CCColor4F;
import org.cocos2d.types.CCPoint;

public class ParticleSystem extends CocosNode {
	protected int totalParticles;
	protected float duration;
	protected CCPoint gravity = new CCPoint();
	protected float angle, angleVar;
	protected float speed, speedVar;
	protected float radialAccel, radialAccelVar;
	protected float tangentialAccel, tangentialAccelVar;
	protected CCPoint posVar = new CCPoint();
	protected float life, lifeVar;
	protected float size, sizeVar;
	protected float emissionRate;
	protected CCColor4F startColor = new CCColor4F(), startColorVar = new CCColor4F();
	protected CCColor4F endColor = new CCColor4F(), endColorVar = new CCColor4F();
	protected Texture2D texture;
	protected boolean blendAdditive;

	/**
	 * Only the count is stored here, while the cocos2d constructor also allocates that many
	 * particles and schedules their update step.
	 */
	protected ParticleSystem(int numberOfParticles) {
		totalParticles = numberOfParticles;
	}
}
