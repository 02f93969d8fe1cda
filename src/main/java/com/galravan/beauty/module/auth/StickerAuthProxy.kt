package com.galravan.beauty.module.auth

/** The host's check of a sticker's authorisation, handed to the sticker module. */
interface StickerAuthProxy
