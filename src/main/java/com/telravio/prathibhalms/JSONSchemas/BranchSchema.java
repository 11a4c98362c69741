package com.telravio.prathibhalms.JSONSchemas;

/**
 * A branch, as branch and get_branches list it.
 */
public class BranchSchema {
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
