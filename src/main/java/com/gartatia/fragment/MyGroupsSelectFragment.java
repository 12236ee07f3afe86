/*
 * Lets the user pick one of their groups and hands the choice back to the calling activity. The
 * list is requested once, when the fragment is first shown. The presenter delivers it to
 * `showMyGroups`. Tapping a group sets it as the activity result under "entity" with `RESULT_OK`
 * and finishes the activity.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartatia.R;
import com.gartatia.adapter.MyGroupsSelectAdapter;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppFragment;
import com.gartatia.fragment.contract.GroupPostContract;
import com.gartatia.model.UserModule;
import com.gartatia.utils.Views;
import com.gartatia.widget.MyRefreshRecyclerView;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;

import java.util.List;

public class MyGroupsSelectFragment extends AppFragment<GroupPostContract.IPresenter> implements GroupPostContract.IView, BaseAdapter.OnItemClickListener {

    private RecyclerView mTypeList;
    private MyGroupsSelectAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_refresh_recyclerview, container, false);
    }

    @Override
    public void onInitView(View root) {
        MyRefreshRecyclerView srl = Views.find(root, R.id.srl);
        // Pull-to-refresh is turned off, so the list is only loaded by the single request in
        // `onFirstShow`.
        srl.getSwipeRefreshLayout().setEnabled(false);
        mTypeList = srl.getRecyclerView();
        mAdapter = new MyGroupsSelectAdapter(getContext());
        mTypeList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mTypeList.setAdapter(mAdapter);
        // Only taps on the group item view reach `onItemClick`.
        mAdapter.clickTargets(R.id.groupItem).listenClickEvent(this);
    }

    @Override
    public void onPostResult(AppEcho echo) {

    }

    @Override
    public void showMyGroups(List<UserModule.Group> groups) {
        // Replaces all rows with the delivered groups.
        mAdapter.invalidate(groups);
    }

    @Override
    protected void onFirstShow() {
        // The groups are requested with a null argument.
        presenter.getMyGroups(null);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        // The group must be Serializable or Parcelable for `putExtra` to accept it. The caller
        // reads it back from the "entity" extra once the activity finishes.
        int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
        UserModule.Group item = mAdapter.getItem(pos);
        Intent data = new Intent();
        data.putExtra("entity", item);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

}
