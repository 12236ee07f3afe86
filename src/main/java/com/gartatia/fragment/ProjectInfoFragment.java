/*
 * Shows a project's title, requirement, reference pictures and its circle, and lets a logged-in
 * member of that circle publish a report for it. The subject id comes from the arguments set by
 * newInstance; loadData hands it to a ProjectInfoAppointer built with this fragment, and setData
 * fills every view from the loaded AppSubjectInfoBean and keeps it for later. The menu's post
 * action and publishReport both check login and whether that bean exists before
 * ProjectReportPublishActivity is started. The appointer is created with the fragment and released
 * in onDestroy.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.CircleDetailActivity;
import com.gartatia.activity.ProjectReportPublishActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.appointer.ProjectInfoAppointer;
import com.gartatia.model.AppSubjectInfoBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.adapter.CommonAdapter;
import com.telvivo.modulebase.gartatia.adapter.ViewHolder;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.ArrayList;

/**
 * 描述：项目详情
 */
public class ProjectInfoFragment extends BaseFragment {
    /**
     * Stays 0 when the fragment is created without arguments, since onCreate reads it only if a
     * bundle is present.
     */
    private int subject_id;
    private TextView tv_title;
    private TextView tv_require;
    private GridView gridView;
    private ImageView circle_img;
    private TextView name;
    private TextView content;
    private TextView join_num;
    private TextView post_num;
    private TextView btn_circle_join;
    private View layout_circle_my_item;
    /**
     * Built when the fragment object is constructed and given this fragment, so it lives until
     * destory is called in onDestroy.
     */
    private ProjectInfoAppointer appointer = new ProjectInfoAppointer(this);
    /**
     * Null until setData runs; both publish paths check it before use.
     */
    private AppSubjectInfoBean mAppSubjectInfoBean;

    public static ProjectInfoFragment newInstance(int subject_id) {
        ProjectInfoFragment fragment = new ProjectInfoFragment();
        Bundle args = new Bundle();
        args.putInt("subject_id", subject_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getInt falls back to 0 when the key is missing from a present bundle.
            subject_id = args.getInt("subject_id");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_project_info, container, false);
        // The inflated layout, not the original container, goes to the base onCreateView, whose
        // result is returned.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_project_next, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_post) {
            // A logged-out user gets the login snackbar; otherwise the loaded bean's num decides,
            // and only num 1 leads to publishing.
            if (!AppManager.get().hasLogin()) {
                showUnLoginSnackbar();
            } else {
                if (mAppSubjectInfoBean == null) {
                    // Project info has not arrived yet, so there is nothing to publish.
                } else if (mAppSubjectInfoBean.num == 1) {
                    publishReport();// 发布测评
                } else {
                    showTost("你还未加入圈子", Toast.LENGTH_LONG);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void publishReport() {
        // Login is checked again here because this method is public and can be called apart from
        // the menu path.
        if (!AppManager.get().hasLogin()) {
            showUnLoginSnackbar();
            return;
        }
        if (mAppSubjectInfoBean != null) {
            ProjectReportPublishActivity.beginActivity(getContext(), subject_id, mAppSubjectInfoBean);
        }
    }

    @Override
    protected void initView(View rootView) {
        tv_title = Views.find(rootView, R.id.tv_title);
        tv_require = Views.find(rootView, R.id.tv_require);
        gridView = Views.find(rootView, R.id.gridView);
        circle_img = Views.find(rootView, R.id.circle_img);
        name = Views.find(rootView, R.id.name);
        content = Views.find(rootView, R.id.content);
        join_num = Views.find(rootView, R.id.join_num);
        post_num = Views.find(rootView, R.id.post_num);
        btn_circle_join = Views.find(rootView, R.id.btn_circle_join);
        // The join button is hidden each time the view is built; nothing in this class shows it
        // again.
        btn_circle_join.setVisibility(View.GONE);
        layout_circle_my_item = Views.find(rootView, R.id.layout_circle_my_item);
    }

    @Override
    public void loadData() {
        appointer.app_subjectInfo(subject_id);
    }

    public void setData(final AppSubjectInfoBean data) {
        mAppSubjectInfoBean = data;
        tv_title.setText(data.title);
        tv_require.setText(data.require);
        setGridViewData(data.consult_pic);

        Glides.loadFormUrl(data.circle_pic, circle_img);
        name.setText(data.circle_name);
        content.setText(data.circle_intro);
        join_num.setText(data.member_number + "人");
        post_num.setText(data.post_number + "条");
        layout_circle_my_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the circle_id of the bean passed to this call, captured by the
                // listener.
                CircleDetailActivity.beginActivity(getContext(), data.circle_id);
            }
        });
    }

    public void setGridViewData(final String pics) {
        if (TextUtils.isEmpty(pics)) {
            return;
        }
        final ArrayList<String> imgList = new ArrayList<String>();
        // String.split drops trailing empty pieces, so "a,b," gives two images, while "a,,b" keeps
        // an empty middle entry as a third.
        String[] imgs = pics.split(",");
        for (int i = 0; i < imgs.length; i++) {
            imgList.add(imgs[i]);
        }

        // Each cell is a third of what is left of the screen: a 1080 px screen with
        // view_inter_48dp at 144 px gives (1080 - 144) / 3 = 312 px.
        final int width = (Utils.getScreenWidth(getActivity()) - getResources().getDimensionPixelSize(R.dimen.view_inter_48dp)) / 3;

        CommonAdapter<String> mAdapter = new CommonAdapter<String>(
                getActivity(), imgList, R.layout.item_img_grid) {
            @Override
            public void convert(ViewHolder helper, String item) {
                ImageView imgView = helper.getView(R.id.imageView);
                ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
                // Height is three quarters of width, so a 312 px cell is 234 px tall.
                layoutParams.height = width * 3 / 4;
                layoutParams.width = width;
                imgView.setLayoutParams(layoutParams);
                Glides.loadFormUrl(item, imgView);
            }
        };
        gridView.setAdapter(mAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The full list is passed with the tapped position so the photo viewer can page
                // through all pictures.
                startPhotoViewIntent(position, imgList);
            }
        });
        int allSize = imgList.size();
        // The grid is sized to hold every image in one row: three 312 px cells with padding_8dp at
        // 24 px give 312 * 3 + 24 * 2 = 984 px.
        int gridviewWidth = width * allSize + (getResources().getDimensionPixelSize(R.dimen.padding_8dp) * (allSize - 1));
        LinearLayout.LayoutParams gvparams = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(gvparams);
        gridView.setColumnWidth(width);
        gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per image with no stretching keeps every cell at the computed width in a
        // single row.
        gridView.setNumColumns(allSize);
    }

    @Override
    public void showUnLoginSnackbar() {
        // Same layout as the detail screen's snackbar: anchored to the content view's first child,
        // opening UserActivity only while attached.
        Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView().findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT).setAction("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    startActivity(new Intent(getActivity(), UserActivity.class));
                }
            }
        });
        // Colours are set by hand, so the text view is looked up by the support library's
        // snackbar_text id.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // LENGTH_LONG replaces the LENGTH_SHORT passed to make().
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
