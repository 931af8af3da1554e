/*
 * Checks once, when the class loads, whether Context declares getExternalFilesDir, using
 * reflection, and exposes the answer. init has an empty body, so calling it only forces the class
 * to load and the check to run. A missing Context class is rethrown as a RuntimeException, while a
 * missing method leaves the flag false.
 */
package com.cyvotia.app183142.storage;

public final class StorageFeatures {

    private static boolean externalFilesDirAvailable;

    static {
        try {
            Class<?> contextClass = Class.forName("android.content.Context");
            contextClass.getDeclaredMethod("getExternalFilesDir", String.class);
            externalFilesDirAvailable = true;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException ignored) {
            // safe to ignore as ext files dir is optional
        }
    }

    public static void init() {}

    public static boolean isExternalFilesDirAvailable() {
        return externalFilesDirAvailable;
    }

}
