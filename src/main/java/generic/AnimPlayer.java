/*
 * Steps one animation instance through its frames over time, and draws or queries the current
 * frame. Frame counts, durations, drawing, fire points and collision boxes are all looked up
 * through AnimationManager by the stored animation id. startAnim must come first: it picks the
 * animation and start frame and sets the INITIALISED and ANIMATING bits. updateAnim is then called
 * each tick with the elapsed time and moves at most one frame per call through nextFrame or
 * prevFrame. A non-looping animation that runs past its last frame (or below frame 0 when
 * reversed) clears ANIMATING, so updateAnim does nothing until startAnim or setAnimating starts it
 * again.
 */
package generic;

import javax.microedition.lcdui.Graphics;

public final class AnimPlayer
{
	public static final byte ANIMFLAG_NONE			= (byte) 0x00;
	/**
	 * INITIALISED and ANIMATING are internal state bits; the public LOOP, REVERSE and RESTART bits
	 * sit above them, so one int holds both kinds.
	 */
	private static final int ANIMFLAG_INITIALISED	= (1 << 0x00);
	private static final int ANIMFLAG_ANIMATING		= (1 << 0x01);
	public static final byte ANIMFLAG_LOOP			= (1 << 0x02);
	public static final byte ANIMFLAG_REVERSE		= (1 << 0x03);
	public static final byte ANIMFLAG_RESTART		= (1 << 0x04);
	/**
	 * RESTART is only read by startAnim and is never kept in m_flags.
	 */
	public static final byte ANIMFLAG_RESTART_LOOP	= ANIMFLAG_RESTART | ANIMFLAG_LOOP;

	/**
	 * -1 means no animation has been chosen; drawAnim, getNumAnimFrames and getAnimDuration test
	 * for it.
	 */
	private int m_animID = -1;
	private int m_currentFrame;
	/**
	 * Time spent on the current frame, in the same units as the frame durations and the deltaTime
	 * passed to updateAnim.
	 */
	private int m_currentFrameTime;
	private int m_flags;

	public AnimPlayer()
	{
		m_animID = -1;
		m_currentFrame = 0;
		m_currentFrameTime = 0;
		m_flags = 0;
	}

	public final boolean updateAnim(int deltaTime)
	{
		if ((m_flags & ANIMFLAG_ANIMATING) == 0)
		{
			return false;
		}
		m_currentFrameTime += deltaTime;
		// The test is strictly greater, so a frame lasting 100 only switches once more than 100
		// has built up. A large delta still moves just one frame per call, and the excess is
		// carried into the next frame.
		if (m_currentFrameTime > AnimationManager.getAnimFrameDuration(m_animID, m_currentFrame))
		{
			if ((m_flags & ANIMFLAG_REVERSE) != 0)
			{
				prevFrame();
				// Returns true whenever a step was taken, even if that step clamped at the end of
				// a non-looping animation.
				return true;
			}
			else
			{
				nextFrame();
				return true;
			}
		}
		return false;
	}

	public final void nextFrame()
	{
		// Carries the overshoot into the new frame: a time of 130 on a frame lasting 100 leaves
		// 30. The clamp at 0 covers direct callers whose time had not yet reached the duration.
		m_currentFrameTime -= AnimationManager.getAnimFrameDuration(m_animID, m_currentFrame);
		if (m_currentFrameTime < 0)
		{
			m_currentFrameTime = 0;
		}

		m_currentFrame++;
		// Past the end, looping wraps to 0; otherwise playback stays on the last frame and stops
		// animating.
		if (m_currentFrame >= AnimationManager.getAnimFrameCount(m_animID))
		{
			if ((m_flags & ANIMFLAG_LOOP) != 0)
			{
				m_currentFrame = 0;
			}
			else
			{
				m_currentFrame = AnimationManager.getAnimFrameCount(m_animID) - 1;
				m_flags &= ~ANIMFLAG_ANIMATING;
			}
		}
	}

	public final void prevFrame()
	{
		m_currentFrameTime -= AnimationManager.getAnimFrameDuration(m_animID, m_currentFrame);
		if (m_currentFrameTime < 0)
		{
			m_currentFrameTime = 0;
		}

		// Mirror of nextFrame: below 0, looping wraps to the last frame; otherwise playback stays
		// on 0 and stops animating.
		m_currentFrame--;
		if (m_currentFrame < 0)
		{
			if ((m_flags & ANIMFLAG_LOOP) != 0)
			{
				m_currentFrame = AnimationManager.getAnimFrameCount(m_animID) - 1;
			}
			else
			{
				m_currentFrame = 0;
				m_flags &= ~ANIMFLAG_ANIMATING;
			}
		}
	}

	public void startAnim(int animID, int flags)
	{
		boolean restart = ((flags & ANIMFLAG_RESTART) != 0);
		// Starts from scratch when RESTART is set or the animation changes. Calling again with the
		// same id keeps the current frame and time, so it can be called every tick without
		// resetting playback.
		if (restart || m_animID != animID)
		{
			m_animID = animID;
			// Tests the REVERSE bit in the new flags argument, so the start frame follows the
			// new direction.
			if ((flags & ANIMFLAG_REVERSE) != 0)
			{
				m_currentFrame = AnimationManager.getAnimFrameCount(m_animID) - 1;
			}
			else
			{
				m_currentFrame = 0;
			}
			m_currentFrameTime = 0;
		}
		else
		{
			// Same animation: only a frame that is out of range, for example after setFrame, is
			// pulled back into range.
			if (m_currentFrame >= AnimationManager.getAnimFrameCount(m_animID))
			{
				m_currentFrame = 0;
			}
			else if (m_currentFrame < 0)
			{
				m_currentFrame = AnimationManager.getAnimFrameCount(m_animID) - 1;
			}
		}
		// Replaces every flag bit. Only LOOP and REVERSE come from the argument, so an earlier
		// setReverse call is overridden here.
		m_flags = ANIMFLAG_INITIALISED | ANIMFLAG_ANIMATING | (flags & (ANIMFLAG_LOOP | ANIMFLAG_REVERSE));
	}

	public final void drawAnim(Graphics g, int x, int y)
	{
		if (m_animID >= 0)
		{
			AnimationManager.drawAnimFrame(g, m_animID, m_currentFrame, x, y);
		}
	}

	public final void setReverse(boolean reverse)
	{
		if (reverse)
		{
			m_flags |= ANIMFLAG_REVERSE;
		}
		else
		{
			m_flags &= ~ANIMFLAG_REVERSE;
		}
	}

	public final int getAnimID()
	{
		return m_animID;
	}

	public final int getCurrAnimFrame()
	{
		return m_currentFrame;
	}

	public final int getCurrAnimFrameTime()
	{
		return m_currentFrameTime;
	}
	public final int getNumAnimFrames()
	{
		if (m_animID == -1)
		{
			return 0;
		}
		return AnimationManager.getAnimFrameCount(m_animID);
	}
	/**
	 * Sums every frame's duration; frames of 100, 100 and 50 give 250.
	 */
	public final int getAnimDuration()
	{
		if (m_animID == -1)
		{
			return 0;
		}
		int duration = 0;
		for (int i = 0; i < AnimationManager.getAnimFrameCount(m_animID); i++)
		{
			duration += AnimationManager.getAnimFrameDuration(m_animID, i);
		}
		return duration;
	}
	/**
	 * These three forward the current frame to AnimationManager; index picks among that frame's
	 * points or boxes.
	 */
	public final int getNumFirePointsCurrFrame()
	{
		return AnimationManager.getAnimFrameFirePointCount(m_animID, m_currentFrame);
	}
	public final boolean getFirePointCurrFrame(int[] matrix, int index)
	{
		return AnimationManager.getAnimFrameFirePoint(matrix, m_animID, m_currentFrame, index);
	}
	public final boolean getCollBoxCurrFrame(int[] box, int index)
	{
		return AnimationManager.getAnimFrameCollisionBox(box, m_animID, m_currentFrame, index);
	}
	public final boolean isAnimating()
	{
		return (m_flags & ANIMFLAG_ANIMATING) != 0;
	}
	public final boolean isLooping()
	{
		return (m_flags & ANIMFLAG_LOOP) != 0;
	}
	public final boolean isInitialised()
	{
		return (m_flags & ANIMFLAG_INITIALISED) != 0;
	}
	public final void setAnimating(boolean animating)
	{
		if (animating)
		{
			m_flags |= ANIMFLAG_ANIMATING;
		}
		else
		{
			m_flags &= ~ANIMFLAG_ANIMATING;
		}
	}
	/**
	 * No range check here; startAnim with the same id pulls the frame back into range.
	 */
	public final void setFrame(int frame)
	{
		m_currentFrame = frame;
	}
	public final void setLastFrame()
	{
		// The max keeps the frame at 0 rather than -1 when no animation is set and the count is 0.
		m_currentFrame = Math.max(0, getNumAnimFrames() - 1);
		if (!isLooping())
		{
			setAnimating(false);
		}
	}
}
