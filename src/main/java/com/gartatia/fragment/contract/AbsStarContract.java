/*
 * A star request takes a Bundle, and the view gets the raw AppEcho reply rather than unpacked
 * data.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import com.gartatia.base.AppEcho;

public interface AbsStarContract {

  interface IPresenter {
    void star(Bundle args);
  }

  interface IView {
    void onStarEcho(AppEcho echo);
  }
}
