/*
 * Takes the title and text of a new announcement and publishes it for the circle id given in the
 * arguments. The post action in the menu hides the keyboard, requires both fields to be non-blank
 * and then calls the appointer. publishSuccess posts EventCircleAnnounceAdd, which the
 * announcement list subscribes to in order to reload, and then closes the activity.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.gartatia.eventbus.EventCircleAnnounceAdd;
import com.gartatia.fragment.appointer.CircleAnnounceOperationAppointer;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 公告添加: title and text of a new announcement of the circle.
 */
public class CircleAnnounceOperationFragment extends BaseFragment {

    /**
     * Created along with the fragment and released in onDestroy.
     */
    private CircleAnnounceOperationAppointer appointer = new CircleAnnounceOperationAppointer(this);
    private int circleId;
    private EditText et_title;
    private EditText et_content;

    public static CircleAnnounceOperationFragment newInstance(int circleId) {
        CircleAnnounceOperationFragment fragment = new CircleAnnounceOperationFragment();
        Bundle args = new Bundle();
        args.putInt("circle_id", circleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // Without arguments, circleId stays 0.
            circleId = getArguments().getInt("circle_id");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_circle_announce_operation, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_title = Views.find(rootView, R.id.et_title);
        et_content = Views.find(rootView, R.id.et_content);
    }

    @Override
    public void loadData() {
    }

    /**
     * Title is checked before text, and the first blank one is reported with nothing sent. Values
     * are trimmed first, so spaces alone count as blank.
     */
    private void publish() {
        hideSoftKeyboard();
        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showTost("请输入公告标题", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showTost("请输入公告内容", Toast.LENGTH_SHORT);
            return;
        }
        appointer.user_addAnnounce(circleId, title, content);
    }

    public void publishSuccess() {
        // Posted before finishing, so the announcement list reloads while this page closes.
        EventBus.getDefault().post(new EventCircleAnnounceAdd());
        showTost("发布成功", Toast.LENGTH_SHORT);
        getActivity().finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.post, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_post) {
            publish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
