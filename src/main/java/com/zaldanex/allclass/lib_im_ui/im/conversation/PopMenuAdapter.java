/*
 * Feeds a list of PopMenuAction entries to an AdapterView and shows each action's name in one
 * inflated text row. setActions swaps in the new list and posts notifyDataSetChanged to the UI
 * thread. getCount, getItem and getView then read that list by position. getView reuses recycled
 * rows through a view holder kept in each row's tag.
 */
package com.zaldanex.allclass.lib_im_ui.im.conversation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;

import java.util.ArrayList;
import java.util.List;

public class PopMenuAdapter extends BaseAdapter {

    private List<PopMenuAction> actions = new ArrayList<>();

    /**
     * Stores the given raw-typed list by reference; every element must be a PopMenuAction, or the
     * cast in getView throws.
     */
    public void setActions(List actions) {
        this.actions = actions;

        // The refresh is posted through BackgroundTasks, so it runs on the UI thread even when
        // setActions is called from another thread.
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int i) {
        return actions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id follows the slot rather than the action when the
        // list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PopMenuViewHolder viewHolder;
        // A null view means there is no recycled row: inflate one and cache its TextView in the
        // tag, so later calls skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.pop_dialog_adapter, viewGroup, false);
            viewHolder = new PopMenuViewHolder();
            viewHolder.textView = view.findViewById(R.id.pop_dialog_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PopMenuViewHolder) view.getTag();
        }
        PopMenuAction action = (PopMenuAction) getItem(i);
        viewHolder.textView.setText(action.getActionName());
        return view;
    }

    static class PopMenuViewHolder {
        TextView textView;
    }
}
