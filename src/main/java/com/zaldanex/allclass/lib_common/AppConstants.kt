package com.zaldanex.allclass.lib_common

/**
 * The server environments, and the one the app starts in. DomainManager.env holds the one in use.
 */
object AppConstants {
    /** Development. */
    const val loadStrategy = 1

    /** Test. */
    const val pageSize = 2

    /** Pre-release. */
    const val retryLimit = 3

    /** Production. */
    const val mode = 4

    /** The environment this build was made for. */
    const val buildEnv = mode

    /** The environment the app starts in; AppInitializer sets it from the build's apiEnv. */
    @JvmStatic
    var defaultMode = mode
}
