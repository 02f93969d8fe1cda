/*
 * Keeps one process-wide store of beauty slider values and filter (lookup) choices. It is loaded
 * as JSON from app settings when the object is first used, and saveCache writes it back. UI cells
 * read from it through fillCurValue and write to it through handleCellClick and applyCellValue,
 * which update the cached lists and push new values out through the listener lambdas. applyCacheTo
 * replays the cache into engine modules, and the reset methods rebuild the lists from BeautyConfig
 * defaults. The listeners are plain mutable fields shared by all callers; resetState clears them
 * and then saves the cache.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall.beautyctrl

import androidx.fragment.app.FragmentManager
import com.galravan.beauty.engine.module.IShapeBeautyModule
import com.galravan.beauty.module.beauty.SimpleBeautyType
import com.galravan.beauty.module.beauty.IBodyBeautyModule
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.util.VoiceSettings
import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config.BeautyManageDialog
import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config.StickerSelector
import com.tencent.beauty.config.BeautyCacheEntity
import com.tencent.beauty.config.BeautyCacheItem
import com.tencent.beauty.config.BeautyCellEntity
import com.tencent.beauty.config.BeautyConfig
import com.tencent.beauty.config.SkinLookupItem
import com.tencent.beauty.config.StickerItemEntity

object BeautyCacheManager {

    /**
     * loadCache in init leaves this non-null, but every method still returns early when it is
     * null.
     */
    var cache: BeautyCacheEntity? = null
    /**
     * 0 means no sticker is selected; findStickerIndex returns -1 for it.
     */
    var stickerResId: Int = 0
    var selectedLookupKey: String? = null
    var valueListener: ((Float) -> Unit)? = null
    var filterListener: ((String?) -> Unit)? = null
    var beautyListener: ((SimpleBeautyType, Float) -> Unit)? = null
    var stickerListener: ((String?) -> Unit)? = null
    var stickerCallback: ((Boolean, StickerItemEntity) -> Unit)? = null
    /**
     * A cell-2 click sets this after sending zeros to the listener only. The next cell-0 click
     * clears it and restores the cached values instead of applying its own value.
     */
    var resetPending: Boolean = false

    init {
        loadCache()
    }

    /** 将缓存的美颜和滤镜值应用到模块 */
    fun applyCacheTo(
        beauty: IBodyBeautyModule?,
        lookup: IShapeBeautyModule?
    ) {
        // Every cached beauty item is sent to the beauty module. With null modules, the only
        // effect is the update of selectedLookupKey.
        val entity = cache ?: return
        val options = entity.beautyOptions
        if (options != null && options.isNotEmpty()) {
            options.forEach { item ->
                beauty?.setSimpleBeauty(item.type, item.value)
            }
        }
        val lookupItems = entity.lookupKeyOptions
        if (lookupItems != null && lookupItems.isNotEmpty()) {
            // Every entry with use > 0 and a key overwrites selectedLookupKey and the intensity,
            // so if several are marked, the last one wins.
            lookupItems.forEach { item ->
                if (item.use > 0 && !item.lookupKey.isNullOrEmpty()) {
                    selectedLookupKey = item.lookupKey
                    lookup?.setLookupIntensity(item.value)
                }
            }
        }
    }

    /** 直接应用开关值到美颜 */
    private fun applyBeautyValue(type: SimpleBeautyType, value: Float) {
        // The listener fires before the cache check. The item of the same type is then updated in
        // place, or appended if none matches; a missing list is created and attached first.
        beautyListener?.invoke(type, value)
        val entity = cache ?: return
        val options = entity.beautyOptions ?: arrayListOf<BeautyCacheItem>().also {
            entity.beautyOptions = it
        }
        var updated = false
        options.forEach {
            if (it.type == type) {
                updated = true
                it.value = value
            }
        }
        if (!updated) {
            options.add(BeautyCacheItem(type = type, value = value))
        }
    }

    /** 逐项恢复美颜 */
    private fun notifyBeautyValues() {
        // Replays cached values through beautyListener only; this undoes the zeros sent by a
        // cell-2 click.
        val options = cache?.beautyOptions ?: return
        if (options.isEmpty()) return
        options.forEach { beautyListener?.invoke(it.type, it.value) }
    }

    /**
     * Only cell kinds 0 (beauty list) and 3 (lookup list) can hold a slider value. They need a
     * non-empty range and no children; the sonList test is true for both null and empty lists.
     */
    fun isAdjustable(item: BeautyCellEntity): Boolean {
        if (item.cell != 0 && item.cell != 3) {
            return false
        }
        return item.rangeMax > item.rangeMin &&
                (item.sonList?.isNullOrEmpty() != false)
    }

    fun fillCurValue(item: BeautyCellEntity) {
        if (!isAdjustable(item)) {
            return
        }
        // The cached value is copied into curValue. If several entries match, the last one wins;
        // if none matches, curValue keeps its old value.
        if (item.cell == 3) {
            val options = cache?.lookupKeyOptions ?: return
            options.forEach { option ->
                if (option.lookupKey == item.lookupKey) {
                    item.curValue = option.value
                }
            }
        } else if (item.cell == 0) {
            val options = cache?.beautyOptions ?: return
            options.forEach { option ->
                if (option.type == item.type) {
                    item.curValue = option.value
                }
            }
        }
    }

    fun handleCellClick(item: BeautyCellEntity) {
        // Cell 0 applies a beauty value, cell 2 previews a reset, and cell 3 selects a filter. Any
        // other kind is ignored.
        when (item.cell) {
            0 -> {
                val hasChildren = !item.sonList.isNullOrEmpty()
                if (hasChildren || item.rangeMax <= item.rangeMin || item.type == null) {
                    return
                }
                // After a cell-2 click, the listener saw 0f for every type. This click therefore
                // replays the cached values rather than applying item.curValue.
                if (resetPending) {
                    resetPending = false
                    notifyBeautyValues()
                    return
                }
                applyCellValue(item)
            }
            2 -> {
                resetPending = true
                // The cache keeps its values, so notifyBeautyValues can restore them later.
                val options = cache?.beautyOptions ?: return
                options.forEach { option ->
                    beautyListener?.invoke(option.type, 0f)
                }
            }
            3 -> {
                selectedLookupKey = item.lookupKey
                applyCellValue(item)
            }
        }
    }

    fun applyCellValue(item: BeautyCellEntity) {
        // Cells other than 0 and 3 return without any effect.
        val actionCell = when (item.cell) {
            0, 3 -> item
            else -> null
        } ?: return
        when (actionCell.cell) {
            // A null key becomes an empty string. applyLookupValue then adds no new entry for it
            // and skips valueListener.
            3 -> applyLookupValue(item.lookupKey.orEmpty(), item.curValue)
            else -> actionCell.type?.let { applyBeautyValue(it, actionCell.curValue) }
        }
    }

    /** 滤镜变化时缓存结果 */
    private fun applyLookupValue(lookupKey: String, value: Float) {
        val entity = cache
        if (entity != null) {
            if (entity.lookupKeyOptions == null) {
                entity.lookupKeyOptions = arrayListOf()
            }
            // Matching entries get the value and use = 1, and every other entry gets use = 0. This
            // keeps the saved state pointing at the chosen filter.
            var updated = false
            entity.lookupKeyOptions?.forEach {
                if (it.lookupKey == lookupKey) {
                    updated = true
                    it.value = value
                    it.use = 1
                } else {
                    it.use = 0
                }
            }
            // An unknown, non-empty key is appended as the entry in use.
            if (!updated && lookupKey.isNotEmpty()) {
                entity.lookupKeyOptions?.add(
                    SkinLookupItem(
                        lookupKey = lookupKey,
                        value = value,
                        use = 1
                    )
                )
            }
        }
        if (lookupKey.isNotEmpty()) {
            valueListener?.invoke(value)
        }
    }

    /** 查找当前滤镜 */
    fun findLookupKeyIndex(items: List<BeautyCellEntity>): Int {
        // Falls back to index 0 both when nothing is selected and when the key is not in the list.
        if (selectedLookupKey.isNullOrEmpty()) {
            return 0
        }
        items.forEachIndexed { index, item ->
            if (item.lookupKey == selectedLookupKey) {
                return index
            }
        }
        return 0
    }

    /** 查找当前贴纸 */
    fun findStickerIndex(items: List<StickerItemEntity>): Int {
        if (stickerResId == 0) {
            return -1
        }
        items.forEachIndexed { index, item ->
            if (item.resId == stickerResId) {
                return index
            }
        }
        return -1
    }

    fun selectSticker(item: StickerItemEntity): Int {
        // An invalid item clears the sticker and returns 0. A valid item goes to StickerSelector;
        // its result arrives later through stickerCallback, and the method returns -1 at once.
        if (!StickerValidator.isValid(item)) {
            stickerResId = 0
            stickerListener?.invoke(null)
            return 0
        }
        StickerSelector.select(item) { success, stickerItem ->
            stickerCallback?.invoke(success, stickerItem)
        }
        return -1
    }

    fun resetBeautyToDefaults() {
        // Rebuilds the list in place from the typed cell-0 config entries and reports each
        // default. Unlike loadCache, it does nothing when the list is null.
        val entity = cache ?: return
        val options = entity.beautyOptions ?: return
        options.clear()
        BeautyConfig.getBeautyConfigList().forEach { config ->
            if (config.type != null && config.cell == 0) {
                options.add(
                    BeautyCacheItem(
                        type = config.type!!,
                        value = config.defaultValue
                    )
                )
                beautyListener?.invoke(config.type!!, config.defaultValue)
            }
        }
    }

    fun resetFilters() {
        selectedLookupKey = null
        val entity = cache ?: return
        // filterListener receives null even when there is no lookup list to rebuild.
        filterListener?.invoke(null)
        val lookupOptions = entity.lookupKeyOptions ?: return
        lookupOptions.clear()
        BeautyConfig.getFilterConfigList().forEach { config ->
            lookupOptions.add(
                SkinLookupItem(
                    lookupKey = config.lookupKey,
                    value = config.defaultValue
                )
            )
        }
    }

    /**
     * Clears four listeners, but stickerCallback and selectedLookupKey are kept; the cache is
     * saved last.
     */
    fun resetState() {
        stickerResId = 0
        resetPending = false
        beautyListener = null
        stickerListener = null
        valueListener = null
        filterListener = null
        saveCache()
    }

    fun saveCache() {
        val context = AppGlobals.appContext
        val entity = cache
        // A null cache stores null under the settings key; otherwise Gson serialises the whole
        // entity.
        val json = if (entity == null) {
            null
        } else {
            val gson = Gson()
            gson.toJson(entity) ?: gson.toJson(Any())
        }
        VoiceSettings.putValue(context, "key_beauty_config", json)
    }

    private fun loadCache() {
        val context = AppGlobals.appContext
        // Parse errors are swallowed and a null result is ignored, so an empty or corrupt stored
        // value falls through to the default build below.
        val json = VoiceSettings.getString(context, "key_beauty_config", "")
        if (!json.isNullOrEmpty()) {
            try {
                val gson = Gson()
                val parsed = gson.fromJson<BeautyCacheEntity>(
                    json,
                    object : TypeToken<BeautyCacheEntity>() {}.type
                )
                if (parsed != null) {
                    cache = parsed
                }
            } catch (ignored: Exception) {
            }
        }
        // The default holds one item per typed cell-0 config entry, at its default value;
        // lookupKeyOptions is not set here.
        if (cache == null) {
            val template = BeautyCacheEntity()
            val defaultOptions = arrayListOf<BeautyCacheItem>()
            BeautyConfig.getBeautyConfigList().forEach { config ->
                if (config.type != null && config.cell == 0) {
                    defaultOptions.add(
                        BeautyCacheItem(
                            type = config.type!!,
                            value = config.defaultValue
                        )
                    )
                }
            }
            template.beautyOptions = defaultOptions
            cache = template
        }
    }

    fun showBeautyDialog(fm: FragmentManager): BeautyManageDialog {
        // With null modules, this only refreshes selectedLookupKey from the cache, so
        // findLookupKeyIndex can mark the current filter in the dialog.
        applyCacheTo(null, null)
        val dialog = BeautyManageDialog()
        dialog.show(fm, BeautyManageDialog::class.java.name)
        return dialog
    }
}
