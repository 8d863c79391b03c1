// Stand-in for Firebase Storage's OnProgressListener (see StorageTask).
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
