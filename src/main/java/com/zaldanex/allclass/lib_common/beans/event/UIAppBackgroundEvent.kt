package com.zaldanex.allclass.lib_common.beans.event

/** The app went to the background. */
class UIAppBackgroundEvent
