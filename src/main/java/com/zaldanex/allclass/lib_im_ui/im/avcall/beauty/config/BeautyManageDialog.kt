/*
 * Bottom-popup dialog fragment where the user picks beauty options from tabbed horizontal lists
 * and sets the chosen option's strength with a seek bar. onViewCreated builds six pages, each a
 * RecyclerView driven by its own BeautyOptionAdapter and fed a list from BeautyConfig, links the
 * ViewPager to the TabLayout, and attaches the seek bar listener. bindEntity stores the selected
 * entity in currentEntity and sets up the bar. The seek bar listener writes the scaled value into
 * that entity and passes it to BeautyCacheManager. Reset restores defaults for the visible tab,
 * and the cache is saved when the view is destroyed.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zaldanex.allclass.lib_basecore.view.seekbar.DiscreteSeekBar
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.avcall.beautyctrl.BeautyCacheManager
import com.tencent.beauty.config.BeautyCellEntity
import com.tencent.beauty.config.BeautyConfig

class BeautyManageDialog: BaseDialogFragment() {


    /**
     * One adapter per tab, all null until onViewCreated runs; the safe calls elsewhere rely on
     * this.
     */
    var eyeAdapter: BeautyOptionAdapter? = null
    var noseAdapter: BeautyOptionAdapter? = null
    var labialAdapter: BeautyOptionAdapter? = null
    var skinAdapter: BeautyOptionAdapter? = null
    var featureAdapter: BeautyOptionAdapter? = null
    var antiAgingAdapter: BeautyOptionAdapter? = null
    var filterAdapter: BeautyOptionAdapter? = null
    /**
     * Entity last bound by bindEntity; while it is null, seek bar movement changes nothing.
     */
    var currentEntity: BeautyCellEntity? = null


    /**
     * The page is inflated without a parent and handed back for the pager. Data is set after the
     * adapter is attached, so the list fills straight away.
     */
    private fun createTabPage(itemAdapter: BeautyOptionAdapter,dataList: ArrayList<BeautyCellEntity>): View {
        val tabPage = LayoutInflater.from(context).inflate(R.layout.layout_beautyconfig_tabpage_item, null)
        val optionList = tabPage.findViewById<RecyclerView>(R.id.beautyOptionList)
        val horizontalLayoutManager = LinearLayoutManager(context)
        horizontalLayoutManager.orientation = RecyclerView.HORIZONTAL
        optionList.layoutManager = horizontalLayoutManager
        optionList.itemAnimator = DefaultItemAnimator()
        optionList.adapter = itemAdapter
        itemAdapter.setData(dataList)
        return tabPage
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_beauty_config,
            container,false
        )

    }
    /**
     * Persists whatever the seek bar and resets changed, each time the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        BeautyCacheManager.saveCache()
    }
    override fun fetchData() {
    }

    /**
     * Runs every time the dialog becomes visible and re-applies full width and content height.
     */
    override fun onStart() {
        super.onStart()
        setBottomPopupAttr(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT,0f)
    }


    /**
     * The order tabs are added fixes the page positions used by onPageSelected and onResetClick: 0
     * feature, 1 skin, 2 eye, 3 nose, 4 labial, 5 anti-aging.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tabList = arrayListOf<BeautyTab>()
        featureAdapter = BeautyOptionAdapter(this)
        tabList.add(BeautyTab(getString(R.string.beauty_feature), createTabPage(featureAdapter!!,BeautyConfig.getBeautyConfigFeatureList())))
        skinAdapter = BeautyOptionAdapter(this)
        tabList.add(BeautyTab(getString(R.string.beauty_skin),createTabPage(skinAdapter!!,BeautyConfig.getBeautyConfigSKINList())))
        eyeAdapter = BeautyOptionAdapter(this)
        tabList.add(BeautyTab(getString(R.string.beauty_eye),createTabPage(eyeAdapter!!,BeautyConfig.getBeautyConfigEYEList())))
        noseAdapter = BeautyOptionAdapter(this)
        tabList.add(BeautyTab(getString(R.string.beauty_nose),createTabPage(noseAdapter!!,BeautyConfig.getBeautyConfigNOSEList())))
        labialAdapter = BeautyOptionAdapter(this)
        tabList.add(BeautyTab(getString(R.string.beauty_labial),createTabPage(labialAdapter!!,BeautyConfig.getBeautyConfigLABIALList())))
        antiAgingAdapter = BeautyOptionAdapter(this)
        tabList.add(BeautyTab(getString(R.string.beauty_anti_aging),createTabPage(antiAgingAdapter!!,BeautyConfig.getBeautyConfigANTIAGINGList())))
        // Built with a second argument of true, and no tab page is created for it here.
        filterAdapter = BeautyOptionAdapter(this, true)
        view.findViewById<ViewPager>(R.id.beautyViewPager).adapter = BeautyTabPagerAdapter(tabList)
        view.findViewById<TabLayout>(R.id.beautyTabLayout).setupWithViewPager(view.findViewById<ViewPager>(R.id.beautyViewPager))
        view.findViewById<TextView>(R.id.beautyReset).setOnClickListener { onResetClick(it) }
        view.findViewById<ViewPager>(R.id.beautyViewPager).addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Refreshes only the adapter of the page just shown, by the positions fixed above.
            override fun onPageSelected(position: Int) {
                when(position){

                    0-> {featureAdapter?.refresh()}
                    1-> {skinAdapter?.refresh()}
                    2-> {eyeAdapter?.refresh()}
                    3-> {noseAdapter?.refresh()}
                    4-> {labialAdapter?.refresh()}
                    5-> {antiAgingAdapter?.refresh()}
                    else-> {filterAdapter?.refresh()}
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        view.findViewById<DiscreteSeekBar>(R.id.beautyConfigSeekbar).setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
            override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {}
            // The bar works in hundredths, so value 75 stores curValue 0.75, and the change is
            // applied at once through the cache manager.
            override fun onProgressChanged(seekBar: DiscreteSeekBar?, value: Int, fromUser: Boolean) {
                if (currentEntity != null) {
                    currentEntity!!.curValue = value/100.0f

                    BeautyCacheManager.applyCellValue(currentEntity!!)
                    view.findViewById<TextView>(R.id.tvSeekBarStep)?.apply {
                        val textLayoutParams = layoutParams as RelativeLayout.LayoutParams
                        // 数值标签跟随滑块位置
                        view.findViewById<DiscreteSeekBar>(R.id.beautyConfigSeekbar)?.thumbRect?.let {
                            // The label is 40 px wider than the thumb and starts 20 px before it,
                            // which keeps it centred. For a thumb at left 200 with width 30, the
                            // label spans 180 to 250, centre 215, the same as the thumb's centre.
                            textLayoutParams.width = it.width() + 40
                            textLayoutParams.leftMargin = it.left - 20
                        }
                        layoutParams = textLayoutParams
                    }?.text = value.toString()
                }
            }
            override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {}

        })

        // Starts the bar at 0 before any entity has been bound.
        view.findViewById<DiscreteSeekBar>(R.id.beautyConfigSeekbar).progress = 0
    }

    fun setViewVisibility(view: View?,isVisibility: Boolean,isInvisibility: Boolean = false){
        view?.let {
            // INVISIBLE keeps the view's space in the layout, while GONE removes it;
            // isInvisibility only matters when isVisibility is false.
            it.visibility = if (isVisibility) View.VISIBLE else if (isInvisibility) View.INVISIBLE else View.GONE
        }
    }

    /**
     * 绑定选中项：更新进度条范围与取值，并按层级刷新各页列表
     */
    fun bindEntity(entity: BeautyCellEntity?): Boolean{
        // When not adjustable, the top container becomes INVISIBLE, so the layout height holds,
        // but the seek bar becomes GONE.
        val adjustable = entity != null && BeautyCacheManager.isAdjustable(entity)
        setViewVisibility(view?.findViewById(R.id.beautyConfigTopContainer),isVisibility = adjustable,isInvisibility = true)
        setViewVisibility(view?.findViewById(R.id.beautyConfigSeekbar),isVisibility = adjustable)
        // A null entity still hides the controls above before returning false, and currentEntity
        // keeps its previous value.
        if(entity == null){
            return false
        }
        // Fills curValue from the cache first, because the progress below is read from it.
        BeautyCacheManager.fillCurValue(entity)
        currentEntity = entity

        // Range ends are scaled to hundredths, so a rangeMax of 1.0 gives a max of
        // 100.
        requireView().findViewById<DiscreteSeekBar>(R.id.beautyConfigSeekbar).min = (entity.rangeMin * 100f).toInt()
        requireView().findViewById<DiscreteSeekBar>(R.id.beautyConfigSeekbar).max = (entity.rangeMax * 100f).toInt()
        // For a non-adjustable entity the range is still set but progress keeps its old value.
        if (adjustable) {
            view?.findViewById<DiscreteSeekBar>(R.id.beautyConfigSeekbar)?.progress = (entity.curValue * 100f).toInt()
        }

        // A cell-0 entity with children puts the children in the feature tab and its parentList in
        // the other five. A cell-1 entity puts its parentList in all six. Other cells, or empty
        // lists, leave the pages unchanged. In the cell-0 branch parentList is dereferenced with
        // !!, so a null parentList there throws.
        when(entity.cell){
            0->{
                entity.sonList?.let {
                    if(it.isNotEmpty()){
                        val parents = entity.parentList
                        featureAdapter?.setData(it)
                        skinAdapter?.setData(parents!!)
                        eyeAdapter?.setData(parents!!)
                        noseAdapter?.setData(parents!!)
                        labialAdapter?.setData(parents!!)
                        antiAgingAdapter?.setData(parents!!)
                    }
                }
            }
            1->{
                entity.parentList?. let {
                    if(it.isNotEmpty()){
                        featureAdapter?.setData(it)
                        skinAdapter?.setData(it)
                        eyeAdapter?.setData(it)
                        noseAdapter?.setData(it)
                        labialAdapter?.setData(it)
                        antiAgingAdapter?.setData(it)
                    }
                }
            }
        }

        // Runs after the lists are swapped, so the cache manager sees the selection with the pages
        // already updated.
        BeautyCacheManager.handleCellClick(entity)

        // True for cell 2 or 3, or for a cell-0 entity with no children and no parents. For
        // example, a cell-1 entity or a cell-0 entity with children returns false.
        return entity.cell == 3 || entity.cell == 2 || (entity.cell == 0 && entity.sonList.isNullOrEmpty() && entity.parentList.isNullOrEmpty())
    }



    /**
     * Shows both controls unconditionally, without checking whether currentEntity is adjustable.
     */
    fun showBeautyControls(){
        setViewVisibility(view?.findViewById(R.id.beautyConfigTopContainer),isVisibility = true,isInvisibility = false)
        setViewVisibility(view?.findViewById(R.id.beautyConfigSeekbar),isVisibility = true,isInvisibility = false)
    }


    /**
     * Hides only the top container (kept as INVISIBLE). The seek bar and currentEntity are left as
     * they are.
     */
    private fun onResetClick(view: View) {
        setViewVisibility(requireView().findViewById(R.id.beautyConfigTopContainer),isVisibility = false,isInvisibility = true)

        // Tabs 0 to 5 all call the same resetBeautyToDefaults but reload only the visible page's
        // list from BeautyConfig; any other position resets filters instead.
        when(requireView().findViewById<ViewPager>(R.id.beautyViewPager).currentItem) {
            0 -> {
                BeautyCacheManager.resetBeautyToDefaults()
                featureAdapter?.setData(BeautyConfig.getBeautyConfigFeatureList())
            }
            1 -> {
                BeautyCacheManager.resetBeautyToDefaults()
                skinAdapter?.setData(BeautyConfig.getBeautyConfigSKINList())
            }
            2 -> {
                BeautyCacheManager.resetBeautyToDefaults()
                eyeAdapter?.setData(BeautyConfig.getBeautyConfigEYEList())
            }
            3 -> {
                BeautyCacheManager.resetBeautyToDefaults()
                noseAdapter?.setData(BeautyConfig.getBeautyConfigNOSEList())
            }
            4 -> {
                BeautyCacheManager.resetBeautyToDefaults()
                labialAdapter?.setData(BeautyConfig.getBeautyConfigLABIALList())
            }
            5 -> {
                BeautyCacheManager.resetBeautyToDefaults()
                antiAgingAdapter?.setData(BeautyConfig.getBeautyConfigANTIAGINGList())
            }
            else -> {
                BeautyCacheManager.resetFilters()
                filterAdapter?.setData(BeautyConfig.getFilterConfigList())
            }
        }
    }

}
