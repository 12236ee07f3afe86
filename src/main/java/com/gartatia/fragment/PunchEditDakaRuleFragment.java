/*
 * Edits the weekly check-in days and the reward text of an existing task passed in through the
 * host activity's intent. loadData builds a four-column grid of seven weekday cells, preselects
 * the days found in the task's rule and copies in the current reward. Each cell's selection is
 * mirrored in its bean's status. The finish menu action collects the selected ids into a
 * comma-separated rule and sends it, with the reward, through the appointer. respUpdateTaskSuccess
 * shows a toast, posts a reload event and closes the activity.
 */
package com.gartatia.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.PunchBindSchoolActivity;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.MessageTwoAlertDialog;
import com.gartatia.dialog.PunchAddEditSuccessDialog;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.fragment.appointer.PunchEditDakaRuleAppointer;
import com.gartatia.model.PunchCreateTaskResultBean;
import com.gartatia.model.PunchPopupBean;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.gartatia.utils.GridSpacingItemDecoration;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PunchEditDakaRuleFragment extends BaseFragment {

    /**
     * Released in onDestroy through destory().
     */
    private PunchEditDakaRuleAppointer appointer = new PunchEditDakaRuleAppointer(this);
    /**
     * Hold the last reward and rule built by reqUpdateTask.
     */
    private String mReward;
    private String mRule;

    /**
     * The task being edited. It stays null if the intent has no "PunchUserTaskDetailBean" extra,
     * and both loadData and the cell binder read it without a null check, so the extra is
     * required.
     */
    private PunchUserTaskDetailBean mPunchUserTaskDetailBean;

    // ui
    private RecyclerView rv_daka_circle;
    private EditText et_task_reward;
    private TextView tv_reward_count;

    public static PunchEditDakaRuleFragment newInstance() {
        PunchEditDakaRuleFragment fragment = new PunchEditDakaRuleFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Read from the activity's intent rather than from fragment arguments, which is why
        // newInstance takes no parameters.
        Serializable serializable = getActivity().getIntent().getSerializableExtra("PunchUserTaskDetailBean");
        if (serializable != null) {
            mPunchUserTaskDetailBean = (PunchUserTaskDetailBean) serializable;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_edit_daka_rule, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        rv_daka_circle = Views.find(rootView, R.id.rv_daka_circle);
        et_task_reward = Views.find(rootView, R.id.et_task_reward);
        tv_reward_count = Views.find(rootView, R.id.tv_reward_count);
        et_task_reward.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates on every change, including the setText in loadData, so the counter shows
                // the length of the preloaded reward; for example 12 characters give "12/500".
                tv_reward_count.setText(s.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void loadData() {
        // 初始化数据
        addPunchType();
        // Must follow addPunchType, because it fetches the adapter from the RecyclerView and
        // getAdapter() would return null if it ran first.
        addPunchData();

        // A null reward leaves the field empty; this setText also fires the text watcher above.
        et_task_reward.setText(mPunchUserTaskDetailBean.reward);
    }

    public void showDialogCreateSuccess() {
        PunchAddEditSuccessDialog dialog = new PunchAddEditSuccessDialog();
        // Shown with an empty show listener, so no dialog text is changed.
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
    }

    /**
     * 未绑定 校园 学校
     */
    public void showSelectTeacherDialog() {
        // Listeners are set before show. The show listener relabels the title and the ok button
        // each time the dialog appears.
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                tv_title.setText("你还没有绑定班主任");
                Button ok_btn = Views.find((Dialog) dialog, R.id.ok_btn);
                ok_btn.setText("去绑定");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.ok_btn:
                        // Only the ok button opens PunchBindSchoolActivity; other clicks do
                        // nothing here.
                        PunchBindSchoolActivity.beginActivity(getContext());
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    public void addPunchType() {
        // The adapter is typed as Object, but every item is cast to PunchPopupBean, so only
        // PunchPopupBean items may be added.
        BaseAdapter<Object> adapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_punch_grid_daka_type, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                PunchPopupBean bean = (PunchPopupBean) data;
                                holder.setText(R.id.tv_name, bean.name);
                                TextView tv = holder.getView(R.id.tv_name);
                                // Binding syncs both the cell's selected state and bean.status
                                // from the task rule. The check is a substring test on the rule
                                // text: for example, the rule "1,3,5" selects ids 1, 3 and 5 (周一,
                                // 周三, 周五). With a null rule, neither the view nor the status is
                                // touched.
                                if (mPunchUserTaskDetailBean.rule != null) {
                                    if (mPunchUserTaskDetailBean.rule.contains("" + bean.id)) { // 存在
                                        tv.setSelected(true);
                                        bean.status = 1;
                                    } else {
                                        tv.setSelected(false);
                                        bean.status = 0;
                                    }
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                PunchPopupBean bean = (PunchPopupBean) getData(position);
                                TextView tv = holder.getView(R.id.tv_name);
                                if (tv.isSelected()) {
                                    tv.setSelected(false);
                                    bean.status = 0;
                                } else {
                                    tv.setSelected(true);
                                    bean.status = 1;
                                }
                            }
                        });
                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so with seven items no holder is reused for
                // a different day.
                return position;
            }
        };
        rv_daka_circle.setAdapter(adapter);
        // The decoration and the layout manager both use a span of 4, so the seven days fill one
        // row of four and one row of three.
        rv_daka_circle.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.margin_bottom_8dp), true));
        rv_daka_circle.setLayoutManager(new GridLayoutManager(getContext(), 4));
    }

    public void addPunchData() {
        // An unchecked cast of the adapter set in addPunchType.
        BaseAdapter<Object> adapter = (BaseAdapter<Object>) rv_daka_circle.getAdapter();
        List<Object> datas = new ArrayList<>();
        // Ids 1 to 7 are the values written into the rule, and this order is also the order of ids
        // in the rule that reqUpdateTask builds.
        datas.add(new PunchPopupBean(1, "周一"));
        datas.add(new PunchPopupBean(2, "周二"));
        datas.add(new PunchPopupBean(3, "周三"));
        datas.add(new PunchPopupBean(4, "周四"));
        datas.add(new PunchPopupBean(5, "周五"));
        datas.add(new PunchPopupBean(6, "周六"));
        datas.add(new PunchPopupBean(7, "周日"));
        adapter.setData(datas);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_finish, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;
        // Returns true only for the finish action; other items are reported as unhandled without
        // calling super.
        if (item.getItemId() == R.id.action_finish) {
            b = true;
            reqUpdateTask();
        }
        return b;
    }

    public void reqUpdateTask() {
        mReward = et_task_reward.getText().toString();
        StringBuffer sb = new StringBuffer();
        // The cast to BaseAdapter<PunchPopupBean> holds because every item added in addPunchData
        // is a PunchPopupBean.
        BaseAdapter<PunchPopupBean> adapter = (BaseAdapter<PunchPopupBean>) rv_daka_circle.getAdapter();
        List<PunchPopupBean> rule = adapter.getData();
        // Appends each selected id with a trailing comma and then drops the last comma; for
        // example ids 1 and 3 give "1,3," and then "1,3".
        for (PunchPopupBean b : rule) {
            if (b.status == 1) {
                sb.append(b.id + ",");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        mRule = sb.toString();
        // With no day selected the rule is empty, so a toast asks the user to choose a frequency
        // and no request is sent. The reward may be empty.
        if (TextUtils.isEmpty(mRule)) {
            showTost("请选择打卡频次", Toast.LENGTH_SHORT);
        } else {
            // The task id is sent as text.
            appointer.user_updateTask("" + mPunchUserTaskDetailBean.id, mReward, mRule);
        }
    }

    public void respUpdateTaskSuccess(PunchCreateTaskResultBean data) {
        showTost("修改成功", Toast.LENGTH_SHORT);
        // Posts the reload event before finishing the host activity.
        DispatchEventBusUtils.sendMsg_reloadPunchDetailJoin();
        getActivity().finish();
    }
}
