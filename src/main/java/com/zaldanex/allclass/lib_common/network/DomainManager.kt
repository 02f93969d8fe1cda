package com.zaldanex.allclass.lib_common.network

import com.zaldanex.allclass.lib_common.AppConstants
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.DomainEntity
import com.zaldanex.allclass.lib_common.beans.DomainEntityConfig
import com.zaldanex.allclass.lib_common.util.VoiceSettings

/**
 * The server environment in use and its domains. A switched environment is kept in the settings
 * and holds until it is switched again. Every environment's domains are the app's base URL.
 */
object DomainManager {
    private const val KEY_ENV = "key_domain_env"

    /** The environment in use: one of AppConstants' environments. */
    @JvmStatic
    val env: Int
        get() = VoiceSettings.getInt(AppGlobals.appContext, KEY_ENV, AppConstants.defaultMode)

    /** The environment whose debug settings apply. */
    @JvmStatic
    val debugMode: Int
        get() = env

    @JvmStatic
    fun initConfig(env: Int) {
        VoiceSettings.putValue(AppGlobals.appContext, KEY_ENV, env)
    }

    /** The domains of the environment in use. */
    @JvmStatic
    fun config(): DomainEntityConfig = DomainEntityConfig().apply {
        env = this@DomainManager.env
        val base = AppGlobals.skinHelper.baseUrl.trimEnd('/')
        entity = DomainEntity(base, base, base, base, base)
    }

    @JvmStatic
    val h5Domain: String
        get() = config().entity?.h5_domain.orEmpty()
}
