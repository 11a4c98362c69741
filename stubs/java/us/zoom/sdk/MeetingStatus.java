/*
 * Stand-in for the Zoom Meeting SDK's MeetingStatus; the app names only the type.
 */
package us.zoom.sdk;

/**
 * Empty here, unlike the Zoom SDK's enum.
 */
public enum MeetingStatus {
}
