// Stand-in for Firebase Storage (not served by any registry): only what the app calls.
// A reference is a file under the local bucket folder (see FirebaseStorage).
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** The whole file, or a failed task when it is missing, unreadable or longer than maxBytes. */
    public Task<byte[]> getBytes(long maxBytes) {
        try {
            if (!file.isFile()) {
                throw new FileNotFoundException("object does not exist: " + file.getName());
            }
            if (file.length() > maxBytes) {
                throw new IOException(file.getName() + " is longer than " + maxBytes + " bytes");
            }
            return new Task<>(Files.readAllBytes(file.toPath()), null);
        } catch (IOException e) {
            return new Task<>(null, e);
        }
    }
}
