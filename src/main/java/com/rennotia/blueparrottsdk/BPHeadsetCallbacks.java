/*
 * Relays headset events to a set of registered listeners on one fixed thread. Each on* method only
 * posts a task to callbacksHandler and returns at once. That task later runs the matching private
 * dispatch method, which walks the current listener set and forwards the same call with the same
 * argument. The listener set is the only shared state, and registerListener and unregisterListener
 * can run on any thread while dispatches are in progress.
 */
package com.rennotia.blueparrottsdk;

import android.os.Handler;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BPHeadsetCallbacks implements IBPHeadsetListener {
    /**
     * new Handler() binds to the Looper of the thread that constructs this object and throws if
     * that thread has none, so every dispatch runs on that thread. The field is protected and not
     * final, so a subclass can replace it, and only tasks posted after the swap go to the new
     * handler.
     */
    protected Handler callbacksHandler = new Handler();
    /**
     * The set is backed by ConcurrentHashMap, so adding the same listener twice keeps one entry
     * and a null listener is rejected with NullPointerException. Iteration never throws
     * ConcurrentModificationException, so a listener may unregister itself from inside its own
     * callback.
     */
    private final Set<IBPHeadsetListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * The set is read when the posted task runs, not when the event is posted. A listener
     * registered in between still receives the event, and one removed in between does not.
     */
    private void dispatchConnect() {
        for (IBPHeadsetListener listener : this.listeners) {
            listener.onConnect();
        }
    }

    private void dispatchDisconnect() {
        for (IBPHeadsetListener listener : this.listeners) {
            listener.onDisconnect();
        }
    }

    private void dispatchEnterpriseValuesRead() {
        for (IBPHeadsetListener listener : this.listeners) {
            listener.onEnterpriseValuesRead();
        }
    }

    private void dispatchModeUpdate() {
        for (IBPHeadsetListener listener : this.listeners) {
            listener.onModeUpdate();
        }
    }

    private void dispatchValuesRead() {
        for (IBPHeadsetListener listener : this.listeners) {
            listener.onValuesRead();
        }
    }

    private void dispatchLongPress(int button) {
        for (IBPHeadsetListener listener : this.listeners) {
            listener.onLongPress(button);
        }
    }

    private void dispatchModeUpdateFailure(int mode) {
        for (IBPHeadsetListener listener : this.listeners) {
            listener.onModeUpdateFailure(mode);
        }
    }

    private void dispatchProximityChange(int state) {
        for (IBPHeadsetListener listener : this.listeners) {
            listener.onProximityChange(state);
        }
    }

    private void dispatchTap(int button) {
        for (IBPHeadsetListener listener : this.listeners) {
            listener.onTap(button);
        }
    }

    private void dispatchButtonDown(int button) {
        for (IBPHeadsetListener listener : this.listeners) {
            listener.onButtonDown(button);
        }
    }

    private void dispatchButtonUp(int button) {
        for (IBPHeadsetListener listener : this.listeners) {
            listener.onButtonUp(button);
        }
    }

    private void dispatchConnectFailure(int error) {
        for (IBPHeadsetListener listener : this.listeners) {
            listener.onConnectFailure(error);
        }
    }

    private void dispatchConnectProgress(int progress) {
        for (IBPHeadsetListener listener : this.listeners) {
            listener.onConnectProgress(progress);
        }
    }

    private void dispatchDoubleTap(int button) {
        for (IBPHeadsetListener listener : this.listeners) {
            listener.onDoubleTap(button);
        }
    }

    public void onButtonDown(int button) {
        // The button value is captured in the lambda at post time. Tasks posted from one thread
        // run in the order they were posted, so a down followed by an up reaches listeners in that
        // order.
        callbacksHandler.post(() -> dispatchButtonDown(button));
    }

    public void onButtonUp(int button) {
        callbacksHandler.post(() -> dispatchButtonUp(button));
    }

    public void onConnect() {
        callbacksHandler.post(this::dispatchConnect);
    }

    public void onConnectFailure(int error) {
        callbacksHandler.post(() -> dispatchConnectFailure(error));
    }

    public void onConnectProgress(int progress) {
        callbacksHandler.post(() -> dispatchConnectProgress(progress));
    }

    public void onDisconnect() {
        callbacksHandler.post(this::dispatchDisconnect);
    }

    public void onDoubleTap(int button) {
        callbacksHandler.post(() -> dispatchDoubleTap(button));
    }

    public void onEnterpriseValuesRead() {
        callbacksHandler.post(this::dispatchEnterpriseValuesRead);
    }

    public void onLongPress(int button) {
        callbacksHandler.post(() -> dispatchLongPress(button));
    }

    public void onModeUpdate() {
        callbacksHandler.post(this::dispatchModeUpdate);
    }

    public void onModeUpdateFailure(int mode) {
        callbacksHandler.post(() -> dispatchModeUpdateFailure(mode));
    }

    public void onProximityChange(int state) {
        callbacksHandler.post(() -> dispatchProximityChange(state));
    }

    public void onTap(int button) {
        callbacksHandler.post(() -> dispatchTap(button));
    }

    public void onValuesRead() {
        callbacksHandler.post(this::dispatchValuesRead);
    }

    public void registerListener(IBPHeadsetListener listener) {
        this.listeners.add(listener);
    }

    public void unregisterListener(IBPHeadsetListener listener) {
        this.listeners.remove(listener);
    }
}
