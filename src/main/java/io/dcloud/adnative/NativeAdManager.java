/*
 * Picks and drives ad network configs for five slots: splash, reward video, full-screen video,
 * draw feed and info feed. init stores the InitConfig and starts the identifier and remote-config
 * tasks. It builds the repository's ads at once from cached config, or later on the main thread
 * when the remote config arrives, and then sets the shared initialized flag. Each loader asks
 * AdRepository for the configs of its slot and orders them with the matching sort method. Reward,
 * draw and info feed then try the configs one by one until one starts; splash loads all of them
 * and picks one by priority; full screen uses the first. The static fields config, initialized,
 * splashBusy and loadedCount are shared by these calls, so loaders report an init error until that
 * state is in place.
 */
package io.dcloud.adnative;

import lorveno.AdEventListener;
import lorveno.AdInitializer;
import lorveno.AdListListener;
import lorveno.AdLoader;
import lorveno.AdStatusListener;
import lorveno.BidListListener;
import lorveno.TrackingListener;
import adparams.BaseParams;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import app.config.ConfigManager;
import app.config.IdentifierFetcher;
import device.DeviceInfo;
import aderror.AdErrorCode;
import com.common.utils.LogUtils;
import adbase.AdConfig;
import repository.AdRepository;
import adslot.AdSlot;
import task.ExceptionReporter;
import task.InitTask;
import adtrack.AdTracker;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 广告管理类
 *
 */
public class NativeAdManager {

    /**
     * Set by init and read by setCustomData and by the reward, full-screen, draw and info-feed
     * loaders, each of which reports an init error while it or its json is null.
     */
    public static InitConfig config;
    /**
     * Becomes true once AdRepository.initAds has run, either directly in init from cached config
     * or on the main thread after the remote config arrives; loadSplash reports an init error
     * while it is false.
     */
    public static boolean initialized;
    /**
     * True once the current splash round has shown an ad or reported that all ads failed; later
     * load results in that round are then counted but otherwise ignored. loadSplash sets it back
     * to false at the start of each call.
     */
    public static boolean splashBusy;
    /**
     * Count of splash load results received in the current round. loadSplash resets it to 0, and
     * it is incremented under the class lock, so matching it against the ad count shows when the
     * last result is in.
     */
    public static int loadedCount;

    /**
     * 设置自定义用户信息
     *
     * @param customData 自定义扩展信息
     */
    public static void setCustomData(String customData) {
        // Before any config is set, the value is dropped rather than kept for later.
        if (config != null) {
            config.customData = customData;
        }
    }

    /**
     * 预缓存广告
     */
    public static void preloadAds(final Context context) {
        // The repository's visitor hands over each AdConfig in turn, and each one is asked to
        // pre-cache with the same context.
        AdRepository.INSTANCE.lockAllAd(new AdRepository.AdVisitor() {
            @Override
            public void visit(AdConfig adConfig) {
                adConfig.doPreCacheAd(context);
            }
        });
    }

    /**
     * 排序开屏广告
     *
     * @param models 通过广告条件得到的广告列表
     */
    public static List<AdConfig> sortSplashAds(List<AdConfig> models, final Context context) {
        //按优先级排序
        Collections.sort(models, new Comparator<AdConfig>(){
            @Override
            public int compare(AdConfig o1, AdConfig o2) {
                // First pass: ascending priority number, so priority 0 ends up at the front.
                if (o1 == null) {
                    return 1;
                } else {
                    if ((o1.priority) > o2.priority) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }
        });

        for (AdConfig adConfig : models) {
            int s = adConfig.splashWeight;
        }
        // Collections.sort is stable, and each later sort becomes the primary key. This comparator
        // keeps the priority order from the sort above and draws by weight only between ads of
        // equal priority.
        Collections.sort(models, new Comparator<AdConfig>() {
            @Override
            public int compare(AdConfig o1, AdConfig o2) {
                // Null entries go to the front in this sort, while the award, draw and info-feed
                // sorts put them at the end.
                if (o1 == null) {
                    return -1;
                } else if (o2 == null) {
                    return 1;
                } else if (o1.priority != o2.priority) {
                    return o1.priority > o2.priority ? 1 : -1;
                } else {
                    // A new Random draws on every comparison, so the same pair can come out in
                    // either order and two calls can return different lists.
                    Random rand = new Random();
                    //不同权重的广告会存在随机打乱顺序的情况，权重为0时按1计算
                    int left = o1.splashWeight;
                    // Mapping 0 to 1 keeps the nextInt bound positive, because nextInt(0) throws
                    // IllegalArgumentException.
                    left = left == 0 ? 1 : left;
                    int right = o2.splashWeight;
                    right = right == 0 ? 1 : right;
                    //比如：广告1 权重2 广告2 权重1，左边 0 <= rand < 20，右边 0 <= rand < 10
                    if (rand.nextInt(left * 10) > rand.nextInt(right * 10)) {
                        // o1 goes first only on a strictly greater draw, and ties put o2 first.
                        // Weights 2 and 1 give draws 0..19 against 0..9, so o1 wins with chance
                        // 0.5 + 0.5 × 0.45 = 0.725. Equal weights of 1 give o1 only 0.45.
                        return -1;
                    } else {
                        return 1;
                    }
                }
            }
        });

        //canShowSplash 返回true的广告排在前面
        Collections.sort(models, new Comparator<AdConfig>() {
            @Override
            public int compare(AdConfig o1, AdConfig o2) {
                if (o1 == null) {
                    return -1;
                } else if (o2 == null) {
                    return 1;
                } else {
                    // Returning 0 when both sides agree lets the stable sort keep the earlier
                    // order inside each group. The final list therefore has splash-showable ads
                    // first, then the rest, each group in priority order, weighted random among
                    // equal priorities.
                    boolean canShowLeft = o1.canShowSplash(context);
                    boolean canShowRight = o2.canShowSplash(context);
                    // canShowSplash runs on every comparison, so it is called several times for
                    // each ad during one sort.
                    if (canShowLeft && canShowRight) {
                        return 0;
                    } else if (canShowLeft) {
                        return -1;
                    } else if (canShowRight) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });

        // This is the same list object that was passed in, sorted in place, so a caller holding
        // the argument also sees the new order.
        return models;
    }

    /**
     * 加载激励视频广告
     */
    public static void loadAwardVideo(final Activity activity, final AwardVideoParams params, final AdEventListener listener) {
        // The reward loader needs both config and its json; if either is missing, the listener
        // gets the init error and no ad is asked to load.
        if (config == null || config.json == null) {
            listener.reportError(AdErrorCode.AD_LOSS_INIT_CONFIG.code, AdErrorCode.AD_LOSS_INIT_CONFIG.msg);
            return;
        }
        //通过广告位获取符合条件的广告集合
        List<AdConfig> models = AdRepository.INSTANCE.lockAdList(AdSlot.AWARD_VIDEO, params);
        // The ordered list decides which ad is tried first, and the retry helpers below walk it by
        // index.
        List<AdConfig> sortedModels = sortAwardVideoAds(models, activity);
        //加载启动成功则停止尝试
        if (!retryAwardAt(sortedModels, 0, activity, params, listener)) {
            listener.reportError(AdErrorCode.AD_FEATURE_EMPTY.code, AdErrorCode.AD_FEATURE_EMPTY.msg);
        }
    }

    /**
     * Starts loading the ad at index and returns loadAwardVideo's own answer on whether the load
     * started. A null or empty list, or an index past the end, returns false without calling any
     * ad. The callback later shows the ad or moves the chain on.
     */
    public static boolean tryLoadAwardAt(final List<AdConfig> sortedModels, final int index, final Activity activity, final AwardVideoParams params, final AdEventListener listener) {
        if (sortedModels == null || sortedModels.isEmpty()) {
            return false;
        }
        if (index >= sortedModels.size()) return false;
        final AdConfig current = sortedModels.get(index);
        return current.loadAwardVideo(activity, params.width, params.height, listener, params.unitId, new LoadCallback() {
            @Override
            public void onSuccess() {
                // current is the config whose load just succeeded, so the ad shown is always the
                // one that loaded.
                current.showAwardVideo(activity);
            }

            // An asynchronous failure moves on to the next ad that starts. The chain stops quietly
            // when none is left.
            @Override
            public void onError(String errorMsg) {
                //尝试下一个广告
                retryAwardAt(sortedModels, index + 1, activity, params, listener);
            }
        });
    }

    /**
     * Walks from i to the end and stops at the first ad whose load starts. Example with three ads:
     * index 0 refuses, index 1 starts and later fails, so its callback calls this with i = 2. If
     * index 2 also refuses, the result is false.
     */
    public static boolean retryAwardAt(List sortedModels, int i, Activity activity, AwardVideoParams params, AdEventListener listener) {
        for (; i < sortedModels.size(); i++) {
            if (tryLoadAwardAt(sortedModels, i, activity, params, listener)) return true;
        }
        return false;
    }

    /**
     * 初始化配置
     */
    public static class InitConfig {

        /**
         * Defaults for every new InitConfig; createConfig leaves both as they are.
         */
        public int timeout = 3000;
        public int loadTimeout = 3000;

        //应用id
        public String appId;
        //应用key
        public String appKey;
        //额外的信息
        public String extraData = "";

        //自定义用户信息
        public String customData = "";
        //配置信息，为空时视为未初始化
        public JSONObject json;
    }

    /**
     * The loader passes unitId, width and height to the ad, and passes the whole object to
     * lockAdList to filter candidates.
     */
    public static class AwardVideoParams extends BaseParams {
        public String unitId;
        public int width;
        public int height;
    }

    /**
     * Asynchronous outcome of a reward or full-screen load: onSuccess leads to showing that ad,
     * and onError to the next ad or to an error report.
     */
    public interface LoadCallback {
        void onSuccess();
        void onError(String errorMsg);
    }

    /**
     * Visits each AdConfig held by the repository and calls release on it.
     */
    public static void releaseAllAds() {
        AdRepository.INSTANCE.lockAllAd(new AdRepository.AdVisitor() {
            @Override
            public void visit(AdConfig adConfig) {
                adConfig.release();
            }
        });
    }

    /**
     * 初始化sdk的配置信息
     * @param application :Application
     * @param initConfig  :配置信息
     */
    public static void init(final Application application, NativeAdManager.InitConfig initConfig) {
        new DeviceInfo(application);
        new WebView(application).getSettings().getUserAgentString();
        // config is stored before any callback below can run, so setCustomData and the loaders can
        // see it while init is still in progress.
        config = initConfig;
        final Handler handler = new Handler(Looper.getMainLooper());
        // The identifier arrives through a callback; until it fires, AdTracker.oaid keeps its
        // earlier value, and the enabled flag is not used.
        new IdentifierFetcher(new IdentifierFetcher.IdCallback() {
            @Override
            public void onIdsReady(String oaid, boolean enabled) {
                AdTracker.oaid = oaid;
            }
        }).initIdentifier(application);
        //通知已经进行了初始化
        SharedPreferences.Editor sp = application.getSharedPreferences("sp_uni_ad_native_config_entry", Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so the flag is stored before init goes on; every init call
        // sets it to true.
        sp.putBoolean("isFirstLaunch", true);
        sp.commit();
        StringBuilder pspKeys = new StringBuilder();
        // Collects the keys of configs that report isLocalPsp as a comma-separated string; keys a
        // and c give "a,c," before trimming.
        Map<String, AdConfig> allAdInfo = AdRepository.INSTANCE.configs;
        for (Map.Entry<String, AdConfig> entry : allAdInfo.entrySet()) {
            if (entry.getValue().isLocalPsp()) {
                pspKeys.append(entry.getKey()).append(",");
            }
        }

        // Removes the single trailing comma, so "a,c," becomes "a,c". With no matching configs the
        // builder stays empty and an empty string is stored.
        if (pspKeys.length() > 0 && pspKeys.lastIndexOf(",") == pspKeys.length()-1) {
            pspKeys = pspKeys.deleteCharAt(pspKeys.length()-1);
        }
        AdTracker.putString(application, "localPSP_KEY", pspKeys.toString());

        // Handed to InitTask below, which reports the remote config outcome through these two
        // methods.
        ConfigManager.ConfigCallback remoteCallback = new ConfigManager.ConfigCallback() {
            @Override
            public void onConfigDone() {
                // The outer check skips the post once ads are built. The check inside run covers a
                // post that was queued before another path set the flag, so initAds runs at most
                // once through this callback.
                if (!initialized) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (initialized) return;
                            AdRepository.INSTANCE.initAds(application);
                            initialized = true;
                        }
                    });
                }
            }

            @Override
            public void onConfigError(String errorMsg) {
                // A remote config error is logged and an ExceptionReporter task is run;
                // initialized is left unchanged.
                LogUtils.debugPlain("onException  ---  " + errorMsg);
                ExceptionReporter reporter = new ExceptionReporter(application);
                AdTracker.execute(application, reporter);
            }
        };
        //应用本地缓存的配置
        boolean hasConfig = ConfigManager.applyConfig(AdTracker.getString(application, "uniadJSON_key"));
        // The remote task starts whether or not a cache existed. When the cache was used, a later
        // onConfigDone finds initialized true and does nothing.
        InitTask initTask = new InitTask(application, remoteCallback);
        AdTracker.execute(application, initTask);

        // Without cached config the ads stay unbuilt, and the remote onConfigDone does the setup
        // on the main thread.
        if (!hasConfig) {
            initialized = false;
            return;
        }
        AdRepository.INSTANCE.initAds(application);
        initialized = true;
    }

    /**
     * 创建配置信息
     */
    public static InitConfig createConfig(String appId, String appKey) {
        // Only appId and appKey are set; the timeouts, extraData, customData and json keep their
        // field defaults.
        InitConfig initConfig = new InitConfig();
        initConfig.appId = appId;
        initConfig.appKey = appKey;
        return initConfig;
    }

    /**
     * The width and height are passed to every splash config's loadSplash.
     */
    public static class SplashParams extends BaseParams {
        public int width;
        public int height;
    }

    /**
     * 加载开屏并展示
     */
    public static void loadSplash(final SplashParams params, final ViewGroup container, final TrackingListener splashAdListener) {
        // A new splash round starts here: the result counter is reset now, and splashBusy a few
        // lines below.
        loadedCount = 0;
        // new Handler() binds to the calling thread's Looper, so loadSplash must be called on a
        // thread that has one; trackStart for a deferred pick is posted back to this thread.
        final Handler handler = new Handler();
        Context context = container.getContext();
        // Splash needs the container to live in an AppCompatActivity; any other context ends the
        // call with the lifecycle error.
        if (!(context instanceof AppCompatActivity)) {
            splashAdListener.trackError(AdErrorCode.SPLASH_LIFE_RECYCLE_KS.code,
                    AdErrorCode.SPLASH_LIFE_RECYCLE_KS.msg);
            return;
        }
        final AppCompatActivity activity = (AppCompatActivity) context;
        if (activity == null || activity.isFinishing()) {
            splashAdListener.trackError(AdErrorCode.SPLASH_LIFE_RECYCLE_KS.code,
                    AdErrorCode.SPLASH_LIFE_RECYCLE_KS.msg);
            return;
        }
        // The busy flag is cleared before the init check, so an early init error leaves it false.
        splashBusy = setSplashBusy(false);
        if (!initialized) {
            splashAdListener.trackError(AdErrorCode.AD_LOSS_INIT_CONFIG.code, AdErrorCode.AD_LOSS_INIT_CONFIG.msg);
            return;
        }
        //获取支持的ADN列表，通过该列表获取对应的开屏广告
        List<AdConfig> models = AdRepository.INSTANCE.lockAdList(AdSlot.SPLASH, null);
        //按照优先级、权重和状态排序
        final List<AdConfig> sortedModels = sortSplashAds(models, activity);
        final int size = models.size();
        if (size <= 0) {
            splashAdListener.trackError(AdErrorCode.AD_FEATURE_EMPTY.code, AdErrorCode.AD_FEATURE_EMPTY.msg);
            return;
        }
        // Both maps are keyed by priority and hold at most one ad per priority; a later ad with
        // the same priority replaces the earlier one.
        final HashMap<Integer, AdConfig> prioritySucAds = new HashMap<Integer, AdConfig>(size);
        final HashMap<Integer, AdConfig> priorityFailAds = new HashMap<Integer, AdConfig>(size);
        //依次加载所有广告
        for (int i = 0; i < size; i++) {
            // Every ad is asked to load in this loop without waiting for results, so results can
            // arrive in any order.
            final AdConfig adConfig = models.get(i);
            final int total = size;
            adConfig.loadSplash(params.width, params.height, container, splashAdListener, new AdConfig.AdLoadCallback() {
                @Override
                public void onLoadResult(boolean loadSuccess) {
                    // The class lock serializes results, so the counter, both maps and the busy
                    // flag are read and changed together.
                    synchronized (NativeAdManager.class) {
                        ++loadedCount;
                        //尚未有广告展示
                        if (!isSplashBusy()) {
                            // A failure ends the round at once when there is a single ad. With
                            // several ads, it ends the round only when it is the last result and
                            // no ad has succeeded.
                            if (!loadSuccess) {
                                //如果全部加载失败，断流
                                if (total <= 1){
                                    splashAdListener.trackError(AdErrorCode.SPLASH_SPLASH_AD_EMPTY_ALL.code,
                                            AdErrorCode.SPLASH_SPLASH_AD_EMPTY_ALL.msg);
                                    splashBusy = setSplashBusy(true);
                                    return;
                                } else if (loadedCount == total && prioritySucAds.isEmpty()) {
                                    splashAdListener.trackError(AdErrorCode.SPLASH_SPLASH_AD_EMPTY_ALL.code,
                                            AdErrorCode.SPLASH_SPLASH_AD_EMPTY_ALL.msg);
                                    splashBusy = setSplashBusy(true);
                                    return;
                                }
                            }
                            //优先级为0的广告
                            if (adConfig.priority == 0) {
                                // For priority 0, a success with canShowSplash true is only
                                // cached, and the pick waits for all results; a success with
                                // canShowSplash false is shown at once.
                                if (adConfig.canShowSplash(activity)) {
                                    if (loadSuccess) {
                                        //先缓存，待全部返回后再展示
                                        splashBusy = setSplashBusy(false);
                                        prioritySucAds.put(0, adConfig);
                                    } else {
                                        priorityFailAds.put(0, adConfig);
                                        splashBusy = setSplashBusy(false);
                                    }
                                } else {
                                    if (loadSuccess) {
                                        //直接展示
                                        adConfig.showSplash(container, splashAdListener);
                                        splashBusy = setSplashBusy(true);
                                    } else {
                                        priorityFailAds.put(0, adConfig);
                                        splashBusy = setSplashBusy(false);
                                    }
                                }
                            } else {
                                //其他需要参考优先级的广告
                                int currentPriority = adConfig.priority;
                                if (loadSuccess) {
                                    //更高优先级的广告都已失败时直接展示，否则先缓存
                                    boolean needWaitOther = true;
                                    // needWaitOther stays true only if every priority from 0 to
                                    // currentPriority - 1 already has a failure entry, and true
                                    // means show now. Example: a priority 2 ad succeeds with
                                    // failures stored for 0 and 1, so it is shown; if 1 has no
                                    // failure yet, the ad is cached instead.
                                    for (int k = 0; k < currentPriority; k++) {
                                        if (priorityFailAds.get(k) == null) {
                                            needWaitOther = false;
                                        }
                                    }
                                    if (needWaitOther) {
                                        splashBusy = setSplashBusy(true);
                                        adConfig.showSplash(container, splashAdListener);
                                    } else {
                                        prioritySucAds.put(currentPriority, adConfig);
                                        splashBusy = setSplashBusy(false);
                                    }
                                } else {
                                    priorityFailAds.put(currentPriority, adConfig);
                                    //需要等待下一个
                                    splashBusy = setSplashBusy(false);
                                }
                            }
                            //展示广告成功
                            if (isSplashBusy()) {
                                // trackStart is called directly when the ad was shown in this
                                // callback; a pick deferred to the last result posts it instead.
                                splashAdListener.trackStart();
                            } else {
                                //当前已经是最后一个广告
                                if (loadedCount == total) {
                                    //找到合适的待展示广告，进行展示
                                    if (prioritySucAds.size() <= 0 || sortedModels.isEmpty()) {
                                        // When no success was cached, the round ends here without
                                        // showing anything.
                                        return;
                                    }
                                    //根据广告adn优先级依次显示
                                    int list_size = sortedModels.size();
                                    // Walks sortedModels in order and shows the cached ad for the
                                    // first priority that has an entry in prioritySucAds. The ad
                                    // shown is whichever success was stored last for that
                                    // priority, which need not be first itself.
                                    for (int i = 0; i < list_size; i++) {
                                        AdConfig first = sortedModels.get(i);
                                        if (prioritySucAds.get(first.priority) == null) continue;
                                        prioritySucAds.get(first.priority).showSplash(container, splashAdListener);
                                        // trackStart runs later on the handler's thread, outside
                                        // the class lock.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                splashAdListener.trackStart();
                                            }
                                        });
                                        // Only one cached ad is shown per round.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            });//loadAd
        }//for
    }

    /**
     * 排序激励视频广告
     *
     * @param models 通过广告条件得到的广告列表
     */
    public static List<AdConfig> sortAwardVideoAds(List<AdConfig> models, final Context context) {
        //按优先级排序
        Collections.sort(models, new Comparator<AdConfig>(){
            @Override
            public int compare(AdConfig o1, AdConfig o2) {
                if (o1 == null) {
                    return 1;
                } else {
                    if ((o1.priority) > o2.priority) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }
        });

        for (AdConfig adConfig : models) {
            int s = adConfig.awardVideoWeight;
        }
        Collections.sort(models, new Comparator<AdConfig>() {
            @Override
            public int compare(AdConfig o1, AdConfig o2) {
                // Null entries go last here, unlike in the splash sort.
                if (o1 == null) {
                    return 1;
                } else if (o2 == null) {
                    return -1;
                } else if (o1.priority != o2.priority) {
                    return o1.priority > o2.priority ? 1 : -1;
                } else {
                    // The same weighted draw as in the splash sort, using awardVideoWeight; a
                    // fresh Random per comparison makes the order among equal priorities vary
                    // between calls.
                    Random rand = new Random();
                    //不同权重的广告会存在随机打乱顺序的情况，权重为0时按1计算
                    int left = o1.awardVideoWeight;
                    left = left == 0 ? 1 : left;
                    int right = o2.awardVideoWeight;
                    right = right == 0 ? 1 : right;
                    //比如：广告1 权重2 广告2 权重1，左边 0 <= rand < 20，右边 0 <= rand < 10
                    if (rand.nextInt(left * 10) > rand.nextInt(right * 10)) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            }
        });

        //canShowAwardVideo 返回true的广告排在后面
        Collections.sort(models, new Comparator<AdConfig>() {
            @Override
            public int compare(AdConfig o1, AdConfig o2) {
                if (o1 == null) {
                    return 1;
                } else if (o2 == null) {
                    return -1;
                } else {
                    // canShowAwardVideo is evaluated on every comparison. Equal answers return 0,
                    // so the stable sort keeps the priority and weight order within each group.
                    boolean canShowLeft = o1.canShowAwardVideo(context);
                    boolean canShowRight = o2.canShowAwardVideo(context);
                    if (canShowLeft && canShowRight) {
                        return 0;
                    } else if (canShowLeft) {
                        return 1;
                    } else if (canShowRight) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });

        // Returns the argument list, now sorted in place.
        return models;
    }

    /**
     * Unlike the other params classes this one does not extend BaseParams, and lockAdList receives
     * null for this slot.
     */
    public static class FullScreenParams {
        public String unitId;
    }

    /**
     * 加载全屏视频广告
     */
    public static void loadFullScreenVideo(final Activity activity, final FullScreenParams params, final AdStatusListener listener) {
        // The full-screen loader needs both config and its json; otherwise the listener's onError
        // gets the init error.
        if (config == null || config.json == null) {
            listener.onError(AdErrorCode.AD_LOSS_INIT_CONFIG.code, AdErrorCode.AD_LOSS_INIT_CONFIG.msg);
            return;
        }
        //通过广告位获取符合条件的广告集合
        List<AdConfig> models = AdRepository.INSTANCE.lockAdList(AdSlot.FULL_SCREEN_VIDEO, null);
        // Only whether the list is empty matters here, because just one config is used.
        final int modelsSize = models.size();
        if (modelsSize > 0) {
            // Only the first config returned is tried, with no sorting and no fallback to the
            // others.
            final AdConfig fullConfig = models.get(0);
            fullConfig.loadFullScreenVideo(activity, listener, params.unitId, new LoadCallback() {
                @Override
                public void onSuccess() {
                    fullConfig.showFullScreenVideo(activity, listener);
                }

                @Override
                public void onError(String errorMsg) {
                    // A non-empty message from the config is passed on; a null or empty one is
                    // replaced by the default load-error message.
                    listener.onError(AdErrorCode.FULL_SCREEN_VIDEO_LOAD_ERROR.code, TextUtils.isEmpty(errorMsg) ? AdErrorCode.FULL_SCREEN_VIDEO_LOAD_ERROR.msg : errorMsg);
                }
            });
        } else {
            // An empty candidate list is reported with the parameter error code, not the
            // empty-feature code used by the other loaders.
            listener.onError(AdErrorCode.AD_LIFE_PARAM_ERROR.code, AdErrorCode.AD_LIFE_PARAM_ERROR.msg);
        }
    }

    /**
     * 排序draw信息流广告
     *
     * @param models 通过广告条件得到的广告列表
     */
    public static List<AdConfig> sortDrawAds(List<AdConfig> models, final Context context) {
        //按优先级排序
        Collections.sort(models, new Comparator<AdConfig>(){

            @Override
            public int compare(AdConfig o1, AdConfig o2) {
                if (o1 == null) {
                    return 1;
                } else {
                    if ((o1.priority) > o2.priority) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }
        });

        // The same weighted draw between equal priorities, using drawWeight; weight 0 counts as 1.
        Collections.sort(models, new Comparator<AdConfig>() {
            @Override
            public int compare(AdConfig o1, AdConfig o2) {
                if (o1 == null) {
                    return 1;
                } else if (o2 == null) {
                    return -1;
                } else if (o1.priority != o2.priority) {
                    return o1.priority > o2.priority ? 1 : -1;
                } else {
                    Random rand = new Random();
                    //不同权重的广告会存在随机打乱顺序的情况，权重为0时按1计算
                    int left = o1.drawWeight;
                    left = left == 0 ? 1 : left;
                    int right = o2.drawWeight;
                    right = right == 0 ? 1 : right;
                    //比如：广告1 权重2 广告2 权重1，左边 0 <= rand < 20，右边 0 <= rand < 10
                    if (rand.nextInt(left * 10) > rand.nextInt(right * 10)) {
                        return -1;
                    } else {
                        return 1;
                    }
                }

            }
        });

        //canShowDraw 返回true的广告排在后面
        Collections.sort(models, new Comparator<AdConfig>() {
            @Override
            public int compare(AdConfig o1, AdConfig o2) {
                if (o1 == null) {
                    return 1;
                } else if (o2 == null) {
                    return -1;
                } else {
                    boolean canShowLeft = o1.canShowDraw(context);
                    boolean canShowRight = o2.canShowDraw(context);
                    if (canShowLeft && canShowRight) {
                        return 0;
                    } else if (canShowLeft) {
                        // Ads for which canShowDraw is true go after the others. Equal cases
                        // return 0 and keep the earlier order.
                        return 1;
                    } else if (canShowRight) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });

        // Returns the argument list, now sorted in place.
        return models;
    }

    /**
     * count, width, height and unitId are passed to each draw config's load call, and the object
     * itself goes to lockAdList.
     */
    public static class DrawParams extends BaseParams {
        public String unitId;
        public int width;
        public int height;
        public int count;
    }

    /**
     * Asynchronous outcome of a draw load: onLoad forwards the loaded ads, and onError moves on to
     * the next config.
     */
    public interface DrawListener {
        void onError(String errorMsg);
        void onLoad(List<AdInitializer> loadedAds);
    }

    /**
     * 加载draw信息流广告
     */
    public static void loadDrawInfoFlow(final Activity activity, final DrawParams params, final AdListListener listener) {
        // The draw loader needs both config and its json; otherwise reportFailure gets the init
        // error.
        if (config == null || config.json == null) {
            listener.reportFailure(AdErrorCode.AD_LOSS_INIT_CONFIG.code, AdErrorCode.AD_LOSS_INIT_CONFIG.msg);
            return;
        }
        //通过广告位获取符合条件的广告集合
        final List<AdConfig> models = AdRepository.INSTANCE.lockAdList(AdSlot.DRAW_INFO_FLOW, params);
        // The draw candidates are sorted in place, so models and sortedAds are the same list.
        List<AdConfig> sortedAds = sortDrawAds(models, activity);
        int size = sortedAds.size();
        // No candidate for the draw slot means nothing can be tried.
        if (size <= 0) {
            listener.reportFailure(AdErrorCode.AD_FEATURE_EMPTY.code, AdErrorCode.AD_FEATURE_EMPTY.msg);
            return;
        }
        //加载启动成功则停止尝试
        // The failure is reported only after the last index also refuses to start.
        if (!retryDrawAt(sortedAds, 0, activity, params, listener)) {
            listener.reportFailure(AdErrorCode.DRAW_INFO_FLOW_ALL_BOOT_ERROR.code, AdErrorCode.DRAW_INFO_FLOW_ALL_BOOT_ERROR.msg);
        }

    }

    /**
     * Walks from i to the end and returns true at the first config whose load starts; false means
     * every remaining config refused.
     */
    public static boolean retryDrawAt(List models, int i, Activity activity, DrawParams params, AdListListener listener) {
        for (; i < models.size(); i++) {
            if (tryLoadDrawAt(models, i, activity, params, listener)) return true;
        }
        return false;
    }

    /**
     * Starts the draw load at index and returns that config's answer on whether the load started.
     * A null or empty list, or an out-of-range index, gives false.
     */
    public static boolean tryLoadDrawAt(final List<AdConfig> sortedModels,
                                        final int index,
                                        final Activity activity,
                                        final DrawParams params,
                                        final AdListListener listener) {
        if (sortedModels == null || sortedModels.isEmpty()) {
            return false;
        }
        if (index >= sortedModels.size()) return false;
        final AdConfig current = sortedModels.get(index);
        return current.loadDrawInfoFlow(activity, params.count, params.width, params.height, listener, params.unitId, new DrawListener() {
            @Override
            public void onLoad(List<AdInitializer> loadedAds) {
                // The loaded ads go straight to the caller's listener; no further configs are
                // tried after a success.
                listener.onAdsLoaded(loadedAds);
            }

            @Override
            public void onError(String errorMsg) {
                // On an asynchronous failure the chain continues from the next index. If no later
                // config starts, DRAW_INFO_FLOW_ALL_BOOT_ERROR is reported, so the caller always
                // hears an outcome.
                if (!retryDrawAt(sortedModels, index + 1, activity, params, listener)) {
                    listener.reportFailure(AdErrorCode.DRAW_INFO_FLOW_ALL_BOOT_ERROR.code,
                            AdErrorCode.DRAW_INFO_FLOW_ALL_BOOT_ERROR.msg);
                }
            }
        });
    }

    /**
     * count, width, height and unitId are passed to each info-feed config's load call, and the
     * object itself goes to lockAdList.
     */
    public static class InfoFlowParams extends BaseParams {
        public String unitId;
        public int width;
        public int height;
        public int count;
    }

    /**
     * Asynchronous outcome of an info-feed load: onLoad forwards the loaded ads, and onError moves
     * on to the next config.
     */
    public interface InfoFlowListener {
        void onError(String msg);
        void onLoad(List<AdLoader> loadedAds);
    }

    /**
     * 排序信息流广告
     *
     * @param models 通过广告条件得到的广告列表
     */
    public static List<AdConfig> sortInfoFlowAds(List<AdConfig> models, final Context context) {
        //按优先级排序
        Collections.sort(models, new Comparator<AdConfig>(){
            @Override
            public int compare(AdConfig o1, AdConfig o2) {
                if (o1 == null) {
                    return 1;
                } else {
                    if ((o1.priority) > o2.priority) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }
        });
        // The same weighted draw between equal priorities, using infoFlowWeight; weight 0 counts
        // as 1.
        Collections.sort(models, new Comparator<AdConfig>() {
            @Override
            public int compare(AdConfig o1, AdConfig o2) {
                if (o1 == null) {
                    return 1;
                } else if (o2 == null) {
                    return -1;
                } else if (o1.priority != o2.priority) {
                    return o1.priority > o2.priority ? 1 : -1;
                } else {
                    Random rand = new Random();
                    //不同权重的广告会存在随机打乱顺序的情况，权重为0时按1计算
                    int left = o1.infoFlowWeight;
                    left = left == 0 ? 1 : left;
                    int right = o2.infoFlowWeight;
                    right = right == 0 ? 1 : right;
                    //比如：广告1 权重2 广告2 权重1，左边 0 <= rand < 20，右边 0 <= rand < 10
                    if (rand.nextInt(left * 10) > rand.nextInt(right * 10)) {
                        return -1;
                    } else {
                        return 1;
                    }
                }

            }
        });

        //canShowInfoFlow 返回true的广告排在后面
        Collections.sort(models, new Comparator<AdConfig>() {
            @Override
            public int compare(AdConfig o1, AdConfig o2) {
                if (o1 == null) {
                    return 1;
                } else if (o2 == null) {
                    return -1;
                } else {
                    boolean canShowLeft = o1.canShowInfoFlow(context);
                    boolean canShowRight = o2.canShowInfoFlow(context);
                    if (canShowLeft && canShowRight) {
                        return 0;
                    } else if (canShowLeft) {
                        // Ads for which canShowInfoFlow is true go after the others. Equal cases
                        // return 0 and keep the earlier order.
                        return 1;
                    } else if (canShowRight) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });

        // Returns the argument list, now sorted in place.
        return models;
    }

    /**
     * 加载信息流广告
     */
    public static void loadInfoFlow(final Activity activity,
                                    final InfoFlowParams params,
                                    final BidListListener listener) {
        // The info-feed loader needs both config and its json; otherwise reportBidFailure gets the
        // init error.
        if (config == null || config.json == null) {
            listener.reportBidFailure(AdErrorCode.AD_LOSS_INIT_CONFIG.code, AdErrorCode.AD_LOSS_INIT_CONFIG.msg);
            return;
        }
        //通过广告位获取符合条件的广告集合
        final List<AdConfig> models = AdRepository.INSTANCE.lockAdList(AdSlot.INFO_FLOW, params);
        // The info-feed candidates are sorted in place, so models and sortedAds are the same list.
        List<AdConfig> sortedAds = sortInfoFlowAds(models, activity);
        int size = sortedAds.size();
        // No candidate for the info-feed slot means nothing can be tried.
        if (size <= 0) {
            listener.reportBidFailure(AdErrorCode.AD_FEATURE_EMPTY.code, AdErrorCode.AD_FEATURE_EMPTY.msg);
            return;
        }
        //加载启动成功则停止尝试
        if (!retryInfoFlowAt(sortedAds, 0, activity, params, listener)) {
            listener.reportBidFailure(AdErrorCode.INFO_FLOW_ALL_BOOT_ERROR.code, AdErrorCode.INFO_FLOW_ALL_BOOT_ERROR.msg);
        }
    }

    /**
     * Walks from i to the end and returns true at the first config whose load starts; false means
     * every remaining config refused.
     */
    public static boolean retryInfoFlowAt(List models, int i, Activity activity, InfoFlowParams params, BidListListener listener) {
        for (; i < models.size(); i++) {
            if (tryLoadInfoFlowAt(models, i, activity, params, listener)) return true;
        }
        return false;
    }

    /**
     * Starts the info-feed load at index and returns that config's answer on whether the load
     * started. A null or empty list, or an out-of-range index, gives false.
     */
    public static boolean tryLoadInfoFlowAt(final List<AdConfig> sortedModels,
                                            final int index,
                                            final Activity activity,
                                            final InfoFlowParams params,
                                            final BidListListener listener) {
        if (sortedModels == null || sortedModels.isEmpty()) {
            return false;
        }
        if (index >= sortedModels.size()) return false;
        final AdConfig current = sortedModels.get(index);
        return current.loadInfoFlow(activity, params.count, params.width, params.height, listener, params.unitId, new InfoFlowListener() {
            @Override
            public void onLoad(List<AdLoader> loadedAds) {
                // The loaded ads go to onBidsLoaded, and the chain stops.
                listener.onBidsLoaded(loadedAds);
            }

            @Override
            public void onError(String errorMsg) {
                // On an asynchronous failure the chain continues from the next index, and
                // INFO_FLOW_ALL_BOOT_ERROR is reported if no later config starts.
                if (!retryInfoFlowAt(sortedModels, index + 1, activity, params, listener)) {
                    listener.reportBidFailure(AdErrorCode.INFO_FLOW_ALL_BOOT_ERROR.code,
                            AdErrorCode.INFO_FLOW_ALL_BOOT_ERROR.msg);
                }
            }
        });
    }

    /**
     * Returns its argument, so splashBusy = setSplashBusy(x) writes the same value twice.
     */
    public static boolean setSplashBusy(boolean busy) {
        splashBusy = busy;
        return busy;
    }

    /**
     * Read inside the class lock by the splash callbacks to decide whether the round is still
     * open.
     */
    public static boolean isSplashBusy() {
        return splashBusy;
    }
}
