/*
 * Opens the in-app browser screen with title and link extras, then works it through its shadow
 * WebView. The test reads the last loaded URL, calls the chrome client's title callback, calls the
 * bridge registered as jsObject, and calls the client's URL override. The cases cover the cookies
 * set before loading, which title is shown, navigation started by the bridge, routing of other URL
 * schemes, and a back action that depends on whether MainActivity is at the base of the task.
 */
package com.zb.hj.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zb.hj.MainActivity;
import com.zb.hj.R;
import com.zb.hj.SoftApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import app.NetTestBase;
import base.ApiUrls;

/**
 * The in-app web page: the test plays the WebView's part, calling the bridge and the client itself.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends NetTestBase {

    /**
     * Built through setup with the same two extras other screens pass, so onCreate loads the link
     * just as it does in the app.
     */
    static WebViewActivity open(String title, String link) {
        Intent intent = new Intent(SoftApplication.context, WebViewActivity.class).putExtra("title", title).putExtra("link", link);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    static WebView web(Activity a) {
        return a.findViewById(R.id.web_view);
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Bridge calls do their work through the main looper, so the tests idle it before reading the
     * activity that was started.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsLinkWithCookiesAndTitleFollowsPageWhenNoneGiven() {
        String link = ApiUrls.buildUrl("/#/signin");
        WebViewActivity given = open("签到", link);
        ShadowWebView shadow = shadowOf(web(given));
        assertEquals(link, shadow.getLastLoadedUrl());
        // Cookies are set for the link before it loads. Only the presence of the token, version
        // and deviceId names is checked, not their values.
        String cookie = CookieManager.getInstance().getCookie(link);
        assertTrue(cookie, cookie.contains("token=") && cookie.contains("version=") && cookie.contains("deviceId="));
        // A title given in the extras wins over the page's own title.
        shadow.getWebChromeClient().onReceivedTitle(web(given), "Page");
        assertEquals("签到", title(given));

        WebViewActivity untitled = open("", link);
        shadowOf(web(untitled)).getWebChromeClient().onReceivedTitle(web(untitled), "Page");
        // With an empty title extra, the page's title is shown instead.
        assertEquals("Page", title(untitled));
    }

    @Test
    public void bridgeClickOpensWebPageOrGoesHome() {
        WebViewActivity a = open("t", ApiUrls.buildUrl("/#/points"));
        // The bridge is the object registered under the name jsObject, which page scripts use to
        // call into the app.
        WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) shadowOf(web(a)).getJavascriptInterface("jsObject");
        // A web-type click opens another WebViewActivity with the redirect URL and title from the
        // JSON, and the current page stays open.
        bridge.onH5ClickCallBack("{\"type\":\"web\",\"redirectUrl\":\"http://127.0.0.1/x\",\"title\":\"X\"}");
        idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/x", next.getStringExtra("link"));
        assertEquals("X", next.getStringExtra("title"));
        assertFalse(a.isFinishing());

        // A home-type click starts MainActivity on page 0 and closes this page.
        bridge.onH5ClickCallBack("{\"type\":\"home\"}");
        idle();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("page", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void bridgeUrlPlaysRewardVideoAndAnswersThePage() throws Exception {
        WebViewActivity a = open("t", ApiUrls.buildUrl("/#/signin"));
        ShadowWebView shadow = shadowOf(web(a));
        // Returning true keeps the WebView from loading the bridge URL itself. The app answers
        // later by loading a javascript: URL that calls callfromnative, which the next line waits
        // for.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web(a), "hengjiabridge://video"));
        await(() -> String.valueOf(shadow.getLastLoadedUrl()).startsWith("javascript:callfromnative('"));
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:callfromnative('"));
    }

    @Test
    public void otherSchemesLeaveTheWebViewAndAlipayOnlyWhenItResolves() {
        WebViewActivity a = open("t", ApiUrls.buildUrl("/#/signin"));
        WebView view = web(a);
        ShadowWebView shadow = shadowOf(view);
        String pay = "alipays://platformapi/startApp?appId=1";
        // While nothing can handle the alipays scheme, the URL is still consumed but no activity
        // is started.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, pay));
        assertNull(shadowOf(a).getNextStartedActivity());

        // Registering an activity with a VIEW filter for the alipays scheme makes the same URL
        // resolve, and an intent carrying it is then started.
        ComponentName payApp = new ComponentName("com.example.pay", "com.example.pay.PayActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(payApp);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(payApp, filter);
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, pay);
        assertEquals(pay, shadowOf(a).getNextStartedActivity().getDataString());

        // This other non-web scheme is started as an ACTION_VIEW intent even though nothing was
        // registered to handle it, unlike the alipays case.
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/x");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("weixin://dl/x", next.getDataString());

        String page = ApiUrls.buildUrl("/#/user");
        // A page under the app's own base URL loads in this WebView and starts no activity.
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, page);
        assertEquals(page, shadow.getLastLoadedUrl());
        assertNull(shadowOf(a).getNextStartedActivity());

        // A page of another site goes to the browser, away from the bridge.
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/p");
        // The previous own-site page stays the last loaded URL, so the foreign page never reaches
        // this WebView.
        assertEquals(page, shadow.getLastLoadedUrl());
        assertEquals("http://other.example/p", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void backWalksHistoryThenReturnsToMainUnlessItIsOnTop() {
        WebViewActivity a = open("t", ApiUrls.buildUrl("/#/signin"));
        // When the WebView can go back, the title-bar back walks its history once and keeps the
        // screen open.
        shadowOf(web(a)).setCanGoBack(true);
        a.findViewById(R.id.titleBack).performClick();
        assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadowOf(web(a)).setCanGoBack(false);
        // With no history left and no MainActivity at the base of a running task, back starts
        // MainActivity and finishes the page.
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // A running task whose base activity is MainActivity makes back only finish the page,
        // without starting a second MainActivity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(SoftApplication.context, MainActivity.class);
        shadowOf((ActivityManager) SoftApplication.context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        WebViewActivity b = open("t", ApiUrls.buildUrl("/#/signin"));
        b.onBackPressed();
        assertNull(shadowOf(b).getNextStartedActivity());
        assertTrue(b.isFinishing());
    }
}
