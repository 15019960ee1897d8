/*
 * Runs the sign-up screen for a phone number, an SMS code, a password and an optional invite code.
 * A get-code tap checks the number, sets counting and sends a signed request. Success posts a
 * message that RegisterHandler turns into a one-second countdown on the button, while each failure
 * path clears counting. Every text change in the four fields posts a check that enables the
 * register button only when phone, code and password are non-empty. Registration goes through
 * UserSession, and on code 0 the screen records the event in analytics and closes.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.StringUtils;
import com.zb.hj.R;
import com.zb.hj.base.web.WebViewActivity;

import app.analytics.UmengAnalytics;
import app.request.HttpClient;
import app.session.UserSession;

import callback.HttpCallback;

import base.ApiUrls;
import app.api.BaseResponse;
import base.BaseActivity;

public class RegisterActivity extends BaseActivity {

    /**
     * Message codes for RegisterHandler: 0 starts the countdown, 1 is one countdown step, 2
     * rechecks the input fields.
     */
    private static final int MSG_SEND_CODE_SUCCESS = 0;
    private static final int MSG_COUNTDOWN_TICK = 1;
    private static final int MSG_CHECK_INPUT = 2;

    /**
     * Created with the activity, so its messages, the delayed ticks included, run on the thread
     * that built it; onDestroy removes any still pending.
     */
    private RegisterHandler handler = new RegisterHandler();

    private TextView agreementText;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText pwdInput;
    private EditText inviteInput;
    private TextView getCodeButton;
    private TextView registerButton;
    private ImageView pwdToggleButton;
    private ImageView inviteToggleButton;
    private LinearLayout goLoginLayout;

    /**
     * True from a code request until it fails or the countdown reaches zero. While it is set, taps
     * on the get-code button send nothing.
     */
    private boolean counting;
    private boolean pwdVisible;
    private boolean inviteVisible;
    /**
     * Seconds left in the countdown; set to 60 on each successful code request and lowered by one
     * per tick.
     */
    private int countdown = 60;

    @Override
    public void initLayout() {

        setContentLayout(R.layout.activity_register);
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initView() {

        inviteInput = findViewById( R.id.register_user_invite );
        pwdInput = findViewById( R.id.register_user_pwd );
        codeInput = findViewById( R.id.register_user_code );
        phoneInput = findViewById( R.id.register_user_name );
        goLoginLayout = findViewById( R.id.ll_register_go_login );
        agreementText = findViewById( R.id.tv_register_agreement );
        getCodeButton = findViewById( R.id.get_register_code );
        pwdToggleButton = findViewById( R.id.img_register_pwd_status );
        inviteToggleButton = findViewById( R.id.img_register_invite_status );
        registerButton = findViewById( R.id.register_btn );

        getCodeButton.setOnClickListener( this );
        goLoginLayout.setOnClickListener( this );
        registerButton.setOnClickListener( this );
        pwdToggleButton.setOnClickListener( this );
        inviteToggleButton.setOnClickListener( this );

        // One shared watcher on all four fields, so a change in any of them queues a
        // MSG_CHECK_INPUT.
        codeInput.addTextChangedListener( inputWatcher );
        inviteInput.addTextChangedListener( inputWatcher );
        pwdInput.addTextChangedListener( inputWatcher );
        phoneInput.addTextChangedListener( inputWatcher );

        setupAgreementText();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClickEvent( View v ) {

        switch ( v.getId() ) {

            case R.id.get_register_code: {

                String phoneNum = phoneInput.getText().toString().trim();

                // The number must be non-empty and pass StringUtils.isMobile before any request is
                // sent; otherwise a toast explains and counting stays as it was.
                if( StringUtils.isEmpty( phoneNum ) ) {

                    showToast( "注册手机号不能为空" );
                    return;
                }

                if( !StringUtils.isMobile( phoneNum ) ) {

                    showToast( "注册手机号格式不正确" );
                    return;
                }

                // Taps made while a request or the countdown runs are ignored.
                if( !counting ) {

                    // Set before the request starts; only the failure paths in requestSmsCode and
                    // the end of the countdown set it back to false.
                    counting = true;
                    requestSmsCode( phoneNum );
                }
                break;
            }

            case R.id.img_register_pwd_status:
                // Each tap flips pwdVisible and applies the matching transformation and eye icon.
                pwdVisible = !pwdVisible;
                if( pwdVisible ) {

                    pwdInput.setTransformationMethod( HideReturnsTransformationMethod.getInstance() );
                    pwdToggleButton.setImageResource( R.mipmap.icon_login_pwd_show );
                } else {

                    pwdInput.setTransformationMethod( PasswordTransformationMethod.getInstance() );
                    pwdToggleButton.setImageResource( R.mipmap.icon_login_pwd_hide );
                }
                break;

            case R.id.img_register_invite_status:
                // The invite field uses the same show-or-mask toggle and icons as the password
                // field, with its own state in inviteVisible.
                inviteVisible = !inviteVisible;
                if( inviteVisible ) {

                    inviteInput.setTransformationMethod( HideReturnsTransformationMethod.getInstance() );
                    inviteToggleButton.setImageResource( R.mipmap.icon_login_pwd_show );
                } else {

                    inviteInput.setTransformationMethod( PasswordTransformationMethod.getInstance() );
                    inviteToggleButton.setImageResource( R.mipmap.icon_login_pwd_hide );
                }
                break;

            case R.id.ll_register_go_login:

                // Opens the login screen and finishes this one, so back from login does not return
                // to the sign-up form.
                openActivity( LoginActivity.class );
                finish();
                break;

            case R.id.register_btn: {

                String phoneNum = phoneInput.getText().toString().trim();
                String pwd = pwdInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                // The invite code is sent even when empty, since only phone, code and password are
                // checked below.
                String inviteCode = inviteInput.getText().toString().trim();

                if( StringUtils.isEmpty( phoneNum ) ) {
                    showToast( "注册手机号不能为空" );
                    return;
                }

                if( StringUtils.isEmpty( code ) ) {
                    showToast( "手机验证码不能为空" );
                    return;
                }

                if( StringUtils.isEmpty( pwd ) ) {
                    showToast( "登录密码不能为空" );
                    return;
                }

                // Only result 0 goes on to record the sign-up in analytics under the phone number
                // and finish; any other result leaves the form as typed for another attempt.
                UserSession.getInstance().register( phoneNum, pwd, code, inviteCode, ( result,msg )-> {

                    //成功或失败都需要Toast msg
                    showToast( msg );
                    if( result != 0 ) {

                        return;
                    }

                    UmengAnalytics.getInstance().trackRegisterSuccess( phoneNum );
                    finish();
                });
                break;
            }
        }
    }

    /**
     * Posts the number with a signature and a timestamp; the HttpCallback posts
     * MSG_SEND_CODE_SUCCESS only for a response with code 0, and every other outcome clears
     * counting and shows a toast.
     */
    public void requestSmsCode( String phoneNum ) {

        long currentMills = System.currentTimeMillis();
        // The digest covers the constant prefix followed by the current millisecond time, and that
        // same time goes out as currentMills, so for a time of 1000 both the digested text and the
        // parameter end in 1000.
        String sign = StringUtils.md5( "YOUR_SIGN_SECRET" + currentMills );
        HttpClient.builder()
                .url( ApiUrls.buildUrl( "/xiangjia/v1/app/sms/vCode" ) )
                .addParam( "mobile", phoneNum )
                .addParam( "sig", sign )
                .addParam( "currentMills", currentMills + "" )
                .build()
                .execute( new HttpCallback() {

                    // A failure, a null response or a non-zero code ends in a toast and clears
                    // counting, so the button stays usable. Only code 0 starts the countdown.
                    public void handleResponse( BaseResponse result ) {

                        if( result != null ) {

                            if( result.code == 0 ) {

                                handler.sendEmptyMessage( MSG_SEND_CODE_SUCCESS );
                            } else {

                                counting = false;
                                showToast( result.msg );
                            }
                        } else {

                            counting = false;
                            showToast("获取验证码失败，请稍候重试");
                        }
                    }

                    @Override
                    public void onSuccess( Object data ) {

                        // Casts the payload to BaseResponse and hands it to handleResponse, which
                        // also covers a null payload.
                        handleResponse( ( BaseResponse )data );
                    }

                    @Override
                    public void onError( int errorCode, String errorMessage ) {

                        // A transport or server error leaves no countdown running, so counting is
                        // cleared here and the user can tap again.
                        counting = false;
                        showToast("获取验证码失败，请稍候重试");
                    }
                });
    }

    @Override
    protected void onDestroy() {

        // Drops pending ticks and checks, so none reaches the views after the screen is gone.
        handler.removeCallbacksAndMessages( null );
        super.onDestroy();
    }

    /**
     * Same two-span agreement line as on the login screen with the register wording; the offsets
     * still fit because the prefix 点注册代表同意 is seven characters, like the login one.
     */
    public void setupAgreementText() {

        SpannableStringBuilder spannable = new SpannableStringBuilder( new SpannableString( "点注册代表同意《服务协议》、《隐私条款》                 " ) );

        ClickableSpan serviceSpan = new ClickableSpan() {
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
                bundle.putString("title", "用户服务协议");
                openActivity( WebViewActivity.class, bundle );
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
                openActivity( WebViewActivity.class, bundle );
            }
        };

        // With exclusive ends, 7..12 covers 《服务协议》 and 14..19 covers 《隐私条款》, leaving the 、 at
        // index 13 plain.
        spannable.setSpan( serviceSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        spannable.setSpan( privacySpan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        agreementText.setMovementMethod( LinkMovementMethod.getInstance() );
        agreementText.setHighlightColor( getResources().getColor( android.R.color.transparent ) );
        agreementText.setText( spannable );
    }

    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {

        }

        @Override
        public void afterTextChanged( Editable s ) {

            // Posting the check instead of running it here lets it run after the edit has
            // finished, on the handler's thread.
            handler.sendEmptyMessage( MSG_CHECK_INPUT );
        }
    };

    /**
     * Drives two things from one queue: the get-code countdown and the enabled state of the
     * register button.
     */
    public class RegisterHandler extends Handler {

        @Override
        public void handleMessage( Message msg ) {

            switch( msg.what ) {

                case MSG_SEND_CODE_SUCCESS: {

                    // Shows 60 at once, and the first tick one second later shows 60 again before
                    // counting down.
                    getCodeButton.setText( "60s后重试" );
                    getCodeButton.setTextColor(Color.parseColor("#999999"));
                    countdown = 60;
                    handler.sendEmptyMessageDelayed( MSG_COUNTDOWN_TICK, 1000 );
                    break;
                }

                case MSG_COUNTDOWN_TICK: {

                    // Trace: a tick at 60 shows 60s and lowers it to 59, and each later tick shows
                    // and lowers the value by one; the tick that finds 0 restores the label and
                    // colour and clears counting, about 61 seconds after success.
                    if( countdown > 0 ) {

                        String text = countdown + "s后重试";
                        getCodeButton.setTextColor(Color.parseColor("#999999"));
                        getCodeButton.setText( text );
                        countdown--;
                        handler.sendEmptyMessageDelayed( MSG_COUNTDOWN_TICK, 1000 );
                    } else {

                        getCodeButton.setText("获取验证码");
                        getCodeButton.setTextColor(Color.parseColor("#FFAE2C24"));
                        counting = false;
                    }
                    break;
                }

                case MSG_CHECK_INPUT: {

                    String phoneNum = phoneInput.getText().toString();
                    String pwd = pwdInput.getText().toString();

                    // The invite code is not checked, so it never blocks the button; these values
                    // are untrimmed, unlike those read by the register click.
                    if( StringUtils.isNotEmpty( codeInput.getText().toString() ) && StringUtils.isNotEmpty( pwd ) && StringUtils.isNotEmpty( phoneNum ) ) {

                        registerButton.setBackgroundResource(R.drawable.bg_white_selector_100);
                        registerButton.setTextColor(Color.parseColor("#AE2C24"));
                        registerButton.setClickable( true );
                    } else {

                        registerButton.setBackgroundResource(R.drawable.bg_white30_selector_100);
                        registerButton.setTextColor(Color.parseColor("#ffffff"));
                        registerButton.setClickable( false );
                    }
                    break;
                }
            }
        }
    }
}
