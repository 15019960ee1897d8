/*
 * Loads ad settings from a JSON string and applies them to shared state: the per-platform AdConfig
 * entries in AdRepository.INSTANCE.configs and the NativeAdManager.config object. pullConfigDaily
 * schedules a ConfigPullTask on the AdRepository at most once per calendar day, using a date
 * string stored through AdTracker. getPullConfig reads stored AdTracker strings. applyConfig works
 * in stages: top-level fields, then appid enabling, then adpids, then splash settings. A failure
 * returns false, but changes made by earlier stages stay in place.
 */
package app.config;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import adbase.AdConfig;
import repository.AdRepository;
import io.dcloud.adnative.NativeAdManager;
import task.ConfigPullTask;
import adtrack.AdTracker;

public class ConfigManager {
    public static ConfigManager instance=new ConfigManager();


    /**
     * 日期变化后拉取配置，首次调用只记录日期
     *
     * @param context 应用上下文
     */
     public static void pullConfigDaily(Application context){
        String lastTime =AdTracker.getString(context,"PULL_CONFIG_TIME_KEY");
        // The day strings are compared for equality, so any difference counts as a new day,
        // including a clock set backward.
        String currentTime=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!TextUtils.isEmpty(lastTime)){
            if (!currentTime.equals(lastTime)){
                // The date is saved before the task is scheduled, so a failed pull is not retried
                // until the next day.
                AdTracker.putString(context,"PULL_CONFIG_TIME_KEY",currentTime);
                AdRepository.INSTANCE.schedule( new ConfigPullTask(context) );
            }
        }else{
            AdTracker.putString(context,"PULL_CONFIG_TIME_KEY",currentTime);
        }
    }



    /**
     * 应用广告配置信息
     * @param adsJson 广告配置 JSON
     * @return 配置是否解析成功
     */
    public static boolean applyConfig(String adsJson) {
        if (AdTracker.isNullOrEmpty(adsJson)) return false;
        boolean error=false;
        JSONObject obj;
        String splash="";
        String appids="";
        String adpids="";
        try {
            // All three keys must exist or the method returns false. getString turns a nested
            // object into its JSON text, and the later stages parse that text again.
            obj=new JSONObject(adsJson);
            appids=obj.getString("appid");
            adpids=obj.getString("adpids");
            splash=obj.getString("splash");
        } catch (JSONException e) {
            error = true;
        }
        if(error) return false;
        try {
            JSONObject appidObj=new JSONObject(appids);
            // Only platforms already in the configs map are visited, so unknown keys in appid are
            // ignored.
            for (String platform : AdRepository.INSTANCE.configs.keySet()){
                AdConfig config=AdRepository.INSTANCE.configs.get(platform);
                if (appidObj.has(platform)){
                    String appId=appidObj.getString(platform);// 各个平台appid
                    if (!TextUtils.isEmpty(appId)){
                        config.appId=appId;
                        // The config is enabled only with a non-empty appId that also passes
                        // isValid; every other path falls through and disables it.
                        if (config.isValid()){
                            config.enabled=true;
                            continue;
                        }
                    }
                    config.enabled=false;
                } else {
                    // When "dcloud" is missing from appid, it keeps its current enabled state.
                    if(!"dcloud".equals(platform)) config.enabled=false;
                }
            }
        } catch (JSONException e) {
            error = true;
        }
        if(error) return false;
        // A bad adpids value only clears NativeAdManager.config.json. It does not make the method return false.
        try {
            JSONObject adpidObj = new JSONObject(adpids);
            NativeAdManager.config.json = adpidObj;
        } catch (Exception e) {
            NativeAdManager.config.json = null;
        }
        try {
            JSONObject splashObj = new JSONObject(splash);
            // A missing _adpid_, _psp_, _w_ or _m_ value throws and makes the method return false,
            // but extraData may already be set.
            NativeAdManager.config.extraData =splashObj.getString("_adpid_");// 主adpid
            String psp = splashObj.getString("_psp_");
            String[] platformOrder;
            // With _psp_ "a,b", platformOrder is {"a","b"}, so platform b gets priority 1.
            if (psp.contains(",")) {
                platformOrder = psp.split(",");
            } else {
                platformOrder = new String[1];
                platformOrder[0] = psp;
            }
            Map<String, AdConfig> configs = AdRepository.INSTANCE.configs;
            JSONObject weights = splashObj.getJSONObject("_w_");
            JSONObject modes = splashObj.getJSONObject("_m_");
            for (Map.Entry<String, AdConfig> entry : configs.entrySet()){
                String key=entry.getKey();
                AdConfig config=entry.getValue();
                if (splashObj.has(key)){
                    // splashPosId is stored as given, even as the literal "null". Only a real, non-"null"
                    // pid sets the position.
                    config.splashPosId =splashObj.getString(key);
                    if (!TextUtils.isEmpty(config.splashPosId)&&!"null".equals(config.splashPosId)){
                        for (int i = 0; i < platformOrder.length; i++) {
                            if (key.equals(platformOrder[i])) {
                                // Priority is the platform's index in _psp_. Platforms not listed
                                // there keep their previous priority.
                                config.priority = i;
                                break;
                            }
                        }
                    }
                }else {
                    // "dcloud" gets its priority from _psp_ even without its own pid entry.
                    if("dcloud".equals(key)){
                        for (int i = 0; i < platformOrder.length; i++) {
                            if (key.equals(platformOrder[i])) {
                                config.priority = i;
                                break;
                            }
                        }
                    }
                }
                // Platforms missing from _w_ or _m_ are reset to 0. A non-integer value throws
                // partway through the loop, and entries updated before it keep their new values.
                config.splashWeight=(weights.has(key)?weights.getInt(key):0);
                config.mode=(modes.has(key)?modes.getInt(key):0);
            }
        } catch (JSONException e) {
            error = true;
        }
        return !error;
    }

    public static String getPullConfig(Context context,String name){
        String key="ConfigManager_PULL_"+name;
        return AdTracker.getString(context,key);

    }

    public interface ConfigCallback {
        void onConfigDone();
        void onConfigError(String reason);
    }
}
