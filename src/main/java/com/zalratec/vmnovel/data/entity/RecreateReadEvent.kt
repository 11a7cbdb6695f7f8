package com.zalratec.vmnovel.data.entity

// 重启阅读页面
class RecreateReadEvent {
}
