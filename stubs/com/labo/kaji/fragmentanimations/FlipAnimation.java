// Stand-in for FlipAnimation of the library com.labo.kaji:fragmentanimations, which no registry
// reachable here serves. Only the factory the project calls (from Fragment.onCreateAnimation).
package com.labo.kaji.fragmentanimations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips the view about its centre line: a rotation about the X axis for UP and DOWN, about the
 * Y axis for LEFT and RIGHT. An entering view turns in from edge-on (90 degrees) to flat, a leaving
 * one from flat to edge-on. For one direction both turn the same way, so an exit and an enter of
 * the same direction read as one continuous flip.
 */
public class FlipAnimation extends Animation {
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private final int direction;
    private final boolean enter;
    private final Camera camera = new Camera();
    private float centerX;
    private float centerY;

    private FlipAnimation(int direction, boolean enter, long duration) {
        this.direction = direction;
        this.enter = enter;
        setDuration(duration);
    }

    public static FlipAnimation create(int direction, boolean enter, long duration) {
        return new FlipAnimation(direction, enter, duration);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // UP and LEFT turn one way, DOWN and RIGHT the other.
        float sign = (direction == UP || direction == LEFT) ? 1 : -1;
        float degrees = enter ? sign * 90 * (interpolatedTime - 1) : sign * 90 * interpolatedTime;

        Matrix matrix = t.getMatrix();
        camera.save();
        if (direction == LEFT || direction == RIGHT) {
            camera.rotateY(degrees);
        } else {
            camera.rotateX(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();

        // Rotate about the view's centre rather than its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
