/*
 * Stand-in for the Zoom Meeting SDK's ZoomSDKInitParams.
 */
package us.zoom.sdk;

public class ZoomSDKInitParams {
    /**
     * Only domain is declared here; the SDK's class carries more settings than this stub.
     */
    public String domain;
}
