package com.telravio.prathibhalms.initsdk;

import android.content.Context;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;

/**
 * Initialises the Zoom SDK once for the app; the result goes to the caller's callback.
 */
public class InitAuthSDKHelper {
    private static InitAuthSDKHelper mInitAuthSDKHelper;

    /**
     * synchronized, so two threads cannot each create a helper.
     */
    public static synchronized InitAuthSDKHelper getInstance() {
        if (mInitAuthSDKHelper == null) {
            mInitAuthSDKHelper = new InitAuthSDKHelper();
        }
        return mInitAuthSDKHelper;
    }

    /**
     * Nothing here prevents a repeat call. The result arrives later through the callback, not on
     * return.
     */
    public void initSDK(Context context, InitAuthSDKCallback callback) {
        ZoomSDKInitParams initParams = new ZoomSDKInitParams();
        // The web domain the SDK is initialised against.
        initParams.domain = "zoom.us";
        ZoomSDK.getInstance().initialize(context, callback, initParams);
    }
}
