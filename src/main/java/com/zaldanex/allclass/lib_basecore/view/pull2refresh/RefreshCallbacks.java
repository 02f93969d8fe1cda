package com.zaldanex.allclass.lib_basecore.view.pull2refresh;

/**
 * What a pull container tells its header and footer views.
 */
public interface RefreshCallbacks {

    interface HeaderCallback {
        void show();

        void hide();

        /**
         * @param offset       how far the header is pulled, 1 being its full height
         * @param moveY        the pulled distance in pixels
         * @param headerHeight the header's full height in pixels
         */
        void onMove(double offset, int moveY, int headerHeight);

        void onPullReset();

        void onReleaseReset();

        void startRefreshing();

        void onRefreshEnd(boolean success);

        void setRefreshTime(long refreshTime);

        int getHeaderHeight();
    }

    interface FooterCallback {
        void attachTo(XRefreshView refreshView);

        boolean isLoadMore();

        void hideFooter();

        void showFooter();

        void onComplete();

        void onRefreshEnd();

        void finishLoading(boolean moveToBottom);

        int getFooterHeight();

        void setLoadMore(boolean loadMore);
    }
}
