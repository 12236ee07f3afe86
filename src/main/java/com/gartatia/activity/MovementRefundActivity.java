/*
 * Carries a refund request from the caller to MovementRefundFragment: beginActivity writes the
 * order id, the JoinActRequestBean, the type and the remark into the intent, and getFragment reads
 * the same four keys back and passes them on in that order.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.MovementRefundFragment;
import com.gartatia.model.JoinActRequestBean;
import com.telvivo.modulebase.common.base.BaseActivity;

/**
 * 申请退款: the order, the activity it paid for, the refund type and a remark.
 */
public class MovementRefundActivity extends BaseActivity {

    public static void beginActivity(Context context, String order_id, JoinActRequestBean bean, int type, String remark) {
        Intent intent = new Intent(context, MovementRefundActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("JoinActRequestBean", bean);
        intent.putExtra("type", type);
        intent.putExtra("remark", remark);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        Intent intent = getIntent();
        // The bean travels as a Serializable extra and is cast back here; a missing type becomes
        // 0, and missing strings come back null.
        return MovementRefundFragment.newInstance(intent.getStringExtra("order_id"),
                (JoinActRequestBean) intent.getSerializableExtra("JoinActRequestBean"),
                intent.getIntExtra("type", 0), intent.getStringExtra("remark"));
    }

    @Override
    protected String getToolbarTitle() {
        return "申请退款";
    }
}
