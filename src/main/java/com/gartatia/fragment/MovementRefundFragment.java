/*
 * Shows a paid activity's picture, title, start time and price from the bean passed in, takes a
 * typed refund reason, and sends it through the appointer. newInstance packs the order id, bean,
 * type and an optional earlier remark into the arguments, onCreate reads them back, and initView
 * fills the views from them. uploadSuccess runs the steps after a successful request: it toasts,
 * posts an update for the user's activity list and closes the host activity.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.fragment.appointer.MovementRefundAppointer;
import com.gartatia.model.JoinActRequestBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 申请退款: shows the paid activity and sends the refund request with the remark typed here.
 */
public class MovementRefundFragment extends BaseFragment {

    /**
     * Created with this fragment and released through destory in onDestroy.
     */
    private MovementRefundAppointer appointer = new MovementRefundAppointer(this);

    private String order_id;
    private JoinActRequestBean mJoinActRequestBean;
    /**
     * Passed on unchanged to the refund request; 0 when the arguments lack it.
     */
    private int type;
    /**
     * Earlier reason used to prefill the input; null or empty leaves the input blank.
     */
    private String remark;

    private EditText et_remark;
    private TextView extra_num;

    public static MovementRefundFragment newInstance(String order_id, JoinActRequestBean bean, int type, String remark) {
        MovementRefundFragment fragment = new MovementRefundFragment();
        Bundle args = new Bundle();
        args.putString("order_id", order_id);
        args.putSerializable("JoinActRequestBean", bean);
        args.putInt("type", type);
        args.putString("remark", remark);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its Java default, null or 0, and the bean-based
        // views below stay unfilled.
        Bundle args = getArguments();
        if (args != null) {
            order_id = args.getString("order_id");
            mJoinActRequestBean = (JoinActRequestBean) args.getSerializable("JoinActRequestBean");
            type = args.getInt("type");
            remark = args.getString("remark");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_movement_refund, container, false);
        // The inflated layout goes to the base class's onCreateView in the container slot, and
        // what that returns becomes this fragment's view.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_remark = Views.find(rootView, R.id.et_remark);
        extra_num = Views.find(rootView, R.id.extra_num);
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 50, e.g. 12 characters give "12/50"; this
                // watcher only counts and does not cut the text.
                extra_num.setText(s.length() + "/50");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Set after the watcher is added, so a prefilled remark also updates the counter.
        if (!TextUtils.isEmpty(remark)) {
            et_remark.setText(remark);
        }

        // Without a bean the banner, title, time and price keep their layout values and the
        // request sends id 0. Multiplying by 1000L keeps the milliseconds in long arithmetic, and
        // the time shows month, day, hour and minute with no year.
        if (mJoinActRequestBean != null) {
            Glides.loadFormUrl(mJoinActRequestBean.icon, Views.find(rootView, R.id.img_banner));
            ((TextView) Views.find(rootView, R.id.tv_title)).setText(mJoinActRequestBean.title);
            // strTime is in seconds.
            Date date = new Date(mJoinActRequestBean.strTime * 1000L);
            ((TextView) Views.find(rootView, R.id.tv_time)).setText(new SimpleDateFormat("MM月dd号 HH:mm").format(date));
            ((TextView) Views.find(rootView, R.id.tv_money)).setText("￥" + mJoinActRequestBean.money);
        }

        Views.find(rootView, R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadData();
            }
        });
    }

    @Override
    public void loadData() {
    }

    private void uploadData() {
        // Runs on every submit tap, whether or not the reason then passes the check.
        hideSoftKeyboard();
        // Trimmed, so a reason of only spaces counts as empty and only brings up the reminder
        // toast.
        String content = et_remark.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showTost("请填写退款原因", Toast.LENGTH_SHORT);
        } else {
            // The bean id, or 0 without a bean, is sent with the order id, the type and the
            // trimmed reason.
            appointer.user_refundActivity(mJoinActRequestBean != null ? mJoinActRequestBean.id : 0, order_id, type, content);
        }
    }

    /**
     * Needs the fragment to still be attached, since getActivity() is dereferenced to close the
     * screen.
     */
    public void uploadSuccess() {
        showTost("退款申请已提交", Toast.LENGTH_SHORT);
        DispatchEventBusUtils.sendMsg_updateMineMovement();
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the appointer after the base class has run its own cleanup.
        appointer.destory();
    }
}
