/*
 * Holds one upload part that carries a file: the constructor stores the field name in the
 * inherited name field and the file beside it.
 */
package com.samsung.sds.staf.model.requestbody;

import java.io.File;

/**
 * An upload part that carries a file.
 */
public class TFilePart extends TPart {
    public File file;

    public TFilePart(String name, File file) {
        this.name = name;
        this.file = file;
    }

    @Override
    public String toString() {
        return "TFilePart{name='" + name + "', file=" + file + '}';
    }
}
