// Stand-in for hongyangAndroid's FlowLayout tag adapter (not served): the tags' data, the view of
// each tag, and which tags start selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the tag data and the preselected positions; unlike the library's adapter, it has no
 * onSelected or unSelected callbacks.
 */
public abstract class TagAdapter<T> {
    private final List<T> data;
    private final Set<Integer> preselected = new HashSet<>();
    private Runnable onChanged;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setSelectedList(Set<Integer> positions) {
        preselected.clear();
        if (positions != null) preselected.addAll(positions);
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() {
        return preselected;
    }

    public void notifyDataChanged() {
        if (onChanged != null) onChanged.run();
    }

    void setOnDataChangedListener(Runnable listener) {
        onChanged = listener;
    }
}
