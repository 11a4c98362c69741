/*
 * Stand-in for the Zoom Meeting SDK's ZoomSDKInitializeListener.
 */
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);

    void onZoomAuthIdentityExpired();
}
