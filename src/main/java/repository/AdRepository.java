/*
 * A singleton registry of the three ad providers. Visiting, filtering and SDK start are
 * synchronized on the instance, so they don't interleave with each other. schedule runs its task
 * on a new thread, outside that lock.
 */
package repository;

import android.app.Application;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ad.gdt.GdtAdProvider;
import adapter.CsjAdProvider;
import adbase.AdConfig;
import adparams.BaseParams;
import adslot.AdSlot;
import ks.adapter.KsAdProvider;

/**
 * Holds one provider per ad network, keyed by its name ("gdt", "csj", "ks"). ConfigManager sets
 * their fields from the ad config; initAds starts the SDKs of the enabled ones.
 */
public class AdRepository {

    public static final AdRepository INSTANCE = new AdRepository();

    /**
     * Insertion order gdt, csj, ks is kept, so every walk and every list returned follows it. A
     * provider whose name repeats would replace the earlier one.
     */
    public final Map<String, AdConfig> configs = new LinkedHashMap<>();

    public interface AdVisitor {
        void visit(AdConfig adConfig);
    }

    private AdRepository() {
        for (AdConfig config : new AdConfig[]{new GdtAdProvider(), new CsjAdProvider(), new KsAdProvider()}) {
            configs.put(config.getName(), config);
        }
    }

    public synchronized void lockAllAd(AdVisitor visitor) {
        for (AdConfig config : configs.values()) {
            visitor.visit(config);
        }
    }

    /**
     * The enabled providers whose SDK is present and that serve the slot, as a new list.
     */
    public synchronized List<AdConfig> lockAdList(AdSlot slot, BaseParams params) {
        List<AdConfig> list = new ArrayList<>();
        for (AdConfig config : configs.values()) {
            // A provider must pass all three checks, and an empty list means none can serve the
            // slot.
            if (config.enabled && config.isSdkAvailable() && config.supportsSlot(slot)) {
                list.add(config);
            }
        }
        return list;
    }

    public synchronized void initAds(Application application) {
        for (AdConfig config : configs.values()) {
            if (config.enabled) {
                // init is never called on a disabled provider.
                config.init(application);
            }
        }
    }

    public void schedule(Runnable task) {
        new Thread(task).start();
    }
}
