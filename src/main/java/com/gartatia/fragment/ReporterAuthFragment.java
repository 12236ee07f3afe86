/*
 * Collects an authentication application made of a name, an intro, a number, a media type and a
 * picked image, and submits it through presenter.auth. Images come from ImagePickDialog and return
 * through onActivityResult into ImgPostAdapter. The media type list is fetched the first time the
 * popup is asked for. The presenter then calls showMediaList, which fills and shows the popup. The
 * post action validates the form and fills mArgs; onAuthSuccess opens the success screen, updates
 * the cached user info and finishes, while onAuthFailed shows the error message.
 */
package com.gartatia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.CommonPublishSuccessActivity;
import com.gartatia.adapter.ImgPostAdapter;
import com.gartatia.adapter.MediaListAdapter;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppFragment;
import com.gartatia.base.AppManager;
import com.gartatia.dialog.ImagePickDialog;
import com.gartatia.fragment.contract.ReporterAuthContract;
import com.gartatia.model.MediaItem;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;
import com.github.evderel.baserecyclerview.util.Predications;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.expandablerecyclerview.widget.PatchedRecyclerView;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ReporterAuthFragment extends AppFragment<ReporterAuthContract.IPresenter>
        implements ReporterAuthContract.IView ,
        BaseAdapter.OnItemClickListener,
        AdapterView.OnItemClickListener{

    private static final String TAG=ReporterAuthFragment.class.getSimpleName();
    private PatchedRecyclerView mImgList;
    private ImgPostAdapter mAdapter;
    private TextView mMediaChoice;
    private EditText mName;
    private EditText mContent;
    private EditText mNum;
    /**
     * Holds the fragment's argument bundle, into which post() writes the form fields before
     * submitting.
     */
    private Bundle mArgs;
    private ListPopupWindow mMediaListWin;
    /**
     * Becomes true only in showMediaList. Until then, each tap on mediaChoice builds a new popup
     * and requests the list again.
     */
    private boolean mMediaListLoaded;
    /**
     * Created together with the popup on the first tap; showMediaList fills it.
     */
    private MediaListAdapter mMediaAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mArgs=ensureArgs();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_post_reporter_auth, container, false);
    }

    @Override
    public void onInitView(View root) {
        mImgList = Views.find(root, R.id.fileList);
        mAdapter = new ImgPostAdapter(getContext());
        mImgList.setAdapter(mAdapter);
        // ItemDecor is an inner class of ImgPostAdapter, so it is created through the adapter
        // instance.
        mImgList.addItemDecoration(mAdapter.new ItemDecor());
        // Only taps on the del button reach onItemClick(RecyclerView, View), which removes that
        // image.
        mAdapter.clickTargets(R.id.del).listenClickEvent(this);
        mName = Views.find(root, R.id.name);
        mMediaChoice = Views.find(root, R.id.mediaChoice);
        mContent = Views.find(root, R.id.content);
        mNum = Views.find(root, R.id.num);
        Views.find(root, R.id.add).setOnClickListener(this);
        mMediaChoice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.add:
                showImgAddDialog();
                break;
            case R.id.mediaChoice:
                showMediaTypeSelectDialog();
                break;
        }
    }

    private void showImgAddDialog() {
        ImagePickDialog pickDialog = new ImagePickDialog();
        Bundle args=new Bundle();
        // The current images go to the dialog; the cast requires getItems to return an ArrayList
        // of Parcelable items.
        args.putParcelableArrayList("img", (ArrayList<? extends Parcelable>) mAdapter.getItems());
        // The dialog is given an image limit of 1.
        args.putInt("imgLimit",1);
        pickDialog.setArguments(args);
        pickDialog.show(getChildFragmentManager(), null);
    }

    private void showMediaTypeSelectDialog() {
        if(mMediaListLoaded){
            mMediaListWin.show();
            // ListPopupWindow.getListView returns null until the popup is shown, so the item
            // listener is attached after show().
            setupMediaListView();
        }else{
            mMediaListWin=new ListPopupWindow(getContext());
            mMediaListWin.setAnchorView(mMediaChoice);
            mMediaListWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mMediaListWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mMediaListWin.setAdapter(mMediaAdapter=new MediaListAdapter(getContext()));
            mMediaListWin.setDropDownGravity(Gravity.BOTTOM);
            // The popup is not shown here; it appears when the presenter answers through
            // showMediaList.
            presenter.getMediaList();
        }
    }

    private void setupMediaListView() {
        ListView lv=mMediaListWin.getListView();
        Logger.e(TAG, "setupMediaListView==>" + (lv == null));
        if(lv!=null){
            lv.setOnItemClickListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode== Activity.RESULT_OK){
            // Codes 100 and 99 both append the picked images to the adapter, and only 100 also
            // logs each path. Results with null data are ignored.
            if(requestCode==100&&data!=null){
                ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                for(Image img:images){
                    Logger.e(TAG,"path="+img.getPath());
                }
                mAdapter.insertAll(images);
            }else if(requestCode==99&&data!=null){
                ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                mAdapter.insertAll(images);
            }
        }
    }

    private void post() {
        // The media type is read from the tag that onItemClick(AdapterView, ...) sets, and is null
        // until a media item is picked.
        MediaItem type=(MediaItem) mMediaChoice.getTag(R.id.type);
        String name=mName.getText().toString();
        String content=mContent.getText().toString();
        String num=mNum.getText().toString();
        ArrayList<Image> imgs=(ArrayList<Image>)mAdapter.getItems();
        // Checks run in order: name, intro, media type, number, images. The first failure shows a
        // toast and nothing is sent.
        if (TextUtils.isEmpty(name)) {
            Msgs.shortToast(getContext(), "姓名不能为空");
        }else if(TextUtils.isEmpty(content)){
            Msgs.shortToast(getContext(), "简介不能为空");
        }else if(type==null) {
            Msgs.shortToast(getContext(), "未选择媒体类型");
        }else if (Predications.isNullOrEmpty(num)) {
            Msgs.shortToast(getContext(), "未填写编号");
        } else if (Predications.isNullOrEmpty(imgs)) {
            Msgs.shortToast(getContext(), "未选择照片");
        } else {
            // Fields are written into the argument bundle under these keys, and the bundle is
            // handed to presenter.auth.
            mArgs.putSerializable("media",type);
            mArgs.putString("name",name);
            mArgs.putString("content", content);
            mArgs.putString("number", num);
            mArgs.putParcelableArrayList("img", imgs);
            presenter.auth(mArgs);
            // Here the keyboard is hidden only when validation passes; onOptionsItemSelected hides
            // it again after post() in every case.
            Uis.hideSoftInput(mContent);
        }
    }

    @Override
    public void showMediaList(List<MediaItem> mediaList) {
        // Set before filling so later taps reuse this popup instead of fetching again.
        mMediaListLoaded=true;
        mMediaAdapter.addAll(mediaList);
        mMediaListWin.show();
        setupMediaListView();
    }

    @Override
    public void onAuthSuccess() {
        CommonPublishSuccessActivity.beginActivity(getContext(), 3);
        // The cached user info gets auth_status 2 directly, with no fresh fetch of the user.
        AppManager.get().getUserInfo().auth_status=2;
        getActivity().finish();
    }

    @Override
    public void onAuthFailed(AppExp e) {
        Msgs.shortToast(getContext(), e.msg());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.post, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_post) {
            post();
            Uis.hideSoftInput(mContent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        // The position comes from the row that contains the tapped del button.
        int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
        switch (view.getId()){
            case R.id.del:
                mAdapter.remove(pos);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mMediaAdapter. A null item is ignored and the popup stays open.
        MediaItem item=mMediaAdapter.getItem(position);
        if(item!=null){
            // The tag is what post() reads back as the selected media type.
            mMediaChoice.setTag(R.id.type,item);
            mMediaChoice.setText("媒体推荐: " +item.name);
            mMediaListWin.dismiss();
        }
    }
}
