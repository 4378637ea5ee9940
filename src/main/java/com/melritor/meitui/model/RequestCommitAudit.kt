package com.melritor.meitui.model

//提交审核
class RequestCommitAudit(val hasMissionId:String,val urls:String,val synopsis:String,val missionStatus:String)
