package com.galravan.beauty.module.beauty

enum class MakeupType (val type:String){
    MAKEUP_BLUSH("blush"),//腮红
    MAKEUP_EYEBOW("eyebrow"),//眉毛
    MAKEUP_EYESHADOW("eyeshadow"), // 眼影
    MAKEUP_LIP("lip"),//口红
    MAKEUP_FACIAL("facial"),//面部
    MAKEUP_PUPIL("pupil"),//美瞳
    MAKEUP_STYLE("makeupstyle"),  //妆容
    MAKEUP_LUT("makeuplut") , //lut
}
