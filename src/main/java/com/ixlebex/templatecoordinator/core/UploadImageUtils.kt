package com.ixlebex.templatecoordinator.core

import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.okgolibrary.okgo.callback.JsonCallback
import com.ixlebex.okgolibrary.okgo.model.Response
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.json2Any

import java.io.File
import java.io.IOException

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import melon.south.com.baselibrary.JCApi
import melon.south.com.baselibrary.local.module.TemplateModule
import melon.south.com.baselibrary.module.PrintModule

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Des: 图片上传
 * Each image goes straight to the image storage (OSS) under an upload policy that the server
 * hands out ([UploadAuthentication]); its address is then host/dir/file name.
 */
object UploadImageUtils {

    /**
     * Uploads the template's local thumbnail, backgrounds and picture elements and writes their
     * addresses into the module (thumb, and background / imageUrl in its json). A new template
     * sends all its files, an updated one only those that have no address yet.
     * @return false when an upload failed: the template must not be sent then
     */
    suspend fun handleUploadTemplateImages(module: TemplateModule, isCreate: Boolean): Boolean {
        module.thumb = upload(module.local_thumb, module.thumb, isCreate) ?: return false

        val printModule: PrintModule = json2Any(module.json, PrintModule::class.java) ?: return true
        val backgrounds = printModule.backgrounds().toMutableList()
        printModule.localBackground.forEachIndexed { index, path ->
            val url = upload(path, backgrounds.getOrNull(index), isCreate) ?: return false
            if (index < backgrounds.size) backgrounds[index] = url else backgrounds.add(url)
        }
        printModule.background = backgrounds.joinToString(",")
        printModule.actionModel.models.filter { it.itemType == ItemType.PICTURE.type }.forEach {
            it.imageUrl = upload(it.localUrl, it.imageUrl, isCreate) ?: return false
        }
        module.json = any2Json(printModule)
        return true
    }

    /**
     * Uploads one image file.
     * @return its address, or "" when the policy or the upload failed
     */
    suspend fun uploadImage(file: File): String {
        val authentication = getAuthentication() ?: return ""
        return withContext(Dispatchers.IO) {
            val key = authentication.dir + file.name
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("key", key)
                .addFormDataPart("policy", authentication.policy)
                .addFormDataPart("OSSAccessKeyId", authentication.accessid)
                .addFormDataPart("signature", authentication.signature)
                .addFormDataPart("success_action_status", "200")
                .apply {
                    if (authentication.callback.isNotEmpty()) {
                        addFormDataPart("callback", authentication.callback)
                    }
                }
                // the file must be the last field
                .addFormDataPart("file", file.name, RequestBody.create(MediaType.get("image/png"), file))
                .build()
            // not through DokitOkGo's requests: the storage takes no token or app headers
            val request = Request.Builder().url(authentication.host).post(body).build()
            try {
                DokitOkGo.getInstance().okHttpClient.newCall(request).execute().use {
                    if (it.isSuccessful) "${authentication.host}/$key" else ""
                }
            } catch (e: IOException) {
                ""
            }
        }
    }

    /**
     * The address to keep for the local file at [path]: [url] when there is nothing to send, the
     * new address once sent, null when sending failed.
     */
    private suspend fun upload(path: String?, url: String?, isCreate: Boolean): String? {
        if (path.isNullOrEmpty() || !File(path).exists() || !(isCreate || url.isNullOrEmpty())) {
            return url ?: ""
        }
        return uploadImage(File(path)).ifEmpty { null }
    }

    /**
     * 获取上传签名
     */
    private suspend fun getAuthentication(): UploadAuthentication? = suspendCoroutine { continuation ->
        DokitOkGo.get<UploadAuthentication>(JCApi.UPLOAD_IMAGE_AUTHENTICATION)
            .execute(object : JsonCallback<UploadAuthentication>() {
                override fun onSuccess(response: Response<UploadAuthentication>) {
                    continuation.resume(response.body())
                }

                override fun onError(response: Response<UploadAuthentication>) {
                    super.onError(response)
                    continuation.resume(null)
                }
            })
    }
}
