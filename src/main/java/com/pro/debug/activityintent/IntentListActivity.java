/*
 * Debug screen that lets a tester jump to host pages by tag through the navigator held by
 * DebugManager. onCreate inflates the layout, hands this activity to the navigator, and then
 * routes four click targets to the one onClick handler. That handler either finishes the screen or
 * calls openPage with a fixed or typed tag, with or without a bundle.
 */
package com.pro.debug.activityintent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pro.debug.DebugManager;
import com.pro.debug.R;

public class IntentListActivity extends Activity implements View.OnClickListener{

    private TextView titleView;
    private LinearLayout backButton;
    private RelativeLayout personalLayout;
    private RelativeLayout marketLayout;
    private EditText paramsInput;
    private EditText tagInput;
    private TextView tagSubmitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_debug_intent_list);
        // Gives the navigator this activity as the current one, as its interface asks, before any
        // click can reach openPage.
        DebugManager.getInstance().intentNavigator.attachActivity(IntentListActivity.this);
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.btn_go_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView.setText("页面跳转");

        personalLayout = findViewById(R.id.rl_intent_personal);
        marketLayout = findViewById(R.id.rl_intent_market);
        paramsInput = findViewById(R.id.ed_request_intent_params);
        tagInput = findViewById(R.id.ed_intent_tag);
        tagSubmitView = findViewById(R.id.tv_intent_tag_submit);
        personalLayout.setOnClickListener(this);
        marketLayout.setOnClickListener(this);
        tagSubmitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_go_back){
            finish();
        }else if(v.getId() == R.id.rl_intent_personal){
            DebugManager.getInstance().intentNavigator.openPage("PersonalActivity");
        }else if(v.getId() == R.id.rl_intent_market){
            // The market page gets the raw text of the params field under "market_params". An
            // empty field still puts the key, with an empty string as its value.
            Bundle bundle = new Bundle();
            bundle.putString("market_params", paramsInput.getText().toString());
            DebugManager.getInstance().intentNavigator.openPage("MarketActivity", bundle);
        } else if(v.getId() == R.id.tv_intent_tag_submit){
            // The typed tag is passed as entered, with no trimming or empty check, so what happens
            // with it is up to the navigator.
            DebugManager.getInstance().intentNavigator.openPage(tagInput.getText().toString());
        }
    }
}
