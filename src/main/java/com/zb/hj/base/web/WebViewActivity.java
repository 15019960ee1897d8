/*
 * Shows one web page inside the app, loaded from the link and title intent extras. Links on that
 * page's host stay here, while other hosts and custom schemes go to outside apps. Before each
 * load, syncCookiesAndLoad rebuilds the WebView cookies for the URL from its existing cookies plus
 * session token, app version, device id and stored device info, clears the cookie store, writes
 * them back and only then loads. Pages reach native code through the jsObject bridge and
 * hengjiabridge links, and both hand their work to messageHandler. Back navigation walks WebView
 * history before closing the screen.
 */
package com.zb.hj.base.web;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.BaseActivity;
import app.device.DeviceInfo;
import app.device.DeviceUtils;
import app.device.ProcessUtils;
import app.model.LinkItem;
import app.session.UserSession;

import com.common.utils.StringUtils;
import com.google.gson.Gson;
import com.zb.hj.MainActivity;
import com.zb.hj.R;
import com.zb.hj.SoftApplication;
import com.zb.hj.home.util.AdManager;
import com.zb.hj.home.util.Navigator;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity {

    /**
     * Title from the intent; when it is empty, the page's own document title is shown instead.
     */
    private String title;
    /**
     * Page to load; its host also decides which followed links stay inside this WebView.
     */
    private String link;


    private WebView webView;
    private WebClient webClient;
    private JsBridge jsBridge;

    private WebSettings webSettings;

    /**
     * Cookie name/value pairs built by syncCookiesAndLoad and read later by applyCookies after the
     * store is cleared, so it must hold the pairs for the URL being loaded.
     */
    private Map<String, String> cookies;

    @Override
    public void initLayout() {
        setContentLayout(R.layout.activity_web_view);
    }

    @Override
    public void initListeners() {
        setTitleText(title);
    }

    @Override
    public void initExtras() {

    }

    @Override
    public void initView() {
        webView = findViewById(R.id.web_view);

        webClient = new WebClient();
        jsBridge = new JsBridge();

        webSettings = webView.getSettings(); //获得WebSettings对象

        webSettings.setJavaScriptEnabled(true); //打开WebView的JavaScript开关，缺省为false
        webSettings.setDomStorageEnabled(true); // WebView的DOMstorage接口可用，缺省为false。可以使用JavaScript访问DOMstorage
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //通过js代码执行window.open()的时候，能否打开新窗口，缺省为false

        // Remote debugging of page content is turned on only for debuggable builds on KitKat and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {

            webView.setWebContentsDebuggingEnabled(true); //启用或禁用WebView内容的调试
        }

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //设置只允许单列显示，不允许双列显示
        }

        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);                      //设置是否开启全局概览模式
        webSettings.setDefaultTextEncodingName("utf-8");              //默认编码
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);      //不使用缓冲，只从网络获取数据
        webSettings.setUseWideViewPort(true);

        webView.addJavascriptInterface(jsBridge, "jsObject");  //js通信，window对象添加jsObject属性，可以调用jsBridge中暴露的方法
        webView.setWebViewClient(webClient);
        // Sends only URLs ending in apk to downloadApk; other download types are ignored here.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            handleDownload(url, userAgent, contentDisposition, mimeType, contentLength);
        });

        WebChromeClient chromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is used only when no title extra was given, so an explicit title
                // is never overwritten.
                if (TextUtils.isEmpty(WebViewActivity.this.title)) {
                    setTitleText(title);
                }
            }
        };

        // 设置setWebChromeClient对象
        webView.setWebChromeClient(chromeClient);

        // WebView holds a single download listener, so this one handles downloads from here on,
        // opening every download URL in an outside app whatever its type.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            openInBrowser(url, userAgent, contentDisposition, mimeType, contentLength);
        });

        // If link is null or empty, syncCookiesAndLoad returns at once and nothing is loaded.
        syncCookiesAndLoad(link);


    }

    /**
     * Lower-cases and trims the URL before the suffix test, so a URL ending in APK followed by
     * spaces still counts; a null URL is ignored.
     */
    private void handleDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (url == null) return;

        final String lowerUrl = url.toLowerCase().trim();

        if (lowerUrl.endsWith("apk")) {
            downloadApk(url);
        }
    }

    /**
     * Opens the URL in any app that handles browsable ACTION_VIEW intents; the download details
     * are not used, and startActivity throws if no app can handle the URL.
     */
    private void openInBrowser(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(content_url);
        this.startActivity(intent);
    }

    /**
     * Reads the extras that initView and initListeners rely on; title and link stay null when the
     * intent lacks them.
     */
    @Override
    public void initData() {
        title = getIntent().getStringExtra("title");
        link = getIntent().getStringExtra("link");
    }


    @Override
    public void onClickEvent(View v) {

        // The title bar back button walks WebView history first and closes the screen only when
        // there is no page to go back to.
        switch (v.getId()) {
            case R.id.titleBack:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Reloads the original link, not the current page, and runs the whole cookie rebuild again
     * first.
     */
    public void reload() {
        syncCookiesAndLoad(link);
    }

    private void downloadApk(String url) {
        //把下载链接交给外部浏览器打开。
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Injects a script that caps each img at the page width and keeps its aspect ratio with auto
     * height; it runs once per finished page, so images that scripts add later are not resized.
     */
    private void fitImagesToWidth() {
        if (webView == null) return;
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];    " +
                "img.style.maxWidth = '100%';img.style.height='auto';" +
                "}" +
                "})()");
    }


    /**
     * JavaScript 功能处理
     */
    class JsBridge {


        /**
         * H5 页面点击回调，内容交给 messageHandler 处理
         *
         * @param contents 点击内容的 JSON
         */
        @JavascriptInterface
        public void onH5ClickCallBack(String contents) {
            // Bridge methods are called on a WebView background thread, not the UI thread, so the
            // JSON is posted as message 0 for messageHandler to handle on the thread it was built
            // on.
            Message message = new Message();
            message.what = 0;
            message.obj = contents;
            messageHandler.sendMessage(message);
        }

        /**
         * Exposed to pages as jsObject.onClickAction but does nothing.
         */
        @JavascriptInterface
        public void onClickAction() {

        }
    }


    /**
     * Handles every link the page follows; because shouldOverrideUrlLoading always returns true,
     * WebView never loads a link by itself and each branch below decides where the link goes.
     */
    class WebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, including same-host pages loaded through this
            // client.
            fitImagesToWidth();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Any URL containing the alipays platform prefix is opened in the matching app when
            // one is installed; otherwise it is dropped and the page does not change.
            if (url.contains("alipays://platformapi")) {
                if (WebViewActivity.isAlipayInstalled(SoftApplication.context)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            } else if (!url.startsWith("http")) {
                if (url.startsWith("hengjiabridge")) {
                    messageHandler.sendEmptyMessage(2);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(link).getHost())) {
                webView.loadUrl(url);
            } else {
                openInBrowser(url, null, null, null, 0);
            }

            return true;

        }
    }

    /**
     * Asks the package manager to resolve a view intent for an alipays platform URI; a non-null
     * result means at least one installed activity can handle it.
     */
    public static boolean isAlipayInstalled(Context context) {
        Uri alipayUrl = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, alipayUrl);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 处理 WebView 的 Cookies
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressWarnings("deprecation")
    public void syncCookiesAndLoad(String url) {
        // Order matters: the existing cookies for url are read into the map first, because the
        // store is then cleared and only the map's pairs are written back.
        if (StringUtils.isEmpty(url)) return;
        try {
        /*初始化 cookie，将 App 里的 cookie 同步到 WebView*/

            cookies = new HashMap<>();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // The map gains the four fixed session and device entries even when reading the
            // existing cookies fails.
            cookies = parseCookies(cookies, cookieManager.getCookie(url));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, clearing is asynchronous, so the load is chained to the
                // removeAllCookies callback and happens only after the old cookies are gone and
                // the new ones are written.
                cookieManager.removeSessionCookies(WebViewActivity::ignoreFlag);
                cookieManager.removeAllCookies((flag) -> applyCookies(cookieManager, url, flag));
            } else {
                // Older versions clear synchronously; CookieSyncManager must exist before sync is
                // called, and the pauses space out clearing, writing and syncing before the load.
                CookieSyncManager.createInstance(SoftApplication.context);
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();

                Thread.sleep(300);

                for (Map.Entry<String, String> entry : cookies.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Each pair is written as name=value for the URL, with no extra attributes.
                    cookieManager.setCookie(url, key + "=" + value);
                }

                Thread.sleep(200);

                CookieSyncManager.getInstance().sync();
                this.webView.loadUrl(url);
            }
        } catch (Exception e) {
            // A failure before the load is only logged, and the page then stays unloaded.
            e.printStackTrace();
        }



    }

    /**
     * No-op callback for removeSessionCookies; only the removeAllCookies callback drives the load.
     */
    private static void ignoreFlag(Boolean flag) {

    }

    /**
     * Callback for removeAllCookies: writes back every pair in cookies, flushes them to storage,
     * then loads url unless the WebView has already been released in onDestroy.
     */
    private void applyCookies(CookieManager cookieManager, String url, Boolean flag) {
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            cookieManager.setCookie(url, key + "=" + value);
        }

        cookieManager.flush();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Splits a Cookie header into the given map and returns that same map. For a=1; b=x=y the
     * parts give a→1 and b→x=y, since only the first = divides. A part with no = makes substring
     * throw, which stops parsing there; the finally block still adds token, version, deviceId and
     * User_Agent, replacing any parsed cookie of the same name.
     */
    public Map<String, String> parseCookies(Map<String, String> cookies, String cookie) {
        try {
            if (!TextUtils.isEmpty(cookie)) {
                String[] data = cookie.split(";");
                for (String str : data) {
                    int separator = str.indexOf("=");
                    String key = str.substring(0, separator);
                    String value = str.substring(separator + 1);
                    cookies.put(key.trim(), value.trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cookies.put("token", UserSession.getInstance().getToken());
            cookies.put("version", DeviceInfo.getInstance().getVersionName());
            cookies.put("deviceId", DeviceUtils.getDeviceId(SoftApplication.context));
            cookies.put("User_Agent", DeviceInfo.getInstance().getStoredDeviceInfo());

        }
        return cookies;

    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loads an empty page and clears history, then detaches the view from its parent
            // before destroy; nulling the field makes a late applyCookies callback skip its load.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // When WebView history is empty, the main screen is opened first if it is not already on
        // top, so it is what shows after this page closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (!ProcessUtils.isMainActivityTop()) {
                startActivity(new Intent(WebViewActivity.this, MainActivity.class));
            }
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 0 reloads the original link with its cookies rebuilt.
        if (requestCode == 0) {
            reload();
        }
    }

    /**
     * Runs bridge work on the thread that created the activity: message 0 carries click JSON from
     * the page, and message 2 comes from hengjiabridge links.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String contents = (String) msg.obj;

                    try {
                        Gson gson = new Gson();
                        // The JSON is parsed into a LinkItem whose type, redirectUrl and title
                        // choose the target in Navigator; malformed JSON is only logged.
                        LinkItem item = gson.fromJson(contents, LinkItem.class);
                        if (item != null) {
                            Navigator.getInstance().navigate(WebViewActivity.this, item.type, item.redirectUrl, item.title, "", null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
                case 2:
                    // An empty type makes Navigator play a reward video; each result string from
                    // AdManager, such as Reward or ADClose, is passed to the page's callfromnative
                    // function as a quoted argument.
                    Navigator.getInstance().navigate(WebViewActivity.this, "", "", "", "", new AdManager.AdCallback() {
                        @Override
                        public void onResult(String value) {
                            webView.loadUrl("javascript:callfromnative('" + value + "')");
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created along with the activity, so it exists before any page can call the bridge.
     */
    private MessageHandler messageHandler = new MessageHandler();

}
