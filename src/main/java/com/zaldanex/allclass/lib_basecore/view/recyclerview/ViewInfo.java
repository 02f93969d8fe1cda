package com.zaldanex.allclass.lib_basecore.view.recyclerview;

/**
 * A registered item view class and its span count; spanPercent, when not 0, is the share of the
 * row it takes instead.
 */
public class ViewInfo {
    private final Class<? extends BaseRvItemView> viewClass;
    private final int spanCount;
    private float spanPercent;

    public ViewInfo(Class<? extends BaseRvItemView> viewClass, int spanCount) {
        this.viewClass = viewClass;
        this.spanCount = spanCount;
    }

    public Class<? extends BaseRvItemView> getViewClass() {
        return viewClass;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public float getSpanPercent() {
        return spanPercent;
    }
}
