package com.telravio.prathibhalms.JSONSchemas;

/**
 * The portal's settings; thumbnail is the application logo.
 */
public class SystemSettings {
    /**
     * The logo as the server sends it; a missing key leaves null.
     */
    private String thumbnail;

    public String getThumbnail() {
        return thumbnail;
    }
}
