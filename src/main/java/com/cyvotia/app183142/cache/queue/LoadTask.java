/*
 * Runs one request's Loadable.load in AsyncTask's background step, stores the status on the item
 * and reports progress there. It then delivers the final status to the listener's onResult in
 * onPostExecute.
 */
package com.cyvotia.app183142.cache.queue;

import android.os.AsyncTask;

import com.cyvotia.app183142.errors.ErrorReporter;

public final class LoadTask extends AsyncTask {
    private LoadRequest request;

    @Override
    protected final Object doInBackground(Object[] params) {
        // LoadWorker passes a LoadRequest array, so this cast holds, and only the first element is
        // used.
        return load((LoadRequest[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer status = (Integer) result;
        if (!(this.request == null || this.request.getListener() == null)) {
            this.request.getListener().onResult(this.request.getItem(), status);
        }
    }

    private Integer load(LoadRequest... request) {
        Integer result;
        try {
            // Kept in a field because onPostExecute receives only the status and still needs the
            // listener and item.
            this.request = request[0];
            int status = this.request.getItem().load(this.request.getContext(), this.request.getListener());
            this.request.getItem().setStatus(status);
            if (this.request.getListener() != null) {
                this.request.getListener().onProgress(this.request.getItem(), status);
            }
            result = Integer.valueOf(status);
        } catch (Exception error) {
            ErrorReporter.report(error);
            // On failure the item's status is left unchanged and onProgress is skipped, but the
            // listener still gets this code in onResult.
            result = Integer.valueOf(268435712);
        }
        return result;
    }
}
