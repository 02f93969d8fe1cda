/*
 * Carries no data, and since it is not a data class, two instances are never equal.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

class UIEventWaitCallMatchSuccess
