/*
 * Contract with one yes-or-no query, isAvailable, for implementers to answer.
 */
package com.zaldanex.allclass.lib_basecore;

public interface ConnectionChecker {
   boolean isAvailable();
}
