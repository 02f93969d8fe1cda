package com.zaldanex.allclass.lib_im_ui.usercenter

/**
 * Makes a new UserListAdapter each time it is called, which lazily backs SearchActivity's adapter.
 */
val SearchAdapterProvider : () -> UserListAdapter = {
    UserListAdapter()
}
