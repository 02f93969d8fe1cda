package com.zaldanex.allclass.lib_common.beans.event

/** The user's balance changed: screens that show it reload it. */
class UIupdateBanlanceEvent
