/*
 * Posting to a group. getMyGroups loads the user's groups and post submits the post, both from
 * Bundle arguments. The view lists UserModule.Group entries and receives the raw AppEcho of the
 * post.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.base.PreIView;
import com.gartatia.model.UserModule;

import java.util.List;

/** 发表到团体 */

public interface GroupPostContract {

    interface IPresenter extends BaseContract.BaseIPresenter<IView> {
        void getMyGroups(Bundle args);

        void post(Bundle args);
    }

    interface IView extends BaseContract.BaseIView<IPresenter>, PreIView, PostIView {
        void showMyGroups(List<UserModule.Group> groups);

        void onPostResult(AppEcho echo);
    }
}
