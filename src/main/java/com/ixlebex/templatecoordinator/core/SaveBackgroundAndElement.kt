/*
 * Moves a template's background and element images into files owned by newTemplateModule, then
 * stores the updated print data as its json. The JSON is parsed into a PrintModule, and each
 * existing file is copied or renamed to a new path. The models' localUrl values are rewritten, and
 * the object is serialized back. If parsing gives null, nothing is written.
 */
package com.ixlebex.templatecoordinator.core

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.ixlebex.utiliylibray.util.FileUtils
import com.ixlebex.utiliylibray.util.any2Json
import melon.south.com.baselibrary.local.module.TemplateModule
import melon.south.com.baselibrary.module.BaseItemModule
import melon.south.com.baselibrary.module.PrintModule
import java.io.File

internal fun saveBackgroundAndElementCoroutine(json: String, newTemplateModule: TemplateModule) {
    var printModule: PrintModule?
    try {
        printModule = JSON.parseObject(json, PrintModule::class.java)
    } catch (e: JSONException) {
        printModule = JSON.parseObject("", PrintModule::class.java)
    }

    printModule?.also {
        // 读出之前所有的地址
        val localBackgroundTemp = ArrayList<String>()
        // The paths are copied before localBackground is cleared. Only files that exist are added
        // back, and each keeps its original index, so if entry 0 is missing, entry 1 still goes to
        // background file "1".
        localBackgroundTemp.addAll(it.localBackground)
        val models: ArrayList<BaseItemModule> = it.actionModel.models
        // 清除原记录的地址
        it.localBackground.clear()
        // 重新设置背景
        localBackgroundTemp
            .forEachIndexed { index, path ->
                if (File(path).exists()) {
                    val newFile = newTemplateModule.getBackgroundFile(index.toString())
                    if (!newFile.exists()) {
                        FileUtils.createFile(newFile.absolutePath)
                    }
                    FileUtils.copyFile(path, newFile.absolutePath)

                    it.localBackground.add(newFile.absolutePath)
                }
            }

        // 重新设置元素
        models.forEach { model ->
            val elementFile = File(model.localUrl)
            if (!elementFile.exists()) {
                return@forEach
            }

            val newEmementFile = newTemplateModule.getElementFile(model.itemId)
            // A file already named element_img<itemId>.png is moved, while any other file is
            // copied only when the target is absent.
            if (elementFile.name == "element_img${model.itemId}.png") {
                elementFile.renameTo(newEmementFile)
            } else if (!newEmementFile.exists()) {
                FileUtils.createFile(newEmementFile.absolutePath)
                FileUtils.copyFile(elementFile, newEmementFile.absolutePath)
            }
            model.localUrl = newEmementFile.absolutePath
        }

        newTemplateModule.json = any2Json(it)
    }
}
