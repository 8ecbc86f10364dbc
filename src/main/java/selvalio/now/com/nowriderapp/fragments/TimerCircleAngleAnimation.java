/*
 * Animates a TimerCircle's pre-fill angle from its value at construction time to a target angle,
 * setting the new angle and requesting layout on every frame.
 */
package selvalio.now.com.nowriderapp.fragments;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class TimerCircleAngleAnimation extends Animation {

    private float startingAngle;
    private float endingAngle;

    private TimerCircle circle;

    public TimerCircleAngleAnimation(TimerCircle circle, int endingAngle){
        startingAngle = circle.getDegreesUpTillPreFill();
        this.endingAngle = endingAngle;

        this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear between the two angles: start 90, end 270 at interpolatedTime 0.5 gives 90 + 180
        // × 0.5 = 180 degrees.
        float degrees = startingAngle + ((endingAngle - startingAngle) * interpolatedTime);
        circle.setDegreesUpTillPreFill(degrees);
        circle.requestLayout();
    }
}
