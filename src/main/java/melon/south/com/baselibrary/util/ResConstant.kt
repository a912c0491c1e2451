/*
 * Maps exact, case-sensitive machine names to drawable ids, which MachineCheckHelper uses as icon
 * fallbacks. Names not listed fall back to ic_empty there.
 */
package melon.south.com.baselibrary.util

import melon.south.com.baselibrary.R

object ResConstant {
    val mResMap: HashMap<String,Int>

    init {
        mResMap = HashMap()
        mResMap["B3S"] = R.drawable.b3s
        mResMap["D11"] = R.drawable.d11
        mResMap["B11"] = R.drawable.b11
        mResMap["B16"] = R.drawable.b16
        mResMap["B50"] = R.drawable.b50
        mResMap["B50W"] = R.drawable.b50w
        mResMap["D61"] = R.drawable.d61
        // Some keys share a drawable: JCB3S reuses b3s and T8 reuses t7.
        mResMap["JCB3S"] = R.drawable.b3s
        mResMap["B3"] = R.drawable.b3
        mResMap["JC-M90"] = R.drawable.jc_m90
        mResMap["S1"] = R.drawable.s1
        mResMap["S3"] = R.drawable.s3
        mResMap["T6"] = R.drawable.t6
        mResMap["T7"] = R.drawable.t7
        mResMap["T8"] = R.drawable.t7
        mResMap["B21"] = R.drawable.b21
        mResMap["B32"] = R.drawable.b32
    }
}
