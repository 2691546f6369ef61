package com.raldador.tar.effects;

import com.raldador.tar.service.Utils;
import com.threed.jpct.SimpleVector;

/**
 * Drives up to three independent channels (move, zoom, rotate) from one update() call. Wrap_
 * constants sit in the high byte (256, 512, 768) so that zoom can carry a repeat count in the low
 * byte.
 */
public class Animator3D
{
	public static final int	Ease_Linear		= 0;					// constant
																		// speed
	public static final int	Ease_SlowDown	= 1;					// ease
																		// out,
																		// slow
																		// down
	public static final int	Ease_Elastic	= 3;		// like stretching
																		// out
																		// elastic
																		// string
	public static final int	Ease_Bounce		= 4;			// like from
																		// ceil
																		// to
																		// floor
	public static final int	Ease_Back		= 5;					// to
																		// right
																		// then
																		// back
	public static final int	Ease_Back_In	= 6;				// from back
																		// to
																		// right
	public static final int	Ease_BackAndForth	= 7;			// back,
																		// and
																		// forth,
																		// final
																		// status
																		// is
																		// start
	public static final int	Ease_Iterative	= 8;					// move
																		// toward
																		// end
																		// on
																		// each
																		// iteration,
																		// the
																		// closer
																		// to
																		// end,
																		// the
																		// slower
	
	public static final int	Wrap_Default	= 0;					// when
																		// done,
																		// nothing
																		// happens
	public static final int	Wrap_Once		= 256;				// just
																		// execute
																		// once
	public static final int	Wrap_Loop		= 512;				// restart
																		// from
																		// the
																		// start
	public static final int	Wrap_ClampForever	= 768;				// freeze
																		// at
																		// final
																		// frame
	
	private static final int	Anim_Type_None	= 0x0;				// none
	/**
	 * Bit flags OR-ed into animType, so starting one channel never cancels another.
	 */
	private static final int	Anim_Type_Move	= 0x1;				// move
	private static final int	Anim_Type_Scale	= 0x2;				// zoom
	private static final int	Anim_Type_Rotate	= 0x4;
	private SimpleVector	moveEndPos, moveEaseParam;
	private int				moveEaseType, moveWrapMode;
	private SimpleVector	moveStartPos;
	private float	curRotate;
	private SimpleVector	curPos;
	private int		animType;
	
	private int		zoomAxis;
	private float	curScale;
	
	private float	rotateStartAngle;
	private float	rotateEndAngle;
	private float	rotateDuration;
	private float	moveElapse, zoomElapse, rotateElapse;
	private float	moveDelay, zoomDelay, rotateDelay;
	private float	zoomStartScale;
	private float	zoomEndScale;
	private float	zoomDuration;
	private int		zoomEaseType, zoomWrapMode, zoomWrapParam;
	private float	zoomEaseParam;
	private float	moveDuration;
	private int		rotateEaseType;
	private float	rotateEaseParam;
	private int		rotateWrapMode;

	public Animator3D()
	{
		animType = Anim_Type_None;
		curPos = new SimpleVector();
		curScale = 1.0f;
		curRotate = 0;
		
		// An elapse of -1 marks a channel as idle; isAnimating() tests for >= 0.
		moveElapse = -1;
		
		zoomAxis = -1;
		zoomElapse = -1;
		
		rotateElapse = -1;
	}

	/**
	 * Moves from an absolute start point to an end point.
	 * @param easeType : one of the Ease_ constants
	 * @param wrapMode : one of Wrap_Default, Wrap_Once, Wrap_Loop, Wrap_ClampForever
	 */
	public void move(SimpleVector start, SimpleVector end, float duration, int easeType, int wrapMode)
	{
		move(start, end, duration, easeType, wrapMode, SimpleVector.ORIGIN, 0.0f);
	}

	public void move(SimpleVector start, SimpleVector end, float duration, int easeType, int wrapMode, SimpleVector easeParam, float delay)
	{
		// Keeps the caller's start and end vectors, not copies. Changing them later alters a
		// running or looping move.
		moveStartPos = start;
		moveEndPos = end;
		moveDuration = duration;
		moveEaseType = easeType;
		moveWrapMode = wrapMode;
		// Only Ease_Iterative reads easeParam, and only its x component. The short overload passes
		// ORIGIN, so x is 0 there.
		moveEaseParam = easeParam;
		moveDelay = delay;
		
		animType |= Anim_Type_Move;
		moveElapse = 0;
		
		curPos.set(moveStartPos);
		
	}

	/**
	 * @param easeType : one of the Ease_ constants
	 * @param wrapMode : one of Wrap_Default, Wrap_Once, Wrap_Loop, Wrap_ClampForever;
	 *                   the low byte is the number of extra loops for Wrap_Loop
	 */
	public void zoom(float start, float end, float duration, int easeType, int wrapMode)
	{
		zoom(-1, start, end, duration, easeType, wrapMode, 0.0f, 0.0f);
	}

	public void zoom(int offsetAxis, float start, float end, float duration, int easeType, int wrapMode, float easeParam, float delay)
	{
		zoomAxis = offsetAxis;
		zoomStartScale = start;
		zoomEndScale = end;
		zoomDuration = duration;
		zoomEaseType = easeType;
		// Splits the mode from the repeat count. For example, Wrap_Loop | 2 = 514 gives mode 512
		// and count 2.
		zoomWrapMode = wrapMode & 0xFF00;
		zoomWrapParam = wrapMode & 0x0FF;
		zoomEaseParam = easeParam;
		zoomDelay = delay;
		
		animType |= Anim_Type_Scale;
		zoomElapse = 0;
		
		curScale = zoomStartScale;
		
	}

	/**
	 * @param easeType : one of the Ease_ constants
	 * @param wrapMode : one of Wrap_Default, Wrap_Once, Wrap_Loop, Wrap_ClampForever
	 */
	public void rotate(float start, float end, float duration, int easeType, int wrapMode)
	{
		rotate(start, end, duration, easeType, wrapMode, 0.0f, 0.0f);
	}

	public void rotate(float start, float end, float duration, int easeType, int wrapMode, float easeParam, float delay)
	{
		rotateStartAngle = start;
		rotateEndAngle = end;
		rotateDuration = duration;
		rotateEaseType = easeType;
		rotateWrapMode = wrapMode;
		rotateEaseParam = easeParam;
		rotateDelay = delay;
		
		animType |= Anim_Type_Rotate;
		rotateElapse = 0;
		
		curRotate = rotateStartAngle;
		
	}

	// current position; while moving, this is the animated position
	public SimpleVector getPos()
	{
		return curPos;
	}

	public float getScale()
	{
		return curScale;
	}

	public int getScaleAxis()
	{
		return zoomAxis;
	}

	public float getRotation()
	{
		return curRotate;
	}

	public boolean isAnimating()
	{
		// A channel started with duration <= 0 never advances, but its elapse of 0 keeps this true
		// until clearAnimation().
		return moveElapse >= 0 || zoomElapse >= 0 || rotateElapse >= 0;
	}

	public boolean isMoving()
	{
		return moveElapse >= 0;
	}

	public boolean isZooming()
	{
		return zoomElapse >= 0;
	}

	public boolean isRotating()
	{
		return rotateElapse >= 0;
	}

	/**
	 * Leaves curPos, curScale and curRotate at their last values.
	 */
	public void clearAnimation()
	{
		animType = Anim_Type_None;
		
		moveElapse = -1;
		moveDuration = 0.0f;
		moveDelay = 0.0f;
		
		zoomElapse = -1;
		zoomDuration = 0.0f;
		zoomDelay = 0.0f;
		
		rotateElapse = -1;
		rotateDuration = 0.0f;
		rotateDelay = 0.0f;
		
	}

	public boolean update(float deltaTime)
	{
		if (isAnimating())
		{
			boolean moved = false;
			boolean zoomed = false;
			boolean rotated = false;
			// New values are computed into temporaries and committed only for channels that
			// actually advanced this frame. While a delay counts down, nothing is written.
			SimpleVector tempPos = new SimpleVector(curPos);
			float tempScale = curScale;
			float tempRotate = curRotate;
			if ((animType & Anim_Type_Move) == Anim_Type_Move)
			{
				if (moveDuration > 0)
				{
					// in first, check if delayed
					if (moveDelay > 0)
					{
						// The part of deltaTime that overshoots the delay is dropped rather than
						// added to elapse.
						moveDelay -= deltaTime;
						
					}
					else
					{
						moved = true;
						
						moveElapse += deltaTime;
						float t = moveElapse / moveDuration;
						
						if (t >= 1.0f)
						{
							if (moveWrapMode == Animator3D.Wrap_Loop)
							{
								// The restart passes the already spent delay (<= 0), so the delay
								// applies only before the first pass. Time beyond the duration is
								// discarded.
								tempPos.set(moveStartPos);
								// re-start this transform
								move(moveStartPos, moveEndPos, moveDuration, moveEaseType, moveWrapMode, moveEaseParam, moveDelay);
								
							}
							else
							{
								// Without ClampForever or BackAndForth, the value stays at the
								// last interpolated frame, which may fall short of the end.
								// BackAndForth is checked second, so it wins over ClampForever.
								if (moveWrapMode == Animator3D.Wrap_ClampForever)
								{
									tempPos.set(moveEndPos);
								}
								if (moveEaseType == Animator3D.Ease_BackAndForth)
								{
									tempPos.set(moveStartPos);
								}
								
								moveElapse = -1;
								
								moveDuration = 0.0f;
								
							}
						}
						else
						{
							// still in transform process
							if (moveEaseType == Animator3D.Ease_Iterative)
							{
								// each iteration moves from the current position
								// toward moveEndPos; curPos itself is updated below
								tempPos = Utils.lerp(curPos, moveEndPos, moveElapse * moveEaseParam.x);
								
							}
							else
							{
								// all transform in this loop is based on moveStartPos
								tempPos.x = Utils.lerp(moveStartPos.x, moveEndPos.x, Utils.interpolate(t, moveEaseType, 0.0f));
								tempPos.y = Utils.lerp(moveStartPos.y, moveEndPos.y, Utils.interpolate(t, moveEaseType, 0.0f));
								tempPos.z = Utils.lerp(moveStartPos.z, moveEndPos.z, Utils.interpolate(t, moveEaseType, 0.0f));
							}
						}
					}
				}
			}
			if ((animType & Anim_Type_Scale) == Anim_Type_Scale)
			{
				if (zoomDuration > 0)
				{
					if (zoomDelay > 0)
					{
						zoomDelay -= deltaTime;
					}
					else
					{
						zoomed = true;
						
						zoomElapse += deltaTime;
						
						float t = zoomElapse / zoomDuration;
						
						if (t >= 1.0f)
						{
							if (zoomWrapMode == Animator3D.Wrap_Loop)
							{
								
								tempScale = zoomStartScale;
								// re-start this transform
								if (zoomWrapParam > 0)
								{ // need to play several times
									zoomWrapParam--;
									zoom(zoomAxis, zoomStartScale, zoomEndScale, zoomDuration, zoomEaseType, (zoomWrapParam > 0 ? zoomWrapMode | zoomWrapParam : Animator3D.Wrap_Once), zoomEaseParam, zoomDelay);
								}
								else
								{
									zoom(zoomAxis, zoomStartScale, zoomEndScale, zoomDuration, zoomEaseType, Animator3D.Wrap_Loop, zoomEaseParam, zoomDelay);
								}
							}
							else
							{
								if (zoomWrapMode == Animator3D.Wrap_ClampForever)
								{
									tempScale = zoomEndScale;
								}
								if (zoomEaseType == Animator3D.Ease_BackAndForth)
								{
									tempScale = zoomStartScale;
								}
								zoomElapse = -1;
								zoomDuration = 0.0f;
							}
						}
						else
						{
							// still in transform process
							tempScale = Utils.lerp(zoomStartScale, zoomEndScale, Utils.interpolate(t, zoomEaseType, zoomEaseParam));
							
						}
					}
				}
			}
			if ((animType & Anim_Type_Rotate) == Anim_Type_Rotate)
			{
				if (rotateDuration > 0.0f)
				{
					// in first, check if delayed
					if (rotateDelay > 0.0f)
					{
						rotateDelay -= deltaTime;
					}
					else
					{
						rotated = true;
						
						rotateElapse += deltaTime;
						
						float t = rotateElapse / rotateDuration;
						
						if (t >= 1.0f)          //in this loop end
						{
							if (rotateWrapMode == Animator3D.Wrap_Loop)
							{
								
								tempRotate = rotateStartAngle;
								// re-start this transform
								rotate(rotateStartAngle, rotateEndAngle, rotateDuration, rotateEaseType, rotateWrapMode, rotateEaseParam, rotateDelay);
							}
							else
							{
								if (rotateWrapMode == Animator3D.Wrap_ClampForever)
								{ //final status is specified
									tempRotate = rotateEndAngle;
								}
								
								if (rotateEaseType == Animator3D.Ease_BackAndForth)
								{
									tempRotate = rotateStartAngle;
								}
								
								rotateElapse = -1;
								
								rotateDuration = 0.0f;
							}
						}
						else
						{
							// still in transform process
							tempRotate = Utils.lerp(rotateStartAngle, rotateEndAngle, Utils.interpolate(t, rotateEaseType, rotateEaseParam));
						}
					}
				}
			}
			if (moved)
			{
				curPos.set(tempPos);
				
			}
			if (zoomed)
			{
				curScale = tempScale;
				
			}
			if (rotated)
			{
				curRotate = tempRotate;
			}
			// Resets animType so finished channels do not keep their bits.
			if (!isAnimating())
			{ //all transform done
				clearAnimation();
			}
			
		}
		
		// True while any channel is running or waiting out its delay.
		return isAnimating();
	}
}
