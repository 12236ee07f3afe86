/*
 * Builds a clock-in for a task from typed text, the images held in the adapter, at most one video
 * (with a cover made from its first frame) and at most one audio clip, then passes all of it to
 * the appointer on submit. A picked video or audio comes back through onActivityResult, and
 * copyMedia copies it into the cache dir on an io thread. The resulting paths are stored in the
 * path fields on the main thread, and showVideo and showAudio redraw the UI from those fields
 * alone, with an empty string meaning none. When a PunchClockAgainBean is present, loadData fills
 * in its text and images and submit takes the re-submit call instead. The appointer reports back
 * through uploadSuccess.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.adapter.ImgPostAdapter;
import com.gartatia.dialog.ImagePickDialog;
import com.gartatia.fragment.appointer.PunchClockTaskAppointer;
import com.gartatia.model.PunchClockAgainBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Views;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.expandablerecyclerview.widget.PatchedRecyclerView;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 打卡: text, pictures, one video (its first frame goes up as the cover) and one audio clip for a
 * task. With a PunchClockAgainBean in the arguments it re-submits that clock-in: its text and
 * pictures are filled in, and the pictures kept are sent back as old ones.
 */
public class PunchClockTaskFragment extends BaseFragment {
    /**
     * Used as the log tag and as the key handed to showProgress while a copy runs.
     */
    private static final String TAG = PunchClockTaskFragment.class.getSimpleName();

    /**
     * These codes tell video and audio picks apart in onActivityResult, so they must differ from
     * each other and from 100 and 99, which are handled there for images.
     */
    private static final int REQUEST_CODE_VIDEO = 0x301;
    private static final int REQUEST_CODE_AUDIO = 0x302;

    /**
     * The appointer keeps this fragment so it can call uploadSuccess, and it is torn down in
     * onDestroy.
     */
    private PunchClockTaskAppointer appointer = new PunchClockTaskAppointer(this);
    /**
     * Holds the running copy jobs so onDestroy can dispose them before their consumers touch the
     * views.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Read from the "taskId" argument and used only for a new clock-in; it stays null when there
     * are no arguments.
     */
    private String mTaskId;
    /**
     * Null for a new clock-in.
     */
    private PunchClockAgainBean mPunchClockAgainBean;

    private EditText et_content;
    private PatchedRecyclerView mImgList;
    private ImgPostAdapter mAdapter;
    private TextView tv_add_video;
    private View fl_video;
    private ImageView img_video_cover;
    private View tv_video_del;
    private TextView tv_add_audio;
    private View tv_audio_del;

    /**
     * Local files picked for this clock-in; empty when none.
     */
    private String mVideoPath = "";
    /**
     * Can stay empty while mVideoPath is set, when no frame could be taken from the video;
     * showVideo then clears the cover image.
     */
    private String mVideoCoverPath = "";
    private String mAudioPath = "";

    /**
     * The extras are kept as arguments; onCreate reads "taskId" and "PunchClockAgainBean" from
     * them.
     */
    public static PunchClockTaskFragment newInstance(Bundle extras) {
        PunchClockTaskFragment fragment = new PunchClockTaskFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTaskId = args.getString("taskId");
            // This is null when the key is absent, which marks a new clock-in.
            mPunchClockAgainBean = (PunchClockAgainBean) args.getSerializable("PunchClockAgainBean");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the copy jobs here stops a late result from writing paths or redrawing views
        // after destroy.
        mDisposable.clear();
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_clock_task, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_content = Views.find(rootView, R.id.et_content);

        mImgList = Views.find(rootView, R.id.fileList);
        mAdapter = new ImgPostAdapter(getContext());
        mImgList.setAdapter(mAdapter);
        // ItemDecor is an inner class of the adapter, so it is made through this adapter instance.
        mImgList.addItemDecoration(mAdapter.new ItemDecor());
        // Only each row's delete view is registered as a click target.
        mAdapter.clickTargets(R.id.del).listenClickEvent(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view) {
                // The tapped view sits inside a row, so its containing item view gives the adapter
                // position.
                int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
                if (view.getId() == R.id.del) {
                    // submit reads the adapter's items, so a removed old image is not sent back as
                    // kept.
                    mAdapter.remove(pos);
                }
            }
        });
        Views.find(rootView, R.id.add).setOnClickListener(this);

        tv_add_video = Views.find(rootView, R.id.tv_add_video);
        fl_video = Views.find(rootView, R.id.fl_video);
        img_video_cover = Views.find(rootView, R.id.img_video_cover);
        tv_video_del = Views.find(rootView, R.id.tv_video_del);
        tv_add_audio = Views.find(rootView, R.id.tv_add_audio);
        tv_audio_del = Views.find(rootView, R.id.tv_audio_del);
        tv_add_video.setOnClickListener(this);
        fl_video.setOnClickListener(this);
        tv_video_del.setOnClickListener(this);
        tv_add_audio.setOnClickListener(this);
        tv_audio_del.setOnClickListener(this);
        Views.find(rootView, R.id.btn_submit).setOnClickListener(this);

        // Both calls run with empty paths here, so they show the add labels and hide the video
        // frame and both delete views.
        showVideo();
        showAudio();
    }

    @Override
    public void loadData() {
        // A new clock-in has no bean, so nothing is filled in.
        if (mPunchClockAgainBean != null) {
            et_content.setText(mPunchClockAgainBean.clockContent);
            if (!TextUtils.isEmpty(mPunchClockAgainBean.clockImg)) {
                // Id -1 tags the pictures already uploaded, so they go back as old_img.
                String[] pics = mPunchClockAgainBean.clockImg.split(",");
                List<Image> images = new ArrayList<>();
                for (String pic : pics) {
                    images.add(new Image(-1, "old_img", pic));
                }
                mAdapter.insertAll(images);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, and then the ids handled here are dispatched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add:
                showImgAddDialog();
                break;
            case R.id.tv_add_video:
            // Tapping the shown video opens the picker again, and a new pick replaces the current
            // one.
            case R.id.fl_video:
                pickMedia("video/*", REQUEST_CODE_VIDEO);
                break;
            case R.id.tv_video_del:
                // Only the fields are reset; showVideo then hides the frame and the delete view.
                mVideoPath = "";
                mVideoCoverPath = "";
                showVideo();
                break;
            case R.id.tv_add_audio:
                pickMedia("audio/*", REQUEST_CODE_AUDIO);
                break;
            case R.id.tv_audio_del:
                mAudioPath = "";
                showAudio();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * Nothing is checked here: the trimmed text, the full image list (new picks plus the old ones
     * tagged -1) and the three paths, empty strings included, go to the appointer as they are.
     */
    private void submit() {
        hideSoftKeyboard();
        String content = et_content.getText().toString().trim();
        List<Image> images = mAdapter.getItems();
        // A null bean means a new clock-in for mTaskId; otherwise the bean's clockId and the bean
        // itself go to the re-submit call.
        if (mPunchClockAgainBean == null) {
            appointer.user_clockTask(mTaskId, content, images, mVideoPath, mVideoCoverPath, mAudioPath);
        } else {
            appointer.user_clockAgainTask(mPunchClockAgainBean.clockId, mPunchClockAgainBean, content, images,
                    mVideoPath, mVideoCoverPath, mAudioPath);
        }
    }

    /**
     * Called by the appointer after the upload; RESULT_OK tells the host activity's caller that
     * the clock-in went through.
     */
    public void uploadSuccess() {
        showTost("打卡成功", Toast.LENGTH_SHORT);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private void showImgAddDialog() {
        ImagePickDialog pickDialog = new ImagePickDialog();
        Bundle args = new Bundle();
        // The current images go to the dialog; the cast relies on getItems returning an ArrayList.
        args.putParcelableArrayList("img", (ArrayList<? extends Parcelable>) mAdapter.getItems());
        pickDialog.setArguments(args);
        pickDialog.show(getChildFragmentManager(), null);
    }

    private void pickMedia(String mimeType, int requestCode) {
        // With CATEGORY_OPENABLE, only content that can be opened as a stream is offered, which
        // copyToCache needs.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode);
    }

    private void showVideo() {
        // Whether a video exists depends only on the path, not on the cover.
        boolean hasVideo = !TextUtils.isEmpty(mVideoPath);
        tv_add_video.setText(hasVideo ? "更换视频" : "＋ 选择视频");
        fl_video.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        tv_video_del.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        if (hasVideo && !TextUtils.isEmpty(mVideoCoverPath)) {
            Glides.loadPicForLocalUrl(mVideoCoverPath, img_video_cover);
        } else {
            // Clearing the drawable keeps a removed video's cover from staying on screen.
            img_video_cover.setImageDrawable(null);
        }
    }

    private void showAudio() {
        boolean hasAudio = !TextUtils.isEmpty(mAudioPath);
        // The label shows the cached copy's name, for example "clock_audio_<millis>.mp3", and not
        // the name the user picked.
        tv_add_audio.setText(hasAudio ? new File(mAudioPath).getName() : "＋ 选择语音");
        tv_audio_del.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Results for 100 and 99 both carry images under "ImagePickerImages", and these are
        // appended after the images already in the list.
        if (requestCode == 100 || requestCode == 99) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
            if (images != null) {
                mAdapter.insertAll(images);
            }
        } else if (requestCode == REQUEST_CODE_VIDEO && data.getData() != null) {
            // A URI is needed, so a result without one falls through and is ignored.
            copyMedia(data.getData(), true);
        } else if (requestCode == REQUEST_CODE_AUDIO && data.getData() != null) {
            copyMedia(data.getData(), false);
        }
    }

    /**
     * The upload takes file paths, so the picked content is copied into the cache first; a video
     * also gets its cover from the first frame.
     */
    private void copyMedia(final Uri uri, final boolean isVideo) {
        // The context is read once on the main thread, and the io thread uses only this copy.
        final Context context = getContext().getApplicationContext();
        // The progress stays up until one of the two consumers below dismisses it.
        showProgress(TAG);
        // The copy and frame work runs on Schedulers.io, and the result is delivered on the main
        // thread, where the fields and views are updated.
        mDisposable.add(Observable.fromCallable(new Callable<String[]>() {
            @Override
            public String[] call() throws Exception {
                // The content is copied first because ThumbnailUtils takes a file path and not a
                // URI.
                String path = copyToCache(context, uri, isVideo ? "clock_video" : "clock_audio");
                String cover = "";
                if (isVideo) {
                    // This returns null when no frame can be decoded, and then the cover stays "".
                    Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                    if (frame != null) {
                        // A timestamped name keeps repeated picks from overwriting an earlier
                        // cover.
                        File coverFile = new File(context.getCacheDir(), "clock_video_cover_" + System.currentTimeMillis() + ".jpg");
                        OutputStream out = new FileOutputStream(coverFile);
                        try {
                            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        } finally {
                            out.close();
                        }
                        cover = coverFile.getAbsolutePath();
                    }
                }
                // Index 0 is the copied file and index 1 is the cover, or "" for audio or when no
                // frame was taken.
                return new String[]{path, cover};
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] paths) {
                        dismissProgress();
                        // A new result replaces any earlier pick of the same kind.
                        if (isVideo) {
                            mVideoPath = paths[0];
                            mVideoCoverPath = paths[1];
                            showVideo();
                        } else {
                            mAudioPath = paths[0];
                            showAudio();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any exception from the copy or the cover ends here, and the earlier
                        // paths stay as they were.
                        Logger.e(TAG, "copy failed: " + throwable);
                        dismissProgress();
                        showTost("文件读取失败", Toast.LENGTH_SHORT);
                    }
                }));
    }

    /**
     * Copies the URI's content into the cache dir and returns the new absolute path; the extension
     * comes from the last path segment, so "song.mp3" gives ".mp3", while ".nomedia" (dot at index
     * 0) or a bare "1234" gives none.
     */
    private static String copyToCache(Context context, Uri uri, String prefix) throws Exception {
        String name = uri.getLastPathSegment();
        String ext = "";
        if (name != null && name.lastIndexOf('.') > 0) {
            ext = name.substring(name.lastIndexOf('.'));
        }
        // The name is the prefix, the current millis and the extension, for example
        // clock_video_<millis>.mp4.
        File file = new File(context.getCacheDir(), prefix + "_" + System.currentTimeMillis() + ext);
        InputStream in = context.getContentResolver().openInputStream(uri);
        // A null stream becomes an exception, so the error consumer reports it.
        if (in == null) {
            throw new IllegalStateException("no stream for " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, and only the n bytes actually read are written
            // each time.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
