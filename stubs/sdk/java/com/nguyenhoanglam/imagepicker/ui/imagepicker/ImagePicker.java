// Stand-in for the ImagePicker library (com.nguyenhoanglam.imagepicker, 1.2.x API), which no
// registry serves. start() opens ImagePickerActivity for a result from the given fragment, under
// Config.RC_PICK_IMAGES. The picker shows no screen, so the titles, the folder view, the camera
// tile and the camera's save path have nothing to act on; the selection options do.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nguyenhoanglam.imagepicker.model.Config;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

public abstract class ImagePicker {

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static class Builder {
        private final Fragment fragment;
        private boolean multipleMode = true;
        private boolean cameraOnly;
        private int maxSize = Integer.MAX_VALUE;
        private ArrayList<Image> selectedImages = new ArrayList<>();

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setFolderMode(boolean folderMode) {
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public Builder setFolderTitle(String title) {
            return this;
        }

        public Builder setImageTitle(String title) {
            return this;
        }

        public Builder setDoneTitle(String title) {
            return this;
        }

        public Builder setSavePath(String path) {
            return this;
        }

        /**
         * false picks one image.
         */
        public Builder setMultipleMode(boolean multipleMode) {
            this.multipleMode = multipleMode;
            return this;
        }

        /**
         * true takes one picture instead of choosing.
         */
        public Builder setCameraOnly(boolean cameraOnly) {
            this.cameraOnly = cameraOnly;
            return this;
        }

        /**
         * The images already chosen; they count against the max size and are not picked again.
         */
        public Builder setSelectedImages(ArrayList<Image> selectedImages) {
            this.selectedImages = selectedImages == null ? new ArrayList<Image>() : selectedImages;
            return this;
        }

        /**
         * How many images may be chosen in all, those already chosen included.
         */
        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public void start() {
            Intent intent = new Intent(fragment.getActivity(), ImagePickerActivity.class)
                    .putParcelableArrayListExtra(Config.EXTRA_SELECTED_IMAGES, selectedImages)
                    .putExtra(Config.EXTRA_MAX_SIZE, maxSize)
                    .putExtra(Config.EXTRA_MULTIPLE_MODE, multipleMode)
                    .putExtra(Config.EXTRA_CAMERA_ONLY, cameraOnly);
            fragment.startActivityForResult(intent, Config.RC_PICK_IMAGES);
        }
    }
}
