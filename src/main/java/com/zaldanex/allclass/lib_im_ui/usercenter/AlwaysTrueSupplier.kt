/*
 * A no-argument lambda that yields true each time it is invoked.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

val AlwaysTrueSupplier: () -> Boolean = { true }
