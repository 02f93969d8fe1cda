/*
 * Describes a downloadable resource by id, version, name, URL, type and expected CRC. A null URL
 * passed to a constructor becomes an empty string, and equality compares id only.
 */
package com.zaldanex.allclass.lib_common.download

class ResEntity {
  var id: Long = 0
  var version = 1
  var name: String? = null
  var url: String = ""
  var type = 1
  var crc: String? = null

  constructor()

  constructor(id: Long) {
    this.id = id
  }

  constructor(id: Long, url: String?) {
    this.url = url?:""
    this.id = id
  }

  constructor(url: String?) {
    this.url = url?:""
  }

  override fun equals(other: Any?): Boolean {
    return if (other is ResEntity) {
      other.id == id
    } else super.equals(other)
  }

}
