package com.zalratec.vmnovel.data.entity

// 刷新书架数据
class RefreshCollectionListEvent
