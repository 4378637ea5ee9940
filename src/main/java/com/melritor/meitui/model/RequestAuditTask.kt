package com.melritor.meitui.model

//通过/驳回
class RequestAuditTask(val missionId:String,val hasMissionIds:String,val type:String)
