// Stand-in for the chat SDK's builder of the chat-screen intent. The chat screen itself is not
// rebuilt: the intent carries the service number under an action that no screen of the app handles.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;

public class IntentBuilder {
    public static final String ACTION_CHAT = "com.hyphenate.helpdesk.CHAT";
    public static final String EXTRA_SERVICE_IM_NUMBER = "serviceIMNumber";
    private final Context context;
    private String serviceIMNumber;

    public IntentBuilder(Context context) {
        this.context = context;
    }

    public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
        this.serviceIMNumber = serviceIMNumber;
        return this;
    }

    public Intent build() {
        return new Intent(ACTION_CHAT).setPackage(context.getPackageName())
                .putExtra(EXTRA_SERVICE_IM_NUMBER, serviceIMNumber);
    }
}
