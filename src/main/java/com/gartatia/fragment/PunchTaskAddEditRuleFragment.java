/*
 * Collects the last step of creating a punch task and submits it: the check-in weekdays, target,
 * reward and participation type. onCreate takes the PunchCreateTaskBean that earlier steps filled
 * from the host activity's intent, and every later step reads or writes that one shared object.
 * Pressing submit first asks the appointer whether a class teacher is bound. respBindClassTeacher
 * then either shows the binding prompt, or copies the form into the bean, validates it and sends
 * it through the appointer. onPostingSuccess shows a success dialog, and dismissing it broadcasts
 * a close event and finishes the activity.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.PunchBindSchoolActivity;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.MessageTwoAlertDialog;
import com.gartatia.dialog.PunchAddEditSuccessDialog;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.fragment.appointer.PunchTaskAddEditRuleAppointer;
import com.gartatia.model.PunchBindClassTeacherBean;
import com.gartatia.model.PunchCreateTaskBean;
import com.gartatia.model.PunchCreateTaskResultBean;
import com.gartatia.model.PunchPopupBean;
import com.gartatia.utils.GridSpacingItemDecoration;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PunchTaskAddEditRuleFragment extends BaseFragment {

    /**
     * Grid of the seven weekday chips. The chosen days are kept in each PunchPopupBean's status
     * field, and fetchDataBean reads that field, not the view state.
     */
    private RecyclerView rv_daka_circle;
    private EditText et_task_target;
    private TextView tv_target_count;
    private EditText et_task_reward;
    private TextView tv_reward_count;
    /**
     * When checked, joinType becomes 0; in any other case it becomes 1.
     */
    private RadioButton rb_daka_one;

    private int mCircleId;

    public static PunchTaskAddEditRuleFragment newInstance() {
        PunchTaskAddEditRuleFragment fragment = new PunchTaskAddEditRuleFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host intent must carry the bean under this key, because the validation and fetch
        // methods dereference mPunchCreateTaskBean without a null check.
        Serializable serializable = getActivity().getIntent().getSerializableExtra("PunchCreateTaskBean");
        mPunchCreateTaskBean = (PunchCreateTaskBean) serializable;
    }

    /**
     * Built when the fragment is constructed, and released through destory when the fragment is
     * destroyed.
     */
    private PunchTaskAddEditRuleAppointer appointer = new PunchTaskAddEditRuleAppointer(this);
    private PunchCreateTaskBean mPunchCreateTaskBean;

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_task_add_edit_rule, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        rv_daka_circle = Views.find(rootView, R.id.rv_daka_circle);
        et_task_target = Views.find(rootView, R.id.et_task_target);
        tv_target_count = Views.find(rootView, R.id.tv_target_count);
        et_task_reward = Views.find(rootView, R.id.et_task_reward);
        tv_reward_count = Views.find(rootView, R.id.tv_reward_count);
        rb_daka_one = Views.find(rootView, R.id.rb_daka_one);

        // Submit does not validate anything straight away; the whole submit path starts from the
        // binding check's answer in respBindClassTeacher.
        Views.find(rootView, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查是否已绑定班主任
                appointer.isBindClassTeacher();
            }
        });

        et_task_target.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the live length against 500, so typing 12 characters displays "12/500";
                // the same counter runs for the reward field below.
                tv_target_count.setText(s.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_task_reward.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_reward_count.setText(s.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 任务规则之前面的任务数据的错误筛选
    public boolean isPreErrorData() {
        // Starts as true and becomes false only when every check passes. The checks run in a fixed
        // order and only the first failing field shows a toast. The header image passes if either
        // bannerPic or picId is non-empty. The date order is checked only when type is 1. An id of
        // 0 means that place, theme or category was never chosen. pics is checked only for null,
        // so an empty list passes.
        boolean result = true;
        // 标题
        if (TextUtils.isEmpty(mPunchCreateTaskBean.title)) {
            showTost("标题不能为空", Toast.LENGTH_SHORT);
        }
        // 头图
        else if (TextUtils.isEmpty(mPunchCreateTaskBean.bannerPic) && TextUtils.isEmpty(mPunchCreateTaskBean.picId)) {
            showTost("头图不能为空", Toast.LENGTH_SHORT);
        }
        // 打卡类型为时间段
        else if (mPunchCreateTaskBean.type == 1 && !Utils.dateComparator(mPunchCreateTaskBean.startTime, mPunchCreateTaskBean.endTime)) {
            showTost("打卡结束日期不能早于开始时间", Toast.LENGTH_SHORT);
        }
        // 地点
        else if (mPunchCreateTaskBean.areaId == 0) {
            showTost("请选择打卡地点", Toast.LENGTH_SHORT);
        }
        // 主题
        else if (mPunchCreateTaskBean.themeId == 0) {
            showTost("请选择任务主题", Toast.LENGTH_SHORT);
        }
        // 分类
        else if (mPunchCreateTaskBean.typeId == 0) {
            showTost("请选择任务类型", Toast.LENGTH_SHORT);
        }
        // 打卡内容
        else if (TextUtils.isEmpty(mPunchCreateTaskBean.info)) {
            showTost("打卡内容不能为空", Toast.LENGTH_SHORT);
        }
        // 打卡图片
        else if (mPunchCreateTaskBean.pics == null) {
            showTost("请上传打卡图片", Toast.LENGTH_SHORT);
        } else {
            result = false;
        }
        return result;
    }

    // 任务规则错误数据校验
    public boolean isErrorData() {
        // An empty rule means no weekday chip was selected; fetchDataBean must run first so that
        // rule reflects the grid.
        boolean result = false;
        // 打卡规则
        if (TextUtils.isEmpty(mPunchCreateTaskBean.rule)) {
            showTost("请选择打卡频次", Toast.LENGTH_SHORT);
            result = true;
        }
        return result;
    }

    // 获取DataBean
    public void fetchDataBean() {
        // 参与类型
        mPunchCreateTaskBean.joinType = (rb_daka_one.isChecked() ? 0 : 1);
        // 打卡目标
        mPunchCreateTaskBean.target = (et_task_target.getText().toString());
        // 任务奖励
        mPunchCreateTaskBean.reward = (et_task_reward.getText().toString());

        // 获取打卡频次
        StringBuffer sb = new StringBuffer();
        // The cast assumes addPunchType has already installed the adapter, which loadData does.
        BaseAdapter adapter = (BaseAdapter) rv_daka_circle.getAdapter();
        List<PunchPopupBean> ruleList = adapter.getData();
        // Joins the ids of selected days with commas: with Monday, Wednesday and Friday selected
        // the buffer holds "1,3,5,", and the trailing comma is then removed to give "1,3,5".
        for (PunchPopupBean bean : ruleList) {
            if (bean.status == 1) {
                sb.append(bean.id + ",");
            }
        }
        // With no day selected the buffer stays empty, so rule becomes "" and isErrorData rejects
        // it.
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);

        // Overwrites any rule already in the bean, so the grid always wins over earlier data.
        mPunchCreateTaskBean.rule = (sb.toString());
    }

    @Override
    public void loadData() {
        // The order matters: addPunchData fills the adapter that addPunchType creates.
        addPunchType();
        addPunchData();
    }

    // 成功提示
    public void showDialogCreateSuccess() {
        PunchAddEditSuccessDialog dialog = new PunchAddEditSuccessDialog();
        dialog.show(getChildFragmentManager(), null);
        // The listener is set after show is called.
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        // Any dismissal, not only a button press, ends the flow through startSuccess.
        dialog.setOnDismisListener(new BaseDialog.OnDismisListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startSuccess();
            }
        });
    }

    // 请求结束
    public void startSuccess() {
        // 通知关闭创建任务界面
        DispatchEventBusUtils.sendMsg_closeUserCreateTask();
        // 关闭该界面
        getActivity().finish();
    }

    /**
     * 班主任绑定提示框
     */
    public void showSelectTeacherDialog() {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        // The title and button text are set in the show listener, where Views.find can reach the
        // dialog's views.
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
                    // Only the confirm button is handled here; a click on any other view id does
                    // nothing in this listener.
                    case R.id.ok_btn:
                        // 去绑定
                        PunchBindSchoolActivity.beginActivity(getContext());
                        break;
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    // 添加打卡规则
    public void addPunchType() {

        BaseAdapter<PunchPopupBean> adapter = new BaseAdapter<PunchPopupBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_punch_grid_daka_type, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        PunchPopupBean bean = (PunchPopupBean) data;
                        holder.setText(R.id.tv_name, bean.name);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // The TextView's selected flag and the bean's status flip together
                        // (selected with 1, cleared with 0), so the chip's look and the submitted
                        // rule stay in step.
                        PunchPopupBean bean = getData(position);
                        TextView tv = (TextView) holder.getView(R.id.tv_name);
                        if (tv.isSelected()) {
                            tv.setSelected(false);
                            bean.status = (0);
                        } else {
                            tv.setSelected(true);
                            bean.status = (1);
                        }
                    }
                });
                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position as the view type gives every weekday its own holder type,
                // so a holder, and the selected state kept on its TextView, is never rebound to a
                // different day.
                return position;
            }
        };
        rv_daka_circle.setAdapter(adapter);
        // The spacing is built for four columns, matching the layout manager's span count of 4, so
        // seven days take two rows.
        rv_daka_circle.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.margin_bottom_8dp), true));
        rv_daka_circle.setLayoutManager(new GridLayoutManager(getContext(), 4));
    }

    // 填充打卡规则数据
    public void addPunchData() {
        // Ids 1 to 7 map to Monday through Sunday, and those ids are what fetchDataBean writes
        // into rule.
        BaseAdapter<Object> adapter = (BaseAdapter) rv_daka_circle.getAdapter();
        List<Object> datas = new ArrayList<>();
        datas.add(new PunchPopupBean(1, "周一"));
        datas.add(new PunchPopupBean(2, "周二"));
        datas.add(new PunchPopupBean(3, "周三"));
        datas.add(new PunchPopupBean(4, "周四"));
        datas.add(new PunchPopupBean(5, "周五"));
        datas.add(new PunchPopupBean(6, "周六"));
        datas.add(new PunchPopupBean(7, "周日"));
        adapter.setData(datas);
    }

    // 绑定班主任请求结果回调
    public void respBindClassTeacher(PunchBindClassTeacherBean data) {
        // flag true means a teacher is bound and submission can go ahead; any other value shows
        // the binding prompt.
        if (data.flag) {

            // 点击完成时，进行数据绑定
            fetchDataBean();
            // 数据开始校验
            if (isPreErrorData()) {
                // If data from the earlier steps is invalid, the activity is finished after the
                // toast instead of staying on this step. The rule check and the submit run only
                // when the earlier data is valid.
                getActivity().finish();
            } else if (!isErrorData()) {
                // 提交服务器
                appointer.user_createTask(mPunchCreateTaskBean);
            }

        } else {
            // 提示班主任绑定
            showSelectTeacherDialog();
        }
    }

    // 发布请求成功之后的跳转结果
    public void onPostingSuccess(PunchCreateTaskResultBean bean) {
        // 展示成功的对话框
        showDialogCreateSuccess();
    }

}
