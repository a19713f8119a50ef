/*
 * Starts its own thread on construction, then runs each task taken from the given ActionQueue
 * forever, one at a time in arrival order.
 */
package valnorel;

public class ActionQueueConsumer implements Runnable {
    public final ActionQueue actionQueue;

    public ActionQueueConsumer(ActionQueue actionQueue) {
        this.actionQueue = actionQueue;

        Thread t = new Thread(this, "ActionQueueConsumer");
        t.start();
    }

    @Override
    public void run() {
        while (true) {
            actionQueue.take().run();
        }
    }
}
