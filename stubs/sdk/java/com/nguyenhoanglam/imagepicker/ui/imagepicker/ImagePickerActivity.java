// Stand-in for the ImagePicker library (com.nguyenhoanglam.imagepicker, 1.2.x API), which no
// registry serves. The device's pictures are the image files (jpg, jpeg, png, gif, webp, bmp) of
// the folder that system property gartatia.picker.dir names, in name order. The activity shows
// nothing: it picks at once, as a user taking the pictures in order would, and returns RESULT_OK
// with the new images under Config.EXTRA_IMAGES. Images already chosen (same path) are skipped;
// in all at most the max size, or one picture in single or camera-only mode. With nothing to pick
// (no setting, no folder, no new image, no room) it returns RESULT_CANCELED. An image's id stays
// the same for the same file, as a media store id does.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nguyenhoanglam.imagepicker.model.Config;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ImagePickerActivity extends Activity {
    private static final String KEY_DIR = "gartatia.picker.dir";
    private static final List<String> IMAGE_EXTENSIONS =
            Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        ArrayList<Image> selected = request.getParcelableArrayListExtra(Config.EXTRA_SELECTED_IMAGES);
        if (selected == null) {
            selected = new ArrayList<>();
        }
        boolean single = !request.getBooleanExtra(Config.EXTRA_MULTIPLE_MODE, true)
                || request.getBooleanExtra(Config.EXTRA_CAMERA_ONLY, false);
        int room = single ? 1
                : request.getIntExtra(Config.EXTRA_MAX_SIZE, Integer.MAX_VALUE) - selected.size();

        Set<String> selectedPaths = new HashSet<>();
        for (Image image : selected) {
            selectedPaths.add(image.getPath());
        }
        ArrayList<Image> picked = new ArrayList<>();
        for (File file : listImages()) {
            if (picked.size() >= room) {
                break;
            }
            String path = file.getAbsolutePath();
            if (!selectedPaths.contains(path)) {
                picked.add(new Image(idOf(path), file.getName(), path));
            }
        }

        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Config.EXTRA_IMAGES, picked));
        }
        finish();
    }

    private static List<File> listImages() {
        List<File> images = new ArrayList<>();
        String dir = System.getProperty(KEY_DIR);
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return images;
        }
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            if (f.isFile() && dot >= 0
                    && IMAGE_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                images.add(f);
            }
        }
        return images;
    }

    /**
     * A positive id derived from the path, kept clear of the small ids (-1, 0, 1) that the app gives
     * images it makes itself.
     */
    private static long idOf(String path) {
        return (path.hashCode() & 0xffffffffL) + 2;
    }
}
