/*
 * A course value built once from its fields and passed whole between screens. Only id has a
 * getter, and toString returns the title, which ArrayAdapter rows and spinners display. Because a
 * list of these travels in an Intent as a Serializable extra, every field must stay serializable.
 */
package com.telravio.prathibhalms.Models;

import java.io.Serializable;

/**
 * A course as the course lists give it. Serializable because a list of courses travels in an
 * Intent; a spinner shows it through toString, its title.
 */
public class Course implements Serializable {
    private int id;
    private String title;
    private String thumbnail;
    private String price;
    private String instructorName;
    private int rating;
    private int numberOfRatings;
    private int totalEnrollment;
    private String shareableLink;
    private String courseOverviewProvider;
    private String courseOverviewUrl;

    /**
     * All eleven values are stored unchanged in argument order; several neighbouring arguments are
     * Strings, so swapping two such as thumbnail and price still compiles but mixes them up.
     */
    public Course(int id, String title, String thumbnail, String price, String instructorName, int rating,
                  int numberOfRatings, int totalEnrollment, String shareableLink,
                  String courseOverviewProvider, String courseOverviewUrl) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.price = price;
        this.instructorName = instructorName;
        this.rating = rating;
        this.numberOfRatings = numberOfRatings;
        this.totalEnrollment = totalEnrollment;
        this.shareableLink = shareableLink;
        this.courseOverviewProvider = courseOverviewProvider;
        this.courseOverviewUrl = courseOverviewUrl;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        // ArrayAdapter puts this string in each row, which is why CoursesActivity shows titles.
        return title;
    }
}
