/*
 * Holds a city name, an empty string until one is set.
 */
package com.zaldanex.allclass.lib_common.beans

class AddressComponentBean {
    var city: String = ""
}
