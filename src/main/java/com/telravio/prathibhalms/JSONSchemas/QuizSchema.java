package com.telravio.prathibhalms.JSONSchemas;

/**
 * A quiz of a course, as quiz_by_course and quiz_by_section list it.
 */
public class QuizSchema {
    /**
     * A missing id or title key leaves 0 or null.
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
