/*
 * Generic paged list contract. The presenter loads items for an UpdateType, and the view gets them
 * back with that same type. The view also has separate load-more and end-of-page signals.
 */
package com.gartatia.fragment.contract;

import android.os.Bundle;

import java.util.List;

/** 列表相关 */

public interface AbsPaginationContract {

  interface IPresenter {
    void loadItems(UpdateType type, Bundle args);
  }

  interface IView<T> {
    /** 更新数据 */
    void showItems(UpdateType type, List<T> items);

    /** 加载更多 */
    void onLoadMore();

    /** 没有更多了 */
    void onEndOfPage();
  }

  enum UpdateType {
    /** 默认类型 */
    TYPE_DEFAULT,
    /** 刷新 */
    TYPE_REFRESH,
    /** 加载更多 */
    TYPE_MORE
  }

}
