/*
 * Runs after `SetDataRunnable` schedules it. It first refreshes the draw view's template module,
 * so the copy stored as `originDrawTemplate` includes that update; it throws if `copy` returns
 * null.
 */
package com.melbebex.print.draw.api

class PostLayoutRunnable(private val setDataRunnable: SetDataRunnable): Runnable {
    override fun run() {
        val drawView = setDataRunnable.drawView
        drawView.updateTemplateModule()
        drawView.originDrawTemplate =
            drawView.drawTemplate.copy() ?: throw NullPointerException()
    }
}
