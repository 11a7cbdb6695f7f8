package com.norvivex.xs.bean

class Bangdans : Base()
