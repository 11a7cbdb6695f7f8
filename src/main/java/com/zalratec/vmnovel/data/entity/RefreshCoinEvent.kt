package com.zalratec.vmnovel.data.entity

// 需要刷新阅币余额
class RefreshCoinEvent {
}
