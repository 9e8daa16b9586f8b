package com.weltavo.contactslist.util;

/**
 * Dynamics
 * scroll physics stepped by time: a position and a velocity that a subclass updates in onUpdate,
 * kept within a minimum and a maximum position (the limits)
 */
public abstract class Dynamics {

	protected float mPosition;
	protected float mVelocity;
	private float mMaxPosition = Float.MAX_VALUE;
	private float mMinPosition = -Float.MAX_VALUE;
	private long mLastTime;

	public void setState(float position, float velocity, long now) {
		mPosition = position;
		mVelocity = velocity;
		mLastTime = now;
	}

	public float getPosition() {
		return mPosition;
	}

	public void setMinPosition(float minPosition) {
		mMinPosition = minPosition;
	}

	public void setMaxPosition(float maxPosition) {
		mMaxPosition = maxPosition;
	}

	/** At rest when it barely moves and lies within its limits. */
	public boolean isAtRest(float velocityTolerance, float positionTolerance) {
		return Math.abs(mVelocity) < velocityTolerance
				&& Math.abs(getDistanceToLimit()) < positionTolerance;
	}

	/** Steps the physics from the last update (or setState) to the given time. */
	public void update(long now) {
		onUpdate((int) (now - mLastTime));
		mLastTime = now;
	}

	/** How far the position lies outside its limits (towards them), 0 inside. */
	protected float getDistanceToLimit() {
		if (mPosition > mMaxPosition) {
			return mMaxPosition - mPosition;
		} else if (mPosition < mMinPosition) {
			return mMinPosition - mPosition;
		}
		return 0;
	}

	protected abstract void onUpdate(int dt);
}
