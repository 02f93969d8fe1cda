package com.zaldanex.allclass.lib_thirdparty;

/** The ids that payments through WeChat need. */
public interface PayConfig {
    /** The WeChat app id that pays: the mini-program's, from the server's start config. */
    String getWechatAppID();
}
