package com.melbebex.print.draw.proxy

import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension

/**
 * 获取打印机硬件版本
 */
internal suspend fun deviceHardVersion(): String? = JCPrinterSdkExtension.getHardWareVersion()
