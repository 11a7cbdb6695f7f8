package com.zalratec.vmnovel.data.entity

// 切换源
class ChangeSourceEvent {
}
