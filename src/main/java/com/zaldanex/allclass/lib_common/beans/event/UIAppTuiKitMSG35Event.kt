/*
 * Holds an integer endtime and a text msgtv, both fixed at construction.
 */
package com.zaldanex.allclass.lib_common.beans.event

class UIAppTuiKitMSG35Event(val endtime:Int, val msgtv:String)
