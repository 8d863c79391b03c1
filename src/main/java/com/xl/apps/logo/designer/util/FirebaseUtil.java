/*
 * Moves logo designs between the device and Firebase. Sharing zips a logo's data and undo/redo
 * JSON, uploads the zip and a thumbnail copy to Storage, then writes a record under /logos/ in the
 * Realtime Database, or overwrites the record whose imageFile already matches. Downloading is a
 * callback chain: zip, then image, then unzip and rename by key, then fetching missing shape
 * images, with progress reported to the listener. Other methods rescale saved coordinates to a new
 * canvas, query shared logos, and keep view, like and download counts, with local files
 * remembering this device's likes and downloads. The static scale, pos, shapeList and
 * downloadOlderImageTask are shared by every call.
 */
package com.xl.apps.logo.designer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.components.PackageDownloader;
import com.xl.apps.logo.designer.enums.Action;
import com.xl.apps.logo.designer.enums.FragmentType;
import com.xl.apps.logo.designer.fragments.FirebaseListener;
import com.xl.apps.logo.designer.vo.ActionVO;
import com.xl.apps.logo.designer.vo.LogoVO;
import com.xl.apps.logo.designer.vo.ShapeVO;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;
import com.xl.libs.crosspromo.common.util.CommonUtil;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless helpers apart from the static fields below; every member is static, so the class is
 * used without creating an instance.
 */
public class FirebaseUtil {
    public static final String FIREBASE_TEST_URL = "gs://YOUR_FIREBASE_TEST_BUCKET.appspot.com";
    public static final String FIREBASE_LIVE_URL = "gs://YOUR_FIREBASE_LIVE_BUCKET.appspot.com";
    /**
     * Every Storage reference in this class is built from FIREBASE_URL, so this one assignment
     * decides which bucket uploads and downloads use.
     */
    public static final String FIREBASE_URL = FIREBASE_LIVE_URL;

    /**
     * The slashes let the path be concatenated with a key, as in LOGOS + key + "/viewCount", which
     * gives "/logos/<key>/viewCount" for the database reference.
     */
    public static final String LOGOS = "/logos/";
    public static final String USER_PATH = "users";
    public static final String ZIP_DIR = "zips";
    public static final String IMAGE_DIR = "images";

    /**
     * Chunk size in bytes used when copying file contents into and out of zip streams.
     */
    public static final int BUFFER_SIZE = 1024;
    /**
     * Cache of user records keyed by uid. getAvatarURL is the only method that adds entries, and
     * nothing in this class removes them.
     */
    public static final Map<String, User> avatarMap = new HashMap<>();
    /**
     * Downloader for the missing-shape walk; a fresh one is created by checkForOlderImages before
     * downloadMissingShapes starts.
     */
    private static DownloadOlderImages downloadOlderImageTask;
    /**
     * List walked by downloadMissingShapes, replaced by checkForOlderImages each time a walk
     * starts.
     */
    private static ArrayList<ShapeVO> shapeList;
    /**
     * Index into shapeList for the walk in progress. Being static, it is the same counter for
     * every caller, so a second walk started before the first ends would reset it.
     */
    private static int pos;
    /**
     * Set by rescaleUndoRedoHistory and downloadSharedLogo and read only inside those methods; it
     * is static, so the value from the last call stays here afterwards.
     */
    private static float scale;

    /**
     * Entry point for sharing: builds the zip and thumbnail copy in the cache folder, then hands
     * them to checkForDuplicate, which decides between creating and updating the record. The
     * outcome arrives later through listener.onShared.
     */
    public static void shareLogoToPublic(LogoVO vo, Context context, FireBaseListener listener) {
        // Create zip and move them to cache
        try {
            // The premium flag is computed from the JSON before any files are copied and is stored
            // in the shared record.
            boolean isPremium = isPremium(vo);
            File dataJSONFile = new File(vo.dataPath);
            List<File> fileList = new ArrayList<>();
            fileList.add(dataJSONFile);
            fileList.add(new File(vo.undoRedoPath));
            // Gives the zip its base name. For example, with uid "abc" and a data file
            // "logo1.json", the zip becomes "abc_logo1.zip" in the cache folder.
            String fileName = dataJSONFile.getName().replace(".json", "");
            // Needs a signed-in user. With none, this line throws inside the try, the catch only
            // prints the trace, and listener is not called.
            String uuid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            File zipFile = new File(context.getCacheDir(), uuid + "_" + fileName + ".zip");
            if (!zipFile.getParentFile().exists()) {
                zipFile.getParentFile().mkdir();
            }
            // The zip holds exactly the data file and the undo/redo file, stored by base name so
            // unZipFiles can recognise them by suffix.
            zip(fileList, zipFile);
            // The uid prefix makes the thumbnail name per user. That name becomes both the Storage
            // object name and the imageFile value that checkForDuplicate searches for.
            File imageFile = new File(context.getCacheDir(), uuid + "_" + vo.getThumbnailFile().getName());
            LogoUtils.copyFile(vo.getThumbnailFile(), imageFile);
            // Everything after this point runs in Firebase callbacks, so this method returns
            // before any upload has finished.
            checkForDuplicate(zipFile, imageFile, uuid, isPremium, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for an existing /logos/ record whose imageFile equals this thumbnail name. A match
     * means the same user is sharing the same logo again, so the record is overwritten instead of
     * a new one being pushed.
     */
    private static void checkForDuplicate(File zipFile, File imageFile, String uuid, boolean isPremium, FireBaseListener listener) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child(LOGOS);
        // An equalTo query on orderByChild returns every record whose child has that exact value.
        Query query = databaseReference.orderByChild("imageFile").equalTo(imageFile.getName());
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String key = null;
                if (dataSnapshot.getValue() != null) {
                    Object json = dataSnapshot.getValue();
                    // A query snapshot's value is a map from record key to record. When several
                    // records match, the first key from the map's key set is used.
                    if (json instanceof HashMap) {
                        HashMap map = (HashMap) json;
                        if (map.size() > 0) {
                            key = (String) map.keySet().toArray()[0];
                        }
                    }
                }
                // isUpdate is true exactly when a key was found, and the key is passed on so the
                // later write can target it.
                shareOnFirebase(zipFile, imageFile, uuid, isPremium, !TextUtils.isEmpty(key), key, listener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed or cancelled lookup is treated as no duplicate, so the share goes on as
                // a new record.
                shareOnFirebase(zipFile, imageFile, uuid, isPremium, false, null, listener);
            }
        });
    }

    /**
     * First stage of the upload: the thumbnail goes to images/ with a JPEG content type, its
     * download URL is stored in logoShare.imageUrl, and only then does the zip stage start. A
     * failed image upload ends the share with onShared(false, ...).
     */
    private static void shareOnFirebase(File zipFile, File imageFile, String uuid, boolean isPremium, boolean isUpdate, String key, FireBaseListener listener) {
        // The record stores file names rather than Storage paths; downloadZipFromFirebase later
        // rebuilds the paths as zips/<zipFile> and images/<imageFile>.
        LogoShare logoShare = new LogoShare(imageFile.getName(), zipFile.getName(), uuid, isPremium);
        FirebaseUtil.uploadFile(imageFile, FirebaseStorage.getInstance().getReferenceFromUrl(FIREBASE_URL).child(IMAGE_DIR),
                new StorageMetadata.Builder()
                        .setContentType("image/jpeg")
                        .build(), new FirebaseActionListener() {
                    @Override
                    public void onComplete(String url) {
                        logoShare.imageUrl = url;
                        shareOnFirebase(zipFile, logoShare, isUpdate, key, listener);
                    }

                    @Override
                    public void onError(String error) {
                        listener.onShared(false, isUpdate, error);
                    }

                });

    }


    private static void shareOnFirebase(File zipFile, LogoShare logoShare, boolean isUpdate, String key, FireBaseListener listener) {
        // The record below is written only once the zip is in storage, so it never points to a
        // missing zip; a failed zip upload is reported as a failed share.
        FirebaseUtil.uploadFile(zipFile, FirebaseStorage.getInstance().getReferenceFromUrl(FIREBASE_URL).child(ZIP_DIR),
                new StorageMetadata.Builder()
                        .setContentType("application/zip")
                        .build(), new FirebaseActionListener() {
                    @Override
                    public void onComplete(String url) {
                        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child(LOGOS);
                        // An update writes over the existing record at key; a new share lets
                        // push() generate a fresh, time-ordered key.
                        DatabaseReference post = isUpdate ? databaseReference.child(key) : databaseReference.push();
                        // setValue replaces the whole record, so counters such as likes or
                        // downloadCount are kept only if logoShare.toMap() includes them.
                        post.setValue(logoShare.toMap(), new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                if (databaseError == null) {
                                    listener.onShared(true, isUpdate, null);
                                    Logger.print("Logo shared successfully");
                                } else {
                                    listener.onShared(false, isUpdate, databaseError != null ? databaseError.getMessage() : "Error");
                                    Logger.print("Logo shared failed!");
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        listener.onShared(false, isUpdate, error);
                    }
                });
    }


    /**
     * Returns true as soon as one shape lacks a true isFree flag, searching first the logo data,
     * then CREATE and DELETE actions in redoData, then in undoData. optBoolean defaults to false,
     * so a shape with no isFree key counts as premium. Unparsable JSON counts as not premium.
     */
    private static boolean isPremium(LogoVO vo) {
        try {
            JSONObject jsonObject = new JSONObject(vo.getData());
            if (jsonObject.has("data")) {
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    // Entries in data are cast directly, so a non-object entry throws and the
                    // outer catch ends the scan of the data list with no result from it.
                    JSONObject object = (JSONObject) data.get(i);
                    if (object.has("shape")) {
                        if (!object.getJSONObject("shape").optBoolean("isFree", false)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        //Redo
        try {
            JSONObject jsonObject = new JSONObject(vo.getUndoRedoData());
            if (jsonObject.has("redoData")) {
                JSONArray redo = jsonObject.getJSONArray("redoData");
                try {
                    for (int i = 0; i < redo.length(); i++) {
                        ActionVO actionVO = new ActionVO(redo.getJSONObject(i));
                        // newValue is cast to JSONObject. If an action holds a JSONArray the cast
                        // throws, and the catch below stops scanning the rest of this list, after
                        // which undoData is still checked.
                        if (actionVO.action.equals(Action.CREATE) || actionVO.action.equals(Action.DELETE)) {
                            JSONObject object = (JSONObject) actionVO.newValue;
                            if (object.has("shape")) {
                                if (!object.getJSONObject("shape").optBoolean("isFree", false)) {
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // undoData is checked even when redoData was missing or its scan stopped early.
            if (jsonObject.has("undoData")) {
                JSONArray undo = jsonObject.getJSONArray("undoData");
                try {
                    for (int i = 0; i < undo.length(); i++) {
                        ActionVO actionVO = new ActionVO(undo.getJSONObject(i));
                        if (actionVO.action.equals(Action.CREATE) || actionVO.action.equals(Action.DELETE)) {
                            JSONObject object = (JSONObject) actionVO.newValue;
                            if (object.has("shape")) {
                                if (!object.getJSONObject("shape").optBoolean("isFree", false)) {
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        // Reached when no premium shape was found or when every parse failed.
        return false;
    }

    /**
     * Writes each listed file as one zip entry named by its base name, copying BUFFER_SIZE bytes
     * at a time. Errors while copying are logged rather than thrown; an IOException reaches the
     * caller only from opening or closing the output file.
     */
    public static void zip(List<File> files, File zipFile) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            BufferedInputStream origin = null;
            for (File file : files) {
                try {
                    FileInputStream fi = new FileInputStream(file);
                    origin = new BufferedInputStream(fi, BUFFER_SIZE);

                    // Entries carry no directory part, so unpacking puts them directly in the
                    // target folder.
                    zos.putNextEntry(new ZipEntry(file.getName()));
                    int count;

                    // read returns -1 at end of file; count may be less than BUFFER_SIZE on the
                    // last chunk, so only count bytes are written.
                    while ((count = origin.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        zos.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                    Logger.print(e);
                } finally {
                    origin.close();
                }
            }
        } catch (Exception e) {
            Logger.print(e);
        } finally {
            // Closing the zip stream writes the central directory; without it the archive could
            // not be read back.
            zos.close();
        }
    }

    /**
     * Uploads file under parentReference using the file's own name, then resolves the object's
     * download URL and passes it to mListener.onComplete. The listener may be null, in which case
     * results are only logged.
     */
    public static void uploadFile(File file, StorageReference parentReference, StorageMetadata metadata, final FireBaseListener mListener) {
        Uri fileUri = Uri.fromFile(file);
        // The last path segment of a file URI is the file name, so for "…/cache/abc_logo1.zip" the
        // object becomes zips/abc_logo1.zip.
        StorageReference storageRef = parentReference.child(fileUri.getLastPathSegment());
        UploadTask uploadTask = storageRef.putFile(fileUri, metadata);

// Register observers to listen for when the upload is done or if it fails
        uploadTask
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Percentage of bytes sent. For example, 512 of 2048 bytes gives 100.0 ×
                        // 512 / 2048 = 25.0.
                        Logger.print("Upload is " + (100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount()) + "% done");
                    }
                })
                .addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                        Logger.print("Upload is paused");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // Upload failures go to mListener.onError.
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // A failed upload never reaches the success listener, so onError is the
                        // only callback in that case.
                        if (mListener != null) {
                            mListener.onError(exception.getMessage());
                        }
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        try {
                            // The download URL is fetched in a second async step. onComplete(null)
                            // is only reached if building that request throws; a failed URL task
                            // goes to onError.
                            Task<Uri> downloadUri = taskSnapshot.getMetadata().getReference().getDownloadUrl();
                            downloadUri.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    if (mListener != null) {
                                        mListener.onComplete(uri.toString());
                                    }
                                    Logger.print("File uploaded successfully! with link: " + uri);
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    if (mListener != null) {
                                        mListener.onError(exception.getMessage());
                                    }
                                }
                            });
                        } catch (Exception e) {
                            if (mListener != null) {
                                mListener.onComplete(null);
                            }
                        }
                    }
                });

    }

    /**
     * Same as the overload below with no fragment type.
     */
    public static void getUserLogos(String uuid, FirebaseListener<LogoShare> listener) {
        getUserLogos(null, uuid, listener);
    }

    /**
     * Fetches the records whose uuid child equals the given uid, then hands the query to
     * GetAllLogos, which delivers results to listener.
     */
    public static void getUserLogos(FragmentType type, String uuid, FirebaseListener<LogoShare> listener) {
        Query query = FirebaseDatabase.getInstance().getReference(LOGOS).orderByChild("uuid").equalTo(uuid);
        new GetAllLogos(type).execute(query, listener);
    }

    public static void getPopularLogos(FragmentType type, FirebaseListener<LogoShare> listener) {
        // Sorts by downloadCount ascending with no limit, so the whole /logos/ list is requested.
        Query query = FirebaseDatabase.getInstance().getReference(LOGOS).orderByChild("downloadCount");
        new GetAllLogos(type).execute(query, listener);
    }
    public static void getPopularLogos(FragmentType type, FirebaseListener<LogoShare> listener, int limit) {
        // Ordering is ascending, so limitToLast(limit) keeps the limit records with the highest
        // download counts; for limit 10 that is the ten most downloaded.
        Query query = FirebaseDatabase.getInstance().getReference(LOGOS).orderByChild("downloadCount").limitToLast(limit);
        new GetAllLogos(type).execute(query, listener);
    }

    public static void getLatestLogos(FragmentType type, FirebaseListener<LogoShare> listener, int limit) {
        // Filters to approved records; among equal values the database orders by key, and push
        // keys grow over time, so limitToLast keeps the most recently pushed approved records.
        Query query = FirebaseDatabase.getInstance().getReference(LOGOS).orderByChild("approved").equalTo(true).limitToLast(limit);
        new GetAllLogos(type).execute(query, listener);
    }

    /**
     * Same query as above without a fragment type.
     */
    public static void getLatestLogos(FirebaseListener<LogoShare> listener, int limit) {
        Query query = FirebaseDatabase.getInstance().getReference(LOGOS).orderByChild("approved").equalTo(true).limitToLast(limit);
        new GetAllLogos(null).execute(query, listener);
    }

    /**
     * This computes a fit scale for the undo/redo history, scales CREATE/DELETE zooms, MOVE and
     * MOVE_ALL_OBJECT coordinates, and ZOOM values of recorded shapes, and writes the rebuilt
     * lists back to the file. listener is not used.
     */
    public static void rescaleUndoRedoHistory(LogoVO vo, int width, int height, FireBaseListener listener) {
        // Nothing is rewritten when there is no undo/redo path; an exception anywhere in the outer
        // try also leaves the file unchanged.
        try {
            if (vo.undoRedoPath != null) {
                JSONObject object = new JSONObject(vo.getUndoRedoData());
                int oldH = object.getInt("height");
                int oldW = object.getInt("width");
                // Fit scale that keeps the aspect ratio. For example, an old canvas of 1000×800
                // into 500×500 gives min(0.5, 0.625) = 0.5.
                scale = Math.min((width / (float) oldW), (height / (float) oldH));
                // A zero width or height makes the scale 0, which would collapse every value, so
                // 1.0 is used instead.
                if (scale == 0) {
                    scale = 1.0f;
                }
                object.put("width", scale * oldW);
                object.put("height", scale * oldH);
                float xmove = Math.abs((width - (scale * oldW)) / 2);
                float ymove = Math.abs((height - (scale * oldH)) / 2);
                // Maps element ids seen in CREATE or DELETE actions to "shape", for both shapes
                // and text. It is filled during the redo pass and kept for the undo pass, so a
                // ZOOM is scaled only if its id was created or deleted earlier in the walk.
                final HashMap<String, String> pathMap = new HashMap<>();
                JSONArray redoList = new JSONArray();
                if (object.has("redoData")) {
                    JSONArray redo = object.getJSONArray("redoData");
                    try {
                        for (int i = 0; i < redo.length(); i++) {
                            ActionVO actionVO = new ActionVO(redo.getJSONObject(i));
                            // Entries with no action are dropped, because continue skips the put
                            // into redoList.
                            if (actionVO.action == null)
                                continue;
                            if (actionVO.action.equals(Action.CREATE) || actionVO.action.equals(Action.DELETE)) {
                                // A CREATE or DELETE may hold one element or an array of elements;
                                // both forms are handled.
                                if (actionVO.newValue instanceof JSONArray) {
                                    JSONArray array = (JSONArray) actionVO.newValue;
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject actionObject = array.getJSONObject(j);
                                        if ("shape".equals(actionObject.optString("type", ""))) {
                                            // getInt truncates the stored zoom first. For example,
                                            // zoom 40 at scale 0.5 becomes 40 × 0.5 × 1.818 =
                                            // 36.36.
                                            actionObject.put("zoom", (actionObject.getInt("zoom") * scale * 1.818f));
                                            pathMap.put(actionObject.getString("id"), "shape");
                                        } else if ("text".equals(actionObject.optString("type", ""))) {
                                            pathMap.put(actionObject.getString("id"), "shape");
                                        }
                                    }
                                } else {
                                    JSONObject newObject = (JSONObject) actionVO.newValue;
                                    if ("shape".equals(newObject.optString("type", ""))) {
                                        newObject.put("zoom", (newObject.getInt("zoom") * scale * 1.818f));
                                        pathMap.put(newObject.getString("id"), "shape");
                                    } else if ("text".equals(newObject.optString("type", ""))) {
                                        pathMap.put(newObject.getString("id"), "shape");
                                    }
                                }
                            } else if (actionVO.action.equals(Action.MOVE)) {
                                JSONObject newObject = (JSONObject) actionVO.newValue;
                                // Positions here are scaled without a centring offset. For
                                // example, x 300 at scale 0.5 becomes 150.0.
                                newObject.put("x", (newObject.getInt("x") * scale));
                                newObject.put("y", (newObject.getInt("y") * scale));
                                JSONObject oldObject = (JSONObject) actionVO.oldValue;
                                oldObject.put("x", (oldObject.getInt("x") * scale));
                                oldObject.put("y", (oldObject.getInt("y") * scale));
                            } else if (actionVO.action.equals(Action.MOVE_ALL_OBJECT)) {
                                // MOVE_ALL_OBJECT holds parallel arrays of new and old positions,
                                // and both sides are scaled.
                                JSONArray newValue = (JSONArray) actionVO.newValue;
                                for (int k = 0; k < newValue.length(); k++) {
                                    JSONObject jsonObject = newValue.getJSONObject(k);
                                    jsonObject.put("x", (jsonObject.getInt("x") * scale));
                                    jsonObject.put("y", (jsonObject.getInt("y") * scale));
                                }
                                JSONArray oldValue = (JSONArray) actionVO.oldValue;
                                for (int k = 0; k < newValue.length(); k++) {
                                    JSONObject jsonObject = oldValue.getJSONObject(k);
                                    jsonObject.put("x", (jsonObject.getInt("x") * scale));
                                    jsonObject.put("y", (jsonObject.getInt("y") * scale));
                                }
                            } else if (actionVO.action.equals(Action.ZOOM) && pathMap.containsKey(actionVO.name)) {
                                String type = pathMap.get(actionVO.name);
                                if (type != null && type.equals("shape")) {
                                    // The value goes through a string so that both Integer and
                                    // numeric-string forms parse. A non-integer string makes
                                    // parseInt throw, and the catch below then ends the walk with
                                    // redoList holding only the entries put so far.
                                    actionVO.newValue = (Integer.parseInt("" + actionVO.newValue) * scale * 1.818f);
                                    actionVO.oldValue = (Integer.parseInt("" + actionVO.oldValue) * scale * 1.818f);
                                }
                            }
                            // The edits above change the objects held in actionVO's fields, and
                            // the stored entry is rebuilt from actionVO.
                            redoList.put(actionVO.getJSONObject());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Same walk for undoData, reusing the ids already collected in pathMap.
                JSONArray undoList = new JSONArray();
                if (object.has("undoData")) {
                    JSONArray undo = object.getJSONArray("undoData");
                    try {
                        for (int i = 0; i < undo.length(); i++) {
                            ActionVO actionVO = new ActionVO(undo.getJSONObject(i));
                            if (actionVO.action == null)
                                continue;
                            if (actionVO.action.equals(Action.CREATE) || actionVO.action.equals(Action.DELETE)) {
                                if (actionVO.newValue instanceof JSONArray) {
                                    JSONArray array = (JSONArray) actionVO.newValue;
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject actionObject = array.getJSONObject(j);
                                        if ("shape".equals(actionObject.optString("type", ""))) {
                                            actionObject.put("zoom", (actionObject.getInt("zoom") * scale * 1.818f));
                                            pathMap.put(actionObject.getString("id"), "shape");
                                        } else if ("text".equals(actionObject.optString("type", ""))) {
                                            pathMap.put(actionObject.getString("id"), "shape");
                                        }
                                    }
                                } else {
                                    JSONObject newObject = (JSONObject) actionVO.newValue;
                                    if ("shape".equals(newObject.optString("type", ""))) {
                                        newObject.put("zoom", (newObject.getInt("zoom") * scale * 1.818f));
                                        pathMap.put(newObject.getString("id"), "shape");
                                    } else if ("text".equals(newObject.optString("type", ""))) {
                                        pathMap.put(newObject.getString("id"), "shape");
                                    }
                                }
                            } else if (actionVO.action.equals(Action.MOVE)) {
                                JSONObject newObject = (JSONObject) actionVO.newValue;
                                newObject.put("x", (newObject.getInt("x") * scale));
                                newObject.put("y", (newObject.getInt("y") * scale));
                                JSONObject oldObject = (JSONObject) actionVO.oldValue;
                                oldObject.put("x", (oldObject.getInt("x") * scale));
                                oldObject.put("y", (oldObject.getInt("y") * scale));
                            } else if (actionVO.action.equals(Action.MOVE_ALL_OBJECT)) {
                                JSONArray newValue = (JSONArray) actionVO.newValue;
                                for (int k = 0; k < newValue.length(); k++) {
                                    JSONObject jsonObject = newValue.getJSONObject(k);
                                    jsonObject.put("x", (jsonObject.getInt("x") * scale));
                                    jsonObject.put("y", (jsonObject.getInt("y") * scale));
                                }
                                JSONArray oldValue = (JSONArray) actionVO.oldValue;
                                for (int k = 0; k < newValue.length(); k++) {
                                    JSONObject jsonObject = oldValue.getJSONObject(k);
                                    jsonObject.put("x", (jsonObject.getInt("x") * scale));
                                    jsonObject.put("y", (jsonObject.getInt("y") * scale));
                                }
                            } else if (actionVO.action.equals(Action.ZOOM) && pathMap.containsKey(actionVO.name)) {
                                String type = pathMap.get(actionVO.name);
                                if (type != null && type.equals("shape")) {
                                    actionVO.newValue = (Integer.parseInt("" + actionVO.newValue) * scale * 1.818f);
                                    actionVO.oldValue = (Integer.parseInt("" + actionVO.oldValue) * scale * 1.818f);
                                }
                            }
                            undoList.put(actionVO.getJSONObject());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Copies the updated header via its JSON text, then swaps in the rebuilt lists, so
                // width and height carry the scaled values.
                JSONObject newLogoData = new JSONObject(object.toString());
                newLogoData.put("redoData", redoList);
                newLogoData.put("undoData", undoList);
                // FileWriter without an append flag truncates, so the file holds only the rebuilt
                // JSON.
                FileWriter file = new FileWriter(new File(vo.undoRedoPath));
                file.write(newLogoData.toString());
                file.close();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refits a downloaded logo to a width × height canvas. The data file and the undo/redo file
     * are scaled and shifted so the design is centred, each file is rewritten, and
     * listener.onEdit(vo) is called afterwards even if rewriting failed.
     */
    public static void downloadSharedLogo(LogoVO vo, int width, int height, FireBaseListener listener) {
        try {
            // The data file is handled first; an exception here skips the undo/redo part too,
            // because both share the outer try.
            if (vo.dataPath != null) {
                JSONObject object = new JSONObject(vo.getData());
                if (object.has("data")) {
                    int oldH = object.getInt("height");
                    int oldW = object.getInt("width");
                    // Same fit scale as in rescaleUndoRedoHistory: the smaller of the two ratios.
                    scale = Math.min((width / (float) oldW), (height / (float) oldH));
                    // This is the horizontal centring offset, subtracted from every x below.
                    // Example: old width 800 at scale 0.5 fills 400 of 500, so xmove = |(500 -
                    // 400) / 2| = 50.
                    float xmove = Math.abs((width - (scale * oldW)) / 2);
                    float ymove = Math.abs((height - (scale * oldH)) / 2);
                    // At scale 0 or 1 the shapes and dimensions are left as they are, but the file
                    // below is still rewritten.
                    if (scale != 0 && scale != 1) {
                        object.put("height", oldH * scale);
                        object.put("width", oldW * scale);
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject shape = (JSONObject) data.get(i);
                            // Example: x 600 at scale 0.5 with xmove 50 becomes 600 × 0.5 − 50 =
                            // 250.
                            shape.put("x", (shape.getInt("x") * scale - xmove));
                            shape.put("y", (shape.getInt("y") * scale - ymove));
                            if (shape.has("zoom")) {
                                // Zoom is scaled by scale alone, with no offset.
                                shape.put("zoom", shape.getInt("zoom") * scale);
                            }
                        }
                    }
                }
                // The false flag overwrites the file. It is rewritten even when the JSON had no
                // "data" key, in which case the content is unchanged.
                FileWriter file = new FileWriter(new File(vo.dataPath), false);
                file.write(object.toString());
                file.close();
            }
            // Unlike the data part, this part resets a zero scale to 1 and applies the values even
            // when the scale is 1.
            if (vo.undoRedoPath != null) {
                JSONObject object = new JSONObject(vo.getUndoRedoData());
                int oldH = object.getInt("height");
                int oldW = object.getInt("width");
                scale = Math.min((width / (float) oldW), (height / (float) oldH));
                float xmove = Math.abs((width - (scale * oldW)) / 2);
                float ymove = Math.abs((height - (scale * oldH)) / 2);
                // xmove and ymove were computed before this reset, so they use the zero scale.
                if (scale == 0) {
                    scale = 1.0f;
                }
                object.put("width", oldW * scale);
                object.put("height", oldH * scale);
                JSONArray redoList = new JSONArray();
                if (object.has("redoData")) {
                    JSONArray redo = object.getJSONArray("redoData");
                    try {
                        for (int i = 0; i < redo.length(); i++) {
                            ActionVO actionVO = new ActionVO(redo.getJSONObject(i));
                            if (actionVO.action == null)
                                continue;
                            // Only CREATE is handled in this branch; DELETE has its own branch
                            // because its value is shaped differently.
                            if (actionVO.action.equals(Action.CREATE)) {
                                if (actionVO.newValue instanceof JSONArray) {
                                    JSONArray array = (JSONArray) actionVO.newValue;
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject newObject = (JSONObject) array.get(j);
                                        // optInt returns 0 for a missing coordinate, so an absent
                                        // x becomes -xmove. Results are truncated to int.
                                        newObject.put("x", (int) (newObject.optInt("x") * scale - xmove));
                                        newObject.put("y", (int) (newObject.optInt("y") * scale - ymove));
                                        if (newObject.has("zoom")) {
                                            newObject.put("zoom", (int) (newObject.optInt("zoom") * scale));
                                        }
                                    }
                                } else {
                                    JSONObject newObject = (JSONObject) actionVO.newValue;
                                    newObject.put("x", (int) (newObject.optInt("x") * scale - xmove));
                                    newObject.put("y", (int) (newObject.optInt("y") * scale - ymove));
                                    if (newObject.has("zoom")) {
                                        newObject.put("zoom", (int) (newObject.optInt("zoom") * scale));
                                    }
                                }
                            } else if (actionVO.action.equals(Action.DELETE)) {
                                // DELETE newValue must be an object with a "data" array; another
                                // shape makes this throw, which ends the walk for this list.
                                JSONObject obj = (JSONObject) actionVO.newValue;
                                JSONArray array = obj.getJSONArray("data");
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject newObject = (JSONObject) array.get(j);
                                    newObject.put("x", (int) (newObject.optInt("x") * scale - xmove));
                                    newObject.put("y", (int) (newObject.optInt("y") * scale - ymove));
                                    if (newObject.has("zoom")) {
                                        newObject.put("zoom", (int) (newObject.optInt("zoom") * scale));
                                    }
                                }
                            } else if (actionVO.action.equals(Action.MOVE)) {
                                // Both the new and old positions get the same scale and offset so
                                // undoing a move returns the element to a matching spot.
                                JSONObject newObject = (JSONObject) actionVO.newValue;
                                newObject.put("x", (int) (newObject.optInt("x") * scale - xmove));
                                newObject.put("y", (int) (newObject.optInt("y") * scale - ymove));
                                JSONObject oldObject = (JSONObject) actionVO.oldValue;
                                oldObject.put("x", (int) (oldObject.optInt("x") * scale - xmove));
                                oldObject.put("y", (int) (oldObject.optInt("y") * scale - ymove));
                            } else if (actionVO.action.equals(Action.MOVE_ALL_OBJECT)) {
                                // Both arrays of a MOVE_ALL_OBJECT get the same scale and offset.
                                JSONArray newValue = (JSONArray) actionVO.newValue;
                                for (int k = 0; k < newValue.length(); k++) {
                                    JSONObject jsonObject = newValue.getJSONObject(k);
                                    jsonObject.put("x", (int) (jsonObject.optInt("x") * scale - xmove));
                                    jsonObject.put("y", (int) (jsonObject.optInt("y") * scale - ymove));
                                }
                                JSONArray oldValue = (JSONArray) actionVO.oldValue;
                                for (int k = 0; k < newValue.length(); k++) {
                                    JSONObject jsonObject = oldValue.getJSONObject(k);
                                    jsonObject.put("x", (int) (jsonObject.optInt("x") * scale - xmove));
                                    jsonObject.put("y", (int) (jsonObject.optInt("y") * scale - ymove));
                                }
                            } else if (actionVO.action.equals(Action.ZOOM)) {
                                // ZOOM entries are scaled by scale only here, without the extra
                                // factor used in rescaleUndoRedoHistory. Example: 80 at scale 0.5
                                // becomes 40.
                                actionVO.newValue = (int) (Integer.parseInt("" + actionVO.newValue) * scale);
                                actionVO.oldValue = (int) (Integer.parseInt("" + actionVO.oldValue) * scale);
                            }
                            // Entries are added in their original order, so the history stays in
                            // sequence.
                            redoList.put(actionVO.getJSONObject());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The undo list gets the same treatment as the redo list.
                JSONArray undoList = new JSONArray();
                if (object.has("undoData")) {
                    JSONArray undo = object.getJSONArray("undoData");
                    try {
                        for (int i = 0; i < undo.length(); i++) {
                            ActionVO actionVO = new ActionVO(undo.getJSONObject(i));
                            if (actionVO.action == null)
                                continue;
                            if (actionVO.action.equals(Action.CREATE)) {
                                if (actionVO.newValue instanceof JSONArray) {
                                    JSONArray array = (JSONArray) actionVO.newValue;
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject newObject = (JSONObject) array.get(j);
                                        newObject.put("x", (int) (newObject.optInt("x") * scale - xmove));
                                        newObject.put("y", (int) (newObject.optInt("y") * scale - ymove));
                                        if (newObject.has("zoom")) {
                                            newObject.put("zoom", (int) (newObject.optInt("zoom") * scale));
                                        }
                                    }
                                } else {
                                    JSONObject newObject = (JSONObject) actionVO.newValue;
                                    newObject.put("x", (int) (newObject.optInt("x") * scale - xmove));
                                    newObject.put("y", (int) (newObject.optInt("y") * scale - ymove));
                                    if (newObject.has("zoom")) {
                                        newObject.put("zoom", (int) (newObject.optInt("zoom") * scale));
                                    }
                                }
                            } else if (actionVO.action.equals(Action.DELETE)) {
                                JSONObject obj = (JSONObject) actionVO.newValue;
                                JSONArray array = obj.getJSONArray("data");
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject newObject = (JSONObject) array.get(j);
                                    newObject.put("x", (int) (newObject.optInt("x") * scale - xmove));
                                    newObject.put("y", (int) (newObject.optInt("y") * scale - ymove));
                                    if (newObject.has("zoom")) {
                                        newObject.put("zoom", (int) (newObject.optInt("zoom") * scale));
                                    }
                                }
                            } else if (actionVO.action.equals(Action.MOVE)) {
                                JSONObject newObject = (JSONObject) actionVO.newValue;
                                newObject.put("x", (int) (newObject.optInt("x") * scale - xmove));
                                newObject.put("y", (int) (newObject.optInt("y") * scale - ymove));
                                JSONObject oldObject = (JSONObject) actionVO.oldValue;
                                oldObject.put("x", (int) (oldObject.optInt("x") * scale - xmove));
                                oldObject.put("y", (int) (oldObject.optInt("y") * scale - ymove));
                            } else if (actionVO.action.equals(Action.MOVE_ALL_OBJECT)) {
                                JSONArray newValue = (JSONArray) actionVO.newValue;
                                for (int k = 0; k < newValue.length(); k++) {
                                    JSONObject jsonObject = newValue.getJSONObject(k);
                                    jsonObject.put("x", (int) (jsonObject.optInt("x") * scale - xmove));
                                    jsonObject.put("y", (int) (jsonObject.optInt("y") * scale - ymove));
                                }
                                JSONArray oldValue = (JSONArray) actionVO.oldValue;
                                for (int k = 0; k < newValue.length(); k++) {
                                    JSONObject jsonObject = oldValue.getJSONObject(k);
                                    jsonObject.put("x", (int) (jsonObject.optInt("x") * scale - xmove));
                                    jsonObject.put("y", (int) (jsonObject.optInt("y") * scale - ymove));
                                }
                            } else if (actionVO.action.equals(Action.ZOOM)) {
                                actionVO.newValue = (int) (Integer.parseInt("" + actionVO.newValue) * scale);
                                actionVO.oldValue = (int) (Integer.parseInt("" + actionVO.oldValue) * scale);
                            }
                            undoList.put(actionVO.getJSONObject());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The header is copied through its text before the rebuilt lists replace the
                // original ones.
                JSONObject newLogoData = new JSONObject(object.toString());
                newLogoData.put("undoData", undoList);
                newLogoData.put("redoData", redoList);
                FileWriter file = new FileWriter(new File(vo.undoRedoPath));
                file.write(newLogoData.toString());
                file.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so the caller is told on success and on failure alike.
        if (listener != null) {
            listener.onEdit(vo);
        }
    }


    /**
     * Starts the download chain for a shared logo: zip, then image, then unzip and rename by key,
     * then fetching missing shapes. Progress reported is 4, 25, 50, 60 and 70 during unzip, 75,
     * then 100 with onComplete("Completed"). Failures stop the chain with listener.onError.
     */
    public static void downloadZipFromFirebase(final Context context, final LogoShare data, final FireBaseListener listener) {
        try {
            // Rebuilds the Storage path from the record's zipFile name under zips/.
            StorageReference httpsReference = FirebaseStorage.getInstance().getReferenceFromUrl(FIREBASE_URL).child(ZIP_DIR).child(data.zipFile);
            // The local zip is named by the record key, so later files for this logo are all found
            // by key.
            final File localFile = new File(AppManager.getDownloadLocation(context), data.key + ".zip");
            localFile.createNewFile();
            // getFile writes the download into localFile and completes asynchronously.
            httpsReference.getFile(localFile)
                    .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                            listener.onProgress(25);
                            downloadImageFromFirebase(context, data.key, data.imageFile, localFile, listener);

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Logger.print(exception);
                    listener.onError(exception.getMessage());
                }
            });
            // Runs as soon as the download starts, so 4 is reported before the 25 from the success
            // callback.
            listener.onProgress(4);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e.getMessage());
        }

    }

    /**
     * Second step: downloads the thumbnail next to the zip as key plus the original extension,
     * then unpacks the zip.
     */
    private static void downloadImageFromFirebase(final Context context, final String key, String imagePath, final File localFile, final FireBaseListener listener) {
        try {
            StorageReference httpsReference = FirebaseStorage.getInstance().getReferenceFromUrl(FIREBASE_URL).child(IMAGE_DIR).child(imagePath);
            // Keeps the extension with its dot. For example, "abc_logo1.jpg" gives ".jpg". A name
            // with no dot makes substring(-1) throw, which the catch reports through onError.
            String ext = imagePath.substring(imagePath.lastIndexOf("."));
            // Stored beside the zip so unZipFiles can find it as key.png or key.jpg.
            final File imageFile = new File(AppManager.getDownloadLocation(context), key + ext);
            imageFile.createNewFile();
            httpsReference.getFile(imageFile)
                    .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                            Logger.print(taskSnapshot.getStorage());
                            listener.onProgress(50);
                            unZipFiles(context, key, localFile, listener);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Logger.print(exception);
                    listener.onError(exception.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e.getMessage());
        }

    }


    /**
     * Extracts the zip into its own folder, renaming the two JSON entries after key, builds a
     * LogoVO pointing at the files, deletes the zip and moves on to downloadResourceImages.
     */
    private static void unZipFiles(final Context context, final String key, File zipFile, FireBaseListener listener) {
        try {
            File location = zipFile.getParentFile();
            FileInputStream fin = new FileInputStream(zipFile);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze = zin.getNextEntry();
            LogoVO vo = new LogoVO();
            vo.fileName = key;
            while (ze != null) {
                String entryName = ze.getName();
                // This suffix is checked before ".json" because the undo/redo name also contains
                // ".json". For example, "abc_logo1_undoredo.json" becomes key + "_undoredo.json"
                // and "abc_logo1.json" becomes key + ".json".
                if (entryName.contains("_undoredo.json")) {
                    entryName = key + "_undoredo.json";
                    // Progress 60 and 70 follow the order of entries in the zip, so they may be
                    // reported in either order.
                    listener.onProgress(70);
                } else if (entryName.contains(".json")) {
                    entryName = key + ".json";
                    listener.onProgress(60);
                }
                // Entries other than the two JSON files keep their stored names.
                File output = new File(location, entryName);
                // skip entries that would be written outside the download folder
                if (!output.getCanonicalPath().startsWith(location.getCanonicalPath() + File.separator)) {
                    ze = zin.getNextEntry();
                    continue;
                }
                if (!ze.isDirectory()) {
                    FileOutputStream fout = new FileOutputStream(output);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int count;
                    // After an entry's data ends, read returns -1 and the loop moves on.
                    while ((count = zin.read(buffer)) > 0) {
                        fout.write(buffer, 0, count);
                    }
                    //closing streams
                    fout.close();
                } else {
                    if (!output.exists()) {
                        output.mkdirs();
                    }
                }
                ze = zin.getNextEntry();
            }
            //closing streams
            zin.closeEntry();
            // Closing the zip stream also closes the file stream it wraps.
            zin.close();
            location = zipFile.getParentFile();
            // A .png beside the zip is preferred; otherwise the .jpg path is used without checking
            // that it exists.
            File file = new File(location, key + ".png");
            if (file.exists()) {
                vo.iconPath = file.getPath();
            } else {
                vo.iconPath = new File(location, key + ".jpg").getPath();
            }
            vo.dataPath = new File(location, key + ".json").getPath();
            vo.undoRedoPath = new File(location, key + "_undoredo.json").getPath();
            AppManager.setData(vo);
            // The zip is deleted only after extraction succeeded, since an exception skips this
            // line.
            zipFile.delete();
            listener.onProgress(75);
            // Progress 75 has been reported; the chain continues with shape resources.
            downloadResourceImages(context, vo, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e.getMessage());
        }
    }

    /**
     * Collects shapes whose local image file is missing, from the logo data and from CREATE and
     * DELETE actions in both histories, then lets DownloadResourceImages fetch them before
     * checking again in checkForOlderImages. The list is not deduplicated, so a shape used several
     * times may be listed more than once.
     */
    private static void downloadResourceImages(Context context, LogoVO logoVo, FireBaseListener listener) {
        ArrayList<ShapeVO> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(logoVo.getData());
            if (jsonObject.has("data")) {
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = (JSONObject) data.get(i);
                    if (object.has("shape")) {
                        ShapeVO vo = new ShapeVO();
                        vo.setJSONData(object.getJSONObject("shape"));
                        File file = vo.getFile(context);
                        // A null file from getFile is treated as missing.
                        if (file == null || !file.exists()) {
                            list.add(vo);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        //Redo
        try {
            JSONObject jsonObject = new JSONObject(logoVo.getUndoRedoData());
            if (jsonObject.has("redoData")) {
                JSONArray redo = jsonObject.getJSONArray("redoData");
                try {
                    for (int i = 0; i < redo.length(); i++) {
                        ActionVO actionVO = new ActionVO(redo.getJSONObject(i));
                        // This cast throws for array values, and the catch then ends the scan of
                        // this list.
                        if (actionVO.action.equals(Action.CREATE) || actionVO.action.equals(Action.DELETE)) {
                            JSONObject object = (JSONObject) actionVO.newValue;
                            if (object.has("shape")) {
                                ShapeVO vo = new ShapeVO();
                                vo.setJSONData(object.getJSONObject("shape"));
                                File file = vo.getFile(context);
                                if (file == null || !file.exists()) {
                                    list.add(vo);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject.has("undoData")) {
                JSONArray undo = jsonObject.getJSONArray("undoData");
                try {
                    for (int i = 0; i < undo.length(); i++) {
                        ActionVO actionVO = new ActionVO(undo.getJSONObject(i));
                        if (actionVO.action.equals(Action.CREATE) || actionVO.action.equals(Action.DELETE)) {
                            JSONObject object = (JSONObject) actionVO.newValue;
                            if (object.has("shape")) {
                                ShapeVO vo = new ShapeVO();
                                vo.setJSONData(object.getJSONObject("shape"));
                                File file = vo.getFile(context);
                                if (file == null || !file.exists()) {
                                    list.add(vo);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        // With nothing missing, the download step is skipped and the check runs straight away.
        if (list.size() > 0) {
            DownloadResourceImages downloadResourceImages = new DownloadResourceImages();
            downloadResourceImages.getResource(context, list, new FirebaseActionListener() {
                @Override
                public void onComplete(String key) {
                    // The chain continues only from onComplete of the resource download.
                    super.onComplete(key);
                    checkForOlderImages(context, logoVo, listener);
                }
            });
        } else {
            checkForOlderImages(context, logoVo, listener);
        }
    }

    /**
     * Scans again for missing shape files after the resource download, so only shapes still absent
     * remain. With none left the chain finishes; otherwise the shared walk in
     * downloadMissingShapes fetches them one at a time.
     */
    private static void checkForOlderImages(Context context, LogoVO logoVo, FireBaseListener listener) {
        ArrayList<ShapeVO> tempList = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(logoVo.getData());
            if (jsonObject.has("data")) {
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = (JSONObject) data.get(i);
                    if (object.has("shape")) {
                        ShapeVO vo = new ShapeVO();
                        vo.setJSONData(object.getJSONObject("shape"));
                        File file = vo.getFile(context);
                        if (file == null || !file.exists()) {
                            tempList.add(vo);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        //Redo
        try {
            JSONObject jsonObject = new JSONObject(logoVo.getUndoRedoData());
            if (jsonObject.has("redoData")) {
                JSONArray redo = jsonObject.getJSONArray("redoData");
                try {
                    for (int i = 0; i < redo.length(); i++) {
                        ActionVO actionVO = new ActionVO(redo.getJSONObject(i));
                        if (actionVO.action.equals(Action.CREATE) || actionVO.action.equals(Action.DELETE)) {
                            JSONObject object = (JSONObject) actionVO.newValue;
                            if (object.has("shape")) {
                                ShapeVO vo = new ShapeVO();
                                vo.setJSONData(object.getJSONObject("shape"));
                                File file = vo.getFile(context);
                                if (file == null || !file.exists()) {
                                    tempList.add(vo);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject.has("undoData")) {
                JSONArray undo = jsonObject.getJSONArray("undoData");
                try {
                    for (int i = 0; i < undo.length(); i++) {
                        ActionVO actionVO = new ActionVO(undo.getJSONObject(i));
                        if (actionVO.action.equals(Action.CREATE) || actionVO.action.equals(Action.DELETE)) {
                            JSONObject object = (JSONObject) actionVO.newValue;
                            if (object.has("shape")) {
                                ShapeVO vo = new ShapeVO();
                                vo.setJSONData(object.getJSONObject("shape"));
                                File file = vo.getFile(context);
                                if (file == null || !file.exists()) {
                                    tempList.add(vo);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        // Nothing left to fetch: the download is reported finished.
        if (tempList.size() == 0) {
            listener.onProgress(100);
            listener.onComplete("Completed");
        } else {
            // Without a network connection a dialog is shown and the listener gets no further
            // call, so the caller's progress stays at its last value.
            if (CommonUtil.isNetworkAvailable(context)) {
                // pos, the task and shapeList are set before the walk starts, because
                // downloadMissingShapes reads them.
                pos = 0;
                downloadOlderImageTask = new DownloadOlderImages();
                FirebaseUtil.shapeList = tempList;
                downloadMissingShapes(context, listener);
            } else {
                showErrorMessage(context, "You need a working Internet Connection to download saved images. Please check your internet connection and try again.");
            }
        }
    }

    /**
     * Shows message with a single OK button. The context must be able to show a dialog; exceptions
     * from building or showing it are swallowed.
     */
    private static void showErrorMessage(Context context, String message) {
        try {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(R.string.btn_ok, null)
                    .create()
                    .show();
        } catch (Exception e) {

        }
    }

    /**
     * Walks shapeList from the static pos, skipping shapes whose file now exists and downloading
     * the others one at a time. Each step calls this method again, either directly or from the
     * download's onComplete, until pos reaches the list size.
     */
    private static void downloadMissingShapes(final Context context, final FireBaseListener listener) {
        // End of the walk. For a list of two, pos 0 downloads, pos 1 already exists, and pos 2
        // equals the size, so progress 100 and "Completed" are sent.
        if (FirebaseUtil.shapeList != null && pos == FirebaseUtil.shapeList.size()) {
            listener.onProgress(100);
            listener.onComplete("Completed");
            return;
        }
        try {
            File shapeFile = FirebaseUtil.shapeList.get(pos).getFile(context);
            if (shapeFile != null && shapeFile.exists()) {
                // Consecutive shapes that already exist are skipped by direct recursion, so the
                // stack depth grows with such a run.
                pos++;
                downloadMissingShapes(context, listener);
            } else {
                // The next index is taken only after this download reports onComplete.
                downloadOlderImageTask.getShape(context, FirebaseUtil.shapeList.get(pos), new FirebaseActionListener() {
                    @Override
                    public void onComplete(String key) {
                        pos++;
                        downloadMissingShapes(context, listener);
                    }
                });
            }
        } catch (IndexOutOfBoundsException e) {
            // Errors here are only printed, which leaves the listener without a completion call.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one to a record's viewCount by reading the current value once and writing the result; a
     * missing counter becomes 1.
     */
    public static void updateViewCount(String key) {
        final DatabaseReference postReference = FirebaseDatabase.getInstance().getReference(LOGOS + key + "/viewCount");
        postReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long value = 0;
                if (dataSnapshot.getValue() != null) {
                    // Integers read from the Realtime Database arrive as Long, which the cast
                    // relies on. For example, a stored 41 is written back as 42.
                    value = (long) dataSnapshot.getValue() + 1;
                } else {
                    value = 1;
                }
                Logger.print("postTransaction:onComplete:" + dataSnapshot);
                postReference.setValue(value).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        try {
                            Logger.print("Status: " + task.isSuccessful());
                        } catch (Exception e) {
                            Logger.print(e);
                        }
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.print("postTransaction:onComplete:" + databaseError);
            }
        });
    }

    /**
     * Reads a record's likes count, adds or subtracts one, and hands the result to updateLike,
     * which writes it and then updates the device's own list of liked keys.
     */
    public static void like(final Context context, final boolean isAddLike, final String key) {
        final DatabaseReference postReference = FirebaseDatabase.getInstance().getReference(LOGOS + key + "/likes");
        postReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long value = 0;
                if (dataSnapshot != null) {
                    // A missing count starts from 0.
                    if (dataSnapshot.getValue() == null) {
                        value = 0;
                    } else {
                        value = (long) dataSnapshot.getValue();
                    }
                    value = isAddLike ? value + 1 : value - 1;
                    Logger.print("postTransaction:onComplete:" + dataSnapshot);
                    // The long is cast to int for the write and for the local record.
                    updateLike(context, isAddLike, postReference, (int) value, key);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.print("postTransaction:onComplete:" + databaseError);
            }
        });
    }

    /**
     * Records a like on this device. The count goes into the shared preference "LIKES", which
     * holds one number, the last value passed in. The key is appended to the "likes" file, or
     * removed from it by copying the other lines to a temporary file.
     */
    public static void addLike(Context context, boolean isAddLike, String key, int value) {
        try {
            BaseSharedPreference.putInt(context, "LIKES", value);
            File likesFile = new File(context.getFilesDir(), "likes");
            if (!likesFile.exists()) {
                // The file is created first so the reader below can open it even on the first
                // unlike.
                likesFile.createNewFile();
            }
            if (!isAddLike) {
                File tempFile = new File(context.getFilesDir(), "temp_likes");
                BufferedReader reader = new BufferedReader(new FileReader(likesFile));
                BufferedWriter writer = new BufferedWriter(new FileWriter(tempFile));
                String currentLine;
                while ((currentLine = reader.readLine()) != null) {
                    // trim newline when comparing with key
                    String trimmedLine = currentLine.trim();
                    // Lines equal to key are dropped, so every copy of the key is removed; other
                    // lines are written back trimmed.
                    if (trimmedLine.equals(key)) continue;
                    writer.write(trimmedLine + "\n");
                }
                writer.close();
                reader.close();
                // The filtered copy takes the place of the likes file.
                tempFile.renameTo(likesFile);
            } else {
                // Appends without checking for an existing entry, so liking twice stores the key
                // twice.
                FileWriter file = new FileWriter(likesFile, true);
                file.append(key).append("\n");
                file.flush();
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the new likes count to the record, then updates the local like record from the
     * completion callback whether or not the write succeeded.
     */
    private static void updateLike(final Context context, boolean isAddLike, DatabaseReference postReference, final int value, final String key) {
        postReference.setValue(value).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                addLike(context, isAddLike, key, value);
            }
        });

    }

    /**
     * Scans the local "likes" file for a line equal to key after trimming. A missing file throws
     * on opening, is logged, and counts as not liked.
     */
    public static boolean isLiked(final Context context, String key) {
        boolean isLiked = false;
        try {
            File likesFile = new File(context.getFilesDir(), "likes");
            BufferedReader reader = new BufferedReader(new FileReader(likesFile));
            String currentLine;
            while ((currentLine = reader.readLine()) != null) {
                // trim newline when comparing with key
                String trimmedLine = currentLine.trim();
                Logger.print(trimmedLine);
                if (trimmedLine.equals(key)) {
                    isLiked = true;
                    break;
                }
            }
            reader.close();
        } catch (Exception e) {
            Logger.print(e);
        }
        return isLiked;
    }

    /**
     * Adds one download to a record at most once per device: keys already in the local "downloads"
     * file return early. The key is recorded locally before the remote count is read, so a failed
     * remote update still marks it as downloaded.
     */
    public static void downloadCount(final Context context, final String key) {
        if (isAlreadyDownloaded(context, key)) {
            return;
        }
        addDownloadCount(context, key);
        final DatabaseReference postReference = FirebaseDatabase.getInstance().getReference(LOGOS + key + "/downloadCount");
        postReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long value = 0;
                if (dataSnapshot != null) {
                    if (dataSnapshot.getValue() == null) {
                        value = 0;
                    } else {
                        value = (long) dataSnapshot.getValue();
                    }
                    Logger.print("postTransaction:onComplete:" + dataSnapshot);
                    // Example: a stored 7 becomes 8; a missing count becomes 1.
                    updateDownloadCount(postReference, (int) value + 1);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.print("postTransaction:onComplete:" + databaseError);
            }
        });
    }

    /**
     * Returns true when a trimmed line of the "downloads" file equals key. A missing or unreadable
     * file counts as not downloaded.
     */
    private static boolean isAlreadyDownloaded(Context context, String key) {
        try {
            File downloadFile = new File(context.getFilesDir(), "downloads");
            BufferedReader reader = new BufferedReader(new FileReader(downloadFile));
            String currentLine;
            while ((currentLine = reader.readLine()) != null) {
                // trim newline when comparing with key
                String trimmedLine = currentLine.trim();
                Logger.print(trimmedLine);
                if (trimmedLine.equals(key)) {
                    reader.close();
                    return true;
                }
            }
            reader.close();
        } catch (Exception e) {
            Logger.print(e);
        }
        return false;
    }

    /**
     * Appends key as one line, creating the file first if needed.
     */
    private static void addDownloadCount(Context context, String key) {
        try {
            File downloadFile = new File(context.getFilesDir(), "downloads");
            if (!downloadFile.exists()) {
                downloadFile.createNewFile();
            }
            FileWriter file = new FileWriter(downloadFile, true);
            file.append(key).append("\n");
            file.flush();
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the new downloadCount and logs whether the write succeeded.
     */
    private static void updateDownloadCount(DatabaseReference postReference, final int value) {

        postReference.setValue(value).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                try {
                    Logger.print("Status: " + task.isSuccessful());
                } catch (Exception e) {
                    Logger.print(e);
                }
            }
        });
    }

    /**
     * Finds the data and undo/redo JSON files for a key in the download folder by comparing the
     * first 13 characters of the key with the first 13 of each file name. Keys beginning with
     * "auto" accept any JSON file, so the last one returned by listFiles wins. The folder must
     * exist, the key must have at least 13 characters and each JSON name at least 14.
     */
    public static LogoVO getFinalJsonData(Context context, String key) {
        File dir = AppManager.getDownloadLocation(context);
        File[] files = dir.listFiles();
        LogoVO logoVO = new LogoVO();
        for (File file : files) {
            String name = file.getName();
            String keyPrefix = key.substring(0, 13);
            if (name.contains(".json")) {
                // The last 14 characters match the length of "_undoredo.json", which tells the two
                // kinds of file apart.
                String suffix = name.substring(name.length() - 14);
                if (suffix.equals("_undoredo.json")) {
                    if (keyPrefix.equals(name.substring(0, 13))) {
                        logoVO.undoRedoPath = file.getPath();
                    } else if (keyPrefix.startsWith("auto")) {
                        logoVO.undoRedoPath = file.getPath();
                    }
                } else {
                    if (keyPrefix.equals(name.substring(0, 13))) {
                        logoVO.dataPath = file.getPath();
                    } else if (keyPrefix.startsWith("auto")) {
                        logoVO.dataPath = file.getPath();
                    }
                }
            }
        }
        return logoVO;
    }

    /**
     * Gathers the category of each shape in the data and in CREATE and DELETE actions of both
     * histories, drops duplicates, removes categories whose images folder already holds files,
     * downloads the rest with PackageDownloader, and then calls checkForOlderImages.
     */
    private static void downloadPackageCategory(final Context context, LogoVO logoVo, FireBaseListener listener) {
        ArrayList list = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(logoVo.getData());
            if (jsonObject.has("data")) {
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = (JSONObject) data.get(i);
                    if (object.has("shape")) {
                        ShapeVO vo = new ShapeVO();
                        vo.setJSONData(object.getJSONObject("shape"));
                        list.add(vo.getCategory());
                    }
                }
            }
        } catch (Exception e) {
        }

        //Redo
        try {
            JSONObject jsonObject = new JSONObject(logoVo.getUndoRedoData());
            if (jsonObject.has("redoData")) {
                JSONArray redo = jsonObject.getJSONArray("redoData");
                try {
                    for (int i = 0; i < redo.length(); i++) {
                        ActionVO actionVO = new ActionVO(redo.getJSONObject(i));
                        if (actionVO.action.equals(Action.CREATE) || actionVO.action.equals(Action.DELETE)) {
                            JSONObject object = (JSONObject) actionVO.newValue;
                            if (object.has("shape")) {
                                ShapeVO vo = new ShapeVO();
                                vo.setJSONData(object.getJSONObject("shape"));
                                list.add(vo.getCategory());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject.has("undoData")) {
                JSONArray undo = jsonObject.getJSONArray("undoData");
                try {
                    for (int i = 0; i < undo.length(); i++) {
                        ActionVO actionVO = new ActionVO(undo.getJSONObject(i));
                        if (actionVO.action.equals(Action.CREATE) || actionVO.action.equals(Action.DELETE)) {
                            JSONObject object = (JSONObject) actionVO.newValue;
                            if (object.has("shape")) {
                                ShapeVO vo = new ShapeVO();
                                vo.setJSONData(object.getJSONObject("shape"));
                                list.add(vo.getCategory());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        // Putting the categories in a HashSet keeps one copy of each; the order of the resulting
        // list is not defined.
        HashSet<String> set = new HashSet<String>(list);
        ArrayList<String> finalList = new ArrayList<>(set);
        for (int i = 0; i < finalList.size(); i++) {
            // Category folders live under files/images/ in app storage.
            String path = context.getFilesDir().getPath() + File.separator + "images" + File.separator + finalList.get(i);
            File file = new File(path);
            if (file.exists() && file.listFiles().length > 0) {
                finalList.remove(i);
            }
        }
        String[] array = finalList.toArray(new String[]{});
        PackageDownloader downloader = new PackageDownloader();
        // The chain goes on only from onComplete, after the packages have been handled.
        downloader.downloadPackage(context, array, new FirebaseActionListener() {
            @Override
            public void onComplete(String packageName) {
                super.onComplete(packageName);
                FirebaseUtil.checkForOlderImages(context, logoVo, listener);
            }
        });
    }

    /**
     * Writes a profile for a signed-in user under users/<uid>, replacing anything there. A null
     * user does nothing.
     */
    public static void addFirebaseUser(FirebaseUser user) {
        if (user == null) return;
        DatabaseReference usersPath = FirebaseDatabase.getInstance().getReference(FirebaseUtil.USER_PATH);
        User mUser = new User(user.getDisplayName(), user.getEmail(), user.getPhotoUrl());
        try {
            // With no display name, the username falls back to the part of the email before "@".
            // An email without "@" makes substring throw, which is swallowed, leaving the username
            // empty.
            if (TextUtils.isEmpty(mUser.username) && !TextUtils.isEmpty(mUser.email)) {
                String email = mUser.email;
                mUser.username = email.substring(0, email.indexOf("@"));
            }
        } catch (Exception e) {

        }
        // The completion callback logs the same message whether or not databaseError is set.
        usersPath.child(user.getUid()).setValue(mUser.toMap(), new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                Logger.print("User details added");
            }
        });
    }

    /**
     * Creates the user's profile only if none exists yet. user must not be null, since getUid is
     * called before addFirebaseUser's own null check.
     */
    public static void checkFirebaseUser(final FirebaseUser user) {
        DatabaseReference usersPath = FirebaseDatabase.getInstance().getReference(FirebaseUtil.USER_PATH);
        usersPath.child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Deserialising to User returns null when the node is empty, which marks a new
                // user.
                if (dataSnapshot.getValue(User.class) == null) {
                    addFirebaseUser(user);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Removes only the database record at the logo's key; this method does nothing with the zip
     * and image in Storage.
     */
    public static void deleteLogo(LogoShare logoShare) {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child(LOGOS);
        databaseReference.child(logoShare.key).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference reference) {
                Logger.print(databaseError);
                Logger.print(reference);
            }
        });
    }

    /**
     * Copies an iterable into a new ArrayList in iteration order, for example the children of a
     * snapshot.
     */
    public static <T> ArrayList<T> getArrayList(Iterable<T> iterable) {
        ArrayList<T> list = new ArrayList<>();
        for (T t : iterable) {
            list.add(t);
        }
        return list;
    }

    /**
     * Returns a user's profile through onAvatarURLLoaded, from avatarMap when cached and otherwise
     * from users/<uuid>. A cache hit calls back before this method returns; a fetch calls back
     * later. Missing users and cancelled reads give null and are not cached, so they are fetched
     * again next time.
     */
    public static void getAvatarURL(final String uuid, final FireBaseListener listener) {
        if (avatarMap.containsKey(uuid)) {
            listener.onAvatarURLLoaded(avatarMap.get(uuid));
        } else {
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference(FirebaseUtil.USER_PATH);
            databaseReference.child(uuid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    User user = dataSnapshot.getValue(User.class);
                    if (user != null) {
                        // The uid is the node's key, not one of its fields, so it is set here
                        // before caching.
                        user.uuid = uuid;
                        avatarMap.put(uuid, user);
                        listener.onAvatarURLLoaded(user);
                    } else {
                        listener.onAvatarURLLoaded(null);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    listener.onAvatarURLLoaded(null);
                }
            });
        }
    }
}
