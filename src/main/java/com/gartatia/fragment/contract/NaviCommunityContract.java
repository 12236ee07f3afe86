/*
 * Community tab contract. The presenter loads the index from a Bundle and sends like requests for
 * list beans. The view gets the index with a result code, a load failure as AppExp, or a like
 * result. The view extends PostIView but not PreIView.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;
import android.widget.CheckBox;

import com.gartatia.base.AppExp;
import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;
import com.gartatia.model.AppCommunityIndexBean;

public interface NaviCommunityContract {
    interface NaviCommunityView extends BaseContract.BaseIView<NaviCommunityPresenter>, PostIView {

        void onFailureLoadData(AppExp e);

        void appCommunityIndex( int code, AppCommunityIndexBean communityIndex);

        /**
         * Gets the CheckBox, a result code, an info text and a boolean for the like result.
         */
        void updateLikeState(CheckBox btnLike, int code, String info, boolean b);
    }

    interface NaviCommunityPresenter extends BaseContract.BaseIPresenter<NaviCommunityView> {
        void appCommunityIndexResult(Bundle args);

        /**
         * These overloads are chosen by the bean's compile-time type, IshowListBean or
         * NewListBean. Each one takes the CheckBox as well.
         */
        void user_likePost( AppCommunityIndexBean.IshowListBean bean, CheckBox btnLike);

        void user_likePost( AppCommunityIndexBean.NewListBean bean, CheckBox btnLike);

        void user_likeSubjectReport( AppCommunityIndexBean.NewListBean bean, CheckBox btnLike);
    }
}
