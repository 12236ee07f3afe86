/*
 * A confirmation dialog for leaving a circle. Cancel only dismisses the dialog. OK asks the
 * appointer to exit the circle whose id is in the arguments. exitSuccess runs the success path: it
 * shows a toast, posts an EventCircleDetail on the default EventBus, hands the arguments back to
 * the target fragment if there is one, and dismisses the dialog. The appointer is created with the
 * dialog and released in onDestroy.
 */
package com.telvivo.modulebase.gartatia.fragment.dialogFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gartatia.eventbus.EventCircleDetail;
import com.gartatia.fragment.appointer.ExitCircleAppointer;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 退出圈子: asks, then leaves the circle; the target fragment gets RESULT_OK with the row's
 * "position", "circleId" and "type", and the circle lists are told to reload.
 */
public class ExitCircleDialogFragment extends DialogFragment {

    /**
     * Created by the field initialiser and given this dialog, and released with destory in
     * onDestroy.
     */
    private ExitCircleAppointer appointer = new ExitCircleAppointer(this);

    /**
     * The three values are stored as arguments, so they are what exitSuccess later returns to the
     * target.
     */
    public static ExitCircleDialogFragment newInstance(int type, int position, String circleId) {
        ExitCircleDialogFragment fragment = new ExitCircleDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("position", position);
        args.putString("circleId", circleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pop_exit_circle, container, false);
        Views.find(root, R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Views.find(root, R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The circle id comes from the arguments that newInstance sets. The dialog stays
                // open until the exit succeeds.
                appointer.user_exitCircle(getArguments().getString("circleId"));
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    public void exitSuccess() {
        showTost("退出成功");
        // Posted before the target fragment is told, so listeners of EventCircleDetail hear of the
        // exit even when there is no target.
        EventBus.getDefault().post(new EventCircleDetail());
        // If setTargetFragment was never called, only the toast, the event and the dismiss happen.
        Fragment target = getTargetFragment();
        if (target != null) {
            Intent data = new Intent();
            // type, position and circleId are all copied into the result's extras, so the target
            // can find the row to remove.
            data.putExtras(getArguments());
            // Calls the target's onActivityResult directly, with the request code that was given
            // to setTargetFragment.
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
        dismiss();
    }

    public void showTost(String msg) {
        // getContext() is null once the dialog is detached, and then the toast is skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
