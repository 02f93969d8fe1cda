/*
 * Marker class with no fields; only its type carries meaning.
 */
package com.zaldanex.allclass.lib_common.beans.event

class UIFetchNewPeopleGiftDataEvent
