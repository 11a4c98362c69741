/*
 * Holds one batch's branch, course and batch ids and names as strings. Callers fill it through
 * setters and read back the course, batch id and batch name through getters.
 */
package com.telravio.prathibhalms.offlineAtt;

/**
 * One batch card of the grid, filled from get_batches; every value is kept as text.
 */
public class ModelRecycler_batch {
    private String branch_id;
    private String course_id;
    private String course;
    private String batch_id;
    private String batch;

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    /**
     * The id comes back as the same text that was set, and no number conversion happens here. It
     * reads null until setBatch_id is called.
     */
    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }
}
