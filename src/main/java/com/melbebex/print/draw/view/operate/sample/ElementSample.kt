/*
 * Defines the sample elements offered for insertion, each pairing a text value with a drawable
 * selector resource, and a helper that picks the subset shown in the sample grid. Both fields are
 * var on enum constants, so any assignment to them changes the value for every user of that
 * constant.
 */
package com.melbebex.print.draw.view.operate.sample

import com.melbebex.print.draw.R

/**
 * The sampleText values are used as they stand; GridAdapter puts them straight into a TextView.
 */
enum class ElementSample(var sampleText: String, var sampleIcon: Int) {
    TEXT("app00002", R.drawable.selector_sample_text),
    BARCODE("app00003", R.drawable.selector_onecode),
    QR_CODE("app00004", R.drawable.selector_sample_qrcode),
    FORM("app00005", R.drawable.selector_form),
    PICTURE("app00006", R.drawable.selector_pic),
    SCAN("app00007", R.drawable.selector_scal),
    FLOW("app00008", R.drawable.selector_no),
    EXCEL("app00009", R.drawable.selector_excel),
    TIME("app00010", R.drawable.selector_time),
    SHAPE("app00011", R.drawable.selector_shape),
    LOGO("app00835",R.drawable.selector_logo),
    LINE("app00013",R.drawable.selector_line),
    DISTINGUISH("app00014",R.drawable.selector_distinguish),
    TEMPLATE("模板", R.drawable.selector_sample_template),
    ICON("图标", R.drawable.selector_sample_icon),
    FRAME("边框", R.drawable.selector_sample_frame);

    companion object {
        /**
         * Builds a new mutable list on each call, so callers may change it freely. It holds 4 of
         * the 16 constants in the fixed order TEXT, ICON, FRAME, QR_CODE.
         */
        fun getSampleItems(): List<ElementSample> {
            val items = mutableListOf<ElementSample>()
            items.add(TEXT)
            items.add(ICON)
            items.add(FRAME)
            items.add(QR_CODE)
            return items
        }
    }
}
