// Stand-in for Firebase Storage's OnPausedListener (see StorageTask: local copies never pause).
package com.google.firebase.storage;

public interface OnPausedListener<T> {
    void onPaused(T snapshot);
}
