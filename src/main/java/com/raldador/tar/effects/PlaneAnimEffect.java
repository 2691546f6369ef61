/*
 * A textured quad that plays a texture frame animation, a scale animation, or both, and hides
 * itself once they finish. A texture is set first through one of the setters; then play or
 * startScaleAnimation makes the quad visible and active. update must be called each frame to
 * advance both animators. When neither animator is still running, an optional dismiss delay is
 * counted down before stop hides the quad and resets both animators.
 */
package com.raldador.tar.effects;

import com.raldador.tar.service.Utils;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public class PlaneAnimEffect extends Object3D {
	private static final long serialVersionUID = 7859659166890811961L;

	private TextureFrameAnimation animFrame;
	
	private Animator3D animTransform;
	
	private float dismissDelay = -1;
	
	private boolean active;
	
    public PlaneAnimEffect(float uiWidth, float uiHeight, float centerX, float centerY, float centerZ) {
		super(2);
        
        // The four corners lie in the plane z = centerZ, half the width and half the height from
        // the center; the digit suffixes give each corner's u and v.
        SimpleVector s01 = new SimpleVector(centerX - uiWidth * 0.5f, centerY + uiHeight*0.5f, centerZ);
        SimpleVector s00 = new SimpleVector(centerX - uiWidth * 0.5f, centerY - uiHeight*0.5f, centerZ);
        SimpleVector s10 = new SimpleVector(centerX + uiWidth * 0.5f, centerY - uiHeight*0.5f, centerZ);
        SimpleVector s11 = new SimpleVector(centerX + uiWidth * 0.5f, centerY + uiHeight*0.5f, centerZ);
        
        // The two triangles share the s10 to s01 diagonal and map the whole texture onto the quad;
        // culling is off so the quad shows from either side.
        addTriangle(s10, 1, 0, s00, 0, 0, s01, 0, 1);
        addTriangle(s10, 1, 0, s01, 0, 1, s11, 1, 1);
        
        setTransparency(255);
        setCulling(false);

        build();
        // Stays hidden until play or startScaleAnimation.
        setVisibility(false);
	}
    
    public void setSingleTexture(String texName) {
        TextureManager tm = TextureManager.getInstance();
        if (!tm.containsTexture(texName)) {
            tm.addTexture(texName, new Texture(Utils.rawIS(texName), true));
        }
        setTexture(texName);        
    }
    
    /**
     * set texture animation from a sequence of texture files
     * @param texKeyName
     * @param frameCount
     * @param frameInterval
     * @param loop
     */
	public void setTextureAnimation(String texKeyName, int frameCount, float frameInterval, boolean loop) {
        TextureManager tm = TextureManager.getInstance();
        for (int i = 0; i < frameCount; i++) {
        	String tex = Utils.getSequenceFileName(texKeyName, i);
        	if (!tm.containsTexture(tex)) {
        		tm.addTexture(tex, new Texture(Utils.rawIS(tex), true));
        	}
        }
        // The frame animator is stopped right away so frames advance only after play.
        animFrame = new TextureFrameAnimation(texKeyName, frameCount, frameInterval, loop);
        animFrame.attachToObject(this);             
        animFrame.stop();        
	}

    /**
     * set texture map animation from a single texture split into a grid
     * @param texKeyName
     * @param columnCount
     * @param rowCount
     * @param frameCount
     * @param frameInterval
     * @param loop
     */
	public void setTextureAnimation(String texKeyName, int columnCount, int rowCount, int frameCount, float frameInterval, boolean loop) {
        TextureManager tm = TextureManager.getInstance();
    	if (!tm.containsTexture(texKeyName)) {
    		tm.addTexture(texKeyName, new Texture(Utils.rawIS(texKeyName), true));
    	}
        setTexture(texKeyName);			
        animFrame = new TextureFrameAnimation(columnCount, rowCount, frameCount, frameInterval, loop);
        animFrame.attachToObject(this);             
        animFrame.stop();        
	}
	
	public void startScaleAnimation(float start, float end, float duration, int ease, int wrap) {
		// One Animator3D is reused, and each call replaces the running zoom with the new one.
		if (animTransform == null) {
			animTransform = new Animator3D();
		}
		animTransform.zoom(start, end, duration, ease, wrap);
		active = true;
		setVisibility(true);
	}
    
    public void setDismissDelay(float delay) {
    	dismissDelay = delay;
    }
    
    public void play() {
    	active = true;
        setVisibility(true);
        if (animFrame != null) 
        	animFrame.start();
    }

    public void stop() {
    	active = false;
        setVisibility(false);
        if (animFrame != null) 
        	animFrame.stop();
        if (animTransform != null) 
        	animTransform.clearAnimation();
    }

    public boolean isPlaying() {
    	// Uses visibility rather than the active flag as the playing state.
    	return getVisibility();
    }

	public void update(float elapsedTime) {
		if (active) {
			boolean hasFrameData = false;
			boolean hasTransform = false;
			if (animFrame != null) {
				animFrame.update(elapsedTime);
				if (animFrame.isAnimating()) {
					hasFrameData = true;
				}				
			}
			if (animTransform != null) {
				animTransform.update(elapsedTime);
				if (animTransform.isAnimating()) {
					hasTransform = true;
				}
				// The animator keeps its last scale after the zoom ends, so that value is still
				// applied while idle; a negative animated scale is clamped to zero.
				float scale = animTransform.getScale();
				if (scale < 0) scale = 0;
				setScale(scale);
			}
			// The default dismissDelay of -1 skips this countdown, so the quad stops on the first
			// update in which neither animator runs; with 0.5 and steps of 0.2 it goes 0.3, 0.1,
			// -0.1 and stops on the third idle update.
			if (!hasFrameData && !hasTransform && dismissDelay >= 0) {
				dismissDelay -= elapsedTime;
			}
			if (!hasFrameData && !hasTransform && dismissDelay < 0) {
				stop();
			}
		}
	}
}
