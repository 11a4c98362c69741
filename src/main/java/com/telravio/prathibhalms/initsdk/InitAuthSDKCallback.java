package com.telravio.prathibhalms.initsdk;

import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * What a screen that needs the Zoom SDK hears from InitAuthSDKHelper: the result of the SDK's
 * initialisation (onZoomSDKInitializeResult) and the expiry of its identity
 * (onZoomAuthIdentityExpired).
 */
public interface InitAuthSDKCallback extends ZoomSDKInitializeListener {
}
