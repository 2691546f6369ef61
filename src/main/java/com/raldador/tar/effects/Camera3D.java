/*
 * Wraps a world's camera so it can follow Animator3D's position each frame while facing a stored
 * point.
 */
package com.raldador.tar.effects;

import com.threed.jpct.Camera;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

/**
 * 摄像机：包住world的Camera，可沿Animator3D的移动轨迹飞行，飞行中一直看着注视点。
 */
public class Camera3D {
	private Camera cam;
	private Animator3D anim = new Animator3D();
	private SimpleVector lookingPoint = null; // 注视点

	public Camera3D(World w) {
		cam = w.getCamera();
	}

	public Camera entity() {
		return cam;
	}

	public void setPosition(SimpleVector p) {
		cam.setPosition(p);
	}

	public void setLookingPoint(SimpleVector p) {
		// A copy is kept, so later changes to the caller's vector do not move the focus.
		lookingPoint = new SimpleVector(p);
		cam.lookAt(lookingPoint);
	}

	// 参数原样交给Animator3D.move，update()时摄像机跟着走
	public void moveCameraWithAnim(SimpleVector from, SimpleVector to, float duration, int ease, int wrap) {
		anim.move(from, to, duration, ease, wrap);
	}

	public void update(float dt) {
		// 只在飞行中摆放摄像机（最后一帧也摆，如ClampForever的终点）
		if (anim.isAnimating()) {
			anim.update(dt);
			// With no looking point set, only the position follows the path and the orientation
			// stays as it was.
			cam.setPosition(anim.getPos());
			if (lookingPoint != null) {
				cam.lookAt(lookingPoint);
			}
		}
	}
}
