/*
 * Singleton that downloads a Firebase Storage file, by path from the bucket root, and passes its
 * contents as a String to LoadCallback. A success with null or empty bytes produces no callback at
 * all. A failure goes to onError. Either outcome is dropped silently when the callback is null.
 */
package com.pelsavio.tmmsa.firebase;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class ResourceLoader {
    /**
     * Root storage reference, set by the constructor; loadResource resolves paths from it.
     */
    private static com.google.firebase.storage.StorageReference storageRef;

    private static ResourceLoader instance;

    private ResourceLoader() {
        storageRef = com.google.firebase.storage.FirebaseStorage.getInstance().getReference();
    }

    public static synchronized ResourceLoader getInstance() {
        if(instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    public void loadResource(String path, final LoadCallback callback) {
        // A Long.MAX_VALUE limit means no size cap, so the whole file is held in memory at once.
        storageRef.child(path).getBytes(Long.MAX_VALUE).
                addOnSuccessListener(new OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        if(bytes != null && bytes.length!=0 && callback!=null) {
                            // Bytes are decoded with the platform default charset, which is UTF-8
                            // on Android.
                            callback.onLoaded(new String(bytes));
                        }
                    }
                }).
                addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        if(callback != null) {
                            callback.onError(exception);
                        }
                    }
                });
    }

    /**
     * Receives either the decoded file contents or the failure raised by the download.
     */
    public interface LoadCallback {
        void onLoaded(String result);
        void onError(Exception exception);
    }


}
