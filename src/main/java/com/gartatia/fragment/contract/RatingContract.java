/*
 * Rating contract. The presenter method ranting takes a Bundle, and the view gets the raw AppEcho
 * in onRatingResult. The view extends PostIView but not PreIView.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.BaseContract;
import com.gartatia.base.PostIView;

//打分
public interface RatingContract {

    interface IPresenter extends BaseContract.BaseIPresenter<IView> {
        //打分
        void ranting(Bundle bundle);
    }

    interface IView extends BaseContract.BaseIView<IPresenter>, PostIView {

        //打分返回
        void onRatingResult(AppEcho echo);
    }
}
