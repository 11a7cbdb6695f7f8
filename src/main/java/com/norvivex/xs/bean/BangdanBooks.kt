package com.norvivex.xs.bean

class BangdanBooks : Base()
