/*
 * Fieldless type with nothing to read, so receivers act on its class alone.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

class UIEventNeteaseToken
