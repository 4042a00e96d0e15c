/*
 * Draws a progress ring as two stroked arcs inside the largest square that fits the padded view.
 * The setters and increments store degrees in atomic or volatile fields and ask for a redraw
 * through postInvalidate, so they can run off the UI thread. onDraw reads each value once and
 * clamps the sweeps. onSizeChanged computes the ring bounds and then rebuilds the gradient shader,
 * because the shader needs the bounds' centre; setGradientBarColor rebuilds it when the colours
 * change.
 */
package com.ralmezo.justbecause.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ring with two arcs, both measured in degrees clockwise from the top: the rewards arc from 0 to
 * the progress, drawn with a gradient, and the to-next-level arc, which starts at its own start
 * point and is drawn beneath it. The increment methods may be called from any thread.
 */
public class ProgressWheel extends View {

    private static final int FULL_CIRCLE = 360;
    private static final float BAR_WIDTH_DP = 6;

    /**
     * An AtomicInteger, so increments from several threads are never lost the way a plain
     * read-add-write could lose them.
     */
    private final AtomicInteger progress = new AtomicInteger();
    private final AtomicInteger progressToNextLevel = new AtomicInteger();
    /**
     * Volatile, so a start set on another thread is seen by the next onDraw.
     */
    private volatile int startProgressToNextLevel;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint nextLevelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private int gradientStartColor = Color.BLACK;
    private int gradientEndColor = Color.BLACK;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels; for example, 6 dp at density 2 gives 12 px. Both paints get this
        // width so the two arcs line up on the same ring.
        float barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BAR_WIDTH_DP,
                getResources().getDisplayMetrics());
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        nextLevelPaint.setStyle(Paint.Style.STROKE);
        nextLevelPaint.setStrokeWidth(barWidth);
        nextLevelPaint.setColor(Color.LTGRAY);
    }

    public void setGradientBarColor(int startColor, int endColor) {
        gradientStartColor = startColor;
        gradientEndColor = endColor;
        updateGradient();
        // This uses invalidate rather than postInvalidate, so this setter must be called on the UI
        // thread.
        invalidate();
    }

    public int getProgress() {
        return progress.get();
    }

    public void setProgress(int degrees) {
        progress.set(degrees);
        postInvalidate();
    }

    public void incrementProgress() {
        progress.incrementAndGet();
        postInvalidate();
    }

    public int getProgressToNextLevel() {
        return progressToNextLevel.get();
    }

    public void setProgressToNextLevel(int degrees) {
        progressToNextLevel.set(degrees);
        postInvalidate();
    }

    public void incrementProgressToNextLevel() {
        progressToNextLevel.incrementAndGet();
        postInvalidate();
    }

    public void setStartProgressToNextLevel(int degrees) {
        startProgressToNextLevel = degrees;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A stroke is centred on its path, so the bounds are inset by half the width to keep the
        // whole bar inside the square.
        float inset = barPaint.getStrokeWidth() / 2;
        // Example: w=200, h=100, no padding, 12 px stroke gives diameter 100, left 50, top 0, and
        // bounds (56, 6, 144, 94).
        float diameter = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - diameter) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - diameter) / 2;
        circleBounds.set(left + inset, top + inset, left + diameter - inset, top + diameter - inset);
        // The shader is centred on circleBounds, so it is rebuilt whenever the bounds move.
        updateGradient();
    }

    /**
     * The gradient runs once round the ring, starting at the top where the arcs start.
     */
    private void updateGradient() {
        SweepGradient gradient = new SweepGradient(circleBounds.centerX(), circleBounds.centerY(),
                gradientStartColor, gradientEndColor);
        Matrix rotation = new Matrix();
        // A SweepGradient starts at 3 o'clock. Rotating it by -90 degrees about the centre moves
        // its start to the top, where both arcs begin.
        rotation.setRotate(-90, circleBounds.centerX(), circleBounds.centerY());
        gradient.setLocalMatrix(rotation);
        barPaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The volatile start is read once, so the clamp and the drawn start use the same value
        // even if another thread changes it meanwhile.
        int nextLevelStart = startProgressToNextLevel;
        // Clamps the sweep so the arc stops at the top. For example, start 300 and progress 100
        // give a sweep of 60. A start of 360 or more leaves no sweep, so nothing is drawn.
        int nextLevelSweep = Math.min(progressToNextLevel.get(), FULL_CIRCLE - nextLevelStart);
        // Canvas angles count from 3 o'clock, so 90 is subtracted to measure from the top.
        if (nextLevelSweep > 0)
            canvas.drawArc(circleBounds, nextLevelStart - 90, nextLevelSweep, false, nextLevelPaint);
        // Progress above 360 draws a full ring; zero or negative progress draws nothing.
        int sweep = Math.min(progress.get(), FULL_CIRCLE);
        if (sweep > 0)
            canvas.drawArc(circleBounds, -90, sweep, false, barPaint);
    }
}
