/*
 * Lists captured request logs and opens the detail screen for a tapped row. initViews first binds
 * the adapter to an empty list, then loadLogs swaps in DebugManager's shared requestLogs when that
 * list exists. A row tap turns the row position into an index into that list and starts
 * RequestLogDetailActivity with it as the "position" extra.
 */
package com.pro.debug.requestlog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pro.debug.DebugManager;
import com.pro.debug.R;

import java.util.ArrayList;
import java.util.List;

import adapter.RequestLogAdapter;
import model.RequestLog;

/**
 * 请求日志界面
 *
 */
public class RequestLogListActivity extends Activity implements View.OnClickListener{

    private TextView titleView;
    private LinearLayout backButton;
    public ListView listView;
    private RequestLogAdapter adapter;
    private List<RequestLog> logs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout();
        DebugManager.getInstance().intentNavigator.attachActivity(RequestLogListActivity.this);
        initViews();
    }

    public void inflateLayout(){
        this.setContentView(R.layout.activity_my_debug_request_log);
    }

    public void initViews(){
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.btn_go_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView.setText("接口日志列表");

        // Starting with an empty list gives the adapter data even when DebugManager holds no logs.
        logs = new ArrayList<>();
        listView = findViewById(R.id.lv_request_log);
        adapter = new RequestLogAdapter(RequestLogListActivity.this);
        adapter.setData(logs);
        listView.setAdapter(adapter);
        loadLogs();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //处理点击事件,跳转到详情界面
                Bundle bundle = new Bundle();
                // The row position is mirrored: with 5 logs, row 0 maps to index 4 and row 4 maps
                // to index 0. The logs field is read at click time, so the size is that of the
                // list loadLogs installed.
                bundle.putInt("position", logs.size()-position-1);
                // Opened with an explicit Intent, not through the navigator, because the detail
                // screen needs the position extra.
                Intent intent = new Intent(RequestLogListActivity.this, RequestLogDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * When requestLogs is null, the empty list from initViews stays in place. Either way the
     * adapter is given the current list, and that same list is returned.
     */
    public List<RequestLog> loadLogs(){
        if(DebugManager.getInstance().requestLogs != null) {
            logs = DebugManager.getInstance().requestLogs;
        }
        adapter.setData(logs);
        return logs;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_go_back){
            finish();
        }
    }
}
