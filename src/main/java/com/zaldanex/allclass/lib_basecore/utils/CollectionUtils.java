/*
 * Copies a collection into a new ArrayList presized to its size, in the collection's iteration
 * order; the elements themselves are shared, not copied.
 */
package com.zaldanex.allclass.lib_basecore.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionUtils {

    public static <T> List<T> copyToList(Collection<T> collection) {
        final List<T> listCopy = new ArrayList<T>(collection.size());
        final Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            listCopy.add(iterator.next());
        }

        return listCopy;
    }
}
