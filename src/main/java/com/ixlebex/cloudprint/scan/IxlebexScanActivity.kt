/*
 * Base activity for a full-screen barcode scanner that hands decoded results to subclasses through
 * scanResult. onCreate sets the title and text from intent extras, configures the ZXingScannerView
 * and wires the flash and close buttons once. Each onResume requests camera and storage
 * permissions; when they are granted and the camera is usable, it registers this activity as the
 * result handler and starts the camera, and onPause stops it again. Denying any permission
 * finishes the activity. Subclasses can show and dismiss a lazily built loading dialog, which
 * onDestroy dismisses.
 */
package com.ixlebex.cloudprint.scan

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.Result
import com.ixlebex.appframework_library.common.util.permission.PermissionDialogUtils
import com.ixlebex.appframework_library.common.util.permission.PermissionHelper
import com.ixlebex.appframework_library.common.util.permission.XPermissionUtils
import com.ixlebex.cloudprint.scan.utils.SizeUtils
import com.ixlebex.cloudprint.scan.utils.SuperFactoryUtil
import com.ixlebex.cloudprint.scan.view.JCSuperDialog
import com.ixlebex.cloudprint.scanlibrary.R
import com.pelvalor.languagelibrary.LanguageTextView
import me.dm7.barcodescanner.zxing.ZXingScannerView

abstract class IxlebexScanActivity : AppCompatActivity(), ZXingScannerView.ResultHandler {
    /**
     * Assigned in reInitScanView during onCreate, so the lifecycle and click handlers can rely on
     * it.
     */
    lateinit var mScannerView: ZXingScannerView
    /**
     * Built on first use, so onDestroy's dismiss creates it even if showLoading was never called.
     */
    private val mLoading: JCSuperDialog by lazy {
        SuperFactoryUtil.createDialogWithLayout(this, R.layout.scan_dialog_rotate_load)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_niimot_scan)

        // The steps run after setContentView because each one looks up views in the inflated
        // layout.
        initAll()
    }

    private  fun initAll() {
        checkData()
        reInitScanView()
        setListener()
    }


    private fun checkData(){
        val  title: String? = intent.getStringExtra(IxlebexConstant.TAG_TITLE)
        // A missing or empty extra sets the text to an empty string, clearing whatever the layout
        // supplied.
        if(!TextUtils.isEmpty(title)){
            findViewById<LanguageTextView>(R.id.tvTitle).text = title
        }else{
            findViewById<LanguageTextView>(R.id.tvTitle).text = ""
        }

        val content: String? = intent.getStringExtra(IxlebexConstant.TAG_CONTENT)
        if(!TextUtils.isEmpty(content)){
            findViewById<LanguageTextView>(R.id.tv_text).text = content
        }else{
            findViewById<LanguageTextView>(R.id.tv_text).text = ""
        }
    }

    private  fun reInitScanView() {
        //扫描框
        mScannerView = findViewById(R.id.mScannerView)
        reInitParam()
    }

    private fun reInitParam() {
        //参数设置
        mScannerView.setAutoFocus(true)
        mScannerView.setAspectTolerance(0.2f)
        mScannerView.setLaserColor(resources.getColor(android.R.color.holo_red_dark))
        mScannerView.setBorderColor(resources.getColor(android.R.color.white))
        mScannerView.setBorderLineLength(SizeUtils.dp2px(this, 30f))
        mScannerView.setBorderStrokeWidth(SizeUtils.dp2px(this, 4f))
        mScannerView.setBorderCornerRadius(10)
        mScannerView.setIsBorderCornerRounded(true)
        mScannerView.setSquareViewFinder(true)
    }
    private fun checkPermission() {
        //申请权限
        XPermissionUtils.requestPermissions(
            this, 16,
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            object : XPermissionUtils.OnPermissionListener {
                override fun onPermissionGranted() {
                    //检测相机权限
                    if (PermissionHelper.isCameraEnable()) {
                        // The handler is registered before startCamera so that decoded frames
                        // reach handleResult.
                        mScannerView.setResultHandler(this@IxlebexScanActivity) // 注册扫描
                        mScannerView.startCamera()
                    } else {
                        PermissionDialogUtils.showCameraPermissionDialog(this@IxlebexScanActivity)
                    }
                }

                override fun onPermissionDenied(deniedPermissions: Array<out String>, alwaysDenied: Boolean) {
                    // Denying any of the three permissions closes the scanner.
                    finish()
                }

            }
        )
    }

    abstract fun scanResult(rawResult: com.google.zxing.Result)


    private fun setListener() {
        //开灯
        findViewById<LinearLayout>(R.id.ll_open).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mScannerView.toggleFlash()
            }
        })

        findViewById<LinearLayout>(R.id.ll_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // This pairs with stopCamera in onPause. Permission checking and camera start repeat on
        // each resume.
        checkPermission()
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera that checkPermission started, so each resume starts it fresh.
        mScannerView.stopCamera()
    }

    override fun handleResult(rawResult: Result?) {
        // Null results are dropped; each non-null result is logged and passed to the subclass.
        if (rawResult == null) {
            return
        }
        Log.d("IxlebexScanActivity", "handleResult = " + rawResult.getText())
        scanResult(rawResult)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Forwarding here is what triggers the granted or denied callback in checkPermission.
        XPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun showLoading() {
        mLoading.show()
    }

    fun dismissLoading() {
        mLoading.dismiss()
    }
    override fun onDestroy() {
        XPermissionUtils.clear()

        // Closes the dialog before the activity goes away, in case a subclass left it showing.
        mLoading.dismiss()
        super.onDestroy()
    }
}
