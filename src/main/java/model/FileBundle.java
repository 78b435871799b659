/*
 * Serializable list of files passed between screens; CutActivity puts the original first and the
 * cut-out second.
 */
package model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Files passed between screens, in order. */
public class FileBundle implements Serializable {
    private final ArrayList<File> files;

    public FileBundle(File... files) {
        // Copied into an ArrayList, which is Serializable, so the bundle does not share the
        // varargs array.
        this.files = new ArrayList<>(Arrays.asList(files));
    }

    public List<File> getFiles() {
        return files;
    }
}
