/*
 * Sets the buffering dialog's text to a percentage formatted with the activity's percentFormat;
 * VideoProgressUpdater posts it to the UI thread and it reaches the dialog and activity through
 * that updater's parent.
 */
package com.cyvotia.app183142.activity;

final class BufferingMessageRunnable implements Runnable {

    final VideoProgressUpdater parent;
    final float progress;
    
    BufferingMessageRunnable(VideoProgressUpdater parent, float progress) {
        this.parent = parent;
        this.progress = progress;
    }
    
    @Override
    public final void run() {
        parent.parent.dialog.setMessage("Buffering... " + parent.parent.activity.percentFormat.format(progress) + "%");
    }
    
}
