/*
 * Shows a dialog whose window spans the full width, wraps its content's height and sits at the
 * bottom edge, or at a gravity given to the constructor. The constructors store the gravity before
 * setupWindow copies it into the window's layout params. Callers get views through findView, and
 * views registered with needListener send clicks to onClick. onClick forwards the click to the
 * optional external listener and then dismisses the dialog unless setKeepOpen(true) was called.
 */
package com.zb.hj.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zb.hj.R;

public class BottomDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener clickListener;
    private boolean keepOpen;
    /**
     * Read once by setupWindow, so a value set after construction has no effect on placement.
     */
    private int gravity = Gravity.BOTTOM;

    public BottomDialog(Context context, int layoutId) {
        super(context, R.style.BottomDialog);
        setupWindow(layoutId);
    }

    public BottomDialog(Context context, int layoutId, int gravity) {
        super(context, R.style.BottomDialog);
        // Must be assigned before setupWindow, which reads the field.
        this.gravity = gravity;
        setupWindow(layoutId);
    }

    private void setupWindow(int layoutId) {
        // requestFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        Window window = getWindow();
        //dialog去标题
        window.requestFeature(Window.FEATURE_NO_TITLE);
        //设置布局
        setContentView(layoutId);
        //设置window的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        //设置弹出动画
        wlp.windowAnimations = R.style.BottomDialogAnimation;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = gravity;
        window.setAttributes(wlp);
    }

    /**
     * @param viewId        要寻的view的id
     * @param needListener  是否需要默认的dialog的点击事件
     * */
    public View findView(int viewId, boolean needListener) {
        View view = findViewById(viewId);
        // viewId must exist in the inflated layout, since the result of findViewById is used
        // without a check.
        if (needListener) view.setOnClickListener(this);
        return view;
    }

    public View findView(int viewId) {
        return findViewById(viewId);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * @param keepOpen 点击后是否保持打开（默认false，即：点击后关闭）
     * */
    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        // The external listener runs first, so it still sees the dialog open.
        if (!keepOpen) {
            dismiss();
        }
    }
}
