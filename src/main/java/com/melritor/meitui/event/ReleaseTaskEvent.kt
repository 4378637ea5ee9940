package com.melritor.meitui.event

/**
 * @ description : 发布任务成功
 */
class ReleaseTaskEvent {
}
