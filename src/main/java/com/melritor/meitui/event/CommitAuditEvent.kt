package com.melritor.meitui.event

/**
 * @ description : 提交审核事件
 */
class CommitAuditEvent {
}
