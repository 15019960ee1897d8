/*
 * Routes a navigation request by its type string. home closes the calling activity and opens the
 * main screen at page 0, and an empty type plays a reward video through AdManager with the given
 * callback. Any other type, including null, opens WebViewActivity on url with title. getInstance
 * returns one lazily created shared instance.
 */
package com.zb.hj.home.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zb.hj.MainActivity;
import com.zb.hj.base.web.WebViewActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Navigator {
    public static Navigator instance = null;

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }

        return instance;
    }

    public void navigate(Activity activity, String type, String url, String title, String pageFrom, AdManager.AdCallback callback) {
        // A null activity makes the call do nothing, including the ad case, so callback is never
        // called.
        if (activity == null) return;
        if (TextUtils.equals("home", type)) {
            // finish only schedules the close, so this activity can still start MainActivity
            // afterwards.
            activity.finish();
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("page", 0);
            intent.putExtra("pageFrom", pageFrom);
            activity.startActivity(intent);
        } else if (TextUtils.equals("", type)) {
            AdManager.getInstance().showVideoAd(activity, callback);
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("link", url);
            intent.putExtra("title", title);
            activity.startActivity(intent);
        }
    }

    /**
     * Copies each top-level key into a string map using getString; invalid JSON returns null
     * instead of throwing.
     */
    private Map<String, String> parseJson(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Iterator<String> iterator = jsonObject.keys();
            Map<String, String> jsonMap = new HashMap<>();

            while (iterator.hasNext()) {
                String key = iterator.next();
                jsonMap.put(key, jsonObject.getString(key));
            }
            return jsonMap;
        } catch (JSONException e) {

        }

        return null;
    }
}
