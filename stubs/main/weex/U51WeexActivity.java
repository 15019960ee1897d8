// Stand-in for the outside SDK's Weex container page (a renderer, not rebuilt): it shows the
// hybrid_url it was opened with, and nothing else.
package weex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class U51WeexActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView url = new TextView(this);
        url.setText(getIntent().getStringExtra("hybrid_url"));
        setContentView(url);
    }
}
