/*
 * Reads text files bundled in the app's assets through the Context's AssetManager.
 */
package com.ixlebex.utiliylibray.util

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object AssetsUtil {


    /**
     * Reads an asset file and returns its lines joined without separators.
     */
    fun getJson(fileName: String, context: Context): String {
        val stringBuilder = StringBuilder()
        try {
            val assetManager = context.assets
            val bf = BufferedReader(InputStreamReader(assetManager.open(fileName)))
            bf.use {
                var line: String?
                while (bf.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            // An IOException, for example from a missing asset, is printed. The text read so far
            // is still returned, which is "" if opening failed.
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }



}
