/*
 * Declares an empty class whose instances carry no data, only their type.
 */
package com.zaldanex.allclass.lib_common.beans

class UIEventAppUpdate {

}
