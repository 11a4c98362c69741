/*
 * Stand-in for the Zoom Meeting SDK's JoinMeetingOptions: the meeting screen's options the app sets.
 */
package us.zoom.sdk;

public class JoinMeetingOptions {
    public boolean no_driving_mode;
    public boolean no_invite;
    public boolean no_titlebar;
    public boolean no_share;
    public int meeting_views_options;
    public boolean no_meeting_error_message;
    public String participant_id;
}
