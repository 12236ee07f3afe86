/*
 * A like request takes a Bundle of arguments, and its success callback carries no data.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

/** 点赞相关 */

public interface AbsLikeContract {

  interface IPresenter {
    void like(Bundle args);
  }

  interface IView {
    void onLikeSuccess();
  }
}
