package com.zalratec.vmnovel.data.entity

//章节内容加载异常
class ChapterErrorEvent {
}
