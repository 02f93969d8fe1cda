package com.zaldanex.allclass.lib_common.beans

/**
 * Tab IDs run 1001 to 1026 with no repeats; a new tab should take the next unused value so none
 * collide.
 */
object TabIDValues {
    //IM
    const val tabIMConverstion = 1001         //IM 会话
    const val tabIMSysNotice = 1002           //IM 系统通知
    const val tabIMCloseFriends = 1003        //IM 密友

    //发现（动态）
    const val tabMomentTextImg = 1004        //动态列表 分享短文/心情语录(非密友) 图文
    const val tabMomentVideo = 1005          //动态列表 视频

    //发现（排名）
    const val tabRichListContainerForMan = 1006                   // 男士排名容器
    const val tabRichListContainerForWoman = 1007               // 女士排名容器
    const val tabSubRichListContainerForMan = 1008                   // 男士排名子容器列表

    //用户资料
    const val tabUserpagePhoto = 1009                       // 用户资料 相册
    const val tabUserpageVideo = 1010                       // 用户资料 视频
    const val tabUserpageDynamic = 1011                       // 用户资料 动态（红点）

    //关注粉丝
    const val tabAttentionFansAttention = 1012
    const val tabAttentionFansFans = 1013
    const val tabAttentionFansCloseFriend = 1014
    const val tabWithDrawAliPay = 1015
    const val tabWithDrawBankcardPay = 1016

    //收费标准
    const val tabAlbumVideoAlbum = 1017
    const val tabAlbumVideoVideo = 1018

    //配置招呼语
    const val tabConfigGreetText = 1019
    const val tabConfigGreetVoice = 1020
    const val tabConfigGreetPhoto = 1021
    const val tabConfigGreetVideo = 1022

    //充值钻石和vip
    const val tabRechargeDiamond = 1023
    const val tabRechargeVip = 1024

    //附近视频列表
    const val tabSubRichVideoListContainerForMan = 1025

    //Home热门
    const val tabHomeHot = 1026
}
