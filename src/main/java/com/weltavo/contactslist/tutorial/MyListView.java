package com.weltavo.contactslist.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.weltavo.contactslist.util.Dynamics;

/**
 * MyListView
 * a ListView whose fling is run by the Dynamics given to setDynamics, stepped each frame until at
 * rest, with the list's ends as its limits. Rows can be tilted and dimmed by their distance from
 * the list's middle; both are off at first.
 */
public class MyListView extends ListView {

	/** Tilt, in degrees, of a row at the top or bottom edge. */
	private static final float MAX_TILT = 50;

	/** Alpha of the shade over a row at the top or bottom edge. */
	private static final int MAX_SHADE = 160;

	private Dynamics mDynamics;
	private final VelocityTracker mVelocityTracker = VelocityTracker.obtain();
	/** Pixels scrolled since the fling began, in the dynamics' position units. */
	private int mScrolled;
	private boolean mRotationEnabled, mLightEnabled;
	private final Matrix mMatrix = new Matrix();
	private final Paint mShade = new Paint();

	private final Runnable mDynamicsRunnable = new Runnable() {
		public void run() {
			long now = AnimationUtils.currentAnimationTimeMillis();
			mDynamics.update(now);
			int dy = Math.round(mDynamics.getPosition()) - mScrolled;
			if (dy != 0 && !canScrollList(dy)) {
				// An end of the list is reached: it is the limit, and the fling stops there.
				if (dy > 0) {
					mDynamics.setMaxPosition(mScrolled);
				} else {
					mDynamics.setMinPosition(mScrolled);
				}
				mDynamics.setState(mScrolled, 0, now);
			} else {
				scrollListBy(dy);
				mScrolled += dy;
			}
			if (!mDynamics.isAtRest(0.5f, 0.5f)) {
				postOnAnimation(this);
			}
		}
	};

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDynamics(Dynamics dynamics) {
		removeCallbacks(mDynamicsRunnable);
		mDynamics = dynamics;
	}

	/** A fast lift starts the dynamics; the list and its rows only see the touch cancelled. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mDynamics != null) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				removeCallbacks(mDynamicsRunnable);
				mVelocityTracker.clear();
			}
			mVelocityTracker.addMovement(ev);
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mVelocityTracker.computeCurrentVelocity(1000);
				// A finger moving down scrolls towards the top: the position falls.
				float velocity = -mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > ViewConfiguration.get(getContext())
						.getScaledMinimumFlingVelocity()) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
					mScrolled = 0;
					mDynamics.setMinPosition(-Float.MAX_VALUE);
					mDynamics.setMaxPosition(Float.MAX_VALUE);
					mDynamics.setState(0, velocity, AnimationUtils.currentAnimationTimeMillis());
					postOnAnimation(mDynamicsRunnable);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void enableRotation(boolean enable) {
		mRotationEnabled = enable;
		invalidate();
	}

	public boolean isRotationEnabled() {
		return mRotationEnabled;
	}

	public void enableLight(boolean enable) {
		mLightEnabled = enable;
		invalidate();
	}

	public boolean isLightEnabled() {
		return mLightEnabled;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (!mRotationEnabled && !mLightEnabled) {
			return super.drawChild(canvas, child, drawingTime);
		}
		// -1 at the top edge, 0 in the middle, 1 at the bottom edge
		float centerY = (child.getTop() + child.getBottom()) / 2f;
		float offset = Math.max(-1, Math.min(1, (centerY - getHeight() / 2f) / (getHeight() / 2f)));
		canvas.save();
		if (mRotationEnabled) {
			// Tilted about its horizontal middle, a row looks shorter.
			mMatrix.setScale(1, (float) Math.cos(Math.toRadians(offset * MAX_TILT)), 0, centerY);
			canvas.concat(mMatrix);
		}
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (mLightEnabled) {
			mShade.setAlpha((int) (Math.abs(offset) * MAX_SHADE));
			canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), mShade);
		}
		canvas.restore();
		return more;
	}
}
