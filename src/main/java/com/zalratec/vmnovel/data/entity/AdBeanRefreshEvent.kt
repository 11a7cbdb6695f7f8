package com.zalratec.vmnovel.data.entity

// 重新加载广告
class AdBeanRefreshEvent {
}
