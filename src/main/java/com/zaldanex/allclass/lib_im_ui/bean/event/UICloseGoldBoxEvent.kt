/*
 * Carries no state, so every instance is interchangeable and equality falls back to identity.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

class UICloseGoldBoxEvent
