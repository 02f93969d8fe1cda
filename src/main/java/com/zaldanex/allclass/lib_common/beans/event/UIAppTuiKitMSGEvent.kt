/*
 * Same shape as UIAppTuiKitMSG35Event: an integer endtime plus a text msgtv.
 */
package com.zaldanex.allclass.lib_common.beans.event

class UIAppTuiKitMSGEvent(val endtime:Int,val msgtv:String)
