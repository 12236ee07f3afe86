/*
 * Runs the messages home screen, which has two parts. The first is three summary rows for the
 * system, push and punch categories, each with an unread dot, latest text and date, filled by
 * `showMsgs`. The second is a list of comments the user can reply to. Tapping a row's reply action
 * remembers that comment and its position and opens the keyboard. The keyboard listener shows the
 * input bar while the keyboard is up and clears it on hide. Posting hands the remembered comment
 * and the text to the presenter. Success removes that row; failure keeps it and shows the error.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.MsgListActivity;
import com.gartatia.adapter.MsgCommentAdapter;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppFragment;
import com.gartatia.fragment.contract.MsgContract;
import com.gartatia.model.MsgModule;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;
import com.gartatia.widget.DotView;
import com.github.evderel.alphaslidebar.SoftKeyboardHelper;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;

public class MsgMainFragment extends AppFragment<MsgContract.IMainPresenter> implements MsgContract.IMainView {

    private TextView sysContent;
    private TextView sysDate;
    private TextView pushContent;
    private TextView push_date;
    private TextView punchContent;
    private TextView punch_date;
    private DotView dv_act_num;
    private DotView dv_system_num;
    private DotView dv_punch_num;
    private MsgCommentAdapter mAdapter;
    private RecyclerView mCommentList;

    private EditText input;
    /**
     * Set together with `mPosition` when a reply action is tapped. Until then it is null and
     * `mPosition` is 0, and these are what the post button sends.
     */
    private MsgModule.Main.Comment mcomment;
    private SoftKeyboardHelper mKeyboardHelper;
    private View commentView;
    private int mPosition;

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_msg, container, false);
    }

    @Override
    public void onInitView(View root) {
        mAdapter = new MsgCommentAdapter(getContext());
        mCommentList = Views.find(root, R.id.commentList);
        mCommentList.setAdapter(mAdapter);
        mCommentList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Only the reply action is registered as a click target, so the switch below has a single
        // case.
        mAdapter.clickTargets(R.id.replyAction).listenClickEvent(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view) {
                // The adapter position comes from the item view that contains the tapped child.
                int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
                switch (view.getId()) {
                    case R.id.replyAction: {
                        Uis.showSoftInput(input);
                        mcomment = mAdapter.getItem(pos);
                        // The hint names the user being replied to, taken from the remembered
                        // comment.
                        input.setHint("回复:" + mcomment.username);
                        mPosition = pos;
                        break;
                    }
                }
            }
        });

        Views.find(root, R.id.sysMsgJump).setOnClickListener(this);
        Views.find(root, R.id.pushMsgJump).setOnClickListener(this);
        Views.find(root, R.id.punchMsgJump).setOnClickListener(this);

        dv_act_num = Views.find(root, R.id.dv_act_num);
        dv_system_num = Views.find(root, R.id.dv_system_num);
        dv_punch_num = Views.find(root, R.id.dv_punch_num);
        sysContent = Views.find(root, R.id.sysContent);
        sysDate = Views.find(root, R.id.sysDate);
        pushContent = Views.find(root, R.id.pushContent);
        push_date = Views.find(root, R.id.push_date);
        punchContent = Views.find(root, R.id.punchContent);
        punch_date = Views.find(root, R.id.punch_date);
        input = Views.find(root, R.id.input);
        commentView = Views.find(root, R.id.commentView);
        // The input bar starts hidden; after this only the keyboard listener changes its
        // visibility.
        commentView.setVisibility(View.GONE);
        // The like box is hidden and the post button is shown and enabled.
        Views.find(root, R.id.likeBox).setVisibility(View.GONE);
        Views.find(root, R.id.post).setVisibility(View.VISIBLE);
        Views.find(root, R.id.post).setEnabled(true);
        Views.find(root, R.id.post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputContent = input.getText().toString();
                // Empty input only shows a toast; nothing is sent and the remembered comment stays
                // selected.
                if (TextUtils.isEmpty(inputContent)) {
                    Msgs.shortToast(getContext(), "输入内容不能为空");
                } else {
                    presenter.replyComment(mPosition, mcomment, inputContent);
                }
            }
        });

        // The helper watches the activity's content view to detect when the soft keyboard appears
        // or goes away.
        mKeyboardHelper = new SoftKeyboardHelper(getActivity().findViewById(android.R.id.content));
        // 添加软键盘状态监听器
        mKeyboardHelper.setListener(new SoftKeyboardHelper.OnSoftKeyboardStateChangeListener() {

            @Override
            public void onKeyboardShow() {
                commentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHide() {
                // Clearing the text on hide means an unsent reply is lost whenever the keyboard
                // closes. This includes the hide done in `replyCommentSuccess` and
                // `replyCommentFailed`.
                commentView.setVisibility(View.GONE);
                input.setText("");
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each jump opens the message list with category 1, 2 or 3 and hides that row's dot at
        // once, without waiting for fresh counts.
        switch (v.getId()) {
            case R.id.sysMsgJump:
                MsgListActivity.beginActivity(getContext(), 1);
                dv_system_num.setVisibility(View.INVISIBLE);
                break;
            case R.id.pushMsgJump:
                MsgListActivity.beginActivity(getContext(), 2);
                dv_act_num.setVisibility(View.INVISIBLE);
                break;
            case R.id.punchMsgJump:
                MsgListActivity.beginActivity(getContext(), 3);
                dv_punch_num.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showMsgs(MsgModule.Main data) {
        // Each category follows the same rule. A non-zero count shows the dot with the count as
        // text, zero hides it, and a null category hides it. An empty info or time shows an empty
        // string.
        if (data != null) {
            if (data.sys != null) {
                if (data.sys.count != 0) {
                    dv_system_num.setVisibility(View.VISIBLE);
                    dv_system_num.setTxt(data.sys.count + "");
                } else {
                    dv_system_num.setVisibility(View.INVISIBLE);
                }
                sysContent.setText(TextUtils.isEmpty(data.sys.info) ? "" : data.sys.info);
                sysDate.setText(TextUtils.isEmpty(data.sys.newtime) ? "" : Apps.getDate(data.sys.newtime));
            } else {
                dv_system_num.setVisibility(View.INVISIBLE);
            }
            
            if (data.pushh != null) {
                if (data.pushh.count != 0) {
                    dv_act_num.setVisibility(View.VISIBLE);
                    dv_act_num.setTxt(data.pushh.count + "");
                } else {
                    dv_act_num.setVisibility(View.INVISIBLE);
                }
                pushContent.setText(TextUtils.isEmpty(data.pushh.info) ? "" : data.pushh.info);
                push_date.setText(TextUtils.isEmpty(data.pushh.newtime) ? "" : Apps.getDate(data.pushh.newtime));
            } else {
                dv_act_num.setVisibility(View.INVISIBLE);
            }
            
            if (data.punchh != null) {
                if (data.punchh.count != 0) {
                    dv_punch_num.setVisibility(View.VISIBLE);
                    dv_punch_num.setTxt(data.punchh.count + "");
                } else {
                    dv_punch_num.setVisibility(View.INVISIBLE);
                }
                punchContent.setText(TextUtils.isEmpty(data.punchh.info) ? "" : data.punchh.info);
                punch_date.setText(TextUtils.isEmpty(data.punchh.newtime) ? "" : Apps.getDate(data.punchh.newtime));
            } else {
                dv_punch_num.setVisibility(View.INVISIBLE);
            }
        } else {
            // When data is null, only the system and push dots are hidden; the punch dot keeps its
            // current state.
            dv_system_num.setVisibility(View.INVISIBLE);
            dv_act_num.setVisibility(View.INVISIBLE);
        }

        // The comment list is replaced only when data is present; a null result leaves the current
        // comments shown.
        if (data != null) {
            mAdapter.invalidate(data.comments);
        }
    }

    @Override
    public void replyCommentSuccess(int position) {
        Uis.hideSoftInput(input);
        mAdapter.remove(position);
    }

    @Override
    public void replyCommentFailed(AppExp e) {
        // On failure the comment row stays, so the user can try the reply again.
        Uis.hideSoftInput(input);
        Msgs.shortToast(getContext(), e.msg());
    }
}
