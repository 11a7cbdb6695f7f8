package com.norvivex.xs.bean

class Recommends : Base()
