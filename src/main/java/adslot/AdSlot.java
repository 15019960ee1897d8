/*
 * Five constants, with no field beyond the enum's own name and ordinal.
 */
package adslot;

/**
 * The kinds of ad place a provider can serve.
 */
public enum AdSlot {
    SPLASH, AWARD_VIDEO, FULL_SCREEN_VIDEO, DRAW_INFO_FLOW, INFO_FLOW
}
