/*
 * Gson TypeToken carrying HomeTabEntity, used to parse the tab JSON sent in an intent.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity

class HomeTabEntityTypeToken : TypeToken<HomeTabEntity>() {

}
