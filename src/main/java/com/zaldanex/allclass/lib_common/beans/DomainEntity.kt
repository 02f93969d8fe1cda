/*
 * Holds five nullable domain strings, and the no-argument constructor creates an instance with all
 * five set to null.
 */
package com.zaldanex.allclass.lib_common.beans

class DomainEntity(
        var passport_domain: String?,
        var api_domain: String?,
        var user_domain: String?,
        var h5_domain: String?,
        var event_domain: String?
) {
        constructor() : this(null, null,
                null, null, null
        )
}
