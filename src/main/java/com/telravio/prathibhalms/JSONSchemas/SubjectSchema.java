package com.telravio.prathibhalms.JSONSchemas;

import com.google.gson.annotations.SerializedName;

/**
 * A subject (a section of the course) with the user's completed lessons and its video count.
 */
public class SubjectSchema {
    private int id;
    private String title;
    private String thumbnail;
    /**
     * Counts the lessons the user completed in this subject; a missing key reads as 0.
     */
    @SerializedName("completed_lesson_number")
    private int completedLessonNumber;
    /**
     * The subject's number of videos; a missing key also reads as 0.
     */
    @SerializedName("video_count")
    private int videoCount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getCompletedLessonNumber() {
        return completedLessonNumber;
    }

    public int getVideoCount() {
        return videoCount;
    }
}
