package com.melritor.meitui.model

//审核入驻
class RequestDarenJudge(val id:String,val name:String,val phone:String,val urls:String,val synopsis:String)
