// Stand-in for the Umeng analytics agent (MobclickAgent): keeps the signed-in account and every
// event it is given (id and map) in memory, in order.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode {AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL}

    public static class Event {
        public final String id;
        public final Map<String, ?> map;

        Event(String id, Map<String, ?> map) {
            this.id = id;
            this.map = new HashMap<>(map);
        }
    }

    /**
     * Events are only appended to this list in memory, in call order; unlike the Umeng SDK, which
     * reports events to its analytics service, this stub sends nothing.
     */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    public static PageMode pageMode;
    public static String provider;
    public static String account;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onProfileSignIn(String id) {
        onProfileSignIn(null, id);
    }

    public static void onProfileSignIn(String provider, String id) {
        MobclickAgent.provider = provider;
        account = id;
    }

    public static void onProfileSignOff() {
        provider = null;
        account = null;
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        events.add(new Event(eventId, map));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(new Event(eventId, map));
    }
}
