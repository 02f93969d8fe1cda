/*
 * Fills a TextView from a province-city-area chooser or a date chooser, and loads video thumbnails
 * off the main thread. For regions, the province.json asset is parsed into three parallel lists on
 * every call, and the chosen positions index those lists to build the text and the shared
 * provinceName, city and area fields. Dates are written as year-month-day. An optional
 * OnCompleteListener runs after the text is set. Thumbnails are extracted on the io scheduler and
 * delivered as VideoThumbnailInfo to the caller's consumer on the main thread.
 */
package com.zaldanex.allclass.lib_common.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.VideoThumbnailInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.json.JSONArray
import org.json.JSONException

object PickerHelper {

    /**
     * parseProvinceJson clears and refills these lists, and showCityPicker
     * calls it on every show.
     */
    var provinceNames: ArrayList<String> = ArrayList()
    /**
     * Scratch references used only while parsing. Each is reassigned to a fresh list per province
     * or city, and the finished lists stay referenced from the two outer lists.
     */
    var cityNames: ArrayList<String>? = null
    var areas: List<String>? = null
    var areasByCity: List<List<String>>? = null
    /**
     * Indexed [province][city][area], parallel to provinceNames and cityNamesByProvince.
     */
    var areasByProvince: ArrayList<List<List<String>>> = ArrayList()
    var cityNamesByProvince: ArrayList<List<String>> = ArrayList()

    /**
     * Last region chosen in onProvinceSelected. They live in this singleton, so they persist
     * across calls until the next selection.
     */
    var provinceName = ""
    var city = ""
    var area = ""

    interface OnCompleteListener {
        fun onComplete()
    }

    /**
     * Lines are appended without separators, so newlines are dropped. On IOException, whatever was
     * read before the failure is returned.
     */
    private fun readAssetText(fileName: String): String {
        val strBuilder = StringBuilder()
        try {
            val context = AppGlobals.appContext
            BufferedReader(InputStreamReader(context.assets.open(fileName))).use {
                var line = it.readLine()
                while (line != null) {
                    strBuilder.append(line)
                    line = it.readLine()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return strBuilder.toString()
    }

    private fun extractVideoFrame(mediaUrl: String): Bitmap {
        var bitmap: Bitmap? = null
        val retriever = MediaMetadataRetriever()
        try {
            // The overload with a header map accepts network URLs. The map here is empty, so no
            // extra headers are sent.
            retriever.setDataSource(mediaUrl, HashMap<String, String>())
            bitmap = retriever.frameAtTime
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        } finally {
            try {
                retriever.release()
            } catch (ex: RuntimeException) {
                ex.printStackTrace()
            }
        }
        // If no frame was obtained, this throws NullPointerException. Inside loadVideoThumbnail's
        // create block, RxJava turns that into onError, which the printing error consumer
        // receives.
        return bitmap!!
    }

    fun loadVideoThumbnail(url: String, image: ImageView, consumer: io.reactivex.functions.Consumer<VideoThumbnailInfo>) {
        Observable.create<VideoThumbnailInfo> { emitter ->
            val info = VideoThumbnailInfo(url, extractVideoFrame(url), image)
            emitter.onNext(info)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer, io.reactivex.functions.Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * 显示城市选择器
     */
    fun showCityPicker(context: Context, textView: TextView, listener: OnCompleteListener? = null) {
        // The lists are re-read from the asset before each show.
        parseProvinceJson()

        // The first lambda forwards the three chosen positions to onProvinceSelected. The second
        // forwards to onOptionsChanged, whose body is empty.
        val pvOptions = com.bigkoo.pickerview.c.a(context) { options1, option2, options3, v ->
            onProvinceSelected(textView, listener, options1, option2, options3, v)
        }
            .r { options1, options2, options3 ->
                onOptionsChanged(options1, options2, options3)
            }
            .a<Any>()

        // All three lists share the province index, and the two nested ones share the city index,
        // matching the lookups in onProvinceSelected.
        pvOptions.I(provinceNames, cityNamesByProvince, areasByProvince)
        pvOptions.x()
    }

    private fun onProvinceSelected(
        textView: TextView, listener: OnCompleteListener?,
        options1: Int, option2: Int, options3: Int, v: View?
    ) {
        // 返回的分别是三个级别的选中位置
        val currentProvince = provinceNames[options1]
        // For these six names, the province name is reused as the city instead of the entry from
        // cityNamesByProvince. The area still comes from the nested index.
        val isMunicipality = currentProvince == "北京市" || currentProvince == "上海市" ||
                currentProvince == "天津市" || currentProvince == "重庆市" ||
                currentProvince == "澳门" || currentProvince == "香港"

        if (isMunicipality) {
            provinceName = provinceNames[options1]
            city = provinceNames[options1]
            area = areasByProvince[options1][option2][options3]
        } else {
            provinceName = provinceNames[options1]
            city = cityNamesByProvince[options1][option2]
            area = areasByProvince[options1][option2][options3]
        }

        // Example: positions (0, 1, 2) give provinceNames[0], then cityNamesByProvince[0][1] (or
        // provinceNames[0] again for the listed names), then areasByProvince[0][1][2], joined with
        // hyphens.
        val room = "$provinceName-$city-$area"
        textView.text = room
        // Runs only after the fields and the text are updated, so a listener can read
        // provinceName, city and area.
        listener?.onComplete()
    }

    private fun onOptionsChanged(options1: Int, options2: Int, options3: Int) {
        // 可在此处监听滚动状态
    }

    /**
     * 显示日期选择器
     */
    fun showDatePicker(context: Context, textView: TextView, listener: OnCompleteListener? = null) {
        val now = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Month 0 is January because Calendar months are zero-based. The time of day keeps its
        // current value.
        startDate.set(1900, 0, 23)

        val pickerView = com.bigkoo.pickerview.c.b_2(context) { date, v ->
            onDateSelected(textView, listener, date, v)
        }
            .k(now)
            .v(startDate, now)
            .b()

        pickerView.x()
    }

    private fun onDateSelected(textView: TextView, listener: OnCompleteListener?, date: Date, v: View?) {
        // A local formatter using the default locale, so no SimpleDateFormat instance is shared
        // between calls.
        val format = SimpleDateFormat("yyyy-MM-dd")
        textView.text = format.format(date)
        listener?.onComplete()
    }

    /**
     * Expects an array of objects, each with "name" and a "city" array whose objects hold "name"
     * and an "area" string array. The outer lists are cleared first, so repeated calls do not
     * append duplicates.
     */
    private fun parseProvinceJson() {
        provinceNames.clear()
        areasByProvince.clear()
        cityNamesByProvince.clear()
        val strJson = readAssetText("province.json")
        try {
            val dataArray = JSONArray(strJson)
            val size = dataArray.length()
            if (size > 0) {
                for (dataIndex in 0 until size) {
                    val thirdObj = dataArray.optJSONObject(dataIndex)
                    val province = thirdObj.getString("name")
                    provinceNames.add(province)

                    val cityArray = thirdObj.optJSONArray("city")
                    // New lists are created rather than cleared, because the previous province's
                    // lists are still referenced from the outer lists.
                    cityNames = ArrayList()
                    areasByCity = ArrayList<List<String>>()

                    val cityArraySize = cityArray.length()
                    if (cityArraySize > 0) {
                        for (cityIndex in 0 until cityArraySize) {
                            val cityObj = cityArray.optJSONObject(cityIndex)
                            val cityName = cityObj.optString("name")

                            cityNames?.add(cityName)

                            areas = ArrayList<String>()
                            val areaArr = cityObj.optJSONArray("area")
                            val areaSize = areaArr.length()
                            if (areaSize > 0) {
                                for (areaIndex in 0 until areaSize) {
                                    (areas as ArrayList<String>).add(areaArr.getString(areaIndex))
                                }
                            }
                            (areasByCity as ArrayList<List<String>>).add(areas!!)
                        }
                    }
                    // Added once per province even when it has no cities, keeping the outer lists
                    // the same length as provinceNames.
                    areasByProvince.add(areasByCity!!)
                    cityNamesByProvince.add(cityNames!!)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
