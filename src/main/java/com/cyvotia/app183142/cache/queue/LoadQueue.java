/*
 * Queues load requests for one daemon worker thread, which runs them one at a time. The worker
 * object is the monitor for both enqueue's wake-up and the worker's idle wait.
 */
package com.cyvotia.app183142.cache.queue;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class LoadQueue {
    private LoadWorker worker;
    LoadTask task;
    boolean running = false;
    boolean dead = false;
    ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();

    /**
     * Needs start to have run first, since synchronizing on a null worker throws
     * NullPointerException.
     */
    public final boolean enqueue(LoadRequest request) {
        boolean result;
        synchronized (this.worker) {
            result = this.queue.add(request);
            this.worker.notifyAll();
        }
        return result;
    }

    public final void start() {
        // A running worker is told to stop, loses its pending requests and is woken so its loop
        // can exit.
        if (this.running) {
            synchronized (this.worker) {
                this.running = false;
                this.queue.clear();
                cancelCurrent();
                this.worker.notifyAll();
            }
        }
        this.worker = new LoadWorker(this);
        this.worker.setDaemon(true);
        this.worker.start();
    }

    public final boolean isDead() {
        return dead;
    }

    public final void cancelCurrent() {
        if (this.task != null) {
            this.task.cancel(true);
        }
    }

}
