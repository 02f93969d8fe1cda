/*
 * Debounces orientation readings into three states, 0, 1 and 2, and on each change sets the
 * RotationHelper target angle to 0, 90 or -90 and calls updateRotation. Readings within one second
 * of the last change are ignored, and the thresholds for leaving a state differ from those for
 * entering it.
 */
package app.orientation;

import androidx.annotation.IntRange;

public abstract class OrientationTracker implements OrientationSensor.OrientationCallback {
    /**
     * State 0 means target 0, state 1 means 90 and state 2 means -90. mLastChangeTime starts at 0,
     * so the first reading passes the one-second check.
     */
    public int mState = 0;
    public long mLastChangeTime = 0L;

    @Override
    public void onOrientationChanged(@IntRange(from = 0, to = 359) int orientation) {
        if (System.currentTimeMillis() - mLastChangeTime > 1000L) {
            switch (mState) {
                case 0:
                    // Angles 181 to 290 reach the else branch and state 1, and angles 70 to 179 go
                    // to state 2. Others, such as 30 or 180, leave the state unchanged.
                    if (orientation > 290 || orientation <= 180) {
                        if (orientation < 70 || orientation >= 180) return;
                        mState = 2;
                        mLastChangeTime = System.currentTimeMillis();
                        // Assumes this object is a RotationHelper; any other subclass throws
                        // ClassCastException here.
                        RotationHelper helper = (RotationHelper) this;
                        helper.mTargetAngle = -90f;
                        helper.updateRotation();
                    } else {
                        mState = 1;
                        mLastChangeTime = System.currentTimeMillis();
                        RotationHelper helper = (RotationHelper) this;
                        helper.mTargetAngle = 90f;
                        helper.updateRotation();
                    }
                    break;
                case 1:
                    // Angles 111 to 290, such as 200, keep state 1.
                    if (orientation > 290) {
                        mState = 0;
                        mLastChangeTime = System.currentTimeMillis();
                        RotationHelper helper = (RotationHelper) this;
                        helper.mTargetAngle = 0f;
                        helper.updateRotation();
                    } else if (orientation <= 110) {
                        mState = 2;
                        mLastChangeTime = System.currentTimeMillis();
                        RotationHelper helper = (RotationHelper) this;
                        helper.mTargetAngle = -90f;
                        helper.updateRotation();
                    }
                    break;
                case 2:
                    // Angles 70 to 249 keep state 2.
                    if (orientation < 70) {
                        mState = 0;
                        mLastChangeTime = System.currentTimeMillis();
                        RotationHelper helper = (RotationHelper) this;
                        helper.mTargetAngle = 0f;
                        helper.updateRotation();
                    } else if (orientation >= 250) {
                        mState = 1;
                        mLastChangeTime = System.currentTimeMillis();
                        RotationHelper helper = (RotationHelper) this;
                        helper.mTargetAngle = 90f;
                        helper.updateRotation();
                    }
                    break;
            }
        }
    }

}
