/*
 * Lets the user write a text and gather pictures, then sends both, with the type from the
 * arguments, through the appointer. Pictures come back from the picker as an activity result and
 * are appended to the grid's adapter. Each row's delete button removes its picture. The post
 * action in the options menu requires a non-blank text and at least one picture before calling the
 * appointer, and uploadSuccess closes the host activity.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.adapter.ImgPostAdapter;
import com.gartatia.dialog.ImagePickDialog;
import com.gartatia.fragment.appointer.AvPostPictureAppointer;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.expandablerecyclerview.widget.PatchedRecyclerView;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.ArrayList;

/**
 * 发布视听 as pictures (type 2): a text and up to nine pictures.
 */
public class AvPostPictureFragment extends BaseFragment implements BaseAdapter.OnItemClickListener {

    /**
     * Created along with the fragment and released by destory in onDestroy, after the base class's
     * own teardown.
     */
    private AvPostPictureAppointer appointer = new AvPostPictureAppointer(this);

    private int mType;
    private EditText et_content;
    private PatchedRecyclerView mImgList;
    private ImgPostAdapter mAdapter;

    public static AvPostPictureFragment newInstance(int type) {
        AvPostPictureFragment fragment = new AvPostPictureFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Falls back to 2 when the arguments carry no "type".
        mType = getArguments().getInt("type", 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_av_post_picture, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_content = Views.find(rootView, R.id.et_content);
        mImgList = Views.find(rootView, R.id.fileList);
        mAdapter = new ImgPostAdapter(getContext());
        mImgList.setAdapter(mAdapter);
        // The decoration is an inner class of the adapter, so it is built from this adapter
        // instance.
        mImgList.addItemDecoration(mAdapter.new ItemDecor());
        // Clicks on each row's view with id del are delivered to onItemClick.
        mAdapter.clickTargets(R.id.del).listenClickEvent(this);
        // The add view is the only one wired to onClick here.
        Views.find(rootView, R.id.add).setOnClickListener(this);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add) {
            ImagePickDialog pickDialog = new ImagePickDialog();
            Bundle args = new Bundle();
            // The picker receives the pictures already chosen, copied into a new list under "img".
            args.putParcelableArrayList("img", new ArrayList<Parcelable>(mAdapter.getItems()));
            pickDialog.setArguments(args);
            pickDialog.show(getChildFragmentManager(), null);
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        if (view.getId() == R.id.del) {
            // Maps the tapped button to the row that holds it, then to that row's adapter
            // position, and removes that item.
            mAdapter.remove(parent.getChildAdapterPosition(parent.findContainingItemView(view)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only an OK result that carries data and has request code 100 or 99; any other
        // result is ignored.
        if (resultCode == Activity.RESULT_OK && data != null && (requestCode == 100 || requestCode == 99)) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
            if (images != null) {
                // New pictures are added after those already in the list.
                mAdapter.insertAll(images);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.post, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_post) {
            // The keyboard is hidden before posting, whether or not the checks pass.
            Uis.hideSoftInput(et_content);
            post();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void post() {
        String content = et_content.getText().toString().trim();
        // A new list holding the adapter's items, so later changes to the grid do not change what
        // was handed over.
        ArrayList<Image> imgs = new ArrayList<>(mAdapter.getItems());
        // Text is checked before pictures, so an empty form reports only the missing text.
        if (TextUtils.isEmpty(content)) {
            showTost("请输入内容", Toast.LENGTH_SHORT);
        } else if (imgs.isEmpty()) {
            showTost("请选择图片", Toast.LENGTH_SHORT);
        } else {
            appointer.user_addVedio(mType, content, imgs);
        }
    }

    /**
     * Public so the result of a post can be reported from outside the fragment; it toasts and
     * finishes the host activity.
     */
    public void uploadSuccess() {
        showTost("发布成功", Toast.LENGTH_SHORT);
        getActivity().finish();
    }
}
