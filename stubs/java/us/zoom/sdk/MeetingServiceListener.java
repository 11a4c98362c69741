/*
 * Stand-in for the Zoom Meeting SDK's MeetingServiceListener.
 */
package us.zoom.sdk;

public interface MeetingServiceListener {
    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}
