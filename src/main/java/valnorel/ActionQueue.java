/*
 * Passes Runnable tasks from producer threads to a consumer thread through one monitor-guarded
 * queue. enqueue may wait while more than four tasks are queued and one is pending, take may wait
 * while the queue is empty, and each notifies the other after changing state.
 */
package valnorel;

import java.util.LinkedList;
import java.util.Queue;

public class ActionQueue {
    public Queue<Runnable> queue = new LinkedList<>();

    public boolean pending = false;

    public synchronized void enqueue(final Runnable r) {
        // The size check runs once, so after a single wake-up or interrupt the task is added even
        // with more than four queued.
        if (queue.size() > 4 && pending) {
            try {
                this.wait();
            } catch (InterruptedException ex) {
                Logger.log("ActionQueue", "ActionQueue put wait markInterrupted");
            }
        }

        this.queue.offer(r);
        pending = true;
        this.notify();
    }

    public synchronized Runnable take() {
        if (queue.isEmpty() && !pending) {
            try {
                this.wait();
            } catch (InterruptedException ex) {
                Logger.log("ActionQueue", "ActionQueue get wait markInterrupted");
            }
        }

        final Runnable ret = this.queue.poll();
        pending = false;
        this.notify();
        return ret;
    }
}
