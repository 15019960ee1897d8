/*
 * Each constant carries the lowercase string that track calls pass as their action argument.
 */
package adtrack;

/**
 * Ad events that AdTracker records.
 */
public enum AdAction {
    AD_SHOW("show"), AD_CLICK("click");

    public final String code;

    AdAction(String code) {
        this.code = code;
    }
}
