/*
 * Turns accelerometer readings into a shake signal. start registers the detector with the sensor
 * manager only in debuggable builds. Each event goes through handleSensorEvent, which throttles
 * readings, compares them with the previous accepted reading and calls triggerShake on a strong
 * enough change. triggerShake vibrates every time but calls the listener only while DebugManager's
 * shakeHandled flag is false, and it sets that flag itself. stop unregisters and clears the
 * listener, so a later start installs the default settings opener again.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.common.utils.LogUtils;
import com.pro.debug.DebugManager;
import com.pro.debug.settings.SettingsActivity;
import com.zb.hj.SoftApplication;

public class ShakeDetector implements SensorEventListener {
    private static final int SHAKE_THRESHOLD = 60; // 检测两次传感器取值变化率的阈值
    private static final int ACCEL_LIMIT = 30;
    private static final int MIN_INTERVAL_MS = 50; // 50ms内不响应重力感应变化

    private SensorManager sensorManager;
    private OnShakeListener listener;
    private Vibrator vibrator;
    /**
     * Created lazily by getInstance; the public constructor can still make separate detectors.
     */
    private static ShakeDetector instance;
    /**
     * The previous accepted reading. All three axes start at zero, so the first delta equals the
     * raw reading.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastTime;

    public static ShakeDetector getInstance() {
        if (instance == null) {
            instance = new ShakeDetector();
        }
        return instance;
    }

    public ShakeDetector() {
        sensorManager = (SensorManager) SoftApplication.context.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) SoftApplication.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    // 摇晃监听接口
    public interface OnShakeListener {
        void onSuccess();
    }

    public void setListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        handleSensorEvent(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 启动设备的重力感应功能
     */
    public void start() {
        // Registers only in debuggable builds. Otherwise start does nothing and no events ever
        // arrive. Without a listener of its own, a shake opens the debug settings screen.
        if (LogUtils.debuggable) {
            if (sensorManager != null) {
                if (listener == null) listener = ShakeDetector::openDebugSettings;
                // 获得重力传感器
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // SensorEventListener implements sensor listener and itself.
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            // 取消监听器
            sensorManager.unregisterListener(this);
            // 释放
            listener = null;
        }
    }

    public void handleSensorEvent(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long timediff = currentTime - lastTime;
        // Events less than 50 ms after the last accepted one are dropped without updating the
        // stored reading. The first event always passes because lastTime starts at zero.
        if (timediff < MIN_INTERVAL_MS) {
            return;
        }
        lastTime = currentTime;

        // 获取x、y、z坐标
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // 计算摇晃的变化量
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        // 将这一次的值，作为下一次运算的参考值
        lastX = x;
        lastY = y;
        lastZ = z;

        // 计算总的变化量
        double sqrt = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
        // The change rate is magnitude per millisecond times 100. Deltas of 3, 4 and 0 over 50 ms
        // give 5 / 50 × 100 = 10, below 60. A change of magnitude 30 over 50 ms reaches exactly 60
        // and fires. Any single axis beyond 30 fires on its own.
        if (Math.abs(x) > ACCEL_LIMIT || Math.abs(y) > ACCEL_LIMIT || Math.abs(z) > ACCEL_LIMIT || (sqrt / timediff * 100) >= SHAKE_THRESHOLD) {
            triggerShake();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context rather than from an activity.
     */
    private static void openDebugSettings() {
        Intent intent = new Intent(SoftApplication.context, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SoftApplication.context.startActivity(intent);
    }

    public void triggerShake() {
        // 开启震动，提供给用户手机摇晃成功的提示
        vibrator.vibrate(300);
        // The flag is set before the listener runs, so repeated shakes after the first only
        // vibrate.
        if (!DebugManager.getInstance().shakeHandled) {
            DebugManager.getInstance().shakeHandled = true;
            listener.onSuccess();
        }
    }
}
