/*
 * Checks device-level behaviour of the running app. It covers an uncaught exception's message
 * reaching the clipboard, the device ids and info string, the emulator build-property check, and
 * which analytics calls reach the recorded Umeng events.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.common.utils.EmulatorDetector;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import app.NetTestBase;
import app.analytics.AnalyticsEvents;
import app.analytics.UmengAnalytics;
import app.store.LocalStore;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends NetTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void crashHandlerCopiesTheMessageOfAnUncaughtException() throws Exception {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        // The uncaught handler runs on the dying thread before it ends, so after join the
        // clipboard has been written.
        thread.join();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("boom", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deviceInfoFillsTheIdsTheStoredUuidTheSharedParamsAndTheInfoString() {
        DeviceInfo info = DeviceInfo.getInstance();
        String uuid = info.getDeviceUuid();
        // 36 is the length of a UUID's canonical text, 32 hex digits and four hyphens.
        assertEquals(36, uuid.length());
        assertEquals(uuid, LocalStore.getInstance().getStoredUuid());
        assertEquals("1.0.4", info.getVersionName());
        assertTrue(RequestParams.getQuery().contains("num="));
        assertTrue(info.getHeaders().get("Cookie").endsWith(";deviceId=" + uuid));

        // Only printable ASCII of the device names goes into the info string.
        ShadowBuild.setManufacturer("华为HUAWEI");
        // Only "HUAWEI" of the manufacturer passes the filter, and it is joined to the model with
        // a space.
        ShadowBuild.setModel("Mate 60");
        info.sendDeviceInfo();
        // The info string is comma-separated, with an empty field after the version name.
        assertEquals("acmecorp,100,1.0.4,,Android " + Build.VERSION.RELEASE + ",HUAWEI Mate 60,"
                + DeviceUtils.getDeviceId(app), LocalStore.getInstance().getDeviceInfo());
    }

    @Test
    public void emulatorBuildPropsAreMatchedByValue() {
        // A bootloader value outside the emulator list leaves the check false.
        ReflectionHelpers.setStaticField(Build.class, "BOOTLOADER", "u-boot");
        assertFalse(EmulatorDetector.hasEmulatorBuildProps());
        // Values read at run time are not the interned literals.
        ShadowBuild.setHardware(new String("goldfish"));
        // The hardware value is a new String instance, so a true result shows the values are
        // compared with equals rather than identity.
        assertTrue(EmulatorDetector.hasEmulatorBuildProps());
    }

    @Test
    public void analyticsEventsReachUmengWithTheirNamesAndMaps() {
        // events is static and keeps entries across tests, so it is emptied first.
        MobclickAgent.events.clear();
        UmengAnalytics analytics = UmengAnalytics.getInstance();
        analytics.trackRegisterSuccess("13700000000");
        analytics.trackEvent(app, "ad_show", Collections.singletonMap("slot", "1"));
        // A null context and a null map are both dropped, so only two events are recorded.
        analytics.trackEventObject(null, "dropped", Collections.singletonMap("slot", "1"));
        analytics.trackEvent(app, "dropped", null);
        assertEquals(2, MobclickAgent.events.size());
        assertEquals(AnalyticsEvents.hjRegisterSuccessEvent, MobclickAgent.events.get(0).id);
        // Copying into a TreeMap sorts the keys, so the string doesn't depend on the map's
        // iteration order.
        assertEquals("{mobile=13700000000, tag=注册成功}", String.valueOf(new java.util.TreeMap<>(MobclickAgent.events.get(0).map)));
        assertEquals("ad_show", MobclickAgent.events.get(1).id);
        assertEquals(Collections.singletonMap("slot", "1"), MobclickAgent.events.get(1).map);
    }
}
