/*
 * Drives LoadQueue from a background thread. It marks the queue running, drains it by running each
 * request in a fresh LoadTask and blocking on get until that task finishes, then waits on itself
 * until enqueue notifies it. When start clears running the loop ends and dead is set, which
 * QueuedCache checks before restarting the queue.
 */
package com.cyvotia.app183142.cache.queue;

import com.cyvotia.app183142.errors.ErrorReporter;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

final class LoadWorker extends Thread {
    final LoadQueue owner;

    public LoadWorker(LoadQueue queue) {
        super("CacheableLoadDataTaskQueue");
        this.owner = queue;
    }

    @Override
    public final void run() {
        this.owner.running = true;
        this.owner.dead = false;
        while (this.owner.running) {
            while (!this.owner.queue.isEmpty()) {
                LoadRequest request = (LoadRequest) this.owner.queue.poll();
                this.owner.task = new LoadTask();
                this.owner.task.execute(new LoadRequest[]{request});
                try {
                    // Blocking here keeps requests strictly one at a time; a cancel from
                    // cancelCurrent surfaces as CancellationException, and the loop moves on to
                    // the next request.
                    this.owner.task.get();
                } catch (InterruptedException e) {
                } catch (CancellationException e) {
                } catch (ExecutionException executionError) {
                    ErrorReporter.report(executionError);
                } catch (Exception error) {
                    ErrorReporter.report(error);
                }
            }
            if (this.owner.running) {
                synchronized (this) {
                    // Checked again under the lock, so a stop set by start, or a request enqueued
                    // since the queue was found empty, is not followed by a wait.
                    if (this.owner.running && this.owner.queue.isEmpty()) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }
        this.owner.dead = true;
    }
}
