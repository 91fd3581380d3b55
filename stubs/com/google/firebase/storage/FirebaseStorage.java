// Stand-in for Firebase Storage (not served by any registry): only what the app calls.
// There is no storage server here: the bucket is the folder firebase-storage/ in the app's files
// directory, so a file that is not there is answered as a failure.
package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(
                new File(ActivityThread.currentApplication().getFilesDir(), "firebase-storage"));
    }
}
