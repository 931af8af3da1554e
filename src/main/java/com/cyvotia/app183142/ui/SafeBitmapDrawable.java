/*
 * Bitmap drawable that keeps its own reference to the bitmap. It skips drawing once that bitmap is
 * null or recycled, and it can recycle the bitmap itself.
 */
package com.cyvotia.app183142.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable
{
    private Bitmap bitmap;

    public SafeBitmapDrawable(Resources resources, Bitmap bitmap)
    {
        super(resources, bitmap);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Drawing a recycled bitmap throws, so this check turns such a draw into a no-op.
        if (bitmap != null && !bitmap.isRecycled())
        {
            super.draw(canvas);
        }
    }

    public boolean isRecycled()
    {
        return bitmap == null || bitmap.isRecycled();
    }

    public void recycle()
    {
        if (bitmap != null)
        {
            bitmap.recycle();
        }
    }
}
