package com.norvivex.xs.bean

class FeedBack
