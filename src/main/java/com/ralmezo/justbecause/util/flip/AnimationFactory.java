package com.ralmezo.justbecause.util.flip;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ViewAnimator;

/**
 * Turns a ViewAnimator over like a card: the shown child rotates edge-on about the vertical axis,
 * then the next child rotates in from edge-on.
 */
public class AnimationFactory {

    public enum FlipDirection {
        LEFT_RIGHT,
        RIGHT_LEFT
    }

    private static final int FLIP_DURATION = 500;

    /**
     * Shows the animator's next child (the first again after the last) with the flip.
     */
    public static void flipTransition(ViewAnimator viewAnimator, FlipDirection direction) {
        // LEFT_RIGHT turns the left edge towards the viewer, RIGHT_LEFT the right edge.
        float sign = direction == FlipDirection.LEFT_RIGHT ? 1 : -1;

        Animation outAnimation = new FlipAnimation(0, 90 * sign);
        outAnimation.setDuration(FLIP_DURATION / 2);
        outAnimation.setInterpolator(new AccelerateInterpolator());

        // Held edge-on (invisible) until the outgoing child has turned away.
        Animation inAnimation = new FlipAnimation(-90 * sign, 0);
        inAnimation.setDuration(FLIP_DURATION / 2);
        inAnimation.setStartOffset(FLIP_DURATION / 2);
        inAnimation.setInterpolator(new DecelerateInterpolator());

        viewAnimator.setOutAnimation(outAnimation);
        viewAnimator.setInAnimation(inAnimation);
        viewAnimator.showNext();
    }

    /**
     * Rotates a view about its vertical centre line, in degrees.
     */
    private static class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private float centerX;
        private float centerY;
        private Camera camera;

        FlipAnimation(float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            centerX = width / 2f;
            centerY = height / 2f;
            camera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            Matrix matrix = t.getMatrix();
            camera.save();
            camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
