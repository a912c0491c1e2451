/*
 * Groups a title, remark, reason list, other-reason text and old-version URL.
 */
package melon.south.com.baselibrary.module

class RollBackInfo {
    var title = ""
    var remark = ""
    var reasons = arrayListOf<String>()
    var otherReason = ""
    var oldVersionUrl = ""
}
