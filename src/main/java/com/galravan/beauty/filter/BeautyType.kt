package com.galravan.beauty.filter

/** The whitening and ruddy variants of the face-beauty module. */
class BeautyType {
    enum class WHITETYPE { WHITE_T1, WHITE_T2, WHITE_T3 }

    enum class RUDDYTYPE { RUDDY_T1, RUDDY_T2 }
}
