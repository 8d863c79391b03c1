/*
 * Caches lists of shared logos as JSON files in the app cache directory, one file per Type, and
 * reads them back. saveToFile turns each LogoShare into a JSON object with its key and nested
 * user, then overwrites that type's file. A RECENT save also writes its first ten entries to the
 * RECENT_SHOT file. LoadData reads a file on a background thread and reports either the parsed
 * list or an error to a CompleteListener. The loaded flag on each Type lives only in memory, and
 * isLoaded exposes it by FragmentType.
 */
package com.xl.apps.logo.designer.util;

import android.os.AsyncTask;

import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.enums.FragmentType;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheUtil {

    /**
     * Each constant's name is hashed to pick its cache file name. loaded starts false at every
     * process start and only saveToFile sets it, so it does not tell whether a file survives from
     * an earlier run.
     */
    public enum Type {
        RECENT("RECENT", false), RECENT_SHOT("RECENT_SHOT", false), POPULAR("POPULAR", false), SHARED("SHARED", false);

        private String name;
        private boolean loaded;

        Type(String name, boolean loaded) {
            this.name = name;
            this.loaded = loaded;
        }

        public String getName() {
            return name;
        }

        public boolean isLoaded() {
            return loaded;
        }
    }

    public static class LoadData extends AsyncTask<Void, Void, ArrayList<LogoShare>> {

        public Type type;
        public CompleteListener listener;

        public LoadData(Type type, CompleteListener listener) {
            this.type = type;
            this.listener = listener;
        }

        /**
         * Maps the FragmentType through getType, so a type without a mapping leaves type null.
         */
        public LoadData(FragmentType type, CompleteListener listener) {
            this.type = CacheUtil.getType(type);
            this.listener = listener;
        }

        /**
         * Runs off the main thread; all parsing happens in loadFromFile.
         */
        @Override
        public ArrayList<LogoShare> doInBackground(Void... params) {
            return loadFromFile(type);
        }

        /**
         * Runs on the main thread. A null list means the file was missing, unreadable or not valid
         * JSON, and it goes to onError. The listener is dereferenced, so it must not be null.
         */
        @Override
        public void onPostExecute(ArrayList<LogoShare> logoShares) {
            if (logoShares != null) {
                listener.onComplete(logoShares);
            } else {
                listener.onError();
            }
        }

    }

    public interface CompleteListener {
        void onComplete(ArrayList<LogoShare> shares);

        void onError();
    }

    /**
     * Only POPULAR, NEW and SHARED have a cache type; null or any other value gives null, which
     * callers treat as not cached. RECENT_SHOT has no FragmentType and is reached only through the
     * Type overloads.
     */
    private static Type getType(FragmentType type) {
        if (type == null) {
            return null;
        }
        Type t = null;
        switch (type) {
            case POPULAR:
                t = Type.POPULAR;
                break;
            case NEW:
                t = Type.RECENT;
                break;
            case SHARED:
                t = Type.SHARED;
                break;
        }
        return t;
    }

    public static boolean isLoaded(FragmentType type) {
        Type t = getType(type);
        return t != null && t.isLoaded();
    }

    public static ArrayList<LogoShare> loadFromFile(Type type) {
        try {
            // The file name is the hexadecimal form of the name's String.hashCode, so it is the
            // same in every run, and a negative hash gives eight hex digits. A missing file throws
            // FileNotFoundException, an IOException, and the method then returns null.
            File f = new File(AppManager.getCacheDirs(), Integer.toHexString(type.getName().hashCode()));
            BufferedReader br = new BufferedReader(new FileReader(f));
            // Lines are joined without their line breaks, which the JSON parser does not need.
            StringBuilder sb = new StringBuilder();
            String chunk = br.readLine();
            while (chunk != null) {
                sb.append(chunk);
                chunk = br.readLine();
            }
            br.close();
            JSONArray jsonArray = new JSONArray(sb.toString());
            ArrayList<LogoShare> shares = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                LogoShare share = new LogoShare();
                JSONObject object = jsonArray.getJSONObject(i);
                // The opt getters fill in defaults for absent fields (empty string, zero or
                // false), so an entry with missing fields still loads.
                share.key = object.optString("key");
                share.zipUrl = object.optString("zipUrl");
                share.likes = object.optLong("likes");
                share.uuid = object.optString("uuid");
                share.imageUrl = object.optString("imageUrl");
                share.downloadCount = object.optLong("downloadCount");
                share.viewCount = object.optLong("viewCount");
                share.store = object.optString("store");
                share.timeStamp = object.optLong("timeStamp");
                share.platform = object.optString("platform");
                share.isPremium = object.optBoolean("isPremium");
                share.zipFile = object.optString("zipFile");
                share.version = object.optString("version");
                share.approved = object.optBoolean("approved");
                share.imageFile = object.optString("imageFile");
                User user = new User();
                // A share saved without a user (its lookup failed) has no "user" object; it comes
                // back without one, as it was listed.
                JSONObject u = object.optJSONObject("user");
                share.user = u == null ? null : user;
                user.uuid = share.uuid;
                if (u != null) {
                    user.username = u.optString("username");
                    user.avatarUrl = u.optString("avatarUrl");
                }
                shares.add(share);
            }
            return shares;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public static void saveToFile(FragmentType type, ArrayList<LogoShare> list) {
        Type t = getType(type);
        if (t == null) {
            return;
        }
        saveToFile(t, list);
    }

    public static void saveToFile(Type type, ArrayList<LogoShare> list) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (LogoShare s : list) {
                // toMap supplies the fields, and key is put explicitly so each entry carries the
                // key that loadFromFile reads back. The user is nested as its own object only when
                // present.
                JSONObject object = new JSONObject(s.toMap());
                object.put("key", s.key);
                if (s.user != null) {
                    object.put("user", new JSONObject(s.user.toMap()));
                }
                jsonArray.put(object);
            }
            File f = new File(AppManager.getCacheDirs(), Integer.toHexString(type.getName().hashCode()));
            try (FileWriter writer = new FileWriter(f)) {
                writer.write(jsonArray.toString());
            }
            // The RECENT_SHOT file holds at most the first ten entries: a list of 25 gives 10, and
            // a list of 4 gives all 4.
            if (type == Type.RECENT) {
                int count = jsonArray.length() > 10 ? 10 : jsonArray.length();
                JSONArray arr = new JSONArray();
                for (int i = 0; i < count; i++) {
                    arr.put(jsonArray.getJSONObject(i));
                }
                Type temp = Type.RECENT_SHOT;
                f = new File(AppManager.getCacheDirs(), Integer.toHexString(temp.getName().hashCode()));
                try (FileWriter writer = new FileWriter(f)) {
                    writer.write(arr.toString());
                }
                temp.loaded = true;
            }
            // Flags are set only after every write has succeeded. A failure is logged and leaves
            // them as they were.
            type.loaded = true;
        } catch (IOException | JSONException e) {
            Logger.print(e);
        }
    }

}
