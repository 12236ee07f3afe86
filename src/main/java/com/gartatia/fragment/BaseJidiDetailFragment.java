/*
 * Shows one base's detail screen: a header, a two-tab pager with the detail page and the comments,
 * and a foot bar with like, collect, comment and reservation controls. loadData asks for the
 * user's location, and a fix sends the base-info request with those coordinates through the
 * appointer; the share-info request goes out at the same time. setData then applies an
 * AppBaseInfoBean by building the pager, the header and the click handlers. The like and collect
 * handlers send requests, and setLikeCheckBox and setCollectCheckBox apply the outcomes to the
 * same bean. Event-bus messages adjust the comment count, and keyboard callbacks swap the foot bar
 * for the comment input.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.gartatia.R;
import com.gartatia.activity.MovementListActivity;
import com.gartatia.activity.ReportActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.ShareSelectDialog;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.eventbus.EventBaseJidiDetailFragment;
import com.gartatia.fragment.appointer.BaseJidiDetailAppointer;
import com.gartatia.fragment.presenter.CommentOnlyPresenter;
import com.gartatia.model.AppBaseInfoBean;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;
import com.gartatia.widget.HeadViewBasejidiDetail;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.github.evderel.alphaslidebar.SoftKeyboardHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p><pre><b>基地详情</b></pre></p>
 */
public class BaseJidiDetailFragment extends BaseFragment implements SoftKeyboardHelper
        .OnSoftKeyboardStateChangeListener {

    /**
     * Tab titles by pager position: 0 is the detail page and 1 is the comments, so
     * CIRCLE_PAGE_COUNT - 1 is the comment tab index used throughout.
     */
    private static final String TABNAMES[] = {"基地详情", "评论"};
    private static final int CIRCLE_PAGE_COUNT = 2;
    private CheckBox ckb;

    /**
     * Written by getItem with the page it last built, which is not necessarily the page on screen.
     */
    private int                   currPosition = 0;
    private AppBaseInfoBean       mAppBaseInfoBean;
    private CommentOnlyFragment   mCommentFragment;
    private SoftKeyboardHelper    mKeyboardHelper;
    private String                mId;
    public  ShareInfoVO           shareInfoVO;
    private BaseJidiDetailAppointer appointer    = new BaseJidiDetailAppointer(this);
    private TabLayout      tab_layout;
    private ViewPager      viewpager_content;
    private CheckBox       like;
    private TextView       tv_comment;
    private TextView       reservation;
    public  LocationClient mLocationClient       = null;
    private View           commentView;
    private View           ll_basejidi_foot;
    private LinearLayout   ll_head_content;
    /**
     * Gates the base-info request in loadData so that location fixes arriving close together
     * trigger it at most once per 3 second window.
     */
    private boolean        flag                  = true;
    private double latitude, longitude;//经纬度
    /**
     * Snapshot of favourNum taken in setData; setLikeCheckBox compares the live count against it
     * to choose the activity result.
     */
    private int mFavourNum;
    /**
     * Caller's list position from the arguments, -1 when absent, returned to the caller as
     * likePos.
     */
    private int position = -1;

    public static BaseJidiDetailFragment newInstance(Bundle b) {
        BaseJidiDetailFragment fragment = new BaseJidiDetailFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so comment events are received for the fragment's
        // whole lifetime.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        //也可能是页面跳转
        Bundle b = getArguments();
        if (b != null) {
            mId = b.getString("id");
            position = b.getInt("position", -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The collect box holds the final collection state, so leaving with it unchecked
        // broadcasts a collect-delete event.
        if (!ckb.isChecked()) {
            DispatchEventBusUtils.sendMsg_collectDelete();
        }
        EventBus.getDefault().unregister(this);
    }

    //添加评论监听
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventBaseJidiDetailFragment event) {
        // Events before the bean has loaded are dropped, because the count lives on
        // mAppBaseInfoBean.
        if (event.getType().equals("add")) {
            if (mAppBaseInfoBean != null) {
                mAppBaseInfoBean.commentNum++;
                // Example: commentNum 4 becomes 5 and the tab reads 评论(5).
                tab_layout.getTabAt(CIRCLE_PAGE_COUNT - 1).setText("评论(" + mAppBaseInfoBean.commentNum +
                        ")");
            }
        } else if (event.getType().equals("delete")) {
            if (mAppBaseInfoBean != null) {
                mAppBaseInfoBean.commentNum--;
                // Example: deleting the last comment takes commentNum from 1 to 0, and the tab
                // falls back to the plain 评论 title with no count.
                tab_layout.getTabAt(CIRCLE_PAGE_COUNT - 1).setText(mAppBaseInfoBean.commentNum == 0 ?
                        "评论" : "评论(" + mAppBaseInfoBean.commentNum + ")");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_basejidi_detail,
                container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        //默认手机底部导航高度变化时调用 -> 键盘弹出或关闭
        mKeyboardHelper = new SoftKeyboardHelper(getActivity().findViewById(android.R.id.content));
        mKeyboardHelper.setListener(this);
        commentView = Views.find(rootView, R.id.commentView);
        ll_basejidi_foot = Views.find(rootView, R.id.ll_basejidi_foot);
        ll_head_content = (LinearLayout) rootView.findViewById(R.id.ll_head_content);
        // Cleared so the header that setData adds is the only content.
        ll_head_content.removeAllViews();
        //得到经纬度
        loadData();

        tab_layout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewpager_content = (ViewPager) rootView.findViewById(R.id.viewpager_content);
        //点赞和收藏的复选框
        like = Views.find(rootView, R.id.like);
        ckb = Views.find(rootView, R.id.collect);
        //评论文本
        tv_comment = Views.find(rootView, R.id.tv_comment);
        //预约
        reservation = Views.find(rootView, R.id.reservation);

        // Starts in the keyboard-hidden state: input panel hidden, foot bar shown.
        commentView.setVisibility(View.GONE);
        ll_basejidi_foot.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadData() {
        visibleLoading();
        //得到用户所在经纬度
        startLocation(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                stopLocation();
                // Each fix schedules flag to turn true again 3 s later. The first fix sends the
                // request and clears flag, so further fixes are ignored until a scheduled reset
                // runs; a fix at 0 s sends, one at 1 s is skipped, and one at 3.5 s sends again.
                ll_head_content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = true;
                    }
                }, 3 * 1000);
                if (flag) {
                    //刷新界面
                    appointer.app_baseInfo(mId, longitude, latitude);
                    flag = false;
                }
            }
        });
        // Share info is requested right away, independent of the location fix; shareInfoVO is what
        // the share dialog passes on.
        appointer.app_shareInfo(2,mId);
    }

    //重新设置数据
    public void setData(final AppBaseInfoBean bean) {
        // A null bean is ignored, leaving the previous state and handlers in place.
        if (bean != null) {
            mAppBaseInfoBean = bean;
            mFavourNum = mAppBaseInfoBean.favourNum;
            // mId is replaced with the loaded bean's id, so later collect, like and comment
            // requests use the server's id.
            mId = bean.id + "";
            //参与预约
            reservation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MovementListActivity.beginActivityFromBase(getContext(), bean.id);
                }
            });
            // Set only here, after mAppBaseInfoBean is assigned, because the detail page reads
            // mAppBaseInfoBean.info in getItem.
            viewpager_content.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
            tab_layout.setupWithViewPager(viewpager_content);
            // A zero count keeps the plain 评论 title from TABNAMES.
            if (mAppBaseInfoBean.commentNum != 0) {
                tab_layout.getTabAt(CIRCLE_PAGE_COUNT - 1).setText("评论(" + mAppBaseInfoBean.commentNum
                        + ")");
            }

            //头部组装得到
            HeadViewBasejidiDetail headView = new HeadViewBasejidiDetail(getContext());
            headView.setGroupView(ll_head_content, bean);

            tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests get the login snackbar; logged-in users are moved to the comment tab
                    // and the keyboard is opened on its input field.
                    if (!AppManager.get().hasLogin()) {
                        showUnLoginSnackbar();
                    } else {
                        viewpager_content.setCurrentItem(CIRCLE_PAGE_COUNT - 1);
                        Uis.showSoftInput(Views.find(getView(), R.id.input));
                    }
                }
            });
            // The box mirrors the server flag: 1 means collected.
            if (bean.is_collection == 1) {
                ckb.setChecked(true);
            } else {
                ckb.setChecked(false);
            }
            //收藏
            ckb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bean is the same object as mAppBaseInfoBean, which setCollectCheckBox
                    // updates, so the next click sends the opposite request: 1 asks to cancel and
                    // 0 asks to collect.
                    if (bean.is_collection == 1) {
                        //点击已收藏按钮进行取消收藏操作
                        appointer.user_collectBase(mId, 1);
                    } else {
                        //收藏
                        appointer.user_collectBase(mId, 0);
                    }
                }
            });
            //加油判断
            like.setText("" + bean.favourNum);
            // The like box mirrors the server flag: 1 means already liked, and its text shows the
            // current favourNum.
            if (bean.is_favour == 1) {
                like.setChecked(true);
            } else {
                like.setChecked(false);
            }
            //加油
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with collecting, 1 asks to remove the like and 0 adds it; setLikeCheckBox
                    // updates is_favour so the next click flips.
                    if (bean.is_favour == 1) {
                        //点击已赞按钮进行取消点赞操作
                        appointer.user_favour(mId, 1);
                    } else {
                        appointer.user_favour(mId, 0);
                    }
                }
            });
        }
    }

    //取消或收藏
    public void setCollectCheckBox(int choiceId) {
        // choiceId uses the same code that was sent: 1 was a cancel, so the item is now
        // uncollected.
        if (choiceId == 1) {
            mAppBaseInfoBean.is_collection = 0;
            ckb.setChecked(false);
        } else {
            mAppBaseInfoBean.is_collection = 1;
            ckb.setChecked(true);
        }
    }

    //取消或点赞
    public void setLikeCheckBox(int choiceId) {
        // Flag, count and box are updated together so the bean stays in step with what the user
        // sees.
        if (choiceId == 1) {//取消赞
            mAppBaseInfoBean.is_favour = 0;
            mAppBaseInfoBean.favourNum--;
            like.setText("" + mAppBaseInfoBean.favourNum);
            like.setChecked(false);
        } else {
            mAppBaseInfoBean.is_favour = 1;
            mAppBaseInfoBean.favourNum++;
            like.setText("" + mAppBaseInfoBean.favourNum);
            like.setChecked(true);
        }
        // Example: the snapshot is 10 and a like makes it 11, so RESULT_OK carries choice true and
        // likePos. Unliking back to 10 matches the snapshot and sets RESULT_CANCELED, so a
        // net-zero change reports nothing.
        if (mFavourNum != mAppBaseInfoBean.favourNum) {
            Intent data = new Intent();
            data.putExtra("choice",like.isChecked());
            data.putExtra("likePos",position);
            getActivity().setResult(Activity.RESULT_OK,data);
        }else{
            getActivity().setResult(Activity.RESULT_CANCELED,null);
        }
    }


    //设置menu显示或隐藏
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.more, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the share dialog and still defers to super, returning its value.
        if (item.getItemId() == R.id.action_more) {
            showShareDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showShareDialog() {
        ShareSelectDialog mDialog = new ShareSelectDialog();
        mDialog.show(getChildFragmentManager(), null);
        mDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // The eight share targets all take the same path, passing the clicked view and
                // shareInfoVO.
                switch (v.getId()) {
                    case R.id.weixin:
                    case R.id.weibo:
                    case R.id.weixinq:
                    case R.id.qq:
                    case R.id.weixin_q:
                    case R.id.qzone:
                    case R.id.sina:
                    case R.id.copy:
                        CompatSycnVote2Data.shareUmengSocialUtil(getActivity(),v,shareInfoVO);
                        break;
                    case R.id.report:
                        // Reporting needs the base id, so it does nothing until setData has loaded
                        // the bean.
                        if(mAppBaseInfoBean != null){
                            ReportActivity.beginActivity(getContext(), mAppBaseInfoBean.id + "",
                                    Constants.Report.JD_DETAIL);
                        }
                        break;
                    default:

                        break;
                }
            }
        });
    }


    @Override
    public void showUnLoginSnackbar() {
        // Anchors the snackbar on the first child of the activity's content view.
        View rootView = getActivity().getWindow().getDecorView().getRootView()
                .findViewById(android.R.id.content);
        View parentView = ((ViewGroup) rootView).getChildAt(0);
        Snackbar snackbar = Snackbar.make(parentView, "未登录，请先登录", Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), UserActivity.class));
                    }
                });
        // White background with black message text.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // LENGTH_LONG replaces the LENGTH_SHORT passed to make().
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public void onKeyboardShow() {
        // While the keyboard is up, the comment input panel replaces the foot bar; onKeyboardHide
        // swaps them back.
        commentView.setVisibility(View.VISIBLE);
        ll_basejidi_foot.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardHide() {
        commentView.setVisibility(View.GONE);
        ll_basejidi_foot.setVisibility(View.VISIBLE);
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager has no page for this position yet.
            BaseJidiDetailFragment.this.currPosition = position;
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                intent.getStringExtra("circleId");
            }
            Fragment f;
            // The comment page gets the base id and its module and report types through arguments,
            // and a fresh presenter bound both ways.
            if (position == CIRCLE_PAGE_COUNT - 1) {
                Bundle mArgs = new Bundle();
                mArgs.putSerializable("module", Constants.Module.JD);
                mArgs.putSerializable("reportType", Constants.Report.JD_COMMENT);
                mArgs.putString("id", mId);
                mCommentFragment = new CommentOnlyFragment();
                f = mCommentFragment;
                mCommentFragment.setArguments(mArgs);
                CommentOnlyPresenter presenter = new CommentOnlyPresenter();
                mCommentFragment.bindPresenter(presenter);
                presenter.bindView(mCommentFragment);
            } else {
                // The detail page is built from the loaded bean's info.
                f = MovementDetailSubFragment.newInstance(mAppBaseInfoBean.info);
            }
            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // When the manager hands back a comment fragment that was not built here, for example
            // one restored after recreation, it is adopted and given a new presenter so
            // mCommentFragment points at the live instance.
            if (item instanceof CommentOnlyFragment && item != mCommentFragment) {
                mCommentFragment = (CommentOnlyFragment) item;
                CommentOnlyPresenter presenter = new CommentOnlyPresenter();
                mCommentFragment.bindPresenter(presenter);
                presenter.bindView(mCommentFragment);
            }
            return item;
        }


        @Override
        public int getCount() {
            return CIRCLE_PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABNAMES[position];
        }
    }
}
