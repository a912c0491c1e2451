/*
 * Scan screen that hands the decoded text and barcode format back to its caller as an OK result,
 * then closes.
 */
package com.melbebex.print.draw.activity

import android.app.Activity
import android.content.Intent
import com.google.zxing.Result
import com.ixlebex.cloudprint.scan.IxlebexScanActivity

class SearchScanActivity: IxlebexScanActivity() {
    override fun scanResult(rawResult: Result) {
        val intent = Intent()
        intent.putExtra("code", rawResult.text)
        intent.putExtra("RESULT_QRCODE_STRING", rawResult.text)
        intent.putExtra("RESULT_QRCODE_TYPE", rawResult.barcodeFormat)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun handleResult(rawResult: Result?) {
        // The camera is stopped before the base class handles the result.
        mScannerView.stopCamera()
        super.handleResult(rawResult)
    }
}
