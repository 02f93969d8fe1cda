package com.zaldanex.allclass.lib_basecore.view.recyclerview;

/**
 * How RecyclerViewSupport lays out its list: DEAFAULT is the grid whose columns come from the
 * registered item spans.
 */
public enum RecyclerViewType {
    DEAFAULT, WATERFALL, HORIZONTAL, VERTICAL, FLOW
}
