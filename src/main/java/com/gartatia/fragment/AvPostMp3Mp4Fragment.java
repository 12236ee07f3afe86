/*
 * Lets the user write text, pick one media file and one cover image, then passes them to
 * AvPostMp3Mp4Appointer. mType, read from the arguments with 1 as the default, picks audio when it
 * is 3 and video otherwise, both for the picker's MIME filter and for the prompts. A picked media
 * Uri is copied into the app cache on an io thread, because the upload takes a file path; the
 * cover comes back through onActivityResult. post checks the text, the media and the cover in that
 * order before calling the appointer.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.dialog.ImagePickDialog;
import com.gartatia.fragment.appointer.AvPostMp3Mp4Appointer;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 发布视听: a text, one video (type 1) or audio (type 3) file and its cover picture.
 */
public class AvPostMp3Mp4Fragment extends BaseFragment {
    private static final String TAG = AvPostMp3Mp4Fragment.class.getSimpleName();

    /**
     * Request code for the system content picker; it differs from 99 and 100, which
     * onActivityResult treats as image-picker results.
     */
    private static final int REQUEST_CODE_MEDIA = 0x401;

    private AvPostMp3Mp4Appointer appointer = new AvPostMp3Mp4Appointer(this);
    /**
     * Holds the cache-copy task; clearing it in onDestroy stops the copy's consumers from touching
     * this fragment's views afterwards.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * 3 means audio; any other value is treated as video.
     */
    private int mType;
    private EditText et_content;
    private TextView tv_media;
    private ImageView img_cover;

    /**
     * Local paths of the picked files; empty while none is picked.
     */
    private String mMediaPath = "";
    /**
     * Path of the first image returned by the image picker; stays empty until a cover is picked.
     */
    private String mCoverPath = "";

    /**
     * Pass 3 for audio or 1 for video; the value is stored under "type" and read back in onCreate.
     */
    public static AvPostMp3Mp4Fragment newInstance(int type) {
        AvPostMp3Mp4Fragment fragment = new AvPostMp3Mp4Fragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the post action never appears.
        setHasOptionsMenu(true);
        mType = getArguments().getInt("type", 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the copy before releasing the appointer means no pending copy result lands
        // after teardown.
        mDisposable.clear();
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_av_post_media, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_content = Views.find(rootView, R.id.et_content);
        tv_media = Views.find(rootView, R.id.tv_media);
        img_cover = Views.find(rootView, R.id.img_cover);
        // Label follows mType: 3 shows the audio prompt, anything else the video prompt.
        tv_media.setText(mType == 3 ? "＋ 选择音频" : "＋ 选择视频");
        tv_media.setOnClickListener(this);
        img_cover.setOnClickListener(this);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_media:
                // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream,
                // which copyToCache reads.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType(mType == 3 ? "audio/*" : "video/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_MEDIA);
                break;
            case R.id.img_cover:
                // Opens the picker with an empty preselection and a limit of one image; the cover
                // is then read in onActivityResult from the ImagePickerImages extra.
                ImagePickDialog pickDialog = new ImagePickDialog();
                Bundle args = new Bundle();
                args.putParcelableArrayList("img", new ArrayList<Parcelable>());
                args.putInt("imgLimit", 1);
                pickDialog.setArguments(args);
                pickDialog.show(getChildFragmentManager(), null);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the earlier picks unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 100 || requestCode == 99) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
            // Only the first image becomes the cover; a null or empty list keeps the old cover.
            if (images != null && !images.isEmpty()) {
                mCoverPath = images.get(0).getPath();
                Glides.loadPicForLocalUrl(mCoverPath, img_cover);
            }
        } else if (requestCode == REQUEST_CODE_MEDIA && data.getData() != null) {
            // A media result without a Uri is ignored.
            copyMedia(data.getData());
        }
    }

    /**
     * The upload takes a file path, so the picked content is copied into the cache first.
     */
    private void copyMedia(final Uri uri) {
        // Only the application context reaches the background copy, which uses it just for the
        // cache dir and the content resolver.
        final Context context = getContext().getApplicationContext();
        // Dismissed in both the success and the error consumer, so the progress never stays up.
        showProgress(TAG);
        mDisposable.add(Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return copyToCache(context, uri, "av_media");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) {
                        dismissProgress();
                        // The new cached path replaces any earlier pick, and the label then shows
                        // the cache name, e.g. av_media_1234.mp4, not the original file name.
                        mMediaPath = path;
                        tv_media.setText(new File(path).getName());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e(TAG, "copy failed: " + throwable);
                        dismissProgress();
                        // On failure mMediaPath keeps its previous value, so post still blocks if
                        // nothing was picked before.
                        showTost("文件读取失败", Toast.LENGTH_SHORT);
                    }
                }));
    }

    /**
     * Names the file prefix_millis plus the extension taken from the Uri's last path segment, then
     * streams the content in 8 KB chunks. Example: segment clip.mp4 at time 1234 gives
     * av_media_1234.mp4; a segment with no dot, or with a dot only at index 0 such as .mp4, gets
     * no extension.
     */
    private static String copyToCache(Context context, Uri uri, String prefix) throws Exception {
        String name = uri.getLastPathSegment();
        String ext = "";
        if (name != null && name.lastIndexOf('.') > 0) {
            ext = name.substring(name.lastIndexOf('.'));
        }
        File file = new File(context.getCacheDir(), prefix + "_" + System.currentTimeMillis() + ext);
        InputStream in = context.getContentResolver().openInputStream(uri);
        // A provider that returns no stream ends in this exception, which reaches the error
        // consumer.
        if (in == null) {
            throw new IllegalStateException("no stream for " + uri);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return file.getAbsolutePath();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.post, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_post) {
            // The keyboard is hidden before validation, so any toast it shows stays visible.
            Uis.hideSoftInput(et_content);
            post();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void post() {
        // Trimming first means text made only of whitespace counts as empty.
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showTost("请输入内容", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(mMediaPath)) {
            showTost(mType == 3 ? "请选择音频" : "请选择视频", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(mCoverPath)) {
            showTost("请选择封面", Toast.LENGTH_SHORT);
        } else {
            // mType is passed through unchanged, so the upload gets the same 1 or 3 that picked
            // the MIME filter.
            appointer.user_addVedio(mType, content, mMediaPath, mCoverPath);
        }
    }

    /**
     * Public and not called in this class; it toasts and finishes the host activity, which closes
     * the post page.
     */
    public void uploadSuccess() {
        showTost("发布成功", Toast.LENGTH_SHORT);
        getActivity().finish();
    }
}
