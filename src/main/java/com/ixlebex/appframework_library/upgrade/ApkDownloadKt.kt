/*
 * Builds the relative folder paths, under one shared parent folder, where app and firmware files
 * are stored.
 */
@file:JvmName("ApkDownloadKt")

package com.ixlebex.appframework_library.upgrade

import java.io.File

/**
 * 获取apk的存放路径
 */
fun getAppVersionFolderName(): String{
    return "jccloudprinter${File.separator}app"
}

/**
 * 获取固件的存放路径
 */
fun getFirwmareVersionFolderName(): String{
    return "jccloudprinter${File.separator}firmware"
}
