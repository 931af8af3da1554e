/*
 * Callback taking a view with its new and old x and y sizes.
 */
package com.cyvotia.app183142.ui;

import android.view.View;

public abstract class OnSizeChangeListener
{
    public abstract void onSizeChanged(View view, int xNew, int yNew, int xOld, int yOld);
}
