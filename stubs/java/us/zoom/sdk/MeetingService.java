/*
 * Stand-in for the Zoom Meeting SDK's MeetingService: joining keeps the meeting's parameters in
 * lastJoined and logs them, so that a run can see which meeting was joined, as whom.
 */
package us.zoom.sdk;

import android.content.Context;
import android.util.Log;

public class MeetingService {
    public JoinMeetingParams lastJoined;

    /**
     * Joins nothing, unlike the Zoom SDK.
     */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        lastJoined = params;
        Log.i("ZoomSDK", "joined meeting " + params.meetingNo + " as " + params.displayName);
        return ZoomError.ZOOM_ERROR_SUCCESS;
    }
}
