package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.os.Bundle;

/**
 * One row of a list: its view type, its data, optional params for the row's view and a callback
 * the row reports to. Only the type and data take part in RecyclerViewSupport's JSON compare.
 */
public class BaseRvItemInfo {
    private int viewType;
    private Object data;
    private transient Bundle params;
    private transient Object callBack;

    public BaseRvItemInfo(int viewType) {
        this.viewType = viewType;
    }

    public BaseRvItemInfo(Object data) {
        this.data = data;
    }

    public BaseRvItemInfo(Object data, int viewType) {
        this.data = data;
        this.viewType = viewType;
    }

    public BaseRvItemInfo(Object data, int viewType, Object callBack) {
        this(data, viewType);
        this.callBack = callBack;
    }

    public int getViewType() {
        return viewType;
    }

    public Object getData() {
        return data;
    }

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public Object getCallBack() {
        return callBack;
    }
}
