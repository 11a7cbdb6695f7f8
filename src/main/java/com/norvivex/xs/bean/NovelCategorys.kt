package com.norvivex.xs.bean

class NovelCategorys : Base()
