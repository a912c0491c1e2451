package melon.south.com.baselibrary.module

import melon.south.com.baselibrary.moduleEx.JCFolderR

//文件夹信息
data class FolderInfo(
        var total: Int = 0,
        var limit: String = "100",
        var page: String = "1",
        var list: ArrayList<JCFolderR> = arrayListOf()
)
