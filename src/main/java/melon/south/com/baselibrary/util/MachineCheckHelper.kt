package melon.south.com.baselibrary.util

import android.content.Context
import android.widget.ImageView
import com.ixlebex.appframework_library.common.module.print.DeviceSerialInfo
import com.ixlebex.appframework_library.utils.ImageLoader
import melon.south.com.baselibrary.R

object MachineCheckHelper {
    fun showMachineIcon(context: Context, device: DeviceSerialInfo, targetView: ImageView) {
        // A null machine_name is treated as an empty name.
        val machineName = getMachineIconName(device.machine_name?:"")
        ImageLoader.showImage(
            context = context,
            imageUrl = device.guide_image,
            targetView = targetView,
            errResId = ResConstant.mResMap[machineName] ?:R.drawable.ic_empty,
            phResId = ResConstant.mResMap[machineName] ?:R.drawable.ic_empty
        )
    }

    /**
     * Entries split on "、" or ",". The first pass keeps entries without "-" or "_". The second
     * pass adds each full entry whose prefix before its first separator is not yet kept. For
     * "B3S,B3S-2,D11_1" this keeps ["B3S","D11_1"], and the first, "B3S", is returned.
     */
    fun getMachineIconName(machineName: String):String{
        val strings = ArrayList<String>()
        machineName.split("、",",").forEach {
            if (it.contains("--") || it.contains("-") || it.contains("__") || it.contains("_")){

            }else{
                strings.add(it)
            }
        }
        machineName.split("、",",").forEach {
            // indexOf > 0 ignores a separator at position 0, so an entry starting with one is
            // compared whole.
            val name = if (it.indexOf("--") > 0){
                it.split("--")[0]
            }else if(it.indexOf("-") > 0){
                it.split("-")[0]
            }else if(it.indexOf("__") > 0){
                it.split("__")[0]
            }else if(it.indexOf("_") > 0){
                it.split("_")[0]
            }else{
                it
            }
            if (!strings.contains(name)){
                strings.add(it)
            }
        }
        return if (strings.isEmpty()){
            ""
        }else{
            strings[0]
        }

    }
    /**
     * Same filtering as getMachineIconName, but joins every kept entry with commas, e.g.
     * "B3S,B3S-2,D11_1" gives "B3S,D11_1".
     */
    fun getMachineName(machineName: String):String{
        val strings = ArrayList<String>()
        machineName.split("、",",").forEach {
            if (it.contains("--") || it.contains("-") || it.contains("__") || it.contains("_")){

            }else{
                strings.add(it)
            }
        }
        machineName.split("、",",").forEach {
            val name = if (it.indexOf("--") > 0){
                it.split("--")[0]
            }else if(it.indexOf("-") > 0){
                it.split("-")[0]
            }else if(it.indexOf("__") > 0){
                it.split("__")[0]
            }else if(it.indexOf("_") > 0){
                it.split("_")[0]
            }else{
                it
            }
            if (!strings.contains(name)){
                strings.add(it)
            }
        }
        var printName = ""
        strings.forEach {
            printName += it+","
        }
        // split always yields at least one element and every entry is either kept or covered by
        // its kept prefix, so printName is non-empty and ends with a comma that this removes.
        return printName.substring(0,printName.length-1)

    }
}
