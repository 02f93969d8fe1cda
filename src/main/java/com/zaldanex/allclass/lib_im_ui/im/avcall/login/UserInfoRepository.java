package com.zaldanex.allclass.lib_im_ui.im.avcall.login;

import android.annotation.SuppressLint;

import com.zaldanex.allclass.lib_common.network.ErrorUtils;
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository;
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests;

/** Looks up a call party's name and avatar from the user's profile. */
public class UserInfoRepository {
    public static final UserInfoRepository instance = new UserInfoRepository();

    public interface UserInfoCallback {
        void onSuccess(UserModel model);

        void onFailure(int code, String msg);
    }

    @SuppressLint("CheckResult")
    public void getUserInfoByUserId(String userId, UserInfoCallback callback) {
        HomeRepository.INSTANCE.fetchTargetUserData(userId, SignedRequests.buildAidUidRequest(userId)).subscribe(user -> {
            UserModel model = new UserModel();
            model.userId = userId;
            model.userName = user.getTargetUserNickname();
            model.userAvatar = user.getTargetUserHeadImg();
            callback.onSuccess(model);
        }, error -> callback.onFailure(ErrorUtils.getErrorCode(error), ErrorUtils.getErrorMessage(error)));
    }
}
