package com.pro.debug;

import com.pro.debug.activityintent.IntentNavigator;
import com.pro.debug.settings.SettingsCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.RequestLog;

/**
 * State shared by the debug screens: the page navigator, the settings callback that the app hands
 * in, the request log and the switches.
 */
public class DebugManager {

    private static final DebugManager instance = new DebugManager();

    public IntentNavigator intentNavigator;
    public SettingsCallback settingsCallback;
    public List<RequestLog> requestLogs = Collections.synchronizedList(new ArrayList<RequestLog>());
    public boolean settingsEnabled;
    public boolean prepareEnvironment;
    public boolean testEnvironment;
    public boolean logEnabled;
    public boolean shakeHandled;
    public int environment;

    public static DebugManager getInstance() {
        return instance;
    }
}
