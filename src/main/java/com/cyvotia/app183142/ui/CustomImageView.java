/*
 * Image view that draws its content description as a white, shadowed caption centred over the
 * image. After each layout pass it hands its layout box to an optional listener.
 */
package com.cyvotia.app183142.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

    /**
     * Holds the last bounds given to the listener. The same Rect is reused across passes and is
     * updated only when the layout changed.
     */
    private final Rect bounds = new Rect();
    private OnLayoutListener onLayoutListener;
    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    {
        wordPaint.setColor(Color.WHITE);
        wordPaint.setShadowLayer(2, 0, 0, Color.BLACK);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        // The size is 11 scaled pixels, so the caption follows the user's font size setting.
        wordPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Nothing is recorded while no listener is set. A listener added later gets zeroed bounds
        // until a layout pass reports a change.
        if(onLayoutListener != null) {
            if(changed) {
                // These coordinates are relative to the parent, as onLayout supplies them.
                bounds.left = left;
                bounds.top = top;
                bounds.right = right;
                bounds.bottom = bottom;
            }
            onLayoutListener.onLayout(bounds);
        }
    }

    /**
     * Shows the content description as the control's word, centred over its image.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            // This y puts the text's vertical middle at the view's centre. Ascent is negative, so
            // height 100, ascent -10 and descent 3 give (100+10-3)/2 = 53.5.
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                    (getHeight() - wordPaint.ascent() - wordPaint.descent()) / 2f, wordPaint);
        }
    }

    public final OnLayoutListener getOnLayoutListener() {
        return onLayoutListener;
    }

    public final void setOnLayoutListener(OnLayoutListener aOnLayoutListener) {
        onLayoutListener = aOnLayoutListener;
    }

    /**
     * Receives the same Rect object after every layout while it is set.
     */
    public interface OnLayoutListener
    {

        void onLayout(Rect bounds);

    }

}
