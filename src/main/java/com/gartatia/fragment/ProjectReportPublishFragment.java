/*
 * Lets a signed-in user write a report text for a subject, attach images, and then publish it or
 * save it through the appointer. newInstance stores the subject id and the subject info bean as
 * arguments, and onCreate reads them back. initView wires up the image list and the add button,
 * and loadData fills the subject and circle header from the bean. Picked images come back through
 * onActivityResult into the adapter, which is the one store of attachments that the picker dialog,
 * validation and upload all read. The submit menu item runs uploadData, then checkEmpty, then the
 * publish/save choice dialog, which calls appointer.user_subjectReport with flag 1 or 2;
 * uploadSuccess then opens the next screen by that flag and finishes the host activity.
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
import com.gartatia.activity.CommonPublishSuccessActivity;
import com.gartatia.activity.MineProjectActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.adapter.ImgPostAdapter;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.ImagePickDialog;
import com.gartatia.dialog.ProjectReportPublishSelectDialog;
import com.gartatia.fragment.appointer.ProjectReportPublishAppointer;
import com.gartatia.model.AppSubjectInfoBean;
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

public class ProjectReportPublishFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ProjectReportPublishFragment";

    private static final String KEY_TYPES = "types";
    /**
     * The appointer is built with this fragment and released in onDestroyView through destory.
     */
    private ProjectReportPublishAppointer appointer = new ProjectReportPublishAppointer(ProjectReportPublishFragment.this);
    private PatchedRecyclerView mImgList;
    private EditText et_subject;
    private TextView et_name;
    /**
     * Stays 0 when there are no arguments or the key is absent, because Bundle.getInt defaults to
     * 0.
     */
    private int subject_id;

    /**
     * Holds the selected Image items and is the only list of attachments; showImgAddDialog,
     * checkEmpty and uploadData all read it through getItems.
     */
    private ImgPostAdapter mAdapter;
    private AppSubjectInfoBean mAppSubjectInfoBean;
    private ImageView circle_img;
    private TextView name;
    private TextView content;
    private TextView join_num;
    private TextView post_num;
    private TextView btn_circle_join;
    private View layout_circle_my_item;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, so the submit item would not
        // appear.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            subject_id = args.getInt("subject_id");
            mAppSubjectInfoBean = (AppSubjectInfoBean) args.getSerializable("AppSubjectInfoBean");
        }
    }

    /**
     * The keys written here must match the ones onCreate reads back.
     */
    public static ProjectReportPublishFragment newInstance(int subject_id, AppSubjectInfoBean mAppSubjectInfoBean) {
        ProjectReportPublishFragment fragment = new ProjectReportPublishFragment();
        Bundle args = new Bundle();
        args.putInt("subject_id", subject_id);
        args.putSerializable("AppSubjectInfoBean", mAppSubjectInfoBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_project_report_publish, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override protected void initView(final View rootView) {

        et_name = Views.find(rootView, R.id.et_name);
        et_subject = Views.find(rootView, R.id.et_subject);
        mImgList = Views.find(rootView, R.id.fileList);
        mAdapter = new ImgPostAdapter(getContext());
        mImgList.setAdapter(mAdapter);
        mImgList.addItemDecoration(mAdapter.new ItemDecor());
        mAdapter.clickTargets(R.id.del).listenClickEvent(new BaseAdapter.OnItemClickListener() {
            @Override public void onItemClick(RecyclerView parent, View view) {
                // The row position is looked up from the containing item view at click time, so it
                // stays correct after earlier removals shift the rows.
                int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
                if (view.getId() == R.id.del) { mAdapter.remove(pos); }
            }
        });

        Views.find(rootView, R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { showImgAddDialog(); }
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

    @Override public void loadData() {
        // With no bean, the name field and the header keep whatever the layout shows.
        if (mAppSubjectInfoBean != null) {
            et_name.setText(mAppSubjectInfoBean.title);
            Glides.loadFormUrl(mAppSubjectInfoBean.circle_pic, circle_img);
            name.setText(mAppSubjectInfoBean.circle_name);
            content.setText(mAppSubjectInfoBean.circle_intro);
            // Unit suffixes are appended to the raw counts; for example, member_number 12 is shown
            // as "12人".
            join_num.setText(mAppSubjectInfoBean.member_number + "人");
            post_num.setText(mAppSubjectInfoBean.post_number + "条");

            layout_circle_my_item.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                }
            });
        }
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_project_submit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The item is also handed to the superclass, because its result is returned whatever the
        // id is.
        if (item.getItemId() == R.id.action_post) { uploadData(); }
        return super.onOptionsItemSelected(item);
    }

    private void showImgAddDialog() {
        hideSoftKeyboard();
        ImagePickDialog pickDialog = new ImagePickDialog();
        Bundle args = new Bundle();
        // The picker receives the current attachments under "img". The cast requires getItems to
        // return an ArrayList; any other List type would throw ClassCastException here.
        args.putParcelableArrayList("img", (ArrayList<? extends Parcelable>) mAdapter.getItems());
        pickDialog.setArguments(args);
        pickDialog.show(getChildFragmentManager(), null);
    }

    /**
     * subject and imgs are captured when the dialog opens, so the request sends what was validated
     * even if the form changes later.
     */
    private void showPostSelectDialog(final String subject, final ArrayList<Image> imgs) {
        hideSoftKeyboard();
        ProjectReportPublishSelectDialog post = new ProjectReportPublishSelectDialog();
        post.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, View v, int which) {
                int id = v.getId();
                switch (id) {
                    case R.id.tv_post:
                        // tv_post sends flag 1 and tv_save sends flag 2. Any other view id in the
                        // dialog sends nothing.
                        appointer.user_subjectReport(subject_id, subject, imgs, 1);
                        break;
                    case R.id.tv_save:
                        appointer.user_subjectReport(subject_id, subject, imgs, 2);
                        break;
                    default:
                        break;
                }
            }
        });
        post.show(getChildFragmentManager(), null);
    }

    /**
     * Only RESULT_OK results with data are used. Request codes 100 and 99 both append the picked
     * images, and 100 also logs each path; other request codes are ignored.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100 && data != null) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                for (Image img : images) { Logger.e(TAG, "path=" + img.getPath()); }
                mAdapter.insertAll(images);
            } else if (requestCode == 99 && data != null) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                mAdapter.insertAll(images);
            }
        }
    }

    /**
     * Checks run in order: login, non-empty text, at least one image. The first failure shows its
     * own message and returns false. For example, logged in with text "abc" and no images gives
     * the no-image toast and false.
     */
    private boolean checkEmpty(String subject) {
        boolean yes = false;
        if (!AppManager.get().hasLogin()) {
            showUnLoginSnackbar();
        } else if (TextUtils.isEmpty(subject)) {
            showTost("课题内容不能为空", Toast.LENGTH_SHORT);
        } else {
            ArrayList<Image> imgs = (ArrayList<Image>) mAdapter.getItems();
            // isNullOrEmpty treats a null list the same as an empty one.
            if (Predications.isNullOrEmpty(imgs)) {
                Msgs.shortToast(getContext(), "未选择图片");
            } else {
                yes = true;
            }

        }
        return yes;
    }

    /***
     * 上传项目数据
     */
    private void uploadData() {
        // The text is used as typed; whitespace-only text passes, because TextUtils.isEmpty checks
        // only for null or length 0.
        String subject = et_subject.getText().toString();
        if (checkEmpty(subject)) {
            // The adapter list is read again after validation and passed on as the attachment set.
            ArrayList<Image> imgs = (ArrayList<Image>) mAdapter.getItems();
            showPostSelectDialog(subject, imgs);
        }
    }

    /**
     * Flag 1 opens the success screen with arguments 1 and the flag; any other value opens the
     * project list with 0. getActivity() must be non-null here, so the fragment has to be
     * attached.
     */
    public void uploadSuccess(int is_publish) {
        if (is_publish == 1) {//1为发布  2为保存
            CommonPublishSuccessActivity.beginActivity(getContext(), 1, is_publish);
        } else {
            MineProjectActivity.beginActivity(getContext(), 0);
        }
        // The host is finished after the next screen starts, so back navigation does not return to
        // the submitted form.
        getActivity().finish();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Releases the appointer together with the view.
        appointer.destory();
    }

    @Override public void showUnLoginSnackbar() {
        // The snackbar is anchored to the first child of the activity's content frame.
        Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView()
                        .findViewById(android.R.id.content)).getChildAt(0),
                "未登录，请先登录", Snackbar.LENGTH_SHORT).setAction("去登录", new View.OnClickListener() {
            @Override public void onClick(View v) {
                // isAdded stops a tap that comes after detachment from starting an activity with
                // no host.
                if (isAdded()) {
                    startActivity(new Intent(getActivity(), UserActivity.class));
                }
            }
        });
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // This replaces the LENGTH_SHORT passed to make, so the snackbar stays for the long
        // duration.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
