package com.norvivex.xs.bean

/**
 * A banner of the book store: its picture, and what a tap opens ("bookdetail": the book bookId).
 */
class SlideInfo(var bannerType: String?, var bookId: Int, var img: String?)
