/*
 * Shows one wheel item in its padded content area, sized to the item nearest the scroll position.
 * onDraw splits the scroll position into a whole item index and a pixel offset. It draws that item
 * shifted up and, between items, the next one just below it, both clipped to the content area.
 * Each item view is measured and laid out to the content size just before it is drawn.
 */
package com.ralmezo.justbecause.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wheel whose items are stacked vertically, one item tall: while it scrolls forward the shown item
 * moves up and the next one comes in from below.
 */
public class WheelVerticalView extends AbstractWheel {

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps the current item's view plus the padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        // Rounding sizes the view to the nearest item, so a position of 2.6 measures item 3.
        View item = getItemView(Math.round(getScrollPosition()));
        if (item != null) {
            // UNSPECIFIED lets the item report its natural size, which resolveSize then fits to
            // the parent's spec.
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            item.measure(unspecified, unspecified);
            width = item.getMeasuredWidth();
            height = item.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int itemHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (itemWidth <= 0 || itemHeight <= 0)
            return;

        float position = getScrollPosition();
        int first = (int) Math.floor(position);
        // With position 2.25 and items 40 px tall, first is 2 and offset is 10, so item 2 is drawn
        // 10 px up and item 3 starts 30 px below the top padding.
        float offset = (position - first) * itemHeight;

        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + itemWidth, getPaddingTop() + itemHeight);
        drawItem(canvas, first, getPaddingTop() - offset, itemWidth, itemHeight);
        // At a whole position the offset is 0, and the one item fills the area.
        if (offset > 0)
            drawItem(canvas, first + 1, getPaddingTop() - offset + itemHeight, itemWidth, itemHeight);
        canvas.restore();
    }

    private void drawItem(Canvas canvas, int index, float top, int width, int height) {
        View item = getItemView(index);
        if (item == null)
            return;
        // The item is sized exactly to the content area and laid out at 0,0, so the translate
        // below alone places it.
        item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        item.layout(0, 0, width, height);
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        item.draw(canvas);
        canvas.restore();
    }
}
