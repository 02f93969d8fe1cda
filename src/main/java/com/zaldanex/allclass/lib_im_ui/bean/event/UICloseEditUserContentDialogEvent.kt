/*
 * Fieldless signal type: a receiver reacts to the class itself, because no instance holds any
 * data.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

class UICloseEditUserContentDialogEvent
