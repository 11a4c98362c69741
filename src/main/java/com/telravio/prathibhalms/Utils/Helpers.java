package com.telravio.prathibhalms.Utils;

/**
 * Names of the shared preference files: the signed-in user's values, and the user's course.
 */
public class Helpers {
    /**
     * These names select the preference files. Changing one loses the stored sign-in and course
     * values.
     */
    public static final String SHARED_PREF = "userPref";
    public static final String SHARED_mycourse = "mycoursePref";
}
