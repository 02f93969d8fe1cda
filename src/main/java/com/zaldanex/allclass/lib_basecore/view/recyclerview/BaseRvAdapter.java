/*
 * Turns a list of BaseRvItemInfo rows into views. Each row's view type picks an item view class
 * from RvViewManager, the class is built by reflection, and binding hands the row's info to that
 * view. A map from position to a weak reference lets other code, such as FloatingDecoration, reach
 * the view currently drawing a position without keeping that view alive.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldanex.allclass.lib_basecore.view.DefaultRvItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds each row from the BaseRvItemView class that RvViewManager registered for its view type;
 * a type with no class gets DefaultRvItemView. Bound views are kept weakly by position.
 */
public class BaseRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    protected final FragmentManager fragmentManager;
    protected final ArrayList<BaseRvItemInfo> infos;
    protected final HashMap<Integer, WeakReference<BaseRvItemView>> views = new HashMap<>();

    public BaseRvAdapter(Context context, FragmentManager fragmentManager, ArrayList<BaseRvItemInfo> infos) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        // A null list becomes an empty one, so getItemCount and getItemViewType never meet null. A
        // given list is stored as is, so changes the caller makes to it show up after a notify
        // call.
        this.infos = infos != null ? infos : new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        return infos.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Class<? extends BaseRvItemView> viewClass = RvViewManager.getInstance().getViewClass(viewType);
        if (viewClass == null) {
            viewClass = DefaultRvItemView.class;
        }
        try {
            // Each item view class needs a public constructor taking exactly (Context,
            // FragmentManager, ViewGroup). A missing constructor, or one that throws, surfaces as
            // an IllegalStateException naming the class.
            BaseRvItemView baseView = viewClass.getConstructor(Context.class, FragmentManager.class, ViewGroup.class)
                    .newInstance(context, fragmentManager, parent);
            return new BaseRvViewHolder(baseView);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + viewClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseRvItemView baseView = ((BaseRvViewHolder) holder).getBaseView();
        baseView.updateView(this, getItemCount(), position, infos.get(position));
        // A recycled view comes back bound to a new position, so any entry still pointing at it is
        // removed first. Otherwise getItemView would return it for both its old and its new
        // position. For example, a view bound at 3 and then rebound at 12 leaves only key 12.
        for (Iterator<WeakReference<BaseRvItemView>> it = views.values().iterator(); it.hasNext(); ) {
            if (it.next().get() == baseView) {
                it.remove();
            }
        }
        views.put(position, new WeakReference<>(baseView));
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseRvViewHolder) {
            ((BaseRvViewHolder) holder).getBaseView().onRelease();
        }
    }

    /** The view last bound at this position, or null. */
    public BaseRvItemView getItemView(int position) {
        WeakReference<BaseRvItemView> reference = views.get(position);
        return reference != null ? reference.get() : null;
    }

    public Object getDataByPosition(int position) {
        // Positions outside the list, including negative ones such as RecyclerView.NO_POSITION
        // (-1), return null instead of throwing.
        return position >= 0 && position < infos.size() ? infos.get(position).getData() : null;
    }

    /** Whether the row at this position stays pinned at the top while later rows scroll under it. */
    public boolean isFloatingPosition(int position) {
        // Returns false for every position, so FloatingDecoration pins nothing unless a subclass
        // overrides this.
        return false;
    }
}
