// Stand-in for the beauty SDK's model-key table (shrunk name kept): its keys, by the log lines of
// BeautyModelLoader, are those ModelKeys names: a body landmark, b face rig, c fa, d/e small/big fd,
// f od, g seg.
package com.galravan.beauty.a.b_2

import com.galravan.beauty.config.ModelKeys

object a_4 {
    @JvmStatic fun a(): String = ModelKeys.getInstance().bodyLandmarkKey()
    @JvmStatic fun b(): String = ModelKeys.getInstance().faceRigKey()
    @JvmStatic fun c(): String = ModelKeys.getInstance().faKey()
    @JvmStatic fun d(): String = ModelKeys.getInstance().faceSmallKey()
    @JvmStatic fun e(): String = ModelKeys.getInstance().faceBigKey()
    @JvmStatic fun f(): String = ModelKeys.getInstance().odKey()
    @JvmStatic fun g(): String = ModelKeys.getInstance().segKey()
}
