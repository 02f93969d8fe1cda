package com.tencent.beauty.config

import java.io.Serializable

class FilterItemConfigRemote : Serializable {

    // 滤镜
    var Natural = 0.7f  //浅白 淡雅  浅白 ---> 自然
    var Fresh = 0.6f  //小清新
    var Soulmate = 0.8f  //心动
    var SunShine = 0.7f  //日暖
    var Boyhood = 0.7f  //少年
    var Egret = 0.7f  //白鹭
    var Retro = 0.9f  //记忆 复古 记忆 ---> 复古
    var Stoker = 0.7f  //胶片
    var Picnic = 0.8f  //幽城

    var Frida = 0.9f  //芙里达
    var Rome = 0.7f  //罗马假日
    var Broil = 1.0f  //暖阳
    /**
     * Defaults to 1.0 like Broil, the highest value among these filters.
     */
    var BroilF2=1.0F
}
