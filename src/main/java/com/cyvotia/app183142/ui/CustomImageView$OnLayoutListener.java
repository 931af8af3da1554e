package com.cyvotia.app183142.ui;

import android.graphics.Rect;

public interface CustomImageView$OnLayoutListener
{

    /**
     * Bounds are relative to the parent, and the Rect is reused between calls.
     */
    void onLayout(Rect bounds);

}
