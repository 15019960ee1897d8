/*
 * Process-wide uncaught-exception handler that copies the throwable's message to the clipboard,
 * then passes the exception to whatever default handler was installed before it. getInstance
 * supplies the single instance, and init must be called to install it.
 */
package app.update;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.zb.hj.SoftApplication;

public class CrashHandler implements Thread.UncaughtExceptionHandler{

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static CrashHandler instance = null;

    private Context context;

    private Thread.UncaughtExceptionHandler defaultHandler;

    /*
     * 构造方法
     */
    private CrashHandler() {

    }

    public void init(Context context) {
        this.context = context;
        // Without this guard, a second init would record the handler as its own predecessor, and
        // uncaughtException would recurse into itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置该程序处理异常类
    }

    /**
     * 双重检查锁实现单例：保证线程安全。
     */
    public static CrashHandler getInstance() {

        if(instance == null) {
            synchronized (CrashHandler.class) {
                if(instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /*
    *
    * 做全局异常捕捉
    */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // String.valueOf turns a null message into the text "null"; the clipboard comes from
        // SoftApplication.context, not from the context given to init.
        copyToClipboard(String.valueOf(e.getMessage()));
        // With no earlier handler, nothing further is done after copying.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * 复制到剪切板
     */
    private void copyToClipboard(String value){
        ClipboardManager clipboard = (ClipboardManager) SoftApplication.context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, value);
        clipboard.setPrimaryClip(clipData);
    }
}
