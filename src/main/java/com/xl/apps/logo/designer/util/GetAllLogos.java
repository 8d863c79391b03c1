/*
 * Fetches shared logos from a Firebase query, keeps the approved ones in reverse order, and fills
 * in each one's image download URL and user. It then hands the list to the listener and writes it
 * to the cache for its FragmentType. execute loads the list and starts the walk.
 * getAvatarAndImageURL handles one share per call, and each asynchronous lookup ends by calling it
 * again, so shares are resolved one after another. logoShares, pos and storageRef are shared by
 * that walk, so an instance should run one execute at a time.
 */
package com.xl.apps.logo.designer.util;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.xl.apps.logo.designer.enums.FragmentType;
import com.xl.apps.logo.designer.fragments.FirebaseListener;
import com.xl.libs.crosspromo.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class GetAllLogos {
    private ArrayList<LogoShare> logoShares;
    /**
     * Index of the next share to resolve; it equals the list size once all are done.
     */
    private int pos;

    private FragmentType type;
    public FirebaseListener<LogoShare> listener;
    private StorageReference storageRef;

    public GetAllLogos(FragmentType type) {
        this.type = type;
    }

    private void getAvatar(LogoShare s) {
        Map<String, User> map = FirebaseUtil.avatarMap;
        if (map.containsKey(s.uuid)) {
            s.user = map.get(s.uuid);
            getAvatarAndImageURL();
        } else {
            getAvatarURL(s.uuid, new FirebaseActionListener() {
                @Override
                public void onAvatarURLLoaded(User user) {
                    s.user = user;
                    getAvatarAndImageURL();
                }
            });
        }
    }

    private void getAvatarAndImageURL() {
        // With three shares, the walk runs for pos 0, 1 and 2, and the fourth call finishes. An
        // empty list finishes at once and still overwrites the cache with an empty array.
        if (pos == logoShares.size()) {
            listener.onComplete(logoShares);
            CacheUtil.saveToFile(type, logoShares);
        } else {
            LogoShare s = logoShares.get(pos);
            // pos moves on before the asynchronous lookup, so the callback's next call picks the
            // following share.
            pos++;
            if (TextUtils.isEmpty(s.imageUrl)) {
                getImageURL(s);
            } else {
                getAvatar(s);
            }
        }
    }

    private void getAvatarURL(String uuid, FireBaseListener listener) {
        Map<String, User> map = FirebaseUtil.avatarMap;
        if (map.containsKey(uuid)) {
            listener.onAvatarURLLoaded(map.get(uuid));
        } else {
            // Looks up users/<uuid> once. A found user gets its uuid and is cached in
            // FirebaseUtil.avatarMap. A missing record or a cancel reports null, so the walk still
            // continues.
            FirebaseDatabase.getInstance().getReference("users").child(uuid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    User u = dataSnapshot.getValue(User.class);
                    if (u != null) {
                        u.uuid = uuid;
                        FirebaseUtil.avatarMap.put(uuid, u);
                        listener.onAvatarURLLoaded(u);
                    } else {
                        listener.onAvatarURLLoaded(null);
                    }
                }

                @Override
                public void onCancelled(final DatabaseError databaseError) {
                    listener.onAvatarURLLoaded(null);
                }
            });
        }
    }

    private void getImageURL(final LogoShare logoShare) {
        StorageReference s = storageRef.child(logoShare.imageFile);
        s.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(Task<Uri> task) {
                // On failure, imageUrl stays empty and the walk moves on to the user lookup
                // anyway.
                if (task.isSuccessful()) {
                    logoShare.imageUrl = task.getResult().toString();
                }
                getAvatar(logoShare);
            }
        });
    }

    public void execute(Query q, final FirebaseListener<LogoShare> listener) {
        this.listener = listener;
        q.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<DataSnapshot> logos = FirebaseUtil.getArrayList(dataSnapshot.getChildren());
                logoShares = new ArrayList<>();
                for (DataSnapshot logo : logos) {
                    // A child that fails to map, or maps to null, is logged and skipped instead of
                    // stopping the whole list.
                    try {
                        LogoShare logoShare = logo.getValue(LogoShare.class);
                        logoShare.key = logo.getKey();
                        if (logoShare.approved) {
                            logoShares.add(logoShare);
                        }
                    } catch (Exception e) {
                        Logger.print(e);
                    }
                }
                Collections.reverse(logoShares);
                final FirebaseStorage storage = FirebaseStorage.getInstance();
                StorageReference storageRef = storage.getReferenceFromUrl("gs://storage-bucket.example");
                GetAllLogos.this.storageRef = storageRef.child("images");
                pos = 0;
                getAvatarAndImageURL();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled query reports an empty list and writes nothing to the cache.
                listener.onComplete(new ArrayList<LogoShare>());
            }
        });
    }

}
