package landefen.ua.ttcprotect.Tools;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a Circle's angle from the one it has when the animation is made to the given one, over
 * the animation's duration.
 */
public class CircleAngleAnimation extends Animation {
    private final Circle circle;
    private final float oldAngle;
    private final float newAngle;

    public CircleAngleAnimation(Circle circle, float newAngle) {
        this.circle = circle;
        this.oldAngle = circle.getAngle();
        this.newAngle = newAngle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        circle.setAngle(oldAngle + (newAngle - oldAngle) * interpolatedTime);
    }
}
