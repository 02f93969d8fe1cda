/*
 * Pairs an optional DomainEntity with env, which starts at AppConstants.defaultMode.
 */
package com.zaldanex.allclass.lib_common.beans

import com.zaldanex.allclass.lib_common.AppConstants

open class DomainEntityConfig {
    var entity: DomainEntity? = null
    var env = AppConstants.defaultMode
}
