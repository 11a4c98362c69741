/*
 * One live class as Gson reads it from the server's JSON, with SerializedName mapping snake_case
 * keys such as zoom_id onto camelCase fields. Several getters keep snake_case names, so getZoom_id
 * returns zoomId and getCourse_id returns courseId.
 */
package com.telravio.prathibhalms.JSONSchemas;

import com.google.gson.annotations.SerializedName;

/**
 * A live class of the user's course, as zoom lists it.
 */
public class LiveclassSchema {
    private int id;
    @SerializedName("course_id")
    private int courseId;
    @SerializedName("zoom_id")
    private String zoomId;
    private String password;
    private String title;
    private String subject;
    /**
     * The times, like status, stay strings, with no date parsing here.
     */
    @SerializedName("from_time")
    private String fromTime;
    @SerializedName("to_time")
    private String toTime;
    private String status;
    @SerializedName("subject_id")
    private int subjectId;

    public int getId() {
        return id;
    }

    public int getCourse_id() {
        return courseId;
    }

    public String getZoom_id() {
        return zoomId;
    }

    public String getPassword() {
        return password;
    }

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public String getStatus() {
        return status;
    }

    public int getSubject_id() {
        return subjectId;
    }
}
