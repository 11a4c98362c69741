/*
 * Holds one course as Gson reads it from the server's JSON. Fields with SerializedName take the
 * server's snake_case keys, and the rest match their key by field name. There are only getters,
 * and a key missing from the JSON leaves its field at the default, 0 or null.
 */
package com.telravio.prathibhalms.JSONSchemas;

import com.google.gson.annotations.SerializedName;

/**
 * A course, as filter_course and the other course lists give it.
 */
public class CourseSchema {
    private int id;
    private String title;
    private String thumbnail;
    /**
     * price is kept as the text the server sends, so no number parsing happens here.
     */
    private String price;
    /**
     * Each SerializedName fixes the JSON key, for example instructor_name, so renaming the Java
     * field does not change parsing.
     */
    @SerializedName("instructor_name")
    private String instructorName;
    private int rating;
    @SerializedName("number_of_ratings")
    private int numberOfRatings;
    @SerializedName("total_enrollment")
    private int totalEnrollment;
    @SerializedName("shareable_link")
    private String shareableLink;
    @SerializedName("course_overview_provider")
    private String courseOverviewProvider;
    @SerializedName("course_overview_url")
    private String courseOverviewUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPrice() {
        return price;
    }

    public String getInstructorName() {
        return instructorName;
    }

    public int getRating() {
        return rating;
    }

    public int getNumberOfRatings() {
        return numberOfRatings;
    }

    public int getTotalEnrollment() {
        return totalEnrollment;
    }

    public String getShareableLink() {
        return shareableLink;
    }

    public String getCourseOverviewProvider() {
        return courseOverviewProvider;
    }

    public String getCourseOverviewUrl() {
        return courseOverviewUrl;
    }
}
