/*
 * Colour and header image settings for a screen's title bar, filled from configuration colours by
 * ConfigLoader and applied to an activity's title views. Fields start with white backgrounds and
 * black text, which remain when not overwritten. applyTo reads only the orientation,
 * showHeaderImage and headerBgColor; the other values are exposed through getters or only stored.
 */
package com.cyvotia.app183142.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app183142.R;

public final class HeaderStyle {

    private int headerBgColor = Color.WHITE;
    private int sectionHeaderBgColor = Color.WHITE;
    /**
     * Black, matching the "#000000" default of colorRgb.
     */
    private int headerTitleBgColor = Color.BLACK;
    private int rowDescColor = Color.BLACK;
    private int rowTitleColor = Color.BLACK;
    private String colorRgb = "#000000";
    private boolean showHeaderImage = false;
    /**
     * Set only with a non-blank value; when showHeaderImage is set, applyTo shows the packaged
     * header drawable.
     */
    private String headerImage;

    public final void setHeaderBgColor(int headerBgColor) {
        this.headerBgColor = headerBgColor;
    }

    public final void setSectionHeaderBgColor(int sectionHeaderBgColor) {
        this.sectionHeaderBgColor = sectionHeaderBgColor;
    }

    public final void setHeaderTitleBgColor(int headerTitleBgColor) {
        this.headerTitleBgColor = headerTitleBgColor;
    }

    public final int getRowDescColor() {
        return rowDescColor;
    }

    public final void setRowDescColor(int rowDescColor) {
        this.rowDescColor = rowDescColor;
    }

    public final int getRowTitleColor() {
        return rowTitleColor;
    }

    public final void setRowTitleColor(int rowTitleColor) {
        this.rowTitleColor = rowTitleColor;
    }

    public final String getColorRgb() {
        return colorRgb;
    }

    public final void setColorRgb(String colorRgb) {
        this.colorRgb = colorRgb;
    }

    public final void setShowHeaderImage(boolean showHeaderImage) {
        this.showHeaderImage = showHeaderImage;
    }

    public final void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    /**
     * Needs an activity whose layout has titletext and titleimage views, or findViewById returns
     * null and the visibility calls throw. In landscape both views are hidden and the window goes
     * full screen whatever the style. In portrait either the header drawable or the module name on
     * headerBgColor is shown, with the other view hidden.
     */
    public final void applyTo(Activity containerActivity, String moduleName) {
        TextView titleText = (TextView) containerActivity.findViewById(R.id.titletext);
        ImageView titleImage = (ImageView) containerActivity.findViewById(R.id.titleimage);

        int orientation = containerActivity.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            titleImage.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);

            // set full screen flag
            containerActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (showHeaderImage) {
                titleText.setVisibility(View.GONE);
                titleImage.setImageResource(R.drawable.header);
                titleImage.setVisibility(View.VISIBLE);
            } else {
                titleImage.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(moduleName);
                titleText.setBackgroundColor(headerBgColor);
            }
        }
    }
}
