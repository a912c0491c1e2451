/*
 * Reads a text asset, for example a JSON file, into a single string.
 */
package com.obvavo.watermelon.util

import android.content.Context
import android.content.res.AssetManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object AssetsUtil {

    fun getJson(fileName: String, context: Context): String {
        val sb = StringBuilder()
        try {
            val am: AssetManager = context.getAssets()
            var bf =
                BufferedReader(InputStreamReader(am.open(fileName)))
            bf.use {
                var line: String? = ""
                line = bf.readLine()
                // readLine strips line breaks and none are added back, so lines are joined
                // directly; on IOException the text read so far, empty if open failed, is
                // returned.
                while (line != null) {
                    sb.append(line)
                    line = bf.readLine()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return sb.toString()
    }
}
