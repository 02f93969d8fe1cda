/*
 * Serializable user record with public mutable fields: phone, id, signature, name and avatar, plus
 * TRTC_-prefixed order, duration and consumption values. toString prints every field.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall.login;

import java.io.Serializable;

public class UserModel implements Serializable {
    public String phone;
    public String userId;
    public String userSig;
    public String userName;
    public String userAvatar;
    /**
     * Only these two fields have initializers, "" and 0. The other strings start as null and the
     * other ints start at 0.
     */
    public String TRTC_COUPON_ORDERON = "";
    public int TRTC_COUPON_SECOND = 0;
    public int TRTC_SECOND;
    public String TRTC_ORDERNO;
    public int TRTC_CONSUM;
    public String TRTC_IDTO;
    public String TRTC_VIDEO;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and int fields are printed bare, so a null
        // string prints as 'null'.
        return "UserModel{phone='" + phone + "', userId='" + userId + "', userSig='" + userSig +
                "', userName='" + userName + "', userAvatar='" + userAvatar + "', TRTC_COUPON_ORDERON='" +
                TRTC_COUPON_ORDERON + "', TRTC_COUPON_SECOND=" + TRTC_COUPON_SECOND + ", TRTC_SECOND=" +
                TRTC_SECOND + ", TRTC_ORDERNO='" + TRTC_ORDERNO + "', TRTC_CONSUM=" + TRTC_CONSUM +
                ", TRTC_IDTO='" + TRTC_IDTO + "', TRTC_VIDEO='" + TRTC_VIDEO + "'}";
    }
}
