/*
 * Linear layout whose background is drawn at a stored alpha from 0 to 255. The alpha is read from
 * the first styled attribute or set in code, and it is applied just before the children are drawn.
 */
package com.cyvotia.app183142.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app183142.AttributeIds;

public class TransparentLinearLayout extends LinearLayout
{
    private int alpha = 255;

    public TransparentLinearLayout(Context context)
    {
        super(context);
    }

    public TransparentLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, AttributeIds.attributeIds);
        // Index 0 refers to the first id in AttributeIds.attributeIds; 255 (opaque) is used when
        // the XML omits it.
        alpha = a.getInteger(0, 255); // Default value
        a.recycle();
    }

    @Override
    public final float getAlpha() {
        // Returns the stored 0 to 255 value as a float, so fully opaque reads as 255.
        return alpha;
    }

    public final void setAlpha(int anAlpha) {
        alpha = anAlpha;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getBackground() != null) {
            // Because the alpha is applied at draw time, a value from setAlpha shows on the next
            // draw.
            getBackground().setAlpha(alpha);
        }
        super.dispatchDraw(canvas);
    }
}
