package com.telravio.prathibhalms.Models;

/**
 * A course the user is enrolled in; SubjectAdapter only names it as a field type.
 */
public class MyCourse {
}
