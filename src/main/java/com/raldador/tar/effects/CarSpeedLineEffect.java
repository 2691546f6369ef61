/*
 * Builds a scrolling speed-line overlay for a car from a loaded OBJ model. The constructor
 * registers the texture, loads the parts, textures those whose names start with "b", puts the kept
 * parts under a dummy container and leaves everything hidden. Visibility follows two flags:
 * active, set by play and cleared by stop, and display, set from the view mode; the parts show
 * only when both hold. While active, each update call shifts the texture matrix so the lines
 * appear to stream.
 */
package com.raldador.tar.effects;

import com.raldador.tar.service.Utils;
import com.threed.jpct.Loader;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

public class CarSpeedLineEffect {
    
    public static final String KTexSpeedLineName[] = {"car_effect_speed_b.png"};
    private boolean active = false;
    private boolean display = true;
    private Object3D [] effects = null;
    private Object3D container = null;
    
    private Matrix matFrontLeft;
    private Matrix matFrontRight;
    
    public CarSpeedLineEffect()
    {
        addTextures();
    	setContainer(Object3D.createDummyObj());
        matFrontLeft = new Matrix();
        matFrontRight = new Matrix();
        
        // Each group in the OBJ becomes one Object3D; the name prefixes below decide which ones go
        // under the container.
        effects = Loader.loadOBJ(Utils.rawIS("car_effect_speed.obj"), null, 1f);
        for(int i=0; i< effects.length; i++){
        	Object3D obj = effects[i];
            obj.setCulling(false);
            obj.setTransparencyMode(Object3D.TRANSPARENCY_MODE_ADD);
            obj.strip();
            obj.build();            
            obj.setTransparency(255);
            
	        if (obj.getName().startsWith("a")) {
	        	continue; // 不显示
	        } else if (obj.getName().startsWith("b")) {
	            obj.setTexture(KTexSpeedLineName[0]);
	        	// update translates this same matrix object, which is what scrolls the texture on
	        	// this part.
	        	obj.setTextureMatrix(matFrontLeft);
	        } else if (obj.getName().startsWith("c")) {
	        	continue; // 不显示
	        } else if (obj.getName().startsWith("d")) {
	        	continue; // 不显示
	        }
	        // Parts whose names match none of the prefixes also reach this line, without a
	        // texture.
	        getContainer().addChild(obj);

        }
        // Starts hidden and inactive, so play must be called to show it.
        stop();
    }
    
    public void addToParent(Object3D parent) {
    	parent.addChild(getContainer());
    }
    
    public void addToWorld(World world) {
        for (Object3D obj : effects) {
        	if (obj.getName().startsWith("b")) {
        		world.addObject(obj);
        	}
        }
        world.addObject(getContainer());
        
        getContainer().translate(0, -1.3f, 0);
    }
    
    public void setVisibility(boolean value) {
        // Covers every loaded part, including those the constructor left out of the container.
        for(int i=0; i< effects.length; i++){
        	effects[i].setVisibility(value);
        }
        getContainer().setVisibility(value);
    }
    
    public void onViewModeChanged(int viewMode) {
        // only shown in view mode 0
        display = viewMode == 0;
        
        if (!display) {
            setVisibility(false);
        } else if (active) {
            setVisibility(true);
        }
    }
    
    public void play() {
        if (display) {
            setVisibility(true);
        }
        active = true;
    }
    
    public void stop() {
        setVisibility(false);
        active= false;
    }

	public void update(float elapsedTime) {
        if (active) {
	        // The shift is a fixed 0.02 per call and elapsedTime is not used, so the scroll rate
	        // depends on how often update runs.
	        if (matFrontLeft != null) {
	        	matFrontLeft.translate(0.02f, 0, 0);
	        }
	        if (matFrontRight != null) {
	        	matFrontRight.translate(0.02f, 0, 0);
	        }
        }
	}
	
	private void addTextures() {
        TextureManager tm = TextureManager.getInstance();
        for (int i = 0; i < KTexSpeedLineName.length; i++) {
        	// Each texture is added to the shared manager only once, so several instances can be
        	// constructed.
        	if (!tm.containsTexture(KTexSpeedLineName[i])) {
	            tm.addTexture(KTexSpeedLineName[i], new Texture(Utils.rawIS(KTexSpeedLineName[i]), true));
        	}
        }		
	}

	/**
	 * @return the container
	 */
	public Object3D getContainer() {
		return container;
	}

	/**
	 * @param container the container to set
	 */
	public void setContainer(Object3D container) {
		this.container = container;
	}
}
