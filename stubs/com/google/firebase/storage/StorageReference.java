// Stand-in for the Firebase Storage client (com.google.firebase:firebase-storage), which is not
// served by any registry reachable here. Only the members the project calls.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A path in the storage folder (java.io.tmpdir)/cpplanner-storage/.
 */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                childPath.append(childPath.length() == 0 ? "" : "/").append(part);
            }
        }
        return new StorageReference(childPath.toString());
    }

    /**
     * Copies the file's bytes to this path at once; the task has succeeded or failed when returned.
     */
    public UploadTask putFile(Uri uri) {
        File target = file();
        try {
            target.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    /**
     * A file: URI of the kept copy, or a failed task when nothing was uploaded to this path.
     */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location " + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    private File file() {
        return new File(new File(System.getProperty("java.io.tmpdir"), "cpplanner-storage"), path);
    }
}
