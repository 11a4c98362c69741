/*
 * Stand-in for the Zoom Meeting SDK's JoinMeetingParams: the meeting to join and the name shown.
 */
package us.zoom.sdk;

public class JoinMeetingParams {
    public String displayName;
    public String meetingNo;
    public String password;
}
