/*
 * Thin wrappers over java.io.File for checking and deleting a path.
 */
package com.dzbook.utils;

import java.io.File;

public class FileUtil {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
