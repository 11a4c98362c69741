/*
 * Stand-in for the Zoom Meeting SDK's ZoomSDK, which no registry serves: only the members the app
 * calls. It reports a successful initialisation and hands out a MeetingService that records the
 * meeting joined; it reaches no meeting server.
 */
package us.zoom.sdk;

import android.content.Context;

public class ZoomSDK {
    private static ZoomSDK instance;
    private boolean initialized;
    private final MeetingService meetingService = new MeetingService();

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    /**
     * Always reports success; the Zoom SDK can report initialisation errors.
     */
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        initialized = true;
        listener.onZoomSDKInitializeResult(ZoomError.ZOOM_ERROR_SUCCESS, 0);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public MeetingService getMeetingService() {
        return initialized ? meetingService : null;
    }
}
