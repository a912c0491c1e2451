/*
 * Mutable holder for upload signature fields, all initialised empty.
 */
package com.ixlebex.templatecoordinator.core

/**
 * Des: 上传签名实体类
 */
class UploadAuthentication {
    var accessid = ""
    var policy = ""
    var signature = ""
    var dir = ""
    var host = ""
    var callback = ""
}
