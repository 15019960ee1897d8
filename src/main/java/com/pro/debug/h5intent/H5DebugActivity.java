/*
 * Debug screen that sends a typed URL to a web page of the host app. onCreate runs inflateLayout
 * before initViews, because initViews looks up views in that layout, and it attaches the activity
 * to the navigator in between. On commit, onClick builds a bundle with the URL and a fixed title,
 * and the hybrid checkbox picks the target tag.
 */
package com.pro.debug.h5intent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pro.debug.DebugManager;
import com.pro.debug.R;

/**
 * H5调试界面
 */
public class H5DebugActivity extends Activity implements View.OnClickListener{

    private TextView titleView;
    private LinearLayout backButton;
    private EditText urlInput;
    private Button commitButton;

    /**
     * Read only when commit is clicked; its checked state chooses which page tag receives the
     * bundle.
     */
    private CheckBox hybridCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout();
        DebugManager.getInstance().intentNavigator.attachActivity(H5DebugActivity.this);
        initViews();
    }

    public void inflateLayout(){
        this.setContentView(R.layout.activity_my_debug_h5);
    }

    public void initViews(){
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.btn_go_back);
        hybridCheckBox = findViewById(R.id.tv_debug_set_hybrid_boolen);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView.setText("H5调试");

        urlInput = findViewById(R.id.et_h5_url);
        commitButton = findViewById(R.id.debug_btn_commit);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_go_back){
            finish();
        } else if(v.getId() == R.id.debug_btn_commit){
            Bundle bundle = new Bundle();
            bundle.putString("link", urlInput.getText().toString());
            bundle.putString("title", "H5调试WebView");
            // When checked, the bundle goes to the "HybridActivity" tag; when unchecked, it goes
            // to the "H5调试" tag. Both get the same "link" and "title" extras.
            if(hybridCheckBox.isChecked()) {
                DebugManager.getInstance().intentNavigator.openPage("HybridActivity", bundle);
            } else {
                DebugManager.getInstance().intentNavigator.openPage("H5调试", bundle);
            }
        }
    }
}
