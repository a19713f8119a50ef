/*
 * Turns accelerometer readings into one of two orientation values and reports a value to a
 * listener only after a short delay without a competing reading. Each sensor event computes the
 * device's tilt from vertical: above 50 degrees proposes 1, anything else 2. setOrientation
 * schedules a delayed handler message for a proposed value and cancels it when readings return to
 * the committed value; the handler then commits the pending value and calls the listener.
 * setListening starts and stops the sensor and resets the state shared by these steps.
 */
package valnorel;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class OrientationSensor {
    public final Handler handler;
    public OrientationListener listener;
    public int orientation;
    public int pendingOrientation;
    public SensorManager sensorManager;
    public Sensor accelerometer;

    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

    public final void updateOrientationFromAxes(double x, double y, double z) {
        double pitch;
        // Any reading with an axis exactly zero is ignored. Example: x=3, y=4, z=5 gives hypot 5
        // and atan2(5, 5) = 45 degrees, so 2; x=6, y=8, z=5 gives atan2(10, 5) ≈ 63.4 degrees, so
        // 1.
        if (!(x == 0.0d || y == 0.0d || z == 0.0d)) {
            // Tilt of the device away from the vertical axis, in degrees
            pitch = (Math.atan2(Math.hypot(x, y), z) * 180.0d) / 3.141592653589793d;
            setOrientation((pitch > 50.0d ? 1 : 2));
        }
    }

    public OrientationSensor(Context context) {
        // "sensor" is the platform sensor service name and type 1 is the accelerometer;
        // getDefaultSensor returns null on a device without one.
        sensorManager = (SensorManager) context.getSystemService("sensor");
        Sensor accelerometer = sensorManager.getDefaultSensor(1);
        this.accelerometer = accelerometer;
        // Built with no Looper argument, the handler binds to the constructing thread's Looper and
        // delivers commits on that thread, so the constructor must run on a thread that has one.
        handler = new OrientationTimerHandler(this);
    }

    public final void setOrientation(int orientation) {
        synchronized (this) {
            // A repeat of the value already pending leaves the running timer alone, so a stream of
            // identical readings does not keep pushing the commit back.
            if (pendingOrientation == orientation) {
                return;
            }
            handler.removeMessages(1234);
            // A new candidate restarts the timer: 100 ms for 1, 500 ms for 2. A reading equal to
            // the committed value instead cancels the change by clearing pendingOrientation to 0.
            if (this.orientation != orientation) {
                pendingOrientation = orientation;
                Message msg = handler.obtainMessage(1234);
                int delay = orientation == 1 ? 100 : 500;
                handler.sendMessageDelayed(msg, delay);
            } else {
                pendingOrientation = 0;
            }
        }
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    public void setListening(boolean enabled) {
        synchronized (this) {
            if (enabled) {
                // Resetting both to 0 makes the first usable reading differ from the committed
                // value, so it is scheduled. Rate 3 is SensorManager.SENSOR_DELAY_NORMAL.
                orientation = 0;
                pendingOrientation = 0;
                sensorManager.registerListener(sensorListener, accelerometer, 3);
                return;
            }
            // Stopping removes any queued commit, so it does not fire; pendingOrientation keeps
            // its value until the next enable resets it.
            sensorManager.unregisterListener(sensorListener);
            handler.removeMessages(1234);
        }
    }

    public SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // Passes the first three event values as x, y and z.
            updateOrientationFromAxes(sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2]);
        }
    };

    public static class OrientationTimerHandler extends Handler {
        /**
         * Weak so a queued message does not keep the sensor object alive; once the owner is
         * collected, a message does nothing.
         */
        public WeakReference<OrientationSensor> ownerRef;

        public OrientationTimerHandler(OrientationSensor owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            OrientationSensor owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            if (msg.what == 1234) {
                synchronized (this) {
                    // Commits the pending value and notifies on the handler's thread; the listener
                    // field is read here each time, so setListener can replace it while listening.
                    owner.orientation = owner.pendingOrientation;
                    if (owner.listener != null) {
                        owner.listener.onOrientationChanged(owner.orientation);
                    }
                }
            }
        }
    }
}
