/*
 * Builds the lists of beauty and filter cells, each carrying an icon and a title resource. Every
 * call creates a new ArrayList of new BeautyCellEntity objects, and each cell's current and
 * default strengths are read from the shared beautyAllConfigRemote at that moment.
 * getBeautyConfigList returns all 27 face effects behind a "none" cell. Six category lists split
 * the same 27 effects into groups with no "none" cell; each effect is in exactly one group, with
 * the same type, remote field, icon, title and rangeMin as in the full list. getFilterConfigList
 * does the same for filters, which are told apart by a lookupKey name.
 */
package com.tencent.beauty.config

import com.galravan.beauty.module.beauty.SimpleBeautyType
import com.zaldanex.allclass.lib_im_ui.R

/**
 * As a Kotlin object this is one instance per process, so every caller shares the single
 * beautyAllConfigRemote below. Each builder reads whatever was last assigned to it. Reassigning it
 * later does not alter the Float values already passed into cells that were built earlier.
 */
object BeautyConfig {
    /**
     * Being a const val, this text is inlined at each place it is used, so a change only reaches
     * code compiled against the new value.
     */
    const val KEY_BEAUTY_CONFIG = "key_beauty_config"

    /**
     * These are cell-type codes passed through the cell argument. In this object only two of them
     * are passed: beautyUnuseCell for the leading "none" cell of the beauty list, and lookupCell
     * for every filter cell. All other cells leave cell at the constructor default.
     */
    const val beautyCell = 0 //美颜
    const val backCell = 1 //返回
    const val beautyUnuseCell = 2 //无美颜
    const val lookupCell = 3 //滤镜

    /**
     * Returns 28 cells: index 0 is the "none" cell and indices 1 to 27 are the effects. The order
     * here differs from the category lists. For example, NOSE_WIDTH comes before NOSE_SIZE here
     * but after it in getBeautyConfigNOSEList. So an index taken from one list must not be used to
     * pick a cell in another.
     */
    fun getBeautyConfigList(): ArrayList<BeautyCellEntity> {
        // A new list is built on every call, so a caller may reorder it or edit its cells without
        // affecting lists handed to other callers.
        val list = ArrayList<BeautyCellEntity>()
        // The "none" cell has a null type, both values at 0, and rangeMin equal to rangeMax at 0,
        // so its range is the single point 0. It is the only cell in this list given
        // beautyUnuseCell.
        list.add(
            BeautyCellEntity(
                null, curValue = 0.0F, defaultValue = 0.0F,
                R.drawable.ic_beauty_no, R.string.beauty_title_none,
                rangeMin = 0.0F, rangeMax = 0.0F, cell = beautyUnuseCell
            )
        )
        // From here on, each effect passes the same remote field twice, as curValue and as
        // defaultValue, so every cell starts at its remote default. For example, a remote
        // SKIN_SMOOTH of 0.5 gives curValue 0.5 and defaultValue 0.5. These cells pass no rangeMax
        // or cell, so both come from the constructor defaults.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SKIN_SMOOTH,
                beautyAllConfigRemote.beauty.SKIN_SMOOTH,
                beautyAllConfigRemote.beauty.SKIN_SMOOTH,
                R.drawable.ic_beauty_mp, R.string.beauty_title_mp
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SKIN_WHITENING,
                beautyAllConfigRemote.beauty.SKIN_WHITENING,
                beautyAllConfigRemote.beauty.SKIN_WHITENING,
                R.drawable.ic_beauty_mb, R.string.beauty_title_mb
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.RUDDY,
                beautyAllConfigRemote.beauty.RUDDY,
                beautyAllConfigRemote.beauty.RUDDY,
                R.drawable.ic_beauty_hr, R.string.beauty_title_hr
            )
        )
        // SHARPEN is at index 4, right after the three skin cells, but it belongs to
        // getBeautyConfigFeatureList, not to the skin group.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SHARPEN,
                beautyAllConfigRemote.beauty.SHARPEN,
                beautyAllConfigRemote.beauty.SHARPEN,
                R.drawable.ic_beauty_rh, R.string.beauty_title_rh
            )
        )
        // BIG_EYE is at index 5, next to the face-shape cells, while the category lists put it
        // first in the eye group.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.BIG_EYE,
                beautyAllConfigRemote.beauty.BIG_EYE,
                beautyAllConfigRemote.beauty.BIG_EYE,
                R.drawable.ic_beauty_dy, R.string.beauty_title_dy
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.THIN_FACE,
                beautyAllConfigRemote.beauty.THIN_FACE,
                beautyAllConfigRemote.beauty.THIN_FACE,
                R.drawable.ic_beauty_sl, R.string.beauty_title_sl
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.FACE_WIDTH,
                beautyAllConfigRemote.beauty.FACE_WIDTH,
                beautyAllConfigRemote.beauty.FACE_WIDTH,
                R.drawable.ic_beauty_lk, R.string.beauty_title_lk
            )
        )
        // JAW_SHAPE passes rangeMin = -1F, as do FOREHEAD, CHIN_LENGTH, the five nose cells,
        // EYE_TILT, EYE_DISTANCE, LIP_THICKNESS and MOUTH_SIZE: 12 cells in all. The rest keep the
        // constructor default. The category lists repeat the same choice for each effect.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.JAW_SHAPE,
                beautyAllConfigRemote.beauty.JAW_SHAPE,
                beautyAllConfigRemote.beauty.JAW_SHAPE,
                R.drawable.ic_beauty_xl, R.string.beauty_title_xl, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SHORTEN_FACE,
                beautyAllConfigRemote.beauty.SHORTEN_FACE,
                beautyAllConfigRemote.beauty.SHORTEN_FACE,
                R.drawable.ic_beauty_ld, R.string.beauty_title_dl
            )
        )
        // FOREHEAD is at index 10 here but is the last of the nine cells in the feature list.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.FOREHEAD,
                beautyAllConfigRemote.beauty.FOREHEAD,
                beautyAllConfigRemote.beauty.FOREHEAD,
                R.drawable.ic_beauty_et, R.string.beauty_title_et, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.CHIN_LENGTH,
                beautyAllConfigRemote.beauty.CHIN_LENGTH,
                beautyAllConfigRemote.beauty.CHIN_LENGTH,
                R.drawable.ic_beauty_xb, R.string.beauty_title_xb, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.CHEEKBONE_WIDTH,
                beautyAllConfigRemote.beauty.CHEEKBONE_WIDTH,
                beautyAllConfigRemote.beauty.CHEEKBONE_WIDTH,
                R.drawable.ic_beauty_qg, R.string.beauty_title_qg
            )
        )
        // The SimpleBeautyType and the remote field have different names here: JAW_WIDTH reads
        // JAW2_WIDTH. The feature list uses the same pairing, so renaming the remote field means
        // changing both places.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.JAW_WIDTH,
                beautyAllConfigRemote.beauty.JAW2_WIDTH,
                beautyAllConfigRemote.beauty.JAW2_WIDTH,
                R.drawable.ic_beauty_xeg, R.string.beauty_title_xhg
            )
        )
        // TEETH_WHITE reads the remote TEETHWHITEN field. It sits at index 14, between the
        // face-shape and nose cells, but the category lists group it with the lip cells.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.TEETH_WHITE,
                beautyAllConfigRemote.beauty.TEETHWHITEN,
                beautyAllConfigRemote.beauty.TEETHWHITEN,
                R.drawable.ic_beauty_my, R.string.beauty_title_by
            )
        )
        // The five nose cells run from index 15 to 19, all with rangeMin -1. For example, a remote
        // NOSE_WIDTH of -0.3 starts the cell below zero, inside a range that begins at -1.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_WIDTH,
                beautyAllConfigRemote.beauty.NOSE_WIDTH,
                beautyAllConfigRemote.beauty.NOSE_WIDTH,
                R.drawable.ic_beauty_bzkd, R.string.beauty_title_bzkd, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_SIZE,
                beautyAllConfigRemote.beauty.NOSE_SIZE,
                beautyAllConfigRemote.beauty.NOSE_SIZE,
                R.drawable.ic_beauty_bzdx, R.string.beauty_title_bzdx, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_LIFT,
                beautyAllConfigRemote.beauty.NOSE_LIFT,
                beautyAllConfigRemote.beauty.NOSE_LIFT,
                R.drawable.ic_beauty_bg, R.string.beauty_title_bg, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_RIDGE_WIDTH,
                beautyAllConfigRemote.beauty.NOSE_RIDGE_WIDTH,
                beautyAllConfigRemote.beauty.NOSE_RIDGE_WIDTH,
                R.drawable.ic_beauty_bl, R.string.beauty_title_bl, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_TIP_SIZE,
                beautyAllConfigRemote.beauty.NOSE_TIP_SIZE,
                beautyAllConfigRemote.beauty.NOSE_TIP_SIZE,
                R.drawable.ic_beauty_bj, R.string.beauty_title_bj, rangeMin = -1F
            )
        )
        // EYE_BRIGHT reads the remote EYEBRIGHTEN field, as the eye list does. The eye cells
        // occupy indices 20 to 23, with BIG_EYE kept apart at index 5.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.EYE_BRIGHT,
                beautyAllConfigRemote.beauty.EYEBRIGHTEN,
                beautyAllConfigRemote.beauty.EYEBRIGHTEN,
                R.drawable.ic_beauty_ly, R.string.beauty_title_ly
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.EYE_TILT,
                beautyAllConfigRemote.beauty.EYE_TILT,
                beautyAllConfigRemote.beauty.EYE_TILT,
                R.drawable.ic_beauty_yjjd, R.string.beauty_title_yjjd, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.EYE_DISTANCE,
                beautyAllConfigRemote.beauty.EYE_DISTANCE,
                beautyAllConfigRemote.beauty.EYE_DISTANCE,
                R.drawable.ic_beauty_yj, R.string.beauty_title_yj, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.EYE_HEIGHT,
                beautyAllConfigRemote.beauty.EYE_HEIGHT,
                beautyAllConfigRemote.beauty.EYE_HEIGHT,
                R.drawable.ic_beauty_yg, R.string.beauty_title_yg
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.LIP_THICKNESS,
                beautyAllConfigRemote.beauty.LIP_THICKNESS,
                beautyAllConfigRemote.beauty.LIP_THICKNESS,
                R.drawable.ic_beauty_zchd, R.string.beauty_title_zchd, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.MOUTH_SIZE,
                beautyAllConfigRemote.beauty.MOUTH_SIZE,
                beautyAllConfigRemote.beauty.MOUTH_SIZE,
                R.drawable.ic_beauty_zcdx, R.string.beauty_title_zcdx, rangeMin = -1F
            )
        )
        // SKIN_SMOOTHING_EYES reads EYESAREA, and the next cell, NASOLABIAL_FOLDS, reads
        // NASOLABIALFOLDSAREA. These two form the anti-ageing group, which lists them in the same
        // order.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SKIN_SMOOTHING_EYES,
                beautyAllConfigRemote.beauty.EYESAREA,
                beautyAllConfigRemote.beauty.EYESAREA,
                R.drawable.ic_beauty_yd, R.string.beauty_title_yd
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NASOLABIAL_FOLDS,
                beautyAllConfigRemote.beauty.NASOLABIALFOLDSAREA,
                beautyAllConfigRemote.beauty.NASOLABIALFOLDSAREA,
                R.drawable.ic_beauty_qflw, R.string.beauty_title_qflw
            )
        )
        // The last index is 27, so a list of this shape always has size 28.
        return list
    }

    /**
     * This is the skin group: the cells at indices 1 to 3 of the full list, placed here at 0 to 2
     * with no "none" cell ahead of them. Code that treats index 0 of the full list as "no effect"
     * must not apply that rule to this list.
     */
    fun getBeautyConfigSKINList(): ArrayList<BeautyCellEntity> {
        val list = ArrayList<BeautyCellEntity>()
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SKIN_SMOOTH,
                beautyAllConfigRemote.beauty.SKIN_SMOOTH,
                beautyAllConfigRemote.beauty.SKIN_SMOOTH,
                R.drawable.ic_beauty_mp, R.string.beauty_title_mp
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SKIN_WHITENING,
                beautyAllConfigRemote.beauty.SKIN_WHITENING,
                beautyAllConfigRemote.beauty.SKIN_WHITENING,
                R.drawable.ic_beauty_mb, R.string.beauty_title_mb
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.RUDDY,
                beautyAllConfigRemote.beauty.RUDDY,
                beautyAllConfigRemote.beauty.RUDDY,
                R.drawable.ic_beauty_hr, R.string.beauty_title_hr
            )
        )
        return list
    }

    /**
     * Two cells, in the same order as the last two cells of the full list.
     */
    fun getBeautyConfigANTIAGINGList(): ArrayList<BeautyCellEntity> {
        val list = ArrayList<BeautyCellEntity>()

        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SKIN_SMOOTHING_EYES,
                beautyAllConfigRemote.beauty.EYESAREA,
                beautyAllConfigRemote.beauty.EYESAREA,
                R.drawable.ic_beauty_yd, R.string.beauty_title_yd
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NASOLABIAL_FOLDS,
                beautyAllConfigRemote.beauty.NASOLABIALFOLDSAREA,
                beautyAllConfigRemote.beauty.NASOLABIALFOLDSAREA,
                R.drawable.ic_beauty_qflw, R.string.beauty_title_qflw
            )
        )
        return list
    }

    /**
     * Five eye cells. BIG_EYE comes first here, while the full list holds it at index 5 and
     * EYE_BRIGHT at index 20.
     */
    fun getBeautyConfigEYEList(): ArrayList<BeautyCellEntity> {
        val list = ArrayList<BeautyCellEntity>()
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.BIG_EYE,
                beautyAllConfigRemote.beauty.BIG_EYE,
                beautyAllConfigRemote.beauty.BIG_EYE,
                R.drawable.ic_beauty_dy, R.string.beauty_title_dy
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.EYE_BRIGHT,
                beautyAllConfigRemote.beauty.EYEBRIGHTEN,
                beautyAllConfigRemote.beauty.EYEBRIGHTEN,
                R.drawable.ic_beauty_ly, R.string.beauty_title_ly
            )
        )
        // EYE_TILT and EYE_DISTANCE take rangeMin -1 here, as in the full list, while EYE_HEIGHT
        // below keeps the default.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.EYE_TILT,
                beautyAllConfigRemote.beauty.EYE_TILT,
                beautyAllConfigRemote.beauty.EYE_TILT,
                R.drawable.ic_beauty_yjjd, R.string.beauty_title_yjjd, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.EYE_DISTANCE,
                beautyAllConfigRemote.beauty.EYE_DISTANCE,
                beautyAllConfigRemote.beauty.EYE_DISTANCE,
                R.drawable.ic_beauty_yj, R.string.beauty_title_yj, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.EYE_HEIGHT,
                beautyAllConfigRemote.beauty.EYE_HEIGHT,
                beautyAllConfigRemote.beauty.EYE_HEIGHT,
                R.drawable.ic_beauty_yg, R.string.beauty_title_yg
            )
        )
        return list
    }

    /**
     * Nine face-shape cells, the largest group. SHARPEN is included here rather than in the skin
     * group.
     */
    fun getBeautyConfigFeatureList(): ArrayList<BeautyCellEntity> {
        val list = ArrayList<BeautyCellEntity>()
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.THIN_FACE,
                beautyAllConfigRemote.beauty.THIN_FACE,
                beautyAllConfigRemote.beauty.THIN_FACE,
                R.drawable.ic_beauty_sl, R.string.beauty_title_sl
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.FACE_WIDTH,
                beautyAllConfigRemote.beauty.FACE_WIDTH,
                beautyAllConfigRemote.beauty.FACE_WIDTH,
                R.drawable.ic_beauty_lk, R.string.beauty_title_lk
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.JAW_SHAPE,
                beautyAllConfigRemote.beauty.JAW_SHAPE,
                beautyAllConfigRemote.beauty.JAW_SHAPE,
                R.drawable.ic_beauty_xl, R.string.beauty_title_xl, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SHARPEN,
                beautyAllConfigRemote.beauty.SHARPEN,
                beautyAllConfigRemote.beauty.SHARPEN,
                R.drawable.ic_beauty_rh, R.string.beauty_title_rh
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.SHORTEN_FACE,
                beautyAllConfigRemote.beauty.SHORTEN_FACE,
                beautyAllConfigRemote.beauty.SHORTEN_FACE,
                R.drawable.ic_beauty_ld, R.string.beauty_title_dl
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.CHIN_LENGTH,
                beautyAllConfigRemote.beauty.CHIN_LENGTH,
                beautyAllConfigRemote.beauty.CHIN_LENGTH,
                R.drawable.ic_beauty_xb, R.string.beauty_title_xb, rangeMin = -1F
            )
        )
        // JAW_WIDTH comes before CHEEKBONE_WIDTH here, the reverse of their indices 13 and 12 in
        // the full list.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.JAW_WIDTH,
                beautyAllConfigRemote.beauty.JAW2_WIDTH,
                beautyAllConfigRemote.beauty.JAW2_WIDTH,
                R.drawable.ic_beauty_xeg, R.string.beauty_title_xhg
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.CHEEKBONE_WIDTH,
                beautyAllConfigRemote.beauty.CHEEKBONE_WIDTH,
                beautyAllConfigRemote.beauty.CHEEKBONE_WIDTH,
                R.drawable.ic_beauty_qg, R.string.beauty_title_qg
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.FOREHEAD,
                beautyAllConfigRemote.beauty.FOREHEAD,
                beautyAllConfigRemote.beauty.FOREHEAD,
                R.drawable.ic_beauty_et, R.string.beauty_title_et, rangeMin = -1F
            )
        )
        return list
    }

    /**
     * Three mouth cells. TEETH_WHITE joins the two lip cells here, although the full list keeps it
     * apart from them at index 14.
     */
    fun getBeautyConfigLABIALList(): ArrayList<BeautyCellEntity> {
        val list = ArrayList<BeautyCellEntity>()
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.LIP_THICKNESS,
                beautyAllConfigRemote.beauty.LIP_THICKNESS,
                beautyAllConfigRemote.beauty.LIP_THICKNESS,
                R.drawable.ic_beauty_zchd, R.string.beauty_title_zchd, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.MOUTH_SIZE,
                beautyAllConfigRemote.beauty.MOUTH_SIZE,
                beautyAllConfigRemote.beauty.MOUTH_SIZE,
                R.drawable.ic_beauty_zcdx, R.string.beauty_title_zcdx, rangeMin = -1F
            )
        )
        // This reads the same TEETHWHITEN field as the full list, so both lists start this cell
        // from one remote value.
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.TEETH_WHITE,
                beautyAllConfigRemote.beauty.TEETHWHITEN,
                beautyAllConfigRemote.beauty.TEETHWHITEN,
                R.drawable.ic_beauty_my, R.string.beauty_title_by
            )
        )
        return list
    }

    /**
     * Five nose cells, all with rangeMin -1. NOSE_SIZE and NOSE_WIDTH swap places compared with
     * indices 16 and 15 of the full list.
     */
    fun getBeautyConfigNOSEList(): ArrayList<BeautyCellEntity> {
        val list = ArrayList<BeautyCellEntity>()
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_SIZE,
                beautyAllConfigRemote.beauty.NOSE_SIZE,
                beautyAllConfigRemote.beauty.NOSE_SIZE,
                R.drawable.ic_beauty_bzdx, R.string.beauty_title_bzdx, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_WIDTH,
                beautyAllConfigRemote.beauty.NOSE_WIDTH,
                beautyAllConfigRemote.beauty.NOSE_WIDTH,
                R.drawable.ic_beauty_bzkd, R.string.beauty_title_bzkd, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_LIFT,
                beautyAllConfigRemote.beauty.NOSE_LIFT,
                beautyAllConfigRemote.beauty.NOSE_LIFT,
                R.drawable.ic_beauty_bg, R.string.beauty_title_bg, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_RIDGE_WIDTH,
                beautyAllConfigRemote.beauty.NOSE_RIDGE_WIDTH,
                beautyAllConfigRemote.beauty.NOSE_RIDGE_WIDTH,
                R.drawable.ic_beauty_bl, R.string.beauty_title_bl, rangeMin = -1F
            )
        )
        list.add(
            BeautyCellEntity(
                SimpleBeautyType.NOSE_TIP_SIZE,
                beautyAllConfigRemote.beauty.NOSE_TIP_SIZE,
                beautyAllConfigRemote.beauty.NOSE_TIP_SIZE,
                R.drawable.ic_beauty_bj, R.string.beauty_title_bj, rangeMin = -1F
            )
        )
        return list
    }

    /**
     * Filter list of 14 cells, all typed lookupCell, with the "none" cell at index 0. Each of the
     * 13 filters has rangeMax = 1F and a configTone name. Nothing here clamps the remote strength
     * to that cap: a remote value above 1 goes into beautyValue and config unchanged.
     */
    fun getFilterConfigList(): ArrayList<BeautyCellEntity> {
        // Like the beauty builders, this creates a new list and new cells on every call.
        val list = ArrayList<BeautyCellEntity>()
        // The "none" filter has a null type, the range 0 to 0 and fixed values of 0. Unlike the 13
        // filters after it, it reads nothing from the remote config.
        list.add(
            BeautyCellEntity(
                null, curValue = 0.0F, defaultValue = 0.0F,
                R.drawable.ic_beauty_no, R.string.beauty_title_none,
                rangeMin = 0.0F, rangeMax = 0.0F, cell = lookupCell, lookupKey = ""
            )
        )
        // Every filter cell passes a null type, so no SimpleBeautyType separates the filters; each
        // carries its own lookupKey instead. For example, a remote Natural of 0.8 gives curValue
        // 0.8 and defaultValue 0.8, in a range of 0 to 1.
        list.add(
            BeautyCellEntity(
                null,
                curValue = beautyAllConfigRemote.fliter.Natural, defaultValue = beautyAllConfigRemote.fliter.Natural,
                R.drawable.ic_beauty_lj_zr, R.string.filter_title_zr,
                rangeMin = 0.0F, rangeMax = 1F, cell = lookupCell, lookupKey = "Natural"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                curValue = beautyAllConfigRemote.fliter.Fresh, defaultValue = beautyAllConfigRemote.fliter.Fresh,
                R.drawable.ic_beauty_lj_qx, R.string.filter_title_qx,
                rangeMin = 0.0F, rangeMax = 1F, cell = lookupCell, lookupKey = "Fresh"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                curValue = beautyAllConfigRemote.fliter.Soulmate, defaultValue = beautyAllConfigRemote.fliter.Soulmate,
                R.drawable.ic_beauty_lj_hy, R.string.filter_title_hw,
                rangeMin = 0.0F, rangeMax = 1F, cell = lookupCell, lookupKey = "Soulmate"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                curValue = beautyAllConfigRemote.fliter.SunShine, defaultValue = beautyAllConfigRemote.fliter.SunShine,
                R.drawable.ic_beauty_lj_rx, R.string.filter_title_rx,
                rangeMin = 0.0F, rangeMax = 1F, cell = lookupCell, lookupKey = "SunShine"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                curValue = beautyAllConfigRemote.fliter.Boyhood, defaultValue = beautyAllConfigRemote.fliter.Boyhood,
                R.drawable.ic_beauty_lj_sn, R.string.filter_title_sn,
                rangeMin = 0.0F, rangeMax = 1F, cell = lookupCell, lookupKey = "Boyhood"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                curValue = beautyAllConfigRemote.fliter.Egret, defaultValue = beautyAllConfigRemote.fliter.Egret,
                R.drawable.ic_beauty_lj_bl, R.string.filter_title_bl,
                rangeMin = 0.0F, rangeMax = 1F, cell = lookupCell, lookupKey = "Egret"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                curValue = beautyAllConfigRemote.fliter.Retro, defaultValue = beautyAllConfigRemote.fliter.Retro,
                R.drawable.ic_beauty_lj_fg, R.string.filter_title_fg,
                rangeMin = 0.0F, rangeMax = 1F, cell = lookupCell, lookupKey = "Retro"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                curValue = beautyAllConfigRemote.fliter.Stoker, defaultValue = beautyAllConfigRemote.fliter.Stoker,
                R.drawable.ic_beauty_lj_stl, R.string.filter_title_stk,
                rangeMin = 0.0F, rangeMax = 1F, cell = lookupCell, lookupKey = "Stoker"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                curValue = beautyAllConfigRemote.fliter.Picnic, defaultValue = beautyAllConfigRemote.fliter.Picnic,
                R.drawable.ic_beauty_lj_yc, R.string.filter_title_yc,
                rangeMin = 0.0F, rangeMax = 1F, cell = lookupCell, lookupKey = "Picnic"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                curValue = beautyAllConfigRemote.fliter.Frida, defaultValue = beautyAllConfigRemote.fliter.Frida,
                R.drawable.ic_beauty_lj_fld, R.string.filter_title_fld,
                rangeMin = 0.0F, rangeMax = 1F, cell = lookupCell, lookupKey = "Frida"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                curValue = beautyAllConfigRemote.fliter.Rome, defaultValue = beautyAllConfigRemote.fliter.Rome,
                R.drawable.ic_beauty_lj_lm, R.string.filter_title_lm,
                rangeMin = 0.0F, rangeMax = 1F, cell = lookupCell, lookupKey = "Rome"
            )
        )
        list.add(
            BeautyCellEntity(
                null,
                curValue = beautyAllConfigRemote.fliter.Broil, defaultValue = beautyAllConfigRemote.fliter.Broil,
                R.drawable.ic_beauty_lj_sk, R.string.filter_title_sk,
                rangeMin = 0.0F, rangeMax = 1F, cell = lookupCell, lookupKey = "Broil"
            )
        )
        // BroilF2 is the last filter, at index 13. Its lookupKey and remote field share the name,
        // as they do for every filter here.
        list.add(
            BeautyCellEntity(
                null,
                curValue = beautyAllConfigRemote.fliter.BroilF2, defaultValue = beautyAllConfigRemote.fliter.BroilF2,
                R.drawable.ic_beauty_lj_skf2, R.string.filter_title_skf2,
                rangeMin = 0.0F, rangeMax = 1F, cell = lookupCell, lookupKey = "BroilF2"
            )
        )
        // The returned list always holds 14 cells in this fixed order, whatever the remote values
        // are.
        return list
    }

    /**
     * This is declared after the builders, but as a property of an object it is initialised
     * together with the object, before any builder can run. Until something assigns another value,
     * builders take their strengths from this freshly constructed default. The beauty builders
     * read its beauty part and the filter builder reads its fliter part.
     */
    var beautyAllConfigRemote: BeautyAllConfigRemote = BeautyAllConfigRemote()
}
