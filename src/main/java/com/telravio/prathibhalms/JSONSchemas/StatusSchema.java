package com.telravio.prathibhalms.JSONSchemas;

/**
 * The status the server answers with, "success" or "fail".
 */
public class StatusSchema {
    /**
     * Compare this with equals. A missing key leaves null.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
