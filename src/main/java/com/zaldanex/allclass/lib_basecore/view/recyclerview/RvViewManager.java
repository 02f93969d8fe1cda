/*
 * Keeps a process-wide registry that maps item view type ids to the BaseRvItemView classes
 * annotated with RvItem. The registry is built when the lazily created singleton runs init().
 * init() walks every class name in the app's dex, loads those naming the app package or
 * com.zaldanex.allclass, and records each annotated subclass with its span count. setContext must
 * be called before getInstance() first runs, because init() reads the package name and code path
 * from that context. The grid span total is derived from a device default and the registered span
 * counts by LCM and then cached, and per-type span sizes derived from it are cached as well.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.content.Context;

import com.zaldanex.allclass.lib_utils.DensityUtils;

import dalvik.system.DexFile;

import java.util.Enumeration;
import java.util.HashMap;

public class RvViewManager {
    private static Context context;
    private final String TAG = RvViewManager.class.getSimpleName();

    /**
     * Holder idiom: INSTANCE is built, and the dex scan runs, when getInstance() first touches
     * this class. JVM class initialization makes that happen once.
     */
    private static class ViewManagerHolder {
        private static final RvViewManager INSTANCE = new RvViewManager();
    }

    /**
     * Maps each view type id to its class and span info; filled by init().
     */
    private final HashMap<Integer, ViewInfo> viewMap = new HashMap();

    public static final RvViewManager getInstance() {
        return ViewManagerHolder.INSTANCE;
    }

    public static void setContext(Context context) {
        RvViewManager.context = context;
    }

    /**
     * Cached grid span total. A value of 0 means it has not been computed yet; once it is nonzero
     * it is returned as is.
     */
    private int spanCount = 0;

    /**
     * Euclid's algorithm: n takes the larger value and a the smaller, and recursion continues on
     * the smaller value and the larger mod the smaller. For 12 and 8: 12 % 8 = 4, then 8 % 4 = 0,
     * giving 4.
     */
    public int getGCD(int a, int b) {
        int n = 0;
        if (a > b) {
            n = a;
        } else {
            n = b;
        }
        if (a >= b) {
            a = b;
        }
        int remainder = n % a;
        if (remainder != 0) {
            return this.getGCD(a, remainder);
        } else {
            return a;
        }
    }

    public int getLCM(int a, int b) {
        // For example, 4 and 6 give 24 / 2 = 12.
        return a * b / getGCD(a, b);
    }

    /**
     * Starts from the device default span count and folds in each registered type's span count by
     * LCM, so the total is a multiple of every type's count. For example, a default of 2 with
     * types using 3 and 4 gives LCM(2,3) = 6, then LCM(6,4) = 12.
     */
    public int getSpanCounts() {
        if (spanCount == 0) {
            spanCount = DensityUtils.getDefaultSpanCount(context);
            for (int i = 0; i < viewMap.size(); i++) {
                for (int k : viewMap.keySet()) {
                    ViewInfo info = viewMap.get(k);
                    spanCount = getLCM(spanCount, info.getSpanCount());
                }
            }
        }
        return spanCount;
    }

    private HashMap<Integer, Integer> spanSizeMap;

    /**
     * A nonzero spanPercent takes that fraction of the total, truncated; otherwise the total is
     * divided by the type's spanCount. With a total of 12, spanCount 3 gives 4 and spanPercent 0.5
     * gives 6. Results are cached, while unknown types return 0 without being cached.
     */
    public int getSpanSize(int viewType) {
        if (spanSizeMap == null)
            spanSizeMap = new HashMap<>();
        if (spanSizeMap != null && spanSizeMap.containsKey(viewType)) {
            return spanSizeMap.get(viewType);
        } else if (viewMap != null && viewMap.containsKey(viewType)) {
            int spanSize = 0;
            if (viewMap.get(viewType).getSpanPercent() != 0.0f)
                spanSize = (int) (getSpanCounts() * viewMap.get(viewType).getSpanPercent());
            else
                spanSize = getSpanCounts() / viewMap.get(viewType).getSpanCount();
            spanSizeMap.put(viewType, spanSize);
            return spanSize;
        }
        return 0;
    }

    public Class<? extends BaseRvItemView> getViewClass(int id) {
        if (viewMap != null && viewMap.containsKey(id)) {
            return viewMap.get(id).getViewClass();
        }
        return null;
    }

    public int getViewType(Class<? extends BaseRvItemView> viewClass) {
        // Reverse lookup by class identity. Returns -2147483647 when the class is not registered.
        for (int k : viewMap.keySet()) {
            if (viewMap.get(k).getViewClass() == viewClass) {
                return k;
            }
        }
        return -2147483647;
    }

    // Scans the app's dex for BaseRvItemView subclasses annotated with RvItem and registers them
    public void init() {
        DexFile df = null;
        try {
            String packageName = context.getPackageName();
            df = new DexFile(context.getPackageCodePath());
            Enumeration<String> enumeration = df.entries();
            while (enumeration.hasMoreElements()) {
                String className = enumeration.nextElement();
                // Only classes whose name contains the app package or com.zaldanex.allclass are
                // loaded. Of those, only BaseRvItemView subclasses carrying RvItem are kept. A
                // class scanned later with the same id replaces the earlier one, and a class that
                // fails to load is skipped.
                if (className.contains(packageName)
                        || className.contains("com.zaldanex.allclass")) {
                    try {
                        Class cl = Class.forName(className);
                        if (cl != null && BaseRvItemView.class.isAssignableFrom(cl)) {
                            RvItem rv = (RvItem) (cl.getAnnotation(RvItem.class));
                            if (rv != null)
                                viewMap.put(rv.id(), new ViewInfo(cl, rv.spanCount()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (df != null) {
                try {
                    df.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private RvViewManager() {
        // Calling init() here fills the registry as soon as the singleton exists.
        init();
    }
}
