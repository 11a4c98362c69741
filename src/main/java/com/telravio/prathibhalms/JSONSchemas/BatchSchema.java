package com.telravio.prathibhalms.JSONSchemas;

/**
 * A batch of a course, as batch_by_course_id lists it.
 */
public class BatchSchema {
    /**
     * Gson fills id and title from the same-named JSON keys.
     */
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
