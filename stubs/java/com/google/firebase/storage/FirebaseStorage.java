// Stand-in for Firebase Storage's FirebaseStorage: files live under storage/ in the local store
// folder (com.google.firebase.LocalStore). There is one local bucket, so the bucket named in a
// gs:// URL only shows in the reference's name.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /**
     * "gs://bucket/some/path" gives the reference of some/path.
     */
    public StorageReference getReferenceFromUrl(String url) {
        String rest = url.replaceFirst("^gs://", "");
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        return new StorageReference(bucket, "").child(slash < 0 ? "" : rest.substring(slash));
    }
}
