/*
 * Describes one material image entry as received in a paged list response, with the server's image
 * field mapped onto imageUrl through fastjson. It is Serializable so that copy can build an
 * independent deep copy by writing itself to an in-memory object stream and reading it back.
 */
package com.melbebex.print.draw.module.logo

import com.alibaba.fastjson.annotation.JSONField

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class LogoModule : Serializable {
    var categoryId: Int = 0
    var categoryName = ""

    var createTime = ""
    var disable = false
    var id: Int = 0
    var industryId: Int = 0
    var industryName: String = ""
    var name: String = ""

    @JSONField(name = "image")
    var imageUrl = ""
    var use: Int = 0
    var users: Int = 0
    var languageCode = ""

    var height: Int = 0
    var width: Int = 0


    var empty = false

    /**
     * 深度拷贝对象
     */
    fun copy(): LogoModule? {
        try {
            val bos = ByteArrayOutputStream()
            val oos = ObjectOutputStream(bos)
            oos.writeObject(this)
            val bis = ByteArrayInputStream(bos.toByteArray())
            val ois = ObjectInputStream(bis)
            val obj = ois.readObject()
            // Returns null rather than throwing when serialization fails or the cast does not
            // match, so callers must handle a null copy.
            return obj as? LogoModule
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
