/*
 * Collects an evaluation of one activity: three star ratings, each echoed in a score label, a text
 * subject with a live character counter, and a list of images that can be added through a pick
 * dialog or removed per row. Choosing the apply menu item checks the text and the login state and,
 * if both pass, sends the id, the three ratings, the text and the images through the appointer.
 * uploadSuccess then shows a toast, posts an EventMineMovementFragment and finishes the host
 * activity. The appointer is released in onDestroyView.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.UserActivity;
import com.gartatia.adapter.ImgPostAdapter;
import com.gartatia.base.AppManager;
import com.gartatia.dialog.ImagePickDialog;
import com.gartatia.eventbus.EventMineMovementFragment;
import com.gartatia.fragment.appointer.MovementEvaluateSubmitAppointer;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.github.evderel.alphaslidebar.Logger;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.expandablerecyclerview.widget.PatchedRecyclerView;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * desc   : 提交活动评价
 */

public class MovementEvaluateSubmitFragment extends BaseFragment {

    private static final String TAG = "MovementEvaluateSubmitFragment";
    private PatchedRecyclerView mImgList;
    private ImgPostAdapter mAdapter;
    private MovementEvaluateSubmitAppointer appointer = new MovementEvaluateSubmitAppointer(this);
    private RatingBar rb_one, rb_two, rb_three;
    private EditText et_subject;
    private TextView tv_score_one, tv_score_two, tv_score_three;
    private TextView extra_num;
    /**
     * Activity to evaluate, from the "id" argument; 0 when built with the no-argument newInstance,
     * which sets no arguments.
     */
    private int id;

    public MovementEvaluateSubmitFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the apply menu item that starts submission.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            id = args.getInt("id");
        }
    }

    public static MovementEvaluateSubmitFragment newInstance() {
        MovementEvaluateSubmitFragment fragment = new MovementEvaluateSubmitFragment();
        return fragment;
    }

    /**
     * 初始化评价活动
     *
     * @param id
     * @return
     */
    public static MovementEvaluateSubmitFragment newInstance(int id) {
        MovementEvaluateSubmitFragment fragment = new MovementEvaluateSubmitFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout
                .fragment_movement_evaluate_submit, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        rb_one = Views.find(rootView, R.id.rb_one);
        rb_two = Views.find(rootView, R.id.rb_two);
        rb_three = Views.find(rootView, R.id.rb_three);
        tv_score_one = Views.find(rootView, R.id.tv_score_one);
        tv_score_two = Views.find(rootView, R.id.tv_score_two);
        tv_score_three = Views.find(rootView, R.id.tv_score_three);
        Apps.changeRatingBarColor(rb_one);
        Apps.changeRatingBarColor(rb_two);
        Apps.changeRatingBarColor(rb_three);
        rb_one.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Echoes the rating with the score suffix; a rating of 3.5 shows 3.5分. The bars
                // themselves are read only on submit.
                tv_score_one.setText(rating + "分");
            }
        });
        rb_two.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                tv_score_two.setText(rating + "分");
            }
        });
        rb_three.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                tv_score_three.setText(rating + "分");
            }
        });
        et_subject = (EditText) rootView.findViewById(R.id.et_subject);
        extra_num = (TextView) rootView.findViewById(R.id.extra_num);
        et_subject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 25, e.g. 10 characters gives 10/25; the watcher
                // only reports the count and does not cut the text.
                int length = s.length();
                extra_num.setText(length + "/25");

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mImgList = Views.find(rootView, R.id.fileList);
        mAdapter = new ImgPostAdapter(getContext());
        mImgList.setAdapter(mAdapter);
        mImgList.addItemDecoration(mAdapter.new ItemDecor());
        mAdapter.clickTargets(R.id.del).listenClickEvent(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view) {
                // Maps the tapped delete button back to its row through the item view that
                // contains it, then removes that image from the adapter.
                int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
                if (view.getId() == R.id.del) {
                    mAdapter.remove(pos);
                }
            }
        });
        // Opens the pick dialog, which receives the images already chosen.
        Views.find(rootView, R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImgAddDialog();
            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_circle_apply, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.circle_apply) {
            uploadData();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored; both request codes add the returned images to the list, and
        // code 100 also logs each path.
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

    private void showImgAddDialog() {
        ImagePickDialog pickDialog = new ImagePickDialog();
        Bundle args = new Bundle();
        // The current list is passed under "img", so the dialog starts with the images already in
        // the adapter.
        args.putParcelableArrayList("img", (ArrayList) mAdapter
                .getItems());
        pickDialog.setArguments(args);
        pickDialog.show(getChildFragmentManager(), null);
    }

    private boolean checkEmpty(String subject) {
        // Checks run in order: an empty subject shows a toast before login is checked, so only one
        // message appears, and the result is true only when both pass; ratings are not checked
        // here.
        boolean b = false;
        if (TextUtils.isEmpty(subject)) {
            showTost("评论不能为空", Toast.LENGTH_LONG);
        } else if (!AppManager.get().hasLogin()) {
            showUnLoginSnackbar();
        } else {
            b = true;
        }
        return b;
    }

    private void uploadData() {
        String subject = et_subject.getText().toString();
        boolean checkEmpty = checkEmpty(subject);
        if (checkEmpty) {
            // Sends the ratings as floats, e.g. 4.5, together with the text and the adapter's
            // current images.
            appointer.user_addActivityMark(id, rb_one.getRating(), rb_two
                    .getRating(), rb_three.getRating(), subject, (ArrayList)
                    mAdapter
                    .getItems());
        }
    }

    public void uploadSuccess() {
        showTost("评价成功", Toast.LENGTH_SHORT);
        EventBus.getDefault().post(new EventMineMovementFragment());
        // Finishing the host activity requires this fragment to still be attached when the upload
        // succeeds.
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The appointer is released when the view is destroyed, though the field is created once
        // per fragment instance.
        appointer.destory();
    }

    @Override
    public void showUnLoginSnackbar() {
        // Anchored to the first child of the activity's content view.
        Snackbar snackbar = Snackbar.make(((ViewGroup) (getActivity()
                .getWindow().getDecorView().getRootView()
                .findViewById(android.R.id.content))).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT).setAction("去登录", new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action can be tapped after the fragment has left its activity; startActivity
                // on a detached fragment throws, so it is skipped then.
                if (isAdded()) {
                    startActivity(new android.content.Intent(getActivity(), UserActivity.class));
                }
            }
        });
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // Replaces the short duration given to make with LENGTH_LONG.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
