/*
 * Carries one student's quiz tally as five string fields, each with a plain getter and setter.
 * Nothing is parsed or checked, so every value reads back exactly as set, and any field left unset
 * reads null.
 */
package com.telravio.prathibhalms.quizReport;

/**
 * One student's row of a quiz report; every value is kept as text.
 */
public class ModelRecycler {
    private String id;
    private String name;
    private String correct;
    private String incorrect;
    private String attempt;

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
     * The correct, incorrect and attempt counts are text. A caller must parse them before adding
     * or comparing, so "10" sorts before "9" as a string.
     */
    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getIncorrect() {
        return incorrect;
    }

    public void setIncorrect(String incorrect) {
        this.incorrect = incorrect;
    }

    public String getAttempt() {
        return attempt;
    }

    public void setAttempt(String attempt) {
        this.attempt = attempt;
    }
}
