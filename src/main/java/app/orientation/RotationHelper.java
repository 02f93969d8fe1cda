/*
 * Turns the target angle into a rotation: 0 stays 0, 90 gives 270, and -90 gives 90.
 */
package app.orientation;

/**
 * 方向旋转助手
 */
public class RotationHelper extends OrientationTracker {
    public float rotation;
    public float mTargetAngle = 0f;

    public void updateRotation() {
        rotation = mTargetAngle == 0f ? 0f : mTargetAngle + 180f;
    }
}
