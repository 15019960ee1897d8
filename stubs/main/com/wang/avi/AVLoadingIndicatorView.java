// Stand-in for the loading-indicator library's view: a plain visible view, a translucent white
// block, shown and hidden with setVisibility.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Static, unlike the library's animated indicator.
        setBackgroundColor(0xB3FFFFFF);
    }
}
