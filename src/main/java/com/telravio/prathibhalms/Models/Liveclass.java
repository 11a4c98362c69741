/*
 * A live class as the app holds it: the ids, the meeting's zoom_id and password, title, subject,
 * from and to times, and status. All are set once in the constructor and read through getters,
 * with no setters, so a value never changes after construction. course_id has no getter, and the
 * times and status stay unparsed strings.
 */
package com.telravio.prathibhalms.Models;

/**
 * A live class card; zoom_id and password are the meeting's number and password.
 */
public class Liveclass {
    private int id;
    private int course_id;
    private String zoom_id;
    private String password;
    private String title;
    private String subject;
    private String fromTime;
    private String toTime;
    private String status;
    private int subject_id;

    /**
     * The ten values come in field order, with seven Strings in a row from zoom_id to status, so
     * swapping two of them compiles without error.
     */
    public Liveclass(int id, int course_id, String zoom_id, String password, String title, String subject,
                     String fromTime, String toTime, String status, int subject_id) {
        this.id = id;
        this.course_id = course_id;
        this.zoom_id = zoom_id;
        this.password = password;
        this.title = title;
        this.subject = subject;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.status = status;
        this.subject_id = subject_id;
    }

    public int getId() {
        return id;
    }

    public String getZoom_id() {
        return zoom_id;
    }

    public String getPassword() {
        return password;
    }

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public String getStatus() {
        return status;
    }

    public int getSubject_id() {
        return subject_id;
    }
}
