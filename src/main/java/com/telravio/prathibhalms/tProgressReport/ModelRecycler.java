/*
 * Holds one row of a progress report as strings, and the adapter in this package reads each getter
 * to fill one list row. Each field stays null until its setter runs.
 */
package com.telravio.prathibhalms.tProgressReport;

public class ModelRecycler {
    private String subject;
    /**
     * Paired with total_video in the adapter as "completed / total", so "2" and "8" appear as "2 /
     * 8".
     */
    private String completed_video;
    private String total_video;
    private String correct_no;
    private String attempt_no;
    /**
     * The adapter parses this as an integer for the bar, so "70" works, while "" or "70.5" show 0.
     */
    private String progress;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCompleted_video() {
        return completed_video;
    }

    public void setCompleted_video(String completed_video) {
        this.completed_video = completed_video;
    }

    public String getTotal_video() {
        return total_video;
    }

    public void setTotal_video(String total_video) {
        this.total_video = total_video;
    }

    public String getCorrect_no() {
        return correct_no;
    }

    public void setCorrect_no(String correct_no) {
        this.correct_no = correct_no;
    }

    public String getAttempt_no() {
        return attempt_no;
    }

    public void setAttempt_no(String attempt_no) {
        this.attempt_no = attempt_no;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
