package adparams;

/**
 * Base of the ad request parameters that NativeAdManager hands to AdRepository.
 */
public class BaseParams {
}
