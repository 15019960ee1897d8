/*
 * Static helpers that build AlertDialogs from custom layouts: a two-button confirm, a one-button
 * notice, a one-button confirm and a password entry. Listeners live in static fields, so each new
 * dialog replaces the callback the previous one would call. The single-button and password dialogs
 * share currentDialog, so showing one cancels whichever is open. Each builder calls show() before
 * setContentView, because AlertDialog installs its default content during the first show and would
 * overwrite an earlier layout.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zb.hj.R;
import com.zb.hj.widget.PasswordView;

public class DialogUtils {

    /**
     * Shared by the confirm and single-button dialogs; a click on an older dialog that is still
     * open calls the most recently passed listener.
     */
    private static ConfirmListener callback;
    private static PasswordCallback passwordCallback;

    /**
     * Tracks only single-button and password dialogs; confirm and notice dialogs are never stored
     * here and stay open through dismissCurrentDialog.
     */
    private static AlertDialog currentDialog;

    public static void dismissCurrentDialog() {
        // cancel(), unlike dismiss(), fires the dialog's OnCancelListener, so a single-button
        // dialog closed here reports onCancel unless the listener was cleared first; any exception
        // is ignored.
        try {
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.cancel();
                // Reset only when the dialog was showing; a hidden dialog's reference is kept.
                currentDialog = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 确认弹出框 左取消 右确认
     * @param context 上下文实例
     * @param title 标题信息
     * @param content 提示信息
     * @param cancelText 取消按钮信息
     * @param confirmText 确认按钮信息
     * @param outside 是否可取消
     * @param confirmListener 确认事件
     */
    public static void showConfirmDialog(Context context, String title, String content, String cancelText, String confirmText,
                                         boolean outside, ConfirmListener confirmListener) {
        if (context == null) return;
        // The cast requires an Activity; any other Context type throws ClassCastException here.
        if (((Activity) context).isFinishing()) { return; }
        callback = confirmListener;
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // false blocks both the back key and outside touches, leaving only the two buttons to
        // close it.
        dialog.setCancelable(outside);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.view_normal_dialog);
        TextView positiveButton = window.findViewById(R.id.dialog_positive_button);
        TextView negativeButton = window.findViewById(R.id.dialog_negative_button);
        TextView dialogMessage = window.findViewById(R.id.dialog_message);
        dialogMessage.setText(content);
        positiveButton.setText(confirmText);
        negativeButton.setText(cancelText);
        positiveButton.setOnClickListener(view -> onPositiveClick(dialog, view));
        negativeButton.setOnClickListener(view -> onNegativeClick(dialog, view));
    }

    /**
     * Reads the static callback at click time rather than the listener given when this dialog was
     * shown.
     */
    private static void onPositiveClick(AlertDialog dialog, View view) {
        if (callback !=null) callback.onConfirm();
        dialog.dismiss();
    }

    private static void onNegativeClick(AlertDialog dialog, View view) {
        if (callback !=null) callback.onCancel();
        dialog.dismiss();
    }

    /**
     * 提示dialog
     */
    public static void showNotice(Context context, String content){
        if (context == null) return;
        if (((Activity) context).isFinishing()) { return; }
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Touching outside closes it silently; no callback is involved.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(R.layout.dialog_notice);
        TextView ok = window.findViewById(R.id.tv_ok);
        TextView noticeContent = window.findViewById(R.id.notice_content);
        noticeContent.setText(content);
        ok.setOnClickListener(view -> dismissDialog(dialog, view));
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * 确认弹出框（单按钮）
     *
     * @param title 标题信息
     * @param content 提示信息
     * @param outside 是否可取消
     * @param confirmListener 确认事件
     */
    public static void showSingleButtonDialog(final Context context, String title, String content,
                                               boolean outside, ConfirmListener confirmListener) {
        if (context == null) return;
        if (((Activity) context).isFinishing()) { return; }

        // The previous tracked dialog is cancelled, so its cancel listener, if any, runs first.
        if(currentDialog != null && currentDialog.isShowing()){
            dismissCurrentDialog();
        }
        callback = confirmListener;
        currentDialog = new AlertDialog.Builder(context).create();
        currentDialog.setCancelable(outside);
        currentDialog.show();
        Window window = currentDialog.getWindow();
        window.setContentView(R.layout.dialog_single_button);
        TextView positiveButton = window.findViewById(R.id.dialog_positive_button);
        TextView dialogTitle = window.findViewById(R.id.dialog_title);
        TextView dialogMessage = window.findViewById(R.id.dialog_message);
        dialogTitle.setText(title);
        dialogMessage.setText(content);
        positiveButton.setOnClickListener(view -> onSingleButtonClick(view));
        // Captures this call's listener rather than the static field, so a back-key or outside
        // cancel reports to this dialog's own listener.
        currentDialog.setOnCancelListener(dialogInterface -> onSingleCancel(confirmListener));

    }

    private static void onSingleButtonClick(View view) {
        if (callback != null) callback.onConfirm();
        // Cleared before dismissCurrentDialog, whose cancel() would otherwise call onCancel right
        // after onConfirm.
        currentDialog.setOnCancelListener(null);
        dismissCurrentDialog();
    }

    private static void onSingleCancel(ConfirmListener confirmListener) {
        if (confirmListener != null) confirmListener.onCancel();
    }

    /**
     * 密码弹出框
     */
    public static void showPasswordDialog(Context context, boolean touchOutside, PasswordCallback passwordCallback) {
        if (context == null) return;
        if (((Activity) context).isFinishing()) { return; }

        if (currentDialog != null && currentDialog.isShowing()) {
            dismissCurrentDialog();
        }
        DialogUtils.passwordCallback = passwordCallback;
        currentDialog = new AlertDialog.Builder(context).create();
        currentDialog.setCancelable(touchOutside);
        currentDialog.show();
        Window window = currentDialog.getWindow();
        // AlertDialog windows can carry FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard from
        // appearing; clearing it lets the password view take input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(R.layout.dialog_deal_password);
        TextView submit = window.findViewById(R.id.deal_submit);
        ImageView close = window.findViewById(R.id.deal_close);
        PasswordView passwordView = window.findViewById(R.id.ed_deal_pwd);
        close.setOnClickListener(view -> onPasswordCloseClick(view));
        // Submit leaves the dialog open; the callback's owner must close it, for example via
        // dismissCurrentDialog.
        submit.setOnClickListener(view -> onPasswordSubmit(passwordView, view));
    }

    private static void onPasswordCloseClick(View view) {
        dismissCurrentDialog();
    }

    private static void onPasswordSubmit(PasswordView passwordView, View view) {
        // The password is passed on without length or emptiness checks.
        if (passwordCallback != null)
            passwordCallback.callBack(passwordView.getPassword());
    }

    /**
     * 输入完支付密码回调
     */
    public interface PasswordCallback {
        void callBack(String password);
    }

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
}
