package com.zaldanex.allclass.lib_basecore.base;

/**
 * The page states a fragment shows over its content: loading, error, empty and tips.
 */
public interface IPageStateView {
    void showNetworkError(String errorMsg);

    void showLoading(String tip);

    void hideLoading();

    void hideErrorView();

    void showEmptyView(String emptyMsg);

    void showDefaultLoading();

    void showErrorState(String errorMsg);

    void showTipView(String emptyMsg);
}
