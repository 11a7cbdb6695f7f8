package com.zalratec.vmnovel.data.network

import me.goldze.mvvmhabit.base.BaseModel

/** The model of the view models that read the book server through BookApi. */
class BaseRepository : BaseModel()
