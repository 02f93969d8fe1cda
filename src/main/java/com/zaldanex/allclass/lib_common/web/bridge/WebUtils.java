/*
 * Declares a final class with no members, which cannot be subclassed.
 */
package com.zaldanex.allclass.lib_common.web.bridge;

public final class WebUtils {
}
