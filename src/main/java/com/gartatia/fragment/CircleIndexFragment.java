/*
 * Shows a circle index screen with two lists of AppFindCircleIndexBean.CircleListBean items, both
 * using the item_circle_index layout: circles the user belongs to, and recommended circles.
 * initView sets up both RecyclerViews with their adapters and dividers. loadData asks the
 * CircleIndexAppointer to fetch the index, and setDataForMine and setDataForRecommend put lists
 * into the adapters and switch the empty placeholder. Item clicks branch on join_type and the
 * user's role to open detail or edit screens, show audit dialogs, exit or join. The fragment is
 * registered with EventBus from onCreate to onDestroy, and three event types each call loadData
 * again.
 */
package com.gartatia.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.CircleAddActivity;
import com.gartatia.activity.CircleDetailActivity;
import com.gartatia.activity.CircleEditActivity;
import com.gartatia.activity.CircleMineJoinListActivity;
import com.gartatia.activity.CircleTotalActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.ActivityJoinNeedInfoDialog;
import com.gartatia.dialog.CircleAddResultDialog;
import com.gartatia.eventbus.EventCircleAdd;
import com.gartatia.eventbus.EventCircleDetail;
import com.gartatia.eventbus.EventCircleIndexFragment;
import com.gartatia.fragment.appointer.CircleIndexAppointer;
import com.gartatia.model.AppFindCircleIndexBean;
import com.gartatia.model.CircleEditArg;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.fragment.dialogFragment.ExitCircleDialogFragment;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.github.evderel.expandablerecyclerview.widget.PatchedRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleIndexFragment extends BaseFragment {

    /**
     * Request code passed with setTargetFragment when the exit-circle dialog is opened from the
     * recommend list, so the dialog is tied to this fragment.
     */
    private static final int TARGET_REQUESST_CODE_EXIT_CIRCLE = 1;
    /**
     * Container for the joined-circles section; it is shown only while setDataForMine receives a
     * non-empty list.
     */
    private LinearLayout layout_circle_my;
    /**
     * Placeholder shown instead of layout_circle_my when the joined list is null or empty.
     */
    private FrameLayout layout_circle_none;
    private RecyclerView precycleview_circle_recommend;
    private Button btn_add_more_circle;
    /**
     * Built at field initialization with this fragment, so it exists before onCreate; its destory
     * method is called in onDestroy.
     */
    private CircleIndexAppointer appointer = new CircleIndexAppointer(this);
    private PatchedRecyclerView precycleview_circle_mine;
    /**
     * "More" link above the joined list; its visibility and click handler are set in
     * setDataForMine from the is_more flag.
     */
    private TextView tv_circle_my_more;

    public CircleIndexFragment() {
    }

    public static CircleIndexFragment newInstance() {
        CircleIndexFragment fragment = new CircleIndexFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_circle_index, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        visibleLoading();
        layout_circle_my = Views.find(rootView, R.id.layout_circle_my);
        layout_circle_none = Views.find(rootView, R.id.layout_circle_none);
        tv_circle_my_more = Views.find(rootView, R.id.tv_circle_my_more);
        btn_add_more_circle = Views.find(rootView, R.id.btn_add_more_circle);
        btn_add_more_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAllCircle();
            }
        });
        precycleview_circle_mine = (PatchedRecyclerView) rootView.findViewById(R.id.precycleview_circle_mine);
        precycleview_circle_recommend = (RecyclerView) rootView.findViewById(R.id.precycleview_circle_recommend);
        // The recommend list gets a fixed size and has nested scrolling turned off, so it does not
        // handle nested scroll events itself.
        precycleview_circle_recommend.setHasFixedSize(true);
        precycleview_circle_recommend.setNestedScrollingEnabled(false);

        // Adapter for the joined list. Every card hides the join button; a click opens the circle
        // unless the item is still under audit or failed audit.
        BaseAdapter<AppFindCircleIndexBean.CircleListBean> adapterMine = new BaseAdapter<AppFindCircleIndexBean.CircleListBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                // Each holder gets a Callbacks2 whose bind fills a card from one bean and whose
                // onItemClick handles taps on that card.
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_index, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                AppFindCircleIndexBean.CircleListBean bean = (AppFindCircleIndexBean.CircleListBean) data;
                                Glides.loadFormUrl(bean.intro_img, (ImageView) holder.getView(R.id.circle_img));
                                holder.setText(R.id.name, bean.name);
                                holder.setText(R.id.content, bean.intro_content);
                                // Member and post counts get a Chinese unit suffix; for example
                                // user_n 12 shows as 12 followed by the people unit.
                                holder.setText(R.id.join_num, bean.user_n + "人");
                                holder.setText(R.id.post_num, bean.post_n + "条");
                                // The shared item layout has a join button, but the joined list
                                // never shows it.
                                holder.getView(R.id.btn_circle_join).setVisibility(View.GONE);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                AppFindCircleIndexBean.CircleListBean bean = (AppFindCircleIndexBean.CircleListBean) getData(position);
                                // idType is the user's role in the circle, taken from bean.type.
                                // Only role 3 can resubmit a failed audit here.
                                int idType = Utils.isInteger(bean.type);
                                // join_type 1 means the application is under review and 3 means
                                // the review failed; every other value opens CircleDetailActivity
                                // with the item's id.
                                if (bean.join_type != 1 && bean.join_type != 3) {
                                    CircleDetailActivity.beginActivity(getContext(), getData().get(position).id);
                                } else { // 审核
                                    if (bean.join_type == 1) { // 申请审核中
                                        showDialogForApplying();
                                    } else { // 审核失败
                                        // Only for role 3 is a CircleEditArg built from the bean,
                                        // which lets the failed-audit dialog offer a resubmit
                                        // button. Other roles get null and see only the message.
                                        if (idType == 3) {// 修改申請
                                            CircleEditArg arg = new CircleEditArg();
                                            arg.userType = idType;
                                            arg.typeName = bean.type_name;
                                            arg.id = bean.id;
                                            arg.name = bean.name;
                                            arg.intro_content = bean.intro_content;
                                            arg.intro_img = bean.intro_img;
                                            arg.join_audit = bean.join_audit;
                                            showDialogForApplyFailed(arg);
                                        } else {// 重新申请
                                            showDialogForApplyFailed(null);
                                        }

                                    }
                                }
                            }
                        });
                // Registers the like, share and location child views as click targets on this
                // holder.
                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position makes each row its own view type, so getViewHolder builds
                // a separate holder for each position.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a bottom gap of list_margin under each joined-circle card and no other
                // offset.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.list_margin));
            }
        };
        // Adapter for the recommend list. The join button text, colour and clickability are chosen
        // per item from the audit state and the user's role.
        BaseAdapter<AppFindCircleIndexBean.CircleListBean> adapterRecommend = new BaseAdapter<AppFindCircleIndexBean.CircleListBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_index, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, final Object data) {
                                AppFindCircleIndexBean.CircleListBean bean = (AppFindCircleIndexBean.CircleListBean) data;
                                Glides.loadFormUrl(bean.intro_img, (ImageView) holder.getView(R.id.circle_img));
                                holder.setText(R.id.name, bean.name);
                                holder.setText(R.id.content, bean.intro_content);
                                holder.setText(R.id.join_num, bean.user_n + "人");
                                holder.setText(R.id.post_num, bean.post_n + "条");
                                TextView btn_join = holder.getView(R.id.btn_circle_join);
                                // Here the role is read straight from bean.type, while the click
                                // handler converts it with Utils.isInteger.
                                int idType = bean.type;
                                // Clickable is reset to true before the checks because a holder
                                // may be bound again, and a false left over from an earlier bind
                                // would otherwise remain.
                                btn_join.setClickable(true);

                                // A pending application (join_audit 2 with auth_status 1) takes
                                // priority over role. For example, type 0 with join_audit 2 and
                                // auth_status 1 shows the gray, non-clickable pending label, not
                                // join.
                                if (bean.join_audit == 2 && bean.auth_status == 1) {// 申請中
                                    btn_join.setClickable(false);
                                    btn_join.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_outline_gray));
                                    btn_join.setTextColor(getResources().getColor(R.color.colorTextGray));
                                    btn_join.setText("申请中");
                                    btn_join.setVisibility(View.VISIBLE);
                                } else if (idType == 4) {
                                    btn_join.setVisibility(View.GONE);
                                } else {
                                    // Roles 2 and 3 get an orange manage button, role 1 a gray
                                    // non-clickable joined label, and any other value an orange
                                    // join button. All of these end visible.
                                    if (idType == 3 || idType == 2) {
                                        btn_join.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_outline_orange));
                                        btn_join.setTextColor(getResources().getColor(R.color.colorAccent));
                                        btn_join.setText("管理");
                                    } else if (idType == 1) {
                                        btn_join.setClickable(false);
                                        btn_join.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_outline_gray));
                                        btn_join.setTextColor(getResources().getColor(R.color.colorTextGray));
                                        btn_join.setText("已加入");
                                    } else {
                                        btn_join.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_outline_orange));
                                        btn_join.setTextColor(getResources().getColor(R.color.colorAccent));
                                        btn_join.setText("加入");
                                    }
                                    btn_join.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                AppFindCircleIndexBean.CircleListBean bean = (AppFindCircleIndexBean.CircleListBean) getData(position);
                                int idType = Utils.isInteger(bean.type);
                                if (bean.join_type != 1 && bean.join_type != 3) {
                                    // For a button tap, roles 2 and 3 open CircleEditActivity with
                                    // an arg copied from the bean, role 1 opens the exit dialog,
                                    // and any other role asks the appointer to join, passing the
                                    // position, the bean and the recommend adapter.
                                    if (view.getId() == R.id.btn_circle_join) {
                                        if (idType == 3 || idType == 2) {
                                            CircleEditArg arg = new CircleEditArg();
                                            arg.userType = idType;
                                            arg.typeName = bean.type_name;
                                            arg.id = bean.id;
                                            arg.name = bean.name;
                                            arg.intro_content = bean.intro_content;
                                            arg.intro_img = bean.intro_img;
                                            arg.join_audit = bean.join_audit;
                                            CircleEditActivity.beginActivity(getContext(), arg);
                                        } else if (idType == 1) {
                                            // The exit dialog gets the literal 1, the adapter
                                            // position and the circle id turned into a String by
                                            // concatenation. It is shown on the activity's
                                            // fragment manager under the tag exit_circle, with
                                            // this fragment as target.
                                            ExitCircleDialogFragment exitDialog = ExitCircleDialogFragment.newInstance(1, position, bean.id + "");
                                            exitDialog.setTargetFragment(CircleIndexFragment.this, TARGET_REQUESST_CODE_EXIT_CIRCLE);
                                            exitDialog.show(getActivity().getSupportFragmentManager(), "exit_circle");
                                        } else {
                                            appointer.user_joinCircle(position, bean,
                                                    (BaseAdapter) precycleview_circle_recommend.getAdapter());
                                        }
                                    } else {
                                        // A tap anywhere else on the card opens the circle detail
                                        // by id.
                                        CircleDetailActivity.beginActivity(getContext(), getData().get(position).id);
                                    }
                                } else { // 审核
                                    if (bean.join_type == 1) { // 申请审核中
                                        showDialogForApplying();
                                    } else { // 审核失败
                                        if (idType == 3) {// 修改申請
                                            CircleEditArg arg = new CircleEditArg();
                                            arg.userType = idType;
                                            arg.typeName = bean.type_name;
                                            arg.id = bean.id;
                                            arg.name = bean.name;
                                            arg.intro_content = bean.intro_content;
                                            arg.intro_img = bean.intro_img;
                                            arg.join_audit = bean.join_audit;
                                            showDialogForApplyFailed(arg);
                                        } else {// 重新申请
                                            showDialogForApplyFailed(null);
                                        }

                                    }
                                }
                            }
                        });
                // Only the join button is registered as a child click target in this list.
                holder.setItemChildViewClickListener(R.id.btn_circle_join);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        // Each list gets its own DividerCommonDecoration, which supplies paint, visibility and
        // margin to the HorizontalDividerItemDecoration builder.
        precycleview_circle_mine.setAdapter(adapterMine);

        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        precycleview_circle_mine.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .paintProvider(dividerDecoration)
                        .visibilityProvider(dividerDecoration)
                        .marginProvider(dividerDecoration)
                        .build());
        precycleview_circle_mine.setLayoutManager(new LinearLayoutManager(getActivity()));

        precycleview_circle_recommend.setAdapter(adapterRecommend);

        DividerCommonDecoration dividerDecoration2 = new DividerCommonDecoration(getContext());
        precycleview_circle_recommend.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .paintProvider(dividerDecoration2)
                        .visibilityProvider(dividerDecoration2)
                        .marginProvider(dividerDecoration2)
                        .build());
        precycleview_circle_recommend.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        // Fetching is delegated entirely to the appointer. The event handlers below also call this
        // to refresh the screen.
        appointer.app_findCircleIndex();
    }

    public void goToAllCircle() {
        // Opens the screen listing all circles; it is used by the add-more button.
        CircleTotalActivity.beginActivity(getContext());
    }

    /**
     * A non-empty list shows the joined section, hides the placeholder and replaces the adapter
     * data. A null or empty list only switches visibility to the placeholder and leaves the
     * adapter as it was. is_more equal to 1 shows the link to the full joined list; any other
     * value hides it.
     */
    public void setDataForMine(List<AppFindCircleIndexBean.CircleListBean> datas, int is_more) {
        if (datas != null && datas.size() != 0) {
            layout_circle_my.setVisibility(View.VISIBLE);
            layout_circle_none.setVisibility(View.GONE);
            if (is_more == 1) {
                tv_circle_my_more.setVisibility(View.VISIBLE);
                // A new listener is set each time is_more is 1; it replaces the earlier one rather
                // than adding to it.
                tv_circle_my_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CircleMineJoinListActivity.beginActivity(getContext());
                    }
                });
            } else {
                tv_circle_my_more.setVisibility(View.GONE);
            }

            // The cast relies on initView having set precycleview_circle_mine's adapter to a
            // BaseAdapter, so initView must run before this method.
            BaseAdapter<AppFindCircleIndexBean.CircleListBean> adapter =
                    (BaseAdapter<AppFindCircleIndexBean.CircleListBean>) precycleview_circle_mine.getAdapter();
            adapter.setData(datas);
        } else {
            layout_circle_my.setVisibility(View.GONE);
            layout_circle_none.setVisibility(View.VISIBLE);
        }
    }

    public void setDataForRecommend(List<AppFindCircleIndexBean.CircleListBean> datas) {
        // A null or empty list clears the recommend list.
        if (datas != null && datas.size() != 0) {
            // Same precondition as setDataForMine: the adapter set in initView must already be in
            // place.
            BaseAdapter<AppFindCircleIndexBean.CircleListBean> adapter =
                    (BaseAdapter<AppFindCircleIndexBean.CircleListBean>) precycleview_circle_recommend.getAdapter();
            adapter.setData(datas);
        } else {
            ((BaseAdapter<AppFindCircleIndexBean.CircleListBean>) precycleview_circle_recommend.getAdapter())
                    .setData(new ArrayList<AppFindCircleIndexBean.CircleListBean>());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the post-card action from menu_circle_post to the host's options menu.
        inflater.inflate(R.menu.menu_circle_post, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the post-card action is handled here. Logged-in users open CircleAddActivity with a
        // null argument, and others get the login snackbar. The result of super is always
        // returned, so the click is not marked as consumed here.
        if (item.getItemId() == R.id.action_post_card) {
            if (AppManager.get().hasLogin()) {// 已登录
                CircleAddActivity.beginActivity(getContext(), null);
            } else {
                showUnLoginSnackbar();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 显示未登录提示SnackBar
     */
    @Override
    public void showUnLoginSnackbar() {
        // The snackbar is anchored to the first child of the window's content view. Its action
        // opens UserActivity only if the fragment is still added, because the tap can happen after
        // the fragment has been detached from its activity.
        Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView().findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT).setAction("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {

                    startActivity(new Intent(getActivity(), UserActivity.class));
                }
            }
        });
        // Restyles the default snackbar to a white background with black message text.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // This overrides the LENGTH_SHORT passed to make, so the snackbar stays up for the long
        // duration.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Shows the result dialog on the child fragment manager. Its title is set to the under-review
     * message from the show listener, after the dialog's views exist.
     */
    public void showDialogForApplying() {
        CircleAddResultDialog dialog = new CircleAddResultDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((TextView) Views.find((Dialog) dialog, R.id.tv_title)).setText("创建圈子审核中，请耐心等待…");
            }
        });
    }

    /**
     * A null arg shows the failure message with the action button hidden. A non-null arg shows the
     * button and a resubmit message. Because the button is hidden when arg is null, the tv_btn
     * branch that opens CircleEditActivity is reached only with the arg built by the caller.
     */
    public void showDialogForApplyFailed(final CircleEditArg arg) {
        ActivityJoinNeedInfoDialog mDialog = new ActivityJoinNeedInfoDialog();
        mDialog.show(getChildFragmentManager(), null);
        mDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                View tv_btn = Views.find((Dialog) dialog, R.id.tv_btn);
                if (arg == null) {
                    tv_btn.setVisibility(View.GONE);
                    tv_title.setText("审核失败，不能进入圈子");
                } else {
                    tv_btn.setVisibility(View.VISIBLE);
                    tv_title.setText("审核失败，不能进入圈子，请重新提交审核…");
                }
            }
        });

        mDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // Only clicks on tv_btn are acted on; other dialog views fall through the switch
                // and do nothing.
                switch (v.getId()) {
                    case R.id.tv_btn:
                        CircleEditActivity.beginActivity(getContext(), arg);
                        break;
                }
            }
        });
    }

    /**
     * Runs on the posting thread and reloads the index after a circle-add event. It shares its
     * name with the next method; EventBus tells them apart by parameter type.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVoteSuccessEvent(EventCircleAdd event) { // 刷新首页
        loadData();
    }


    /**
     * Runs on the posting thread and reloads the index when an EventCircleDetail is posted.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVoteSuccessEvent(EventCircleDetail event) { // 刷新首页
        loadData();
    }


    /**
     * Unlike the two handlers above, this one is delivered on the main thread before it reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventCircleIndexFragment event) { // 刷新首页
        loadData();
    }

}
