// Stand-in for the chat SDK's UI module: only remembers that it was initialised.
package com.hyphenate.helpdesk.easeui;

import android.content.Context;

public class UIProvider {
    private static final UIProvider instance = new UIProvider();
    public boolean initialized;

    public static UIProvider getInstance() {
        return instance;
    }

    /**
     * Only sets the flag; builds no UI.
     */
    public void init(Context context) {
        initialized = true;
    }
}
