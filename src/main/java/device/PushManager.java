/*
 * Shows push messages as system notifications. init keeps the application context, start arms
 * dispatch only if init ran before it, and dispatch drops every message until then. All
 * notifications share one channel and are keyed by the message id.
 */
package device;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zb.hj.R;

import notification.NotificationMessage;

/**
 * Shows the push messages that reach the app as system notifications, once it has been started.
 */
public class PushManager {

    private static final String CHANNEL_ID = "push";
    private static Context context;
    private static boolean started;

    public static void init(Context context) {
        // The application context keeps the static field from holding an activity alive.
        PushManager.context = context.getApplicationContext();
    }

    public static void start() {
        started = context != null;
    }

    public static void dispatch(NotificationMessage message) {
        if (!started) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A second message with the same id replaces the one shown, and auto-cancel removes it
        // when tapped.
        manager.notify(message.id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setAutoCancel(true)
                .build());
    }
}
