/*
 * Stand-in for the Zoom Meeting SDK's ZoomError codes the app reads.
 */
package us.zoom.sdk;

public class ZoomError {
    public static final int ZOOM_ERROR_SUCCESS = 0;
}
