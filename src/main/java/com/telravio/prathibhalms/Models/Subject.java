/*
 * One subject's id, title, thumbnail and two counts, fixed by the constructor and read through
 * getters; there are no setters.
 */
package com.telravio.prathibhalms.Models;

/**
 * A subject card: numberOfCourses holds the number of lessons the user completed in it.
 */
public class Subject {
    private int id;
    private String title;
    private String thumbnail;
    private int numberOfCourses;
    private int videoCount;

    /**
     * numberOfCourses comes before videoCount; both are ints, so passing them the other way round
     * compiles without error.
     */
    public Subject(int id, String title, String thumbnail, int numberOfCourses, int videoCount) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.numberOfCourses = numberOfCourses;
        this.videoCount = videoCount;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getNumberOfCourses() {
        return numberOfCourses;
    }

    public int getVideoCount() {
        return videoCount;
    }
}
