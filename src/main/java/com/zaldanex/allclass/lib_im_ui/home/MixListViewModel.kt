/*
 * Fetches home and user-page lists through HomeRepository and publishes them as LiveData for the
 * UI. Each list loader subscribes to a repository stream and drops null entries. It wraps each
 * remaining entity in a BaseRvItemInfo with a view-type number and posts the result as
 * MixPageData, with the page where one is given, to the single shared pageData, so observers see
 * whichever request finishes last. Failures post a readable message to messageLiveData and leave
 * pageData untouched. Subscriptions are kept in disposables; when that container is null, Kotlin
 * skips the argument of the safe call, so no request starts.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.MixPageData
import com.zaldanex.allclass.lib_im_ui.bean.MyRankInfo

class MixListViewModel : BaseViewModel() {

    /**
     * banner 数据
     */
    val bannerData = MutableLiveData<BaseRvItemInfo>()

    /**
     * Shared by every list loader. A null value means the repository delivered a null list, while
     * an empty MixPageData means a list with no usable entries.
     */
    val pageData = MutableLiveData<MixPageData<List<BaseRvItemInfo>>?>()

    /**
     * 我的排名数据
     */
    var myRankInfo = MutableLiveData<MyRankInfo>()

    val objectData = MutableLiveData<Any>()

    var firstLoad = true

    /**
     * The value passed as pageSize is not sent to the repository. It becomes the second
     * BaseRvItemInfo argument, the same slot other loaders fill with itemType, so with the default
     * every item gets 11.
     */
    fun loadMixUsers(
        url: String,
        page: Int = 1,
        pageSize: Int = 11,
        yySign: String = SignedRequests.buildDefaultRequest()
    ) {
        // When the caller omits yySign, Kotlin evaluates the default per call, so a fresh signed
        // request is built each time. Since setValue is used, the stream must deliver on the main
        // thread.
        disposables?.add(
            HomeRepository.fetchAttentionFansData(url, page, yySign)
                .subscribe({ entityList ->
                    pageData.setValue(entityList?.let { nonNullList ->
                        val result = mutableListOf<BaseRvItemInfo>()
                        // Null entries are skipped, so a response of [a, null, b] yields two
                        // items, while the page number still echoes the requested page.
                        nonNullList.forEach { entity ->
                            if (entity != null) {
                                val itemInfo = BaseRvItemInfo(entity, pageSize)
                                result.add(itemInfo)
                            }
                        }
                        MixPageData(result, page)
                    })
                }, { throwable ->
                    messageLiveData.setValue(ErrorUtils.getErrorMessage(throwable))
                })
        )
    }

    /**
     * itemType defaults to 13 only when homeListStyle is 1 and the gender is unset, and
     * UserSession is read at call time. For example, homeListStyle 1 with gender set gives 1, and
     * homeListStyle 2 gives 1 as well.
     */
    fun loadMixUsersByTid(
        url: String,
        page: Int = 1,
        paramTid: String = "0",
        yySign: String = SignedRequests.buildDefaultRequest(),
        itemType: Int = if (UserSession.homeListStyle == 1 && UserSession.isGenderUnset) 13 else 1
    ) {
        disposables?.add(
            HomeRepository.fetchMixData(url, page, paramTid, yySign)
                .subscribe({ entityList ->
                    pageData.setValue(entityList?.let { nonNullList ->
                        val result = mutableListOf<BaseRvItemInfo>()
                        nonNullList.forEach { entity ->
                            if (entity != null) {
                                val itemInfo = BaseRvItemInfo(entity, itemType)
                                result.add(itemInfo)
                            }
                        }
                        MixPageData(result, page)
                    })
                }, { throwable ->
                    messageLiveData.setValue(ErrorUtils.getErrorMessage(throwable))
                })
        )
    }

    /**
     * 加载动态列表
     */
    fun loadMixMoments(
        url: String,
        page: Int = 1,
        pageSize: Int = 3,
        yySign: String = SignedRequests.buildDefaultRequest(),
        extra: Any? = null
    ) {
        disposables?.add(
            HomeRepository.fetchMomentList(url, page, yySign)
                .subscribe({ entityList ->
                    pageData.setValue(entityList?.let { nonNullList ->
                        val result = mutableListOf<BaseRvItemInfo>()
                        nonNullList.forEach { entity ->
                            if (entity != null) {
                                // extra is handed unchanged to every item of the page, and
                                // pageSize, with a default of 3, again fills the item-type slot.
                                val itemInfo = BaseRvItemInfo(entity, pageSize, extra)
                                result.add(itemInfo)
                            }
                        }
                        MixPageData(result, page)
                    })
                }, { throwable ->
                    messageLiveData.setValue(ErrorUtils.getErrorMessage(throwable))
                })
        )
    }

    /**
     * 排行数据
     */
    fun loadRank(
        url: String,
        page: Int = 1,
        paramTid: String = "0",
        yySign: String = SignedRequests.buildDefaultRequest(),
        itemType: Int = 5,
        bundle: Bundle? = null
    ) {
        disposables?.add(
            HomeRepository.fetchRankData(url, page, paramTid, yySign).subscribe(
                { data ->
                    pageData.setValue(data?.let { data ->
                        data.myRankInfo?.let {
                            // myRankInfo is posted before pageData, so a pageData observer can
                            // already read the current user's rank. Without rank info in the
                            // response, the previous value stays.
                            myRankInfo.setValue(it)
                        }
                        val result = mutableListOf<BaseRvItemInfo>()
                        // A null or empty userList still produces an empty MixPageData rather than
                        // null, so observers receive the page number either way.
                        data.userList?.takeIf { it.isNotEmpty() }?.forEach { entity ->
                            if (entity != null) {
                                BaseRvItemInfo(entity, itemType).apply {
                                    // The same Bundle instance is attached to every item of the
                                    // page.
                                    params = bundle
                                    result.add(this)
                                }
                            }
                        }
                        MixPageData(
                            result,
                            page
                        )
                    })
                },
                { e ->
                    messageLiveData.setValue(ErrorUtils.getErrorMessage(e))
                }
            )
        )
    }

    /**
     * 加载动态列表数据
     */
    fun loadMomentList(
        url: String,
        userId: String?,
        itemType: Int,
        yySign: String = SignedRequests.buildDefaultRequest()
    ) {
        disposables?.add(
            HomeRepository.fetchUserpageDynamicData(url, userId, yySign).subscribe(
                { list ->
                    pageData.setValue(list?.let {
                        val result = mutableListOf<BaseRvItemInfo>()
                        it.forEach { entity ->
                            if (entity != null) {
                                result.add(BaseRvItemInfo(entity, itemType))
                            }
                        }
                        // Unlike the paged loaders, this wraps the result without a page number,
                        // so MixPageData falls back on its own default for it.
                        MixPageData(result)
                    })
                },
                { e ->
                    messageLiveData.setValue(ErrorUtils.getErrorMessage(e))
                }
            )
        )
    }

    /**
     * Follows the same flow as loadMomentList, fed by the user-page photo request, and its result
     * also lands in the shared pageData.
     */
    fun loadUserPhotos(
        url: String,
        userId: String?,
        itemType: Int,
        yySign: String = SignedRequests.buildDefaultRequest()
    ) {
        disposables?.add(
            HomeRepository.fetchUserpagePhotoData(url, userId, yySign).subscribe(
                { list ->
                    pageData.setValue(list?.let {
                        val result = mutableListOf<BaseRvItemInfo>()
                        it.forEach { entity ->
                            if (entity != null) {
                                result.add(BaseRvItemInfo(entity, itemType))
                            }
                        }
                        MixPageData(result)
                    })
                },
                { e ->
                    messageLiveData.setValue(ErrorUtils.getErrorMessage(e))
                }
            )
        )
    }

    /**
     * 加载图片列表
     */
    fun loadPhotoList(
        url: String,
        userId: String?,
        itemType: Int,
        yySign: String = SignedRequests.buildDefaultRequest()
    ) {
        // Follows the same flow, but its data comes from fetchUserpageVideoData.
        disposables?.add(
            HomeRepository.fetchUserpageVideoData(url, userId, yySign).subscribe(
                { list ->
                    pageData.setValue(list?.let {
                        val result = mutableListOf<BaseRvItemInfo>()
                        it.forEach { entity ->
                            if (entity != null) {
                                result.add(BaseRvItemInfo(entity, itemType))
                            }
                        }
                        MixPageData(result)
                    })
                },
                { e ->
                    messageLiveData.setValue(ErrorUtils.getErrorMessage(e))
                }
            )
        )
    }

    /**
     * type becomes the item type of each entry, and page is passed both to the request and to
     * MixPageData.
     */
    fun loadAccosts(url: String, page: Int, type: Int, yySign: String = SignedRequests.buildDefaultRequest()) {
        disposables?.add(
            HomeRepository.fetchAccostData(url, page, yySign).subscribe(
                { list ->
                    pageData.setValue(list?.let {
                        val result = mutableListOf<BaseRvItemInfo>()
                        it.forEach { entity ->
                            if (entity != null) {
                                result.add(BaseRvItemInfo(entity, type))
                            }
                        }
                        MixPageData(result, page)
                    })
                },
                { e ->
                    messageLiveData.setValue(ErrorUtils.getErrorMessage(e))
                }
            )
        )
    }

    /**
     * The default yySign is derived from page and pageSize. The repository receives pageSize
     * before yySign and page last. Errors are swallowed. bannerData changes only when the response
     * holds at least one banner, and then the whole response is wrapped as one item of type 2.
     */
    fun loadBanners(url: String, page: Int, pageSize: Int = 1, yySign: String = SignedRequests.buildPositionRequest(page, pageSize)) {
        disposables?.add(
            HomeRepository.fetchBannerData(url, pageSize, yySign, page).subscribe({ entity ->
                entity.bannerList?.takeIf { it.isNotEmpty() }?.let {
                    bannerData.setValue(BaseRvItemInfo(entity, 2))
                }
            }, { e -> })
        )
    }

    /**
     * The default yySign is built from the given page alone, and pageSize again serves as the item
     * type, with a default of 11.
     */
    fun loadUsers(url: String, page: Int = 1, pageSize: Int = 11, yySign: String = SignedRequests.buildPageByGenderRequest(page)) {
        disposables?.add(
            HomeRepository.fetchCloseFriendData(url, page, yySign).subscribe(
                { list ->
                    pageData.setValue(list?.let { nonNullList ->
                        val result = mutableListOf<BaseRvItemInfo>()
                        nonNullList.forEach { entity ->
                            if (entity != null) {
                                val itemInfo = BaseRvItemInfo(entity, pageSize)
                                result.add(itemInfo)
                            }
                        }
                        MixPageData(result, page)
                    })
                }, { throwable ->
                    messageLiveData.setValue(ErrorUtils.getErrorMessage(throwable))
                })
        )
    }
}
