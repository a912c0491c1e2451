/*
 * Describes a template's profile: its barcode, label name, device and the nested Extrain. It can
 * also produce a deep copy of itself.
 */
package com.ixlebex.appframework_library.common.module.template.profile

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class Profile : Serializable {
    //自定义模板条码
    var barcode: String = ""

    //标签名称
    var keyword: String = ""
    var hardwareSeriesId: String = ""

    /**
     * 设备ID
     */
    var machineId: String = ""

    /**
     * 设备名称
     */
    var machineName: String = ""
    var extrain: Extrain = Extrain()

    /**
     * Deep-copies by writing this object to an in-memory byte array with Java serialization and
     * reading it back, so the nested Extrain is duplicated too. Any failure is printed and yields
     * null. Every field type must stay Serializable for the copy to succeed.
     */
    fun copy(): Profile? {
        try {
            // 将对象写到流里
            val byteArrayOutputStream = ByteArrayOutputStream()
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(this)
            // 从流里读出来
            val byteArrayInputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
            val objectInputStream = ObjectInputStream(byteArrayInputStream)
            return objectInputStream.readObject()  as? Profile
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return  null
    }
}
