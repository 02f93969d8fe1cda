package com.zaldanex.allclass.lib_common.beans.event

/** The app came to the foreground. */
class UIAppForegroundEvent
