/*
 * Static helpers for showing toasts, each public display method guarded by the public enabled
 * switch. Most methods build a toast and show it straight away. show(Context, CharSequence) goes
 * through showToast and displayCurrent instead, which keep one current toast and ignore further
 * requests for 1500 ms after one is shown, using a background thread to reopen the gate.
 * showCustom inflates the app's toast layout and centers it on screen. cancel only reaches the
 * toast kept by the throttled path.
 */
package app.device;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zb.hj.R;
import com.zb.hj.SoftApplication;

public class ToastUtils {

    public static final String TAG = "Toast";
    /**
     * 0 and 1 equal Toast.LENGTH_SHORT and Toast.LENGTH_LONG, so these values can be passed to
     * makeText directly.
     */
    private static final int LENGTH_SHORT = 0;
    private static final int LENGTH_LONG = 1;
    private static Toast currentToast;
    private static int delayMillis = 1500; // 间隔两次显示的间隔时间(毫秒)
    /** 是否允许显示一个toast信息 */
    private static Boolean canShow = true;
    /**
     * Indexed by the duration argument of showToast, so only 0 or 1 are valid there; any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    static int[] DURATIONS = new int[]{LENGTH_SHORT, LENGTH_LONG};
    public static boolean enabled = true;

    /**
     * 私有化构造方法，显式抛出异常
     *
     */
    private ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 显示Toast
     */
    public static void show(Context context, CharSequence tip) {
        if (!enabled)
            return;
        // Concatenating with "" turns a null tip into the text "null" rather than passing null on.
        showToast(context, "" + tip, LENGTH_SHORT);
    }

    public static void show(Context context, int tipRes) {
        if (!enabled)
            return;
        Toast.makeText(context, tipRes, LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence tip) {
        if (!enabled)
            return;
        Toast.makeText(context, tip, LENGTH_LONG).show();
    }

    public static void showLong(Context context, int tipRes) {
        if (!enabled)
            return;
        Toast.makeText(context, tipRes, LENGTH_LONG).show();
    }

    public static void show(Context context, CharSequence tip, int duration) {
        if (!enabled)
            return;
        Toast.makeText(context, tip, duration).show();
    }

    public static void showCustom(String tip) {
        // Relies on the three-argument overload for the enabled check and uses the application
        // context with a long duration.
        showCustom(SoftApplication.context, tip, LENGTH_LONG);
    }

    public static void showCustom(Context context, CharSequence tip, int duration) {
        if (!enabled)
            return;
        Toast toast = new Toast(context);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);

        TextView textView = view.findViewById(R.id.tv_toast);
        textView.setText(tip);

        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showCustom(Context context, SpannableStringBuilder tip, int duration) {
        if (!enabled)
            return;
        Toast toast = new Toast(context);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);

        TextView textView = view.findViewById(R.id.tv_toast);
        textView.setText(tip);

        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void show(Context context, int tipRes, int duration) {
        if (!enabled)
            return;
        Toast.makeText(context, tipRes, duration).show();
    }

    public static void showToast(Context context, String text, int duration) {
        // Replaces the current toast even when displayCurrent then suppresses it, so cancel
        // targets the newest request.
        currentToast = Toast.makeText(context, text, DURATIONS[duration]);
        displayCurrent();
    }

    private static void displayCurrent() {
        // Calls at 0 ms and 1000 ms: the first shows and closes the gate, the second is only
        // logged. A call at 1600 ms shows again because the thread reopened the gate at 1500 ms.
        if (canShow) {
            currentToast.show();
            canShow = false;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delayMillis);
                        canShow = true;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            Log.i(TAG, "Toast正在等待再次加载显示");
        }
    }

    /**
     * 取消当前toast
     */
    public static void cancel() {
        // Toasts from the other show methods are never stored here, so this cancels only those
        // made by showToast.
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

}
