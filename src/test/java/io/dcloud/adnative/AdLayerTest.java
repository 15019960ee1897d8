/*
 * Robolectric tests that drive the ad layer of each network (gdt, csj, ks) end to end and check
 * what reaches the screen and the listeners. Each test first calls useConfig, which writes a
 * config JSON into the cache, makes the server's config fetch fail and calls AdManager.loadAd, so
 * the config is in force before any activity is built. The shared state is NativeAdManager's
 * static config and initialized flag, AdRepository's per-network configs and the server's error
 * flag; each useConfig call replaces them all. Each network's ad is recognised by the "AD"
 * TextView that ad() finds, and identified by its background color, which must match the entry of
 * COLORS at the same index as the network in NETS.
 */
package io.dcloud.adnative;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.l_2;
import com.bytedance.sdk.openadsdk.q_2;
import com.common.utils.LogUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.Placeholder;
import com.zb.hj.R;
import com.zb.hj.WelcomeActivity;
import com.zb.hj.home.util.AdManager;
import com.zb.hj.login.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adbase.AdConfig;
import aderror.AdErrorCode;
import adtrack.AdTracker;
import app.NetTestBase;
import app.tabs.HomeFragment;
import lorveno.AdLoader;
import lorveno.AdStatusListener;
import lorveno.BidListListener;
import lorveno.TrackingListener;
import repository.AdRepository;

/** The ad config and the splash, reward, draw, express and full-screen ads of each network. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON) // each test starts the app itself, once the server is set
public class AdLayerTest extends NetTestBase {
    /**
     * Index-aligned with COLORS: the ad of NETS[n] must show COLORS[n]. The first test also
     * expects the network at index i to get priority i.
     */
    private static final String[] NETS = {"gdt", "csj", "ks"};
    private static final int[] COLORS = {Placeholder.GDT, Placeholder.CSJ, Placeholder.KS};
    /**
     * Enables every network in appid. A test enables a single network by passing "net:'1'"
     * instead, e.g. "csj:'1'".
     */
    private static final String ALL = "gdt:'1',csj:'1',ks:'1'";
    private static final String UNIT = "'':{gdt:'u1',csj:'u2',ks:'11'}";
    /**
     * Tests pass a copy with "{}" replaced, to set modes in _m_. That replace only hits _m_,
     * because useConfig adds its own "_w_:{}" only after the replacement is done.
     */
    private static final String SPLASH = "_psp_:'gdt,csj,ks',_m_:{},gdt:'g',csj:'c',ks:'12'";

    @After
    public void logOff() {
        // The first test turns debug logging on. This resets it so later tests don't run with it.
        LogUtils.debuggable = false;
    }

    /**
     * Starts the app with the given config cached and the server's one failing (left so, as
     * retries may still come in after the test), as a start without a network does; the ad layer
     * then runs on that config alone.
     */
    private static void useConfig(String appids, String adpids, String splash) {
        server.setAdConfigError(true);
        // useConfig("gdt:'1'", UNIT, SPLASH) caches
        // {appid:{gdt:'1'},adpids:{'':{gdt:'u1',...}},splash:{_adpid_:'s',_w_:{},_psp_:'gdt,csj,ks',...}}.
        // The keys and values are unquoted or single-quoted, which the org.json parser accepts.
        AdTracker.putString(RuntimeEnvironment.getApplication(), "uniadJSON_key",
                "{appid:{" + appids + "},adpids:{" + adpids + "},splash:{_adpid_:'s',_w_:{}," + splash + "}}");
        AdManager.getInstance().loadAd();
        // No wait is needed, because loadAd applies the cached config before it returns.
        assertTrue(NativeAdManager.initialized);
    }

    /** The shown "AD" placeholder under v, if any. */
    private static TextView ad(View v) {
        // Matches only a TextView whose text is "AD", whose background is a ColorDrawable and
        // which isShown(). isShown() means it and all its ancestors are visible and it is
        // attached. The search is depth-first in child order and returns the first match, or null
        // when there is none.
        if (v instanceof TextView && "AD".contentEquals(((TextView) v).getText()) && v.getBackground() instanceof ColorDrawable
                && v.isShown()) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = ad(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static int color(View v) {
        // Throws ClassCastException unless the background is a ColorDrawable. Callers only pass
        // views that ad() matched, or the first child of a full-screen ad's dialog.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static void tapFullScreenAd() {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    @Test
    public void configIsFetchedCachedAppliedAndTheNextStartUsesTheCacheWhenTheServerFails() throws Exception {
        // Clears each SDK's init state, so the checks below can only pass if this start
        // initialized the SDKs again.
        ReflectionHelpers.setField(GDTADManager.getInstance(), "appId", null);
        ReflectionHelpers.setStaticField(q_2.class, "config", null);
        ReflectionHelpers.setStaticField(KsAdSDK.class, "config", null);
        server.setAdConfigError(false);
        Application app = RuntimeEnvironment.getApplication();
        await(() -> NativeAdManager.initialized);
        // Lets pending callbacks finish before the cache and the repository are read.
        settle();
        // The config that was fetched and cached is read back, so the per-network fields can be
        // compared with it rather than with fixed values.
        JSONObject served = new JSONObject(AdTracker.getString(app, "uniadJSON_key"));
        assertEquals("stub_gdt_unit", NativeAdManager.config.json.getJSONObject("").getString("gdt"));
        assertEquals("splash", NativeAdManager.config.extraData);
        for (int i = 0; i < 3; i++) {
            AdConfig c = AdRepository.INSTANCE.configs.get(NETS[i]);
            assertTrue(c.enabled);
            assertEquals(i, c.priority);
            assertEquals(served.getJSONObject("appid").getString(NETS[i]), c.appId);
            assertEquals(served.getJSONObject("splash").getString(NETS[i]), c.splashPosId);
        }
        assertTrue(GDTADManager.getInstance().isInitialized());
        assertEquals("5001", ((l_2) ReflectionHelpers.getStaticField(q_2.class, "config")).appId);
        assertEquals("90001", ((SdkConfig) ReflectionHelpers.getStaticField(KsAdSDK.class, "config")).appId);

        // The next start: the cached config is in force at once; the failed fetch is reported.
        server.setAdConfigError(true);
        LogUtils.debuggable = true;
        // With initialized reset, loadAd runs the start path again. It must come back true at
        // once, from the cache alone.
        NativeAdManager.initialized = false;
        AdManager.getInstance().loadAd();
        assertTrue(NativeAdManager.initialized);
        assertEquals("1000001", NativeAdManager.config.json.getJSONObject("").getString("ks"));
        // The fetch failure is logged asynchronously, under this tag, so the test waits for the
        // line.
        await(() -> ShadowLog.getLogsForTag("prolog ExceptionReporter").stream().anyMatch(l -> l.msg.endsWith("cached config: true")));
    }

    @Test
    public void splashShowsEachNetworksAdUntilItEndsThenLoginAndTheBestPriorityGoesFirst() throws Exception {
        for (int n = 0; n < 3; n++) {
            useConfig(NETS[n] + ":'1'", UNIT, SPLASH.replace("{}", "{gdt:1,csj:1,ks:1}")); // mode 1: waits for all
            WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            await(() -> ad(w.findViewById(R.id.splash_container)) != null);
            assertEquals(NETS[n], COLORS[n], color(ad(w.findViewById(R.id.splash_container))));
            // The two idles bracket the ad's end: the activity is not finishing after 2900 ms and
            // is finishing 200 ms later.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertFalse(w.isFinishing());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200)); // the ad ends by itself
            assertTrue(w.isFinishing());
            // When the splash ends, the app goes on to LoginActivity.
            assertEquals(LoginActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        }

        // All in mode 1: the best priority's cached ad shows, however heavy the others' weights.
        useConfig(ALL, UNIT, SPLASH.replace("{}", "{gdt:1,csj:1,ks:1},_w_:{ks:100,csj:100}"));
        WelcomeActivity all = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        await(() -> ad(all.findViewById(R.id.splash_container)) != null);
        assertEquals(Placeholder.GDT, color(ad(all.findViewById(R.id.splash_container))));
        // Idles past the same 3 s span, so this splash runs out before the next config replaces
        // it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));

        // Without a mode, the first in the priority order shows as soon as it loads; a tap ends it.
        useConfig(ALL, UNIT, SPLASH.replace("gdt,csj,ks", "ks,gdt,csj"));
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        await(() -> ad(w.findViewById(R.id.splash_container)) != null);
        TextView shown = ad(w.findViewById(R.id.splash_container));
        assertEquals(Placeholder.KS, color(shown));
        // A tap on the splash ad ends the welcome screen without waiting for its timer.
        shown.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(w.isFinishing());
    }

    @Test
    public void whenEverySplashFailsTheWelcomeScreenLeavesAfterItsDelay() throws Exception {
        // No splash can show: gdt has no appid, and csj and ks get an empty and a '0' splash id.
        // The welcome screen then leaves on the same 3 s timing as when an ad shows.
        useConfig("csj:'1',ks:'1'", UNIT, "_psp_:'gdt,csj,ks',_m_:{},csj:'',ks:'0'");
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(w.isFinishing());
        assertNull(ad(w.findViewById(R.id.splash_container)));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(w.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());

        // gdt keeps the priority 0 of the first config, which ks takes in the second: the all-failed error still comes.
        useConfig(ALL, UNIT, "_psp_:'gdt,csj',_m_:{},gdt:'g',csj:'c'");
        useConfig(ALL, UNIT, "_psp_:'ks',_m_:{},gdt:'',csj:'',ks:'0'");
        List<Integer> codes = new ArrayList<>();
        // Calls loadSplash directly, with a Proxy as the TrackingListener. The proxy records only
        // the code argument of trackError and returns null for every call.
        NativeAdManager.loadSplash(new NativeAdManager.SplashParams(), new FrameLayout(Robolectric.buildActivity(AppCompatActivity.class).setup().get()),
                (TrackingListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {TrackingListener.class}, (p, m, args) -> {
                    if (m.getName().equals("trackError")) codes.add((Integer) args[0]);
                    return null;
                }));
        settle();
        // The message lists every code that was recorded, so a failure shows what came instead.
        assertTrue(codes.toString(), codes.contains(AdErrorCode.SPLASH_SPLASH_AD_EMPTY_ALL.code));
    }

    @Test
    public void rewardVideoReachesTheListenerForEachNetworkOrGivesTheError() throws Exception {
        // Sets up a config with every network enabled before the activity is built.
        useConfig(ALL, UNIT, SPLASH);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        for (String net : NETS) {
            useConfig(net + ":'1'", UNIT, SPLASH);
            got.clear();
            AdManager.getInstance().showVideoAd(a, got::add);
            // Show, reward and complete arrive before any tap. Tapping then adds click and close,
            // which gives the five events asserted.
            await(() -> got.size() == 3);
            tapFullScreenAd();
            assertEquals(net, asList("ADShow", "Reward", "VideoComplete", "ADClick", "ADClose"), got);
        }
        useConfig(ALL, UNIT, SPLASH.replace("gdt,csj,ks", "ks,gdt,csj"));
        // Five rounds with ks first. ks showing each time shows that the ad is picked by priority,
        // not by turns.
        for (int i = 0; i < 5; i++) { // the best priority goes first each time
            got.clear();
            AdManager.getInstance().showVideoAd(a, got::add);
            await(() -> got.size() == 3);
            assertEquals(Placeholder.KS, color(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)));
            tapFullScreenAd();
        }
        // The units now sit under "other:{gdt:'u1',...}", while the request asks for the empty
        // key.
        useConfig(ALL, "other:" + UNIT.substring(3), SPLASH); // no network has a unit for the key
        got.clear();
        AdManager.getInstance().showVideoAd(a, got::add);
        // Asserted without waiting: the error reaches the listener before showVideoAd returns.
        assertEquals(asList("Error"), got);
    }

    @Test
    public void homeDrawAdsDrawTheirViewsForEachNetwork() throws Exception {
        for (int n = 0; n < 3; n++) {
            useConfig(NETS[n] + ":'1'", UNIT, SPLASH);
            ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
            // commitNow attaches HomeFragment at once, so its RecyclerView can be looked up on the
            // next line.
            c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
            RecyclerView list = c.get().findViewById(R.id.rcv_video);
            await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 13);
            list.scrollToPosition(3);
            // The item at position 3 must be laid out and must show the placeholder inside its
            // native_ad_container.
            await(() -> list.getLayoutManager().findViewByPosition(3) != null
                    && ad(list.getLayoutManager().findViewByPosition(3).findViewById(R.id.native_ad_container)) != null);
            assertEquals(NETS[n], COLORS[n], color(ad(list.getLayoutManager().findViewByPosition(3))));
            // The activity is torn down before the next network's round.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void expressFeedFullScreenVideoAndTheOtherPublicCallsWork() throws Exception {
        useConfig(ALL, UNIT, SPLASH);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        for (String net : NETS) {
            useConfig(net + ":'1'", UNIT, SPLASH);
            List<AdLoader> loaders = new ArrayList<>();
            NativeAdManager.InfoFlowParams p = new NativeAdManager.InfoFlowParams();
            // The empty unitId picks the '' entry of UNIT. count 2 makes the test wait for two
            // loaders.
            p.unitId = "";
            p.width = 300;
            p.height = 200;
            p.count = 2;
            NativeAdManager.loadInfoFlow(a, p, new BidListListener() {
                public void reportBidFailure(int code, String msg) { fail(net + " " + msg); }
                public void onBidsLoaded(List<AdLoader> l) { loaders.addAll(l); }
            });
            await(() -> loaders.size() == 2);
            List<String> got = new ArrayList<>();
            // The labels do not follow the method names. onShown records "view", onDismissed
            // records "exposure" and onLoaded records "click". So the asserted order means onShown
            // and then onDismissed come on load, and onLoaded comes on the click.
            loaders.get(0).load(a, new AdLoader.AdLoaderCallback() {
                public void onLoaded() { got.add("click"); }
                public void onShown(View v) { a.setContentView(v); got.add("view"); }
                public void onLoadFailed(String msg, int code) { got.add("failed"); }
                public void onDismissed() { got.add("exposure"); }
            });
            await(() -> got.size() == 2);
            ad(a.getWindow().getDecorView()).performClick();
            assertEquals(net, asList("view", "exposure", "click"), got);
        }

        useConfig(ALL, UNIT, SPLASH); // only ks serves full-screen video
        List<String> got = new ArrayList<>();
        // The double-brace block is an anonymous subclass that sets unitId. Here too the labels
        // are mapped: onPause gives "play", onResume gives "end", onStop gives "click" and onStart
        // gives "close". The first two come before the tap and the other two after it.
        NativeAdManager.loadFullScreenVideo(a, new NativeAdManager.FullScreenParams() {{ unitId = ""; }}, new AdStatusListener() {
            public void onStart() { got.add("close"); }
            public void onError(int code, String desc) { got.add("error"); }
            public void onStop() { got.add("click"); }
            public void onPause() { got.add("play"); }
            public void onResume() { got.add("end"); }
            public void onReset() { got.add("skip"); }
        });
        await(() -> got.size() == 2);
        tapFullScreenAd();
        assertEquals(asList("play", "end", "click", "close"), got);

        NativeAdManager.setCustomData("uid=7");
        // The custom data is stored on the shared config. preloadAds and releaseAllAds are only
        // checked to return without throwing.
        assertEquals("uid=7", NativeAdManager.config.customData);
        NativeAdManager.preloadAds(a);
        NativeAdManager.releaseAllAds();
    }
}
