package com.telravio.prathibhalms.JSONSchemas;

/**
 * A section or a lesson: its id and title.
 */
public class SectionnSchema {
    /**
     * Serves both sections and lessons; only id and title are read.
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
