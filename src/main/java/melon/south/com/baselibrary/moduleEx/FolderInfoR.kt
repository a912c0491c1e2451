package melon.south.com.baselibrary.moduleEx

/**
 * One page of the user's template folders (JCApi.FOLDER_LIST).
 */
class FolderInfoR : DataModelR() {
    var list = ArrayList<JCFolderR>()
}
