/*
 * Debug settings screen that edits the host app's session and environment through DebugManager.
 * Toggle state lives in DebugManager's flags. onCreate paints the "on" background for each flag
 * that is set, and each toggle click flips its flag, repaints its view and reports the new value
 * through settingsCallback. Text fields go to the callback only when they are non-empty. The
 * remaining rows open other debug screens by tag through the navigator.
 */
package com.pro.debug.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pro.debug.DebugManager;
import com.pro.debug.R;

/**
 * debug settings 界面
 */
public class SettingsActivity extends Activity implements View.OnClickListener{

    private TextView titleView;
    private LinearLayout backButton;
    public EditText userIdInput, tokenInput, baseUrlInput;
    public TextView userIdView;
    public TextView baseUrlView;
    public TextView testEnvView, prepareEnvView, logView, settingsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_debug_settings);
        DebugManager.getInstance().intentNavigator.attachActivity(SettingsActivity.this);
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.btn_go_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView.setText("设置参数");

        userIdInput = findViewById(R.id.ed_debug_set_userid);
        tokenInput =  findViewById(R.id.ed_debug_set_token);
        baseUrlInput =  findViewById(R.id.ed_debug_set_base_url);
        userIdView=findViewById(R.id.tv_debug_set_userid);
        baseUrlView=findViewById(R.id.tv_debug_set_base_url);
        prepareEnvView=findViewById(R.id.tv_debug_set_prepare_environment);
        testEnvView = findViewById(R.id.tv_debug_set_test_environment);
        logView=findViewById(R.id.tv_debug_set_log_boolen);
        settingsView=findViewById(R.id.tv_debug_set_settings_boolen);

        userIdView.setOnClickListener(this);
        baseUrlView.setOnClickListener(this);
        prepareEnvView.setOnClickListener(this);
        testEnvView.setOnClickListener(this);
        logView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        findViewById(R.id.tv_debug_set_request_log).setOnClickListener(this);
        findViewById(R.id.tv_debug_set_intent).setOnClickListener(this);
        findViewById(R.id.tv_debug_set_h5).setOnClickListener(this);
        findViewById(R.id.tv_debug_set_weex).setOnClickListener(this);

        // Only the on state is painted here; a false flag keeps the background the layout gives
        // that view.
        if(DebugManager.getInstance().settingsEnabled) {
            settingsView.setBackgroundResource(R.drawable.on);
        } 

        if(DebugManager.getInstance().prepareEnvironment) {
            prepareEnvView.setBackgroundResource(R.drawable.on);
        }

        if(DebugManager.getInstance().testEnvironment){
            testEnvView.setBackgroundResource(R.drawable.on);
        }

        if(DebugManager.getInstance().logEnabled) {
            logView.setBackgroundResource(R.drawable.on);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_go_back){
            finish();
        } else if(v.getId() == R.id.tv_debug_set_userid){
            if(!TextUtils.isEmpty(userIdInput.getText().toString())){
              DebugManager.getInstance().settingsCallback.setUserId(userIdInput.getText().toString().trim());
            }
            if(!TextUtils.isEmpty(tokenInput.getText().toString())){
                DebugManager.getInstance().settingsCallback.setToken(tokenInput.getText().toString().trim());
            }
            finish();
        } else if(v.getId() == R.id.tv_debug_set_prepare_environment){
            if(DebugManager.getInstance().prepareEnvironment){
                DebugManager.getInstance().environment = 0;
                DebugManager.getInstance().prepareEnvironment=false;
                prepareEnvView.setBackgroundResource(R.drawable.off);

            }else{
                DebugManager.getInstance().environment = 1;
                DebugManager.getInstance().prepareEnvironment = true;
                // Turning prepare on while test is on clears test and repaints its view. For
                // example, from environment 2 this click yields 1 with only prepare lit.
                if(DebugManager.getInstance().testEnvironment){
                    DebugManager.getInstance().testEnvironment=false;
                    testEnvView.setBackgroundResource(R.drawable.off);
                }
                prepareEnvView.setBackgroundResource(R.drawable.on);
            }
            // Reported after both branches, so the callback also receives the 0 when the toggle is
            // switched off.
            DebugManager.getInstance().settingsCallback.setEnvironment(DebugManager.getInstance().environment);
        }else if(v.getId() == R.id.tv_debug_set_test_environment){
            if(DebugManager.getInstance().testEnvironment){
                DebugManager.getInstance().environment = 0;
                DebugManager.getInstance().testEnvironment=false;
                testEnvView.setBackgroundResource(R.drawable.off);
            }else{
                DebugManager.getInstance().environment = 2;
                DebugManager.getInstance().testEnvironment = true;
                if(DebugManager.getInstance().prepareEnvironment) {
                    DebugManager.getInstance().prepareEnvironment = false;
                    prepareEnvView.setBackgroundResource(R.drawable.off);
                }
                testEnvView.setBackgroundResource(R.drawable.on);
            }
            DebugManager.getInstance().settingsCallback.setEnvironment(DebugManager.getInstance().environment);
        } else if(v.getId() == R.id.tv_debug_set_base_url){
            // Unlike the user id, the base URL is sent untrimmed, and the screen closes whether or
            // not anything was sent.
            if(!TextUtils.isEmpty(baseUrlInput.getText().toString())){
               DebugManager.getInstance().settingsCallback.setBaseUrl(baseUrlInput.getText().toString());
            }
            finish();
        } else if(v.getId() == R.id.tv_debug_set_log_boolen){
            // The log switch is a plain flip with no link to other flags, and the settings switch
            // below works the same way; the new value is passed to the callback.
            if(DebugManager.getInstance().logEnabled) {
                DebugManager.getInstance().logEnabled = false;
                logView.setBackgroundResource(R.drawable.off);
            }else {
                DebugManager.getInstance().logEnabled = true;
                logView.setBackgroundResource(R.drawable.on);
            }
            DebugManager.getInstance().settingsCallback.setLogEnabled(DebugManager.getInstance().logEnabled);
        } else if(v.getId() == R.id.tv_debug_set_settings_boolen){
            if(DebugManager.getInstance().settingsEnabled) {
                DebugManager.getInstance().settingsEnabled = false;
                settingsView.setBackgroundResource(R.drawable.off);
            }else {
                DebugManager.getInstance().settingsEnabled = true;
                settingsView.setBackgroundResource(R.drawable.on);
            }
            DebugManager.getInstance().settingsCallback.setSettingsEnabled(DebugManager.getInstance().settingsEnabled);
        } else if(v.getId() == R.id.tv_debug_set_request_log){
            // These rows open the other debug screens by tags equal to their class names, leaving
            // it to the navigator to map each tag to a page.
            DebugManager.getInstance().intentNavigator.openPage("RequestLogListActivity");
        } else if(v.getId() == R.id.tv_debug_set_intent){
            DebugManager.getInstance().intentNavigator.openPage("IntentListActivity");
        } else if(v.getId() == R.id.tv_debug_set_h5){
            DebugManager.getInstance().intentNavigator.openPage("H5DebugActivity");
        } else if(v.getId() == R.id.tv_debug_set_weex){
            DebugManager.getInstance().intentNavigator.openPage("WeexDebugActivity");
        }
    }
}
