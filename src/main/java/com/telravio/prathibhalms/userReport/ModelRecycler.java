/*
 * Carries one user's details for a report row as nine strings: id, name, phone, branch, school,
 * course, batch, place and district. Each has a plain getter and setter. The class does no parsing
 * or validation, so each value reads back exactly as it was set, and a field never set reads null.
 */
package com.telravio.prathibhalms.userReport;

/**
 * One user's row of the user report; every value is kept as text.
 */
public class ModelRecycler {
    private String id;
    private String name;
    private String phone;
    private String branch;
    private String school;
    private String course;
    private String batch;
    private String place;
    private String district;

    /**
     * The id is text as well, so a numeric order or comparison needs parsing first.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A String keeps the phone exactly as set, including leading zeros or a plus sign, which a
     * number type would lose.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
