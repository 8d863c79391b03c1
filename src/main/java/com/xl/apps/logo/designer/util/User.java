/*
 * Holds a user profile as a Firebase Realtime Database record. toMap gives the five stored fields
 * for writes, while uuid is excluded and lives only in memory. The constructor fills createdAt and
 * timeZone from the device clock and zone.
 */
package com.xl.apps.logo.designer.util;

import android.net.Uri;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

@IgnoreExtraProperties
public class User {
    public String username;
    public String email;
    public String createdAt;
    public String timeZone;


    @Exclude
    public String uuid;
    public String avatarUrl;


    public User() {
    }

    /**
     * Subtracts the raw zone offset from now, but Date.toString still prints in the default zone.
     * The text therefore shows UTC time under the local zone label, and daylight saving is not
     * counted.
     */
    public static String getGMTString() {
        long time = System.currentTimeMillis() - TimeZone.getDefault().getRawOffset();
        Date date = new Date(time);
        return date.toString();
    }

    /**
     * Gives the raw offset in hours as text, for example 5.5 for five and a half hours ahead, or
     * 0.0 for UTC.
     */
    public static String getOffsetString() {
        double d = TimeZone.getDefault().getRawOffset() / (double) (60 * 60 * 1000);
        return d + "";
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("username", username);
        result.put("email", email);
        result.put("createdAt", createdAt);
        result.put("timeZone", timeZone);
        result.put("avatarUrl", avatarUrl);

        return result;
    }

    public User(final String username, final String email, final Uri avatarUrl) {
        this.username = username;
        this.email = email;
        this.createdAt = new Date().toGMTString();
        this.timeZone = getOffsetString();
        if (avatarUrl != null)
            this.avatarUrl = avatarUrl.toString();
    }
}
