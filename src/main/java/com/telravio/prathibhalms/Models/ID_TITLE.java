package com.telravio.prathibhalms.Models;

/**
 * An id with its title, the item of every picker spinner; the spinner shows the title.
 */
public class ID_TITLE {
    private int id;
    private String title;

    public ID_TITLE(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    /**
     * Spinners display this string, so it must stay the title; the id is what code reads back.
     */
    @Override
    public String toString() {
        return title;
    }
}
