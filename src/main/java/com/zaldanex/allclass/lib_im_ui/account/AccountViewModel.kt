/*
 * Exposes account operations to screens as LiveData: verification codes, SMS and WeChat login,
 * profile and photo upload, gender, youth mode, real-name and face verification. Each method
 * builds a yySign from its own arguments by default, calls AccountRepository and posts a success
 * to one of the fields. Most failures become a toast, but loginByPhone posts a failed result and
 * verifyIdentity can open a dialog. Some fields are written by more than one request.
 * Subscriptions are tracked in the base class's disposables when it is present.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.beans.FaceRecognitionParamsEntity
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.beans.RandomNicknameEntity
import com.zaldanex.allclass.lib_common.beans.SaveSexEntity
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.AccountRepository
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.WXAuthUserInfo

class AccountViewModel : BaseViewModel() {

    /**
     * Written by both loginWithWeChat and loginBySms, so an observer cannot tell which path
     * produced the user.
     */
    var loginUser = MutableLiveData<LoginUserEntity>()

    /**
     * Only loginByPhone writes this, and on failure it carries a built result with ret_code -1
     * instead of a server reply.
     */
    var httpResult = MutableLiveData<HttpResult<Any>>()

    var saveSex = MutableLiveData<SaveSexEntity>()

    var profileUpdate = MutableLiveData<Any>()

    var faceParams = MutableLiveData<FaceRecognitionParamsEntity>()

    /**
     * Shared by verifyIdentity and submitIdentity, which send the same request.
     */
    var editUserUpdate = MutableLiveData<EditUserUpdateEntity>()

    var randomNickname = MutableLiveData<RandomNicknameEntity>()

    var authResult = MutableLiveData<Any>()

    /**
     * Set by verifyAndSetSex to the same i that was sent, and only after the server accepts it.
     */
    var selectedSex = MutableLiveData<Int>()
    var uploadResult = MutableLiveData<Any>()

    @SuppressLint("CheckResult")
    fun fetchRandomNickname(yySign: String = SignedRequests.buildEmptyRequest()) {
        AccountRepository.getRandomNickname(yySign)
            .subscribe({
                // LiveData.setValue throws off the main thread, so this and every other success
                // callback here rely on the repository delivering on the main thread.
                randomNickname.setValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
    }

    /**
     * Defaults are evaluated left to right, so yySign is built from the phoneNum and type actually
     * passed; changing type without passing yySign still signs the new type.
     */
    fun loginByPhone(
        phoneNum: String, type: String = "login",
        yySign: String = SignedRequests.buildPhoneTypeRequest(phoneNum, type)
    ) {
        // The subscribe call sits inside the argument of a safe call, so when disposables is null
        // no code request is sent at all.
        disposables?.add(AccountRepository.getVerifyCode(phoneNum, type, yySign)
            .subscribe({
                httpResult.setValue(it)
            }, {
                // A refused send reaches the screens as a failed result, so they unlock the number
                // and the get-code button and show its message.
                httpResult.setValue(HttpResult<Any>().apply { ret_code = -1; ret_msg = ErrorUtils.getErrorMessage(it) })
            }))
    }

    fun uploadAuthImages(
        strPortraitPath: String, strEmblemPath: String, strHandlePath: String,
        uid: String = UserSession.userId,
        yySign: String = SignedRequests.buildIdCardImagesRequest(
            strPortraitPath,
            strEmblemPath,
            strHandlePath
        )
    ) {
        // Here subscribe runs first and the result is added afterwards, so the upload goes out
        // even when disposables is null.
        AccountRepository.supplementUserData(
            strPortraitPath,
            strEmblemPath,
            strHandlePath,
            uid,
            yySign
        )
            .subscribe({
                uploadResult.setValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            }).also { disposables?.add(it) }
    }

    /**
     * The default yySign covers only avatar and photos; nickName and uid are sent but not part of
     * it.
     */
    fun updateUserInfo(
        avatar: String, photos: String,nickName:String,
        uid: String = UserSession.userId,
        yySign: String = SignedRequests.buildAvatarPhotosRequest(avatar, photos)
    ) {
        disposables?.add(AccountRepository.saveUserInfo(uid, avatar, photos, yySign,nickName)
            .subscribe({
                profileUpdate.setValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            }))
    }

    fun loginWithWeChat(wxAuthUserInfo: WXAuthUserInfo) {
        disposables?.add(AccountRepository.loginByWeChat(wxAuthUserInfo).subscribe({
            loginUser.setValue(it)
            // Runs after loginUser is set, so observers that are active see the user before the
            // passport SDK is told of the login.
            PassportSDK.instance.userlogin(it.userId, 5)
        }, {
            ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
        }))
    }

    @SuppressLint("CheckResult")
    fun verifyAndSetSex(
        mobile: String, vericode: String, i: Int,
        uid: String = UserSession.userId,
        yySign: String = SignedRequests.buildVerifyCodeRequest(mobile, vericode, i)
    ) {
        // Calls the youth-mode switch; on success the session's youth status is updated before
        // selectedSex fires, so observers read the new status.
        AccountRepository.switchYouthMode(mobile, vericode, i, uid, yySign)
            .subscribe({
                UserSession.updateYouthSwitchStatus(i)
                selectedSex.setValue(i)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            }).also { disposables?.add(it) }
    }

    @SuppressLint("CheckResult")
    fun requestAuthStatus(
        i: Int = 0,
        uid: String = UserSession.userId,
        yySign:String=SignedRequests.buildSexRequest(i)
    ) {
        AccountRepository.editGender(uid, i,yySign)
            .subscribe({
                // Records 0 in UserSession whatever i was sent, then publishes the raw response.
                UserSession.updateGender(0)
                authResult.setValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
    }

    /**
     * Sends the same request as submitIdentity but takes the activity so a 3008 failure can open a
     * dialog.
     */
    @SuppressLint("CheckResult")
    fun verifyIdentity(
        activity: AuthActivity, phoneNum: String, name: String,
        idCard: String, gid: String, code: String,
        uid: String = UserSession.userId,
        yySign: String = SignedRequests.buildPhoneIdCardRequest(phoneNum, idCard)
    ) {
        AccountRepository.submitRealNameAuth(
            phoneNum, name, idCard, gid, code, uid,
            yySign
        )
            .subscribe({
                editUserUpdate.setValue(it)
            }, {
                // ErrorUtils.getErrorCode picks the branch; every other code, and any error it
                // cannot map to 3008, ends in a toast.
                when (ErrorUtils.getErrorCode(it)) {
                    // Error 3008: show the edit-gender dialog; confirming calls requestAuthStatus() with its defaults
                    3008 -> {
                        // Shown through the activity's supportFragmentManager, tagged with the
                        // dialog's class name.
                        CommonAlertDialog.Builder().withTitle(activity.getString(R.string.auth_edit_gender_title))
                            .withContent(activity.getString(R.string.auth_edit_gender_content))
                            .withConfirmAction(activity.getString(R.string.auth_edit_gender_confirm)) {
                                requestAuthStatus()
                            }
                            .withCancelAction(activity.getString(R.string.auth_edit_gender_cancel)) {
                                true
                            }
                            .build().show(activity.supportFragmentManager, CommonAlertDialog::class.java.name)
                    }
                    else -> {
                        ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
                    }
                }
            }).also { disposables?.add(it) }
    }

    @SuppressLint("CheckResult")
    fun submitIdentity(
        phoneNum: String,
        name: String,
        idCard: String,
        gid: String,
        code: String,
        uid: String = UserSession.userId,
        yySign: String = SignedRequests.buildPhoneIdCardRequest(phoneNum, idCard)
    ) {
        // Same request as verifyIdentity, but every failure, 3008 included, is only a toast.
        AccountRepository.submitRealNameAuth(phoneNum, name, idCard, gid, code, uid,
            yySign)
            .subscribe({
                editUserUpdate.setValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
    }

    /**
     * timeStamp and token default to the session values read at call time, and the default yySign
     * is built from idCard, timeStamp and token, so passing other ones signs those.
     */
    fun verifyFace(
        name: String,
        idCard: String,
        timeStamp: String = UserSession.timeStamp,
        token: String = UserSession.accessToken,
        yySign: String = SignedRequests.buildIdCardRequest(idCard, timeStamp, token)
    ) {
        disposables?.add(AccountRepository.getFaceParams(name, idCard, timeStamp, token, yySign)
            .subscribe({
                faceParams.setValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            }))
    }

    /**
     * Unlike loginWithWeChat, success here only publishes loginUser and does not notify the
     * passport SDK.
     */
    fun loginBySms(
        phoneNum: String, code: String,
        yySign:String=SignedRequests.buildPhoneCodeRequest(phoneNum, code)
    ) {
        disposables?.add(AccountRepository.loginByPhoneCode(phoneNum, code,yySign)
            .subscribe({
                loginUser.setValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            }))
    }

    /**
     * Shares its name with the saveSex field; inside, saveSex.setValue resolves to the property,
     * not this method.
     */
    fun saveSex(
        i: Int,
        yySign:String=SignedRequests.buildSexRequest(i)
    ) {
        disposables?.add(AccountRepository.saveSex(i,yySign)
            .subscribe({
                saveSex.setValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            }))
    }

    class ViewModeFactory : ViewModelProvider.Factory {
        /**
         * Ignores aClass and always builds a new AccountViewModel; the unchecked cast means a
         * request for any other class still gets this type.
         */
        override fun <T : ViewModel> create(aClass: Class<T>): T {
            return AccountViewModel() as T
        }
    }
}
