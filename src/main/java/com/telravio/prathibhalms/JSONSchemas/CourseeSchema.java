package com.telravio.prathibhalms.JSONSchemas;

/**
 * A course's id and title, as course lists it.
 */
public class CourseeSchema {
    /**
     * Only id and title are kept; Gson ignores other keys.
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
