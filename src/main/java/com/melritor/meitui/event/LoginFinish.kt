package com.melritor.meitui.event

/**
 * @ description : 登录结束
 */
class LoginFinish {

}
