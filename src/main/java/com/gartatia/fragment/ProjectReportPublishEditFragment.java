/*
 * Loads an existing report by report_id, fills an edit form with its text, images and circle
 * details, and submits the edited report as published or as a draft. Arguments from newInstance
 * are read in onCreate, and initView binds the views and the image adapter. loadData asks
 * ProjectReportPublishEditAppointer for the report, which comes back through responseData. The
 * menu's post action runs uploadData, which validates through checkEmpty and then opens a dialog
 * whose choice calls user_updateSubject with mode 1 or 2. uploadSuccess then posts an event and
 * closes the activity. Images enter the adapter from the loaded report and from onActivityResult,
 * and leave it through each row's delete button.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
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
import com.gartatia.activity.UserActivity;
import com.gartatia.adapter.ImgPostAdapter;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.ImagePickDialog;
import com.gartatia.dialog.ProjectReportPublishSelectDialog;
import com.gartatia.eventbus.EventProjectReportPublishEdit;
import com.gartatia.fragment.appointer.ProjectReportPublishEditAppointer;
import com.gartatia.model.TopicReportDetail;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.github.evderel.alphaslidebar.Logger;
import com.github.evderel.baserecyclerview.util.Predications;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.expandablerecyclerview.widget.PatchedRecyclerView;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 课题发布编辑Fragment
 */
public class ProjectReportPublishEditFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ProjectReportPublishFragment";
    private static final String KEY_TYPES = "types";
    private EditText et_subject;
    private PatchedRecyclerView mImgList;
    private ImgPostAdapter mAdapter;

    private ProjectReportPublishEditAppointer appointer = new ProjectReportPublishEditAppointer(this);
    private String subject_id;
    /**
     * Identifies the report both when loading it and when sending the update. It is null if no
     * arguments were given.
     */
    private String report_id;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's menu callbacks do not run, and the submit action would
        // never appear.
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            subject_id = arguments.getString("subject_id");
            report_id = arguments.getString("report_id");
        }
    }

    public static ProjectReportPublishEditFragment newInstance(String subject_id, String report_id) {
        ProjectReportPublishEditFragment fragment = new ProjectReportPublishEditFragment();
        Bundle args = new Bundle();
        args.putString("subject_id", subject_id);
        args.putString("report_id", report_id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater,
                      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_project_report_publish,
                container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    private TextView et_name;
    // 圈子
    private View layout_circle_my_item;


    private ImageView circle_img;
    private TextView name;
    private TextView content;
    private TextView join_num;
    private TextView post_num;
    private TextView btn_circle_join;

    @Override
    protected void initView(View rootView) {

        et_name = Views.find(rootView, R.id.et_name);
        et_subject = Views.find(rootView, R.id.et_subject);
        mImgList = Views.find(rootView, R.id.fileList);
        mAdapter = new ImgPostAdapter(getContext());
        mImgList.setAdapter(mAdapter);

        // The decoration is an inner class of the adapter, so it has to be created through the
        // adapter instance.
        mImgList.addItemDecoration(mAdapter.new ItemDecor());
        // Only clicks on the delete view are forwarded. The adapter position comes from the row
        // that contains the clicked view, and that item is removed.
        mAdapter.clickTargets(R.id.del).listenClickEvent(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view) {
                int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
                if (view.getId() == R.id.del)
                    mAdapter.remove(pos);
            }
        });
        Views.find(rootView, R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImgAddDialog();
            }
        });
        circle_img = Views.find(rootView, R.id.circle_img);
        name = Views.find(rootView, R.id.name);
        content = Views.find(rootView, R.id.content);
        join_num = Views.find(rootView, R.id.join_num);
        post_num = Views.find(rootView, R.id.post_num);
        btn_circle_join = Views.find(rootView, R.id.btn_circle_join);
        btn_circle_join.setVisibility(View.GONE);
        layout_circle_my_item = Views.find(rootView, R.id.layout_circle_my_item);

    }

    @Override
    public void loadData() {
        // report_id is passed as is, including null when the fragment was built without arguments.
        appointer.user_subjectReportInfo(report_id);
    }

    /**
     * A null report leaves the form empty. The pic field holds comma-separated URLs: "a.jpg,b.jpg"
     * becomes two Image items, each built with 0, an empty string and its URL, and both are handed
     * to insertAll in one call.
     */
    public void responseData(TopicReportDetail report) {
        if (report != null) {
            et_name.setText(report.subject_name);
            et_subject.setText(report.content);
            if(!TextUtils.isEmpty(report.pic)){
                ArrayList<Image> images=new ArrayList<>();
                String[] split = report.pic.split(",");
                for(String url:split){
                    Image image=new Image(0,"",url);
                    images.add(image);
                }
                mAdapter.insertAll(images);
            }
            Glides.loadFormUrl(report.circle_pic, circle_img);
            name.setText(report.circle_name);
            content.setText(report.circle_intro);
            // The raw count gets a unit suffix; for example, 12 becomes "12人".
            join_num.setText(report.member_number + "人");
            post_num.setText(report.post_number + "条");
            layout_circle_my_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_project_submit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the post action is handled here; every item, including this one, still goes on to
        // super.
        if (item.getItemId() == R.id.action_post) {
            uploadData();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 选择方式
     */
    private void showImgAddDialog() {
        // The current images go to the dialog under "img". The cast requires getItems to return an
        // ArrayList of Parcelable Image objects.
        hideSoftKeyboard();
        ImagePickDialog pickDialog = new ImagePickDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("img", (ArrayList<? extends Parcelable>) mAdapter.getItems());
        pickDialog.setArguments(args);
        pickDialog.show(getChildFragmentManager(), null);
    }

    /**
     * The subject and image list are captured when the dialog opens. tv_post sends mode 1 and
     * tv_save sends mode 2 for the same report_id; any other view id does nothing.
     */
    private void showPostSelectDialog(final String subject, final ArrayList<Image> imgs) {
        hideSoftKeyboard();
        ProjectReportPublishSelectDialog selectDialog = new ProjectReportPublishSelectDialog();
        selectDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.tv_post://发表
                        appointer.user_updateSubject(report_id, subject, imgs, 1);
                        break;
                    case R.id.tv_save://草稿
                        appointer.user_updateSubject(report_id, subject, imgs, 2);
                        break;
                }
            }
        });
        selectDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Picked images come back under "ImagePickerImages". Request codes 100 and 99 both append
        // them, and 100 also logs each path. Other codes and results that are not RESULT_OK are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100 && data != null) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                for (Image img : images) {
                    Logger.e(TAG, "path=" + img.getPath());
                }
                mAdapter.insertAll(images);
            } else if (requestCode == 99 && data != null) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                mAdapter.insertAll(images);
            }
        }
    }

    /**
     * Returns true only when the user is logged in, the subject text is non-empty and at least one
     * image is attached. Checks run in that order, and the first one that fails shows its own
     * message and makes the method return false.
     */
    private boolean checkEmpty(String subject) {
        if (!AppManager.get().hasLogin()) {
            showUnLoginSnackbar();
        } else if (TextUtils.isEmpty(subject)) {
            showTost("课题内容不能为空", Toast.LENGTH_SHORT);
        } else {
            ArrayList<Image> imgs = (ArrayList<Image>) mAdapter.getItems();
            if (Predications.isNullOrEmpty(imgs)) {
                Msgs.shortToast(getContext(), "未选择图片");
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Only et_subject's text is submitted; et_name is filled in responseData but never read back.
     */
    private void uploadData() {
        String subject = et_subject.getText().toString();
        if (checkEmpty(subject)) {
            ArrayList<Image> imgs = (ArrayList<Image>) mAdapter.getItems();
            showPostSelectDialog(subject, imgs);
        }
    }

    /**
     * Posts EventProjectReportPublishEdit on the default EventBus so other subscribers learn of
     * the update, then finishes the host activity.
     */
    public void uploadSuccess() {
        showTost("课题发表成功", Toast.LENGTH_SHORT);
        EventBus.getDefault().post(new EventProjectReportPublishEdit());
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The appointer is released when the view is destroyed, after the base class has done its
        // own teardown.
        appointer.destory();
    }

    @Override
    public void showUnLoginSnackbar() {
        // Built like the list screen's prompt: white background, black text, anchored to the
        // content view's first child, with a login action guarded by isAdded. The duration set
        // before show() overrides the one given to make().
        final Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().
                        getWindow().getDecorView().getRootView().
                        findViewById(android.R.id.content)).
                        getChildAt(0), "未登录，请先登录",
                Snackbar.LENGTH_SHORT).setAction("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    startActivity(new Intent(getActivity(), UserActivity.class));
                }
            }
        });
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
