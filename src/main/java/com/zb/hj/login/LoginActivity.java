/*
 * Runs the phone-and-password sign-in screen. Each text change in either field posts a refresh
 * message to LoginHandler, which enables or greys out the login button. A tap validates the
 * trimmed input and passes it to UserSession, whose callback opens MainActivity on code 0 or
 * toasts the message otherwise. When the session already holds a valid token, initData goes
 * straight to MainActivity instead. The agreement line carries two clickable spans that open
 * WebViewActivity, and the back key shows an exit confirmation dialog instead of closing the
 * screen.
 */
package com.zb.hj.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.StringUtils;
import com.zb.hj.MainActivity;
import com.zb.hj.R;
import com.zb.hj.base.web.WebViewActivity;

import app.session.UserSession;
import app.update.DialogUtils;

import base.ApiUrls;
import base.BaseActivity;

public class LoginActivity extends BaseActivity {

    /**
     * Message code that LoginHandler switches on; both text watchers post it, and the handler has
     * no other case.
     */
    private static final int MSG_REFRESH_LOGIN_BTN = 2;

    private EditText userNameInput;
    private EditText passwordInput;
    private ImageView clearUserButton;
    private ImageView pwdToggleButton;
    private TextView registerButton;
    private TextView loginButton;
    private TextView agreementText;
    private TextView forgetPwdText;
    private TextView unbindText;
    /**
     * Whether the password shows as plain text; starts false, matching a masked field, and flips
     * on each tap of the eye icon.
     */
    private boolean pwdVisible;
    /**
     * Created with the activity, so its messages run on the thread that built it, and each refresh
     * is queued instead of running inside the watcher call.
     */
    private LoginHandler handler = new LoginHandler();

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_login);
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initView() {

        // Finds every view and makes this activity the click listener for the six tappable ones;
        // the text watchers are attached separately in initListener.
        userNameInput = findViewById( R.id.user_name );
        passwordInput = findViewById( R.id.user_pwd );
        clearUserButton = findViewById( R.id.img_user_delete );
        pwdToggleButton = findViewById( R.id.img_pwd_status );
        registerButton = findViewById( R.id.register_btn );
        loginButton = findViewById( R.id.login_btn );
        agreementText = findViewById( R.id.tv_login_agreement );
        forgetPwdText = findViewById( R.id.tv_login_forget );
        unbindText = findViewById( R.id.tv_login_unbind );

        clearUserButton.setOnClickListener( this );
        pwdToggleButton.setOnClickListener( this );
        loginButton.setOnClickListener( this );
        registerButton.setOnClickListener( this );
        forgetPwdText.setOnClickListener( this );
        unbindText.setOnClickListener( this );

        setupAgreementText();
    }

    @Override
    public void initData() {

        // Already logged in: go straight to the main screen
        if( UserSession.getInstance().isTokenValid() ) {
            // Finishing after opening MainActivity removes this screen, so back from the main
            // screen does not land on the login form.
            openActivity( MainActivity.class );
            finish();
        }
    }

    @Override
    public void initListener() {

        // Both watchers post MSG_REFRESH_LOGIN_BTN; the user-name watcher also shows or hides the
        // clear icon.
        userNameInput.addTextChangedListener( userNameWatcher );
        passwordInput.addTextChangedListener( passwordWatcher );
    }

    @Override
    public void onClickEvent( View v ) {

        // Dispatches on the id of the tapped view; ids not listed fall to default and do nothing.
        switch( v.getId() ) {

            case R.id.register_btn:

                openActivity( RegisterActivity.class );
                break;

            case R.id.login_btn: {

                // Values are trimmed before checking, so input of only spaces counts as empty and
                // gets the empty-field toast.
                String userName = userNameInput.getText().toString().trim();
                String pwd = passwordInput.getText().toString().trim();

                // Checks run in the order empty name, mobile format, empty password; the first
                // failure shows its toast and returns without calling the session.
                if( StringUtils.isEmpty( userName ) ) {

                    showToast( "登录手机号不能为空" );
                    return;
                }

                if( !StringUtils.isMobile( userName ) ) {

                    showToast( "登录手机号格式不正确" );
                    return;
                }

                if( StringUtils.isEmpty( pwd ) ) {

                    showToast( "登录密码不能为空" );
                    return;
                }

                // The callback gets a result code and message: code 0 opens MainActivity and
                // finishes this screen, while any other code only toasts the message and leaves
                // the form as typed.
                UserSession.getInstance().login( userName, pwd, ( code,msg )-> {

                    if( code != 0 ) {

                        showToast( msg );
                        return;
                    }

                    openActivity( MainActivity.class );
                    finish();
                });
                break;
            }

            case R.id.img_user_delete:
                // Clearing the text also fires the user-name watcher, which hides this icon and
                // greys out the login button.
                userNameInput.setText( "" );
                break;

            case R.id.img_pwd_status:
                pwdVisible = !pwdVisible;
                if( pwdVisible ) {

                    // HideReturnsTransformationMethod shows the characters and
                    // PasswordTransformationMethod below masks them; the icon is swapped to match.
                    passwordInput.setTransformationMethod( HideReturnsTransformationMethod.getInstance() );
                    pwdToggleButton.setImageResource( R.mipmap.icon_login_pwd_show );
                } else {

                    passwordInput.setTransformationMethod( PasswordTransformationMethod.getInstance() );
                    pwdToggleButton.setImageResource( R.mipmap.icon_login_pwd_hide );
                }

                // Places the cursor after the last character, so typing continues at the end after
                // the switch.
                passwordInput.setSelection( passwordInput.getText().length() );
                break;

            case R.id.tv_login_forget:
                // Password reset opens as a web page whose address is built from the API base URL,
                // not as a native screen.
                openWebPage("忘记密码", ApiUrls.buildUrl( "/#/resetpwd" ));
                break;

            case R.id.tv_login_unbind:
                openActivity( UnBindActivity.class );
                break;

            default:
                break;
        }
    }

    /**
     * Builds the agreement line with two orange, non-underlined clickable spans and lets the
     * TextView pass taps to them.
     */
    public void setupAgreementText() {

        SpannableStringBuilder spannable = new SpannableStringBuilder( new SpannableString( "点登录代表同意《服务协议》、《隐私条款》                 " ) );

        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void updateDrawState( TextPaint ds ) {

                super.updateDrawState( ds );
                ds.setColor(Color.parseColor("#FF870F"));
                ds.setUnderlineText( false );     //去掉下划线
            }

            @Override
            public void onClick( View widget ) {

                // Clearing the highlight colour keeps the tapped link from flashing a selection
                // colour.
                if( widget instanceof TextView ) {

                    ( ( TextView )widget ).setHighlightColor( getResources().getColor( android.R.color.transparent ) );
                }

                // The page address and title travel in the bundle under the keys link and title.
                Bundle bundle = new Bundle();
                bundle.putString("link", "http://www.baidu.com");
                bundle.putString("title", "用户服务协议");
                openActivity( WebViewActivity.class, bundle);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void updateDrawState( TextPaint ds ) {

                super.updateDrawState( ds );
                ds.setColor(Color.parseColor("#FF870F"));
                ds.setUnderlineText( false );     //去掉下划线
            }

            @Override
            public void onClick( View widget ) {

                if( widget instanceof TextView ) {

                    ( ( TextView )widget ).setHighlightColor( getResources().getColor( android.R.color.transparent ) );
                }

                Bundle bundle = new Bundle();
                bundle.putString("link", "http://www.baidu.com");
                bundle.putString("title", "用户隐私协议");
                openActivity( WebViewActivity.class, bundle);
            }
        };

        // Offsets are UTF-16 indexes into the fixed text, with exclusive ends: 7 is the first 《,
        // so 7..12 covers 《服务协议》, index 13 is the plain 、, and 14..19 covers 《隐私条款》. Changing the
        // wording without moving these numbers shifts both links.
        spannable.setSpan( serviceSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        spannable.setSpan( privacySpan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        // LinkMovementMethod is what lets the spans receive taps; without it the text would only
        // draw them.
        agreementText.setMovementMethod( LinkMovementMethod.getInstance() );
        agreementText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        agreementText.setText( spannable );
    }

    TextWatcher userNameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {

        }

        @Override
        public void afterTextChanged( Editable s ) {

            // Any character, a space included, shows the clear icon; an empty field hides it with
            // GONE, so it takes no layout space.
            if( s.toString().length() > 0 ) {

                clearUserButton.setVisibility(View.VISIBLE);
            } else {

                clearUserButton.setVisibility(View.GONE);
            }

            handler.sendEmptyMessage( MSG_REFRESH_LOGIN_BTN );
        }
    };

    TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {

        }

        @Override
        public void afterTextChanged( Editable s ) {

            handler.sendEmptyMessage( MSG_REFRESH_LOGIN_BTN );
        }
    };

    /**
     * 提示用户退出提示对话框
     */
    public void showExitDialog() {

        // Only onCancel finishes the activity; onConfirm has an empty body, so that button leaves
        // the screen open.
        DialogUtils.showConfirmDialog(this, "提示", "确认要退出么?", "立即退出", "再玩一会", false, new DialogUtils.ConfirmListener() {

            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Replaces the default back action, so back alone never closes this screen and closing
        // goes through the dialog.
        showExitDialog();
    }

    /**
     * Reads both fields fresh on every message, so several queued refreshes all end in the state
     * of the latest text.
     */
    public class LoginHandler extends Handler {

        @Override
        public void handleMessage( Message msg ) {

            switch( msg.what ) {

                case MSG_REFRESH_LOGIN_BTN:

                    String userName = userNameInput.getText().toString();
                    String password = passwordInput.getText().toString();

                    // Untrimmed values are checked here, so a field of only spaces enables the
                    // button even though the login click rejects it as empty.
                    if( StringUtils.isNotEmpty( userName ) && StringUtils.isNotEmpty( password ) ) {

                        loginButton.setBackgroundResource(R.drawable.bg_white_selector_100);
                        loginButton.setTextColor(Color.parseColor("#AE2C24"));
                        loginButton.setClickable( true );
                    } else {

                        loginButton.setBackgroundResource(R.drawable.bg_white30_selector_100);
                        loginButton.setTextColor(Color.parseColor("#ffffff"));
                        // Not clickable while either field is empty, so taps do not reach the
                        // click listener in that state.
                        loginButton.setClickable( false );
                    }
                    break;

                default:

                    break;
            }
        }
    }
}
