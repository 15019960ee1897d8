/*
 * Launches each debug screen through Robolectric against the shared test server. Each test checks
 * the screen's effect on DebugManager, LocalStore, LogUtils and the intents it starts.
 * DebugManager and ShakeDetector are process-wide singletons, so state is reset before each test
 * and the detector's instance is cleared by reflection. Helpers launch activities, open a screen
 * through its settings row, fill fields and read text and background resources. Request-log checks
 * need LogUtils.debuggable to be true while the requests run.
 */
package com.pro.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.LogUtils;
import com.pro.debug.activityintent.IntentListActivity;
import com.pro.debug.h5intent.H5DebugActivity;
import com.pro.debug.h5intent.WeexDebugActivity;
import com.pro.debug.requestlog.RequestLogDetailActivity;
import com.pro.debug.requestlog.RequestLogListActivity;
import com.pro.debug.settings.SettingsActivity;
import com.zb.hj.AppConfig;
import com.zb.hj.DebugSettings;
import com.zb.hj.R;
import com.zb.hj.SoftApplication;
import com.zb.hj.base.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import app.NetTestBase;
import app.device.ShakeDetector;
import app.request.HttpClient;
import app.session.UserSession;
import app.store.LocalStore;
import base.ApiUrls;
import callback.HttpCallback;
import weex.U51WeexActivity;

/**
 * The debug tool set as the app joins it: DebugSettings behind the settings screen, the request
 * layer filling the request log, the debug screens opened from the settings screen through the default
 * page navigator, and the shake detector.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest extends NetTestBase {

    @Before
    public void resetDebugState() {
        // DebugManager is a process-wide singleton that outlives the application of earlier tests.
        DebugManager m = DebugManager.getInstance();
        m.requestLogs.clear();
        // Environment 0 is the value left when neither prepare nor test environment is on, as the
        // settings test shows.
        m.logEnabled = m.settingsEnabled = m.prepareEnvironment = m.testEnvironment = m.shakeHandled = false;
        m.environment = 0;
    }

    static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Opens a debug screen the way a developer does: from its row on the debug settings screen. */
    static <T extends Activity> T openFromSettings(int row, Class<T> type) {
        // The settings screen only records the intent it starts; the target is then built from
        // that intent so its extras reach the new activity.
        SettingsActivity s = launch(SettingsActivity.class);
        s.findViewById(row).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int background(Activity a, int id) {
        // The resource id a background was created from is how the on and off states are compared
        // with R.drawable.on and R.drawable.off.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void settingsSetUserTokenBaseUrlEnvironmentAndSwitches() throws Exception {
        // BASE_URL is reset to the configured host, so the login below can reach the test server
        // only through the URL typed on the settings screen.
        ApiUrls.BASE_URL = AppConfig.SERVER_HOST;
        // The request count taken here limits the later search to requests made after this point.
        int before = server.requests().size();
        SettingsActivity s = launch(SettingsActivity.class);
        type(s, R.id.ed_debug_set_base_url, server.url());
        s.findViewById(R.id.tv_debug_set_base_url).performClick();
        assertTrue(s.isFinishing());
        UserSession.getInstance().autoLogin();
        await(() -> server.requests().subList(before, server.requests().size()).contains("POST /xiangjia/v1/app/user/auto/login"));

        // The preferences are read by reflection so uid can be seeded and checked directly.
        SharedPreferences store = ReflectionHelpers.getField(LocalStore.getInstance(), "preferences");
        store.edit().putString("uid", "old").apply();
        s = launch(SettingsActivity.class);
        // The token is stored trimmed. With only the token typed, the same button leaves uid at
        // "old", and with only the user id typed, the token stays.
        type(s, R.id.ed_debug_set_token, " tk-1 ");
        s.findViewById(R.id.tv_debug_set_userid).performClick();
        assertEquals("tk-1", LocalStore.getInstance().getToken());
        assertEquals("old", store.getString("uid", null));
        assertTrue(s.isFinishing());
        s = launch(SettingsActivity.class);
        type(s, R.id.ed_debug_set_userid, "10001");
        s.findViewById(R.id.tv_debug_set_userid).performClick();
        assertEquals("10001", store.getString("uid", null));
        assertEquals("tk-1", LocalStore.getInstance().getToken());

        s = launch(SettingsActivity.class);
        DebugManager m = DebugManager.getInstance();
        // Prepare sets environment 1. Test then sets 2 and turns prepare off. Test again returns
        // to 0 with both off, and each background follows its flag.
        s.findViewById(R.id.tv_debug_set_prepare_environment).performClick();
        assertEquals(1, m.environment);
        assertEquals(R.drawable.on, background(s, R.id.tv_debug_set_prepare_environment));
        s.findViewById(R.id.tv_debug_set_test_environment).performClick();
        assertEquals(2, m.environment);
        assertTrue(m.testEnvironment && !m.prepareEnvironment);
        assertEquals(R.drawable.off, background(s, R.id.tv_debug_set_prepare_environment));
        assertEquals(R.drawable.on, background(s, R.id.tv_debug_set_test_environment));
        s.findViewById(R.id.tv_debug_set_test_environment).performClick();
        assertEquals(0, m.environment);
        assertEquals(R.drawable.off, background(s, R.id.tv_debug_set_test_environment));
        // The log switch flips LogUtils.debuggable and logEnabled together.
        s.findViewById(R.id.tv_debug_set_log_boolen).performClick();
        assertTrue(LogUtils.debuggable);
        s.findViewById(R.id.tv_debug_set_log_boolen).performClick();
        assertTrue(!LogUtils.debuggable && !m.logEnabled);
        s.findViewById(R.id.tv_debug_set_settings_boolen).performClick();
        assertTrue(m.settingsEnabled);
        // A fresh screen draws its switch backgrounds from the current DebugManager state.
        s = launch(SettingsActivity.class);
        assertEquals(R.drawable.on, background(s, R.id.tv_debug_set_settings_boolen));
        assertEquals(R.drawable.off, background(s, R.id.tv_debug_set_log_boolen));
    }

    @Test
    public void requestLogListsNewestFirstAndDetailShowsTheRequest() throws Exception {
        new DebugSettings().setBaseUrl(server.url());
        // Requests are logged only while debuggable is true, so it is switched on just for the two
        // requests and then off again.
        LogUtils.debuggable = true;
        UserSession.getInstance().autoLogin();
        await(() -> logged("/auto/login"));
        HttpClient.builder().url(ApiUrls.buildUrl("/xiangjia/v1/app/upgrade")).addParam("platform", "Android").build()
                .get(new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                    }
                });
        await(() -> logged("/upgrade"));
        LogUtils.debuggable = false;

        RequestLogListActivity list = openFromSettings(R.id.tv_debug_set_request_log, RequestLogListActivity.class);
        ListView rows = list.findViewById(R.id.lv_request_log);
        // Rows are found by URL suffix. The upgrade row coming before the login row shows the list
        // is newest first.
        int upgrade = -1, login = -1;
        for (int r = 0; r < rows.getCount(); r++) {
            String url = ((TextView) rows.getAdapter().getView(r, null, rows).findViewById(R.id.tv_request_log_url)).getText().toString();
            if (url.endsWith("/upgrade?platform=Android")) upgrade = r;
            if (url.endsWith("/auto/login")) login = r;
        }
        assertTrue(upgrade >= 0 && upgrade < login);
        // The item click passes a null view with the upgrade row as both position and id.
        rows.performItemClick(null, upgrade, upgrade);
        Intent detail = shadowOf(list).getNextStartedActivity();
        RequestLogDetailActivity d = Robolectric.buildActivity(RequestLogDetailActivity.class, detail).setup().get();
        assertTrue(text(d, R.id.tv_debug_log_detail_url).endsWith("/xiangjia/v1/app/upgrade?platform=Android"));
        assertEquals("200", text(d, R.id.tv_debug_log_detail_code));
        // The params appear as a map's toString form.
        assertEquals("{platform=Android}", text(d, R.id.tv_debug_log_detail_params));
        assertTrue(text(d, R.id.tv_debug_log_detail_response).contains("versionName"));
    }

    static boolean logged(String path) {
        // Scans DebugManager's request log for any URL containing the path. It is used with await
        // because requests are recorded asynchronously.
        for (model.RequestLog log : DebugManager.getInstance().requestLogs) {
            if (log.url.contains(path)) return true;
        }
        return false;
    }

    @Test
    public void h5DebugOpensTypedUrlInWebPageAndWeexDebugInTheWeexPage() {
        H5DebugActivity h5 = openFromSettings(R.id.tv_debug_set_h5, H5DebugActivity.class);
        type(h5, R.id.et_h5_url, "http://127.0.0.1/h5");
        h5.findViewById(R.id.debug_btn_commit).performClick();
        Intent next = shadowOf(h5).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5", next.getStringExtra("link"));
        assertEquals("H5调试WebView", next.getStringExtra("title"));
        // After the hybrid switch is toggled, commit still opens WebViewActivity.
        h5.findViewById(R.id.tv_debug_set_hybrid_boolen).performClick();
        h5.findViewById(R.id.debug_btn_commit).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(h5).getNextStartedActivity().getComponent().getClassName());

        WeexDebugActivity weex = openFromSettings(R.id.tv_debug_set_weex, WeexDebugActivity.class);
        // The Weex screen hides the rl_debug_h5_top bar.
        assertEquals(View.GONE, weex.findViewById(R.id.rl_debug_h5_top).getVisibility());
        type(weex, R.id.et_h5_url, "http://127.0.0.1/weex");
        weex.findViewById(R.id.debug_btn_commit).performClick();
        Intent page = shadowOf(weex).getNextStartedActivity();
        assertEquals(U51WeexActivity.class.getName(), page.getComponent().getClassName());
        U51WeexActivity shown = Robolectric.buildActivity(U51WeexActivity.class, page).setup().get();
        // The Weex page's content root has a TextView as its first child, and that view shows the
        // URL passed in.
        TextView url = (TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/weex", url.getText().toString());
    }

    @Test
    public void pageJumpOpensTheActivityNamedByTheTag() {
        IntentListActivity jump = openFromSettings(R.id.tv_debug_set_intent, IntentListActivity.class);
        // The full class name "SettingsActivity" opens that screen. The partial "Settings", and
        // then the personal row, start nothing.
        type(jump, R.id.ed_intent_tag, "SettingsActivity");
        jump.findViewById(R.id.tv_intent_tag_submit).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(jump).getNextStartedActivity().getComponent().getClassName());
        type(jump, R.id.ed_intent_tag, "Settings");
        jump.findViewById(R.id.tv_intent_tag_submit).performClick();
        jump.findViewById(R.id.rl_intent_personal).performClick();
        assertNull(shadowOf(jump).getNextStartedActivity());
    }

    @Test
    public void shakeInDebuggableBuildOpensDebugSettingsOnce() throws Exception {
        // The detector is a process-wide singleton; drop one made for an earlier test's application.
        ReflectionHelpers.setStaticField(ShakeDetector.class, "instance", null);
        SensorManager sensors = (SensorManager) SoftApplication.context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // With debuggable false, start registers no listener, so the flag is read when start is
        // called.
        LogUtils.debuggable = false;
        ShakeDetector.getInstance().start();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        LogUtils.debuggable = true;
        ShakeDetector.getInstance().start();
        // Turning the flag off after registration does not stop the events below from being
        // handled.
        LogUtils.debuggable = false;

        // A first sample with x at 1 opens nothing.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{1, 9.8f, 0}).build());
        assertNull(shadowOf(SoftApplication.instance).getNextStartedActivity());
        // The 60 ms real-time pauses space the samples apart; the looper clock is not advanced
        // here.
        Thread.sleep(60);
        // A swing of x to 40 opens SettingsActivity on the application.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{40, 9.8f, 0}).build());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(SoftApplication.instance).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(60);
        // A further swing to -40 opens nothing more, so the shake is acted on once.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-40, 9.8f, 0}).build());
        assertNull(shadowOf(SoftApplication.instance).getNextStartedActivity());
    }
}
