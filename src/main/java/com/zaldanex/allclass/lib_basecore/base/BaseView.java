package com.zaldanex.allclass.lib_basecore.base;

/**
 * What a screen offers its presenters: the loading dialog and the error, empty and network states.
 */
public interface BaseView {
    void dismissLoadingDialog();

    void showLoadingDefault();

    void showLoading(String text);

    void hideErrorView();

    void showEmptyState(String tip);

    void showErrorState(String tip);

    void showNetworkState(String tip);

    void showRetryState(String tip);
}
