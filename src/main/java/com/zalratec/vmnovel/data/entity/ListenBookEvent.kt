package com.zalratec.vmnovel.data.entity

// 听书相关事件
class ListenBookEvent {
}
