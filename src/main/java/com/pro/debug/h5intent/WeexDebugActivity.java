/*
 * Debug screen that passes a typed URL to the host app's Weex page. It reuses the H5 debug layout
 * and hides that layout's top section. As in the H5 screen, onCreate inflates first, attaches the
 * activity to the navigator, and then looks up views. On commit, onClick sends the URL in a bundle
 * under the "U51WeexActivity" tag.
 */
package com.pro.debug.h5intent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pro.debug.DebugManager;
import com.pro.debug.R;

/**
 * Weex调试界面
 *
 */
public class WeexDebugActivity extends Activity implements View.OnClickListener{

    private TextView titleView;
    private LinearLayout backButton;
    private RelativeLayout topLayout;
    private EditText urlInput;
    private Button commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout();
        DebugManager.getInstance().intentNavigator.attachActivity(WeexDebugActivity.this);
        initViews();
    }

    public void inflateLayout(){
        // Uses the same layout as H5DebugActivity, so the view ids looked up in initViews are the
        // ones that screen uses.
        this.setContentView(R.layout.activity_my_debug_h5);
    }

    public void initViews(){
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.btn_go_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView.setText("Weex调试");
        topLayout = findViewById(R.id.rl_debug_h5_top);

        urlInput = findViewById(R.id.et_h5_url);
        commitButton = findViewById(R.id.debug_btn_commit);
        commitButton.setOnClickListener(this);

        // The H5 screen leaves this section visible; here it is hidden for the whole life of the
        // activity.
        topLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_go_back){
            finish();
        } else if(v.getId() == R.id.debug_btn_commit){
            Bundle bundle = new Bundle();
            // The URL goes under "hybrid_url" with no title extra, unlike the "link" and "title"
            // pair the H5 screen sends.
            bundle.putString("hybrid_url", urlInput.getText().toString());
            DebugManager.getInstance().intentNavigator.openPage("U51WeexActivity", bundle);
        }
    }
}
