package com.gartatia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.base.AppActivity;
import com.gartatia.base.AppManager;
import com.gartatia.eventbus.EventCircleAnnounceAdd;
import com.gartatia.eventbus.EventCircleAnnounceStick;
import com.gartatia.eventbus.EventCircleDetailActivity;
import com.gartatia.fragment.PostListFragment;
import com.gartatia.fragment.appointer.CircleDetailAppointer;
import com.gartatia.model.AppFindCircleInfoBean;
import com.gartatia.model.CircleEditArg;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.activity.NoticeListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 圈子详情: the circle's header with join / quit, links to its announcements, members, projects
 * to score and posting, and the circle's posts below.
 */
public class CircleDetailActivity extends AppActivity implements View.OnClickListener {

    private CircleDetailAppointer appointer = new CircleDetailAppointer(this);
    private AppFindCircleInfoBean mCircle;
    private int mCircleId;
    private ProgressDialog mProgressDialog;

    private ImageView img_intro;
    private TextView tv_name;
    private TextView tv_type_name;
    private TextView tv_content;
    private TextView tv_user_n;
    private TextView tv_post_n;
    private TextView btn_join;

    public static void beginActivity(Context context, int circleId) {
        Intent intent = new Intent(context, CircleDetailActivity.class);
        intent.putExtra("circle_id", circleId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.acti_circle_detail;
    }

    @Override
    protected Fragment onCreateFragment() {
        // The body is the list of this circle's posts.
        return PostListFragment.newInstance(0, null, String.valueOf(getIntent().getIntExtra("circle_id", 0)));
    }

    @Override
    protected void onRestoreFragment(Fragment fragment) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mCircleId = getIntent().getIntExtra("circle_id", 0);
        super.onCreate(savedInstanceState);
        setTitle("圈子");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
        EventBus.getDefault().register(this);

        img_intro = Views.find(this, R.id.img_intro);
        tv_name = Views.find(this, R.id.tv_name);
        tv_type_name = Views.find(this, R.id.tv_type_name);
        tv_content = Views.find(this, R.id.tv_content);
        tv_user_n = Views.find(this, R.id.tv_user_n);
        tv_post_n = Views.find(this, R.id.tv_post_n);
        btn_join = Views.find(this, R.id.btn_join);
        btn_join.setOnClickListener(this);
        Views.find(this, R.id.tv_announce).setOnClickListener(this);
        Views.find(this, R.id.tv_members).setOnClickListener(this);
        Views.find(this, R.id.tv_project_score).setOnClickListener(this);
        Views.find(this, R.id.tv_post).setOnClickListener(this);
        // Searching the circle's posts by a word of them.
        final EditText et_search = Views.find(this, R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String key = et_search.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    SearchPostListActivity.beginActivity(CircleDetailActivity.this, mCircleId + "", key);
                }
                return true;
            }
        });

        appointer.app_findCircleInfo(mCircleId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        appointer.destory();
        dismissProgress();
    }

    /**
     * Fills the header; called again after every join or quit.
     */
    public void loadHeaderData(AppFindCircleInfoBean bean) {
        if (bean == null) {
            return;
        }
        mCircle = bean;
        setTitle(bean.name);
        Glides.loadFormUrl(bean.intro_img, img_intro);
        tv_name.setText(bean.name);
        tv_type_name.setText(bean.type_name);
        tv_content.setText(bean.intro_content);
        tv_user_n.setText("成员 " + bean.user_n);
        tv_post_n.setText("帖子 " + bean.post_n);
        // auth_status 1: the join request is waiting for review. type: 1 member, 2 admin,
        // 3 owner (they manage the circle), 4 banned.
        btn_join.setVisibility(bean.type == 4 ? View.GONE : View.VISIBLE);
        if (bean.auth_status == 1) {
            btn_join.setText("审核中");
            btn_join.setEnabled(false);
        } else if (isManager()) {
            btn_join.setText("管理");
            btn_join.setEnabled(true);
        } else {
            btn_join.setText(bean.type == 1 ? "退出圈子" : "加入圈子");
            btn_join.setEnabled(true);
        }
    }

    private boolean isManager() {
        return mCircle != null && (mCircle.type == 2 || mCircle.type == 3);
    }

    private boolean isMember() {
        return mCircle != null && mCircle.type >= 1 && mCircle.type <= 3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_join:
                if (isManager()) {
                    CircleEditArg arg = new CircleEditArg();
                    arg.userType = mCircle.type;
                    arg.typeName = mCircle.type_name;
                    arg.id = mCircle.id;
                    arg.name = mCircle.name;
                    arg.intro_content = mCircle.intro_content;
                    arg.intro_img = mCircle.intro_img;
                    arg.join_audit = mCircle.join_audit;
                    CircleEditActivity.beginActivity(this, arg);
                } else if (mCircle != null) {
                    appointer.user_joinCircle(mCircle);
                }
                break;
            case R.id.tv_announce:
                // The owner and admins keep the announcements; everybody else reads them.
                if (isManager()) {
                    CircleAnnounceListActivity.beginActivity(this, mCircleId, true);
                } else if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                } else {
                    startActivity(new Intent(this, NoticeListActivity.class).putExtra("circleId", mCircleId + ""));
                }
                break;
            case R.id.tv_members:
                CircleUserListActivity.beginActivity(this, mCircleId);
                break;
            case R.id.tv_project_score:
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                } else {
                    CircleProjectScoreListActivity.beginActivity(this, mCircleId);
                }
                break;
            case R.id.tv_post:
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                } else if (!isMember()) {
                    showTost("加入圈子后才能发帖", Toast.LENGTH_SHORT);
                } else {
                    GroupPostActivity.beginActivityForCircle(this, String.valueOf(mCircleId), mCircle.name);
                }
                break;
            default:
                break;
        }
    }

    public void showTost(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    public void showProgress(String tag) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("请稍候...");
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showUnLoginSnackbar() {
        Snackbar.make(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_LONG)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(CircleDetailActivity.this, UserActivity.class));
                    }
                })
                .show();
    }

    /**
     * Ownership was transferred: this page closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventCircleDetailActivity event) {
        if ("close".equals(event.getType())) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventCircleAnnounceAdd event) {
        appointer.app_findCircleInfo(mCircleId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventCircleAnnounceStick event) {
        appointer.app_findCircleInfo(mCircleId);
    }
}
