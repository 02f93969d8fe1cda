/*
 * Supplies a recycler item view that only inflates a fixed default layout and binds nothing, since
 * initView and setView are empty. The RvItem annotation carries the negative id constant declared
 * below and a span count of 1.
 */
package com.zaldanex.allclass.lib_basecore.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zaldanex.allclass.lib_basecore.R;
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView;
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem;

@RvItem(id = DefaultRvItemView.itemView_defaultItemView, spanCount = 1)
public class DefaultRvItemView extends BaseRvItemView {

    public static final int itemView_defaultItemView = -10001;


    public DefaultRvItemView(Context context, androidx.fragment.app.FragmentManager fragmentHost, ViewGroup parent) {
        super(context, fragmentHost, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.view_default_ui;
    }

    @Override
    protected void initView(Context context, View convertView) {
    }

    @Override
    protected void setView() {
    }
}
