/*
 * The login reply as Gson reads it, with SerializedName mapping keys such as user_id onto the
 * fields. SignInActivity accepts only validity 1 and then stores every field here.
 */
package com.telravio.prathibhalms.JSONSchemas;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as login answers; validity is 1 for a known user with the right password.
 */
public class UserSchema {
    @SerializedName("user_id")
    private int userId;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    /**
     * An absent validity key reads as 0, which SignInActivity treats as a failed sign-in.
     */
    private int validity;
    private String token;
    @SerializedName("course_id")
    private int courseId;

    public int getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getValidity() {
        return validity;
    }

    public String getToken() {
        return token;
    }

    public int getCourseId() {
        return courseId;
    }
}
