/*
 * Reads the accelerometer, turns each reading into a clockwise angle from 0 to 359 and hands it to
 * the listener on a dedicated background thread. The sensor listener posts message 17 carrying the
 * angle to a Handler whose callback forwards it, so listener calls run on that thread rather than
 * the sensor's. stop unregisters the sensor listener and ends the thread's looper.
 */
package app.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.IntRange;

/**
 * 旋转角度传感器
 */
public class OrientationSensor {
    public SensorManager sensorManager;
    public Sensor sensor;
    public SensorEventListener sensorListener;

    public boolean listening = false;
    public Handler handler;
    public OrientationCallback listener;

    public OrientationSensor(Context context) {
        // 获取 传感器服务, 加速传感器
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (null == sensorManager) {
            return;
        }
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (null == sensor) {
            return;
        }

        // 启动线程
        HandlerThread handlerThread = new HandlerThread("ScreenOrientationThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), callback);
        sensorListener = new AccelerometerListener();
    }

    public void stop() {
        if (null == sensor || null == sensorManager) {
            return;
        }
        listening = false;
        sensorManager.unregisterListener(sensorListener);
        handler.getLooper().quitSafely();
    }

    public Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 17 && null != listener) {
                listener.onOrientationChanged(msg.arg1);
            }
            return true;
        }
    };

    public class AccelerometerListener implements SensorEventListener {

        public AccelerometerListener() {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];

            int orientation = 0;
            float planarSquared = x * x + y * y;
            // An angle is computed only when the in-plane part of gravity is at least half the z
            // part; a device lying nearly flat reports 0.
            if (4.0F * planarSquared >= z * z) {
                // Converts radians to degrees and shifts so upright reads 0: raw values (0, 9.8,
                // 0) give x = 0 and y = -9.8, atan2 gives 90 degrees, and the result is 0.
                orientation = (int) (90L - Math.round(Math.atan2(-y, x) * 57.29577951308232D));

                while (orientation >= 360) {
                    orientation -= 360;
                }

                while (orientation < 0) {
                    orientation += 360;
                }
            }
            if (null != handler) {
                handler.obtainMessage(17, orientation, 0).sendToTarget();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) { }
    }

    public interface OrientationCallback {
        void onOrientationChanged(@IntRange(from = 0, to = 359) int orientation);
    }

}
