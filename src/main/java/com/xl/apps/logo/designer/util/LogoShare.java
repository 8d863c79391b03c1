/*
 * Holds one shared logo as a Firebase Realtime Database record: image and zip file names and URLs,
 * and the platform, version and store it came from. It also holds an approval flag, counters, an
 * owner uuid and a premium flag. Firebase reads the record through the no-argument constructor and
 * the public fields, and it skips unknown keys. toMap gives the map used for writes. The @Exclude
 * fields key, user and isLiked are left out of both, so they exist only in memory.
 */
package com.xl.apps.logo.designer.util;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.vo.Property;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class LogoShare {
    @Exclude
    public String key;
    public String imageFile;
    public String imageUrl;
    public String zipFile;
    public String zipUrl;
    public String platform;
    public String version;
    public String store;
    public boolean approved;

    public long downloadCount;
    public String uuid;

    public long likes;

    @Exclude
    public User user;

    @Exclude
    public boolean isLiked;

    public long viewCount;
    public long timeStamp;
    public boolean isPremium;

    public LogoShare() {
    }

    /**
     * Lists each stored field by hand, so a new stored field must be added here too or writes
     * through this map leave it out. The Property keys used here hold the same strings as the
     * field names.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("imageFile", imageFile);
        result.put("imageUrl", imageUrl);
        result.put("zipFile", zipFile);
        result.put("zipUrl", zipUrl);
        result.put(Property.PLATFORM, platform);
        result.put(Property.VERSION, version);
        result.put(Property.STORE, store);
        result.put("approved", approved);
        result.put("downloadCount", downloadCount);
        result.put("uuid", uuid);
        result.put("likes", likes);
        result.put("timeStamp", timeStamp);
        result.put("isPremium", isPremium);
        result.put("viewCount", viewCount);

        return result;
    }

    /**
     * Starts a new share with the URLs null, the counters at zero, and approved and isPremium
     * false. timeStamp is the creation time in epoch milliseconds.
     */
    public LogoShare(final String imageFile, final String zipFile, final String uuid) {
        this.imageFile = imageFile;
        this.zipFile = zipFile;
        this.platform = Property.ANDROID;
        this.version = "v1.0.2";
        this.store = AppConstants.PLATFORM.name();
        this.uuid = uuid;
        this.timeStamp = System.currentTimeMillis();
    }

    public LogoShare(final String imageFile, final String zipFile, final String uuid, final boolean isPremium) {
        this.imageFile = imageFile;
        this.zipFile = zipFile;
        this.platform = Property.ANDROID;
        this.version = "v1.0.2";
        this.store = AppConstants.PLATFORM.name();
        this.uuid = uuid;
        this.isPremium = isPremium;
        this.timeStamp = System.currentTimeMillis();
    }
}
