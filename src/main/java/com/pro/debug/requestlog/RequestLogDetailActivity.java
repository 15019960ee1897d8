/*
 * Shows one captured request log in full. onCreate reads the "position" extra set by the list
 * screen, and initViews then looks up the text views. bindLog fetches the entry at that index from
 * DebugManager's shared requestLogs list and fills the views with it. The index goes straight into
 * get, so it must already be valid for that list.
 */
package com.pro.debug.requestlog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pro.debug.DebugManager;
import com.pro.debug.R;

import java.util.List;

import model.RequestLog;

/**
 * 请求日志详情界面
 *
 */
public class RequestLogDetailActivity extends Activity implements View.OnClickListener{

    private TextView titleView;
    private LinearLayout backButton;
    private TextView urlView;
    private TextView codeView;
    private TextView headersView;
    private TextView paramsView;
    private TextView responseView;

    private List<RequestLog> logs;
    /**
     * Reused across bindLog calls and cleared at the start of each one.
     */
    private StringBuffer responseBuffer;

    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_debug_log_detail);
        DebugManager.getInstance().intentNavigator.attachActivity(RequestLogDetailActivity.this);
        // Read before initViews, because bindLog, which initViews calls, indexes the list with it.
        position = getIntent().getExtras().getInt("position");
        initViews();
    }

    public void initViews(){
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.btn_go_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView.setText("接口日志列表");

        urlView = findViewById(R.id.tv_debug_log_detail_url);
        codeView = findViewById(R.id.tv_debug_log_detail_code);
        headersView = findViewById(R.id.tv_debug_log_detail_headers);
        paramsView = findViewById(R.id.tv_debug_log_detail_params);
        responseView = findViewById(R.id.tv_debug_log_detail_response);

        responseBuffer = new StringBuffer();

        bindLog();
    }

    public void bindLog(){
        logs = DebugManager.getInstance().requestLogs;
        RequestLog log = logs.get(position);

        String[] list = log.responses;
        // Clearing first stops a second bindLog call from appending to the text built by the
        // earlier one.
        responseBuffer.delete(0, responseBuffer.length());
        // When responses is null, the response view keeps its layout text. Otherwise each response
        // ends with a newline, so {"a","b"} becomes "a\nb\n".
        if(list!=null) {
            for (String response : list) {
                responseBuffer.append(response + "\n");
            }
            responseView.setText("" + responseBuffer.toString());
        }

        // Prefixing "" turns each field into a String, so non-text values such as the code can be
        // shown, and a null field shows as "null".
        codeView.setText(""+log.code);

        paramsView.setText(""+log.params);

        headersView.setText(""+log.headers);

        urlView.setText(""+log.url);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_go_back){
            finish();
        }
    }
}
