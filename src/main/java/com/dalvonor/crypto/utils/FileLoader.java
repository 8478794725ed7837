package com.dalvonor.crypto.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileLoader {
    /**
     * Opens a file-system path, else a class-path resource of that name; null when neither exists.
     */
    public static InputStream getCertFileStream(String location) throws FileNotFoundException {
        File file = new File(location);
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        return FileLoader.class.getClassLoader().getResourceAsStream(location);
    }
}
