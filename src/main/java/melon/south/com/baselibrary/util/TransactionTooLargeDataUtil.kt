/*
 * Holds one TemplateModule and one PrintModule in a process-wide object. initLargeData stores
 * both, the getters read them back, and clear drops both references. Both getters return null
 * before initLargeData or after clear, and a second initLargeData overwrites the pair.
 */
package melon.south.com.baselibrary.util

import melon.south.com.baselibrary.local.module.TemplateModule
import melon.south.com.baselibrary.module.PrintModule

object TransactionTooLargeDataUtil {
    private var templateModule: TemplateModule? = null
    private var printModule: PrintModule? = null

    fun initLargeData(
        templateModule: TemplateModule,
        printModule: PrintModule
    ) {
        this.templateModule = templateModule
        this.printModule = printModule
    }

    fun getPrintModule(): PrintModule? {
        return printModule
    }

    fun getTemplateModule(): TemplateModule? {
        return templateModule
    }

    fun clear() {
        templateModule = null
        printModule = null
    }
}
