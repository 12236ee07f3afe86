// Stand-in for the ImagePicker library (com.nguyenhoanglam.imagepicker, 1.2.x API), which no
// registry serves: the request code and the intent keys between ImagePicker and its activity.
package com.nguyenhoanglam.imagepicker.model;

public final class Config {
    /**
     * The request code of every pick, camera-only ones included.
     */
    public static final int RC_PICK_IMAGES = 100;
    /**
     * The key of the picked images (an ArrayList of Image) in the result.
     */
    public static final String EXTRA_IMAGES = "ImagePickerImages";

    public static final String EXTRA_SELECTED_IMAGES = "ImagePickerSelectedImages";
    public static final String EXTRA_MAX_SIZE = "ImagePickerMaxSize";
    public static final String EXTRA_MULTIPLE_MODE = "ImagePickerMultipleMode";
    public static final String EXTRA_CAMERA_ONLY = "ImagePickerCameraOnly";

    private Config() {
    }
}
