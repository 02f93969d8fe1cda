/*
 * Builds a resource's local file name (id 5, version 2 gives "5_2") and checks that its required
 * fields are set.
 */
package com.zaldanex.allclass.lib_common.download

fun ResEntity.getLocalFileName(): String {
  return "${id}_$version"
}

fun ResEntity.isValid(): Boolean {
  return id > 0 && url.isNotEmpty() && version != 0 && !crc.isNullOrEmpty()
}
