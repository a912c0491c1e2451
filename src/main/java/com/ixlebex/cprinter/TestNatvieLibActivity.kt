/*
 * Test screen that opens Flutter at the FirstLoginSkip route through an engine it creates once and
 * keeps in FlutterEngineCache, so later launches reuse the running Dart isolate.
 */
package com.ixlebex.cprinter

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

class TestNatvieLibActivity : AppCompatActivity() {

    private var mFlutterEngine: FlutterEngine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the button can be tapped, so the cached engine exists when withCachedEngine
        // looks it up.
        initFlutterEngine()

        setContentView(R.layout.activity_testnative_lib)

        findViewById<Button>(R.id.btn_toHome).setOnClickListener {
            //要与initFlutterEngine中配置的key一致
            startActivity(FlutterActivity.withCachedEngine("FirstLoginSkip1").build(this))
        }
    }

    private fun initFlutterEngine() {
        mFlutterEngine = FlutterEngineCache.getInstance().get("FirstLoginSkip1")
        // A cached engine is reused as is, with the initial route it was first started with.
        if (mFlutterEngine != null) return
        mFlutterEngine = FlutterEngine(this)
        // Set before executeDartEntrypoint, since the initial route is read when Dart starts.
        mFlutterEngine?.navigationChannel?.setInitialRoute("FirstLoginSkip")
        mFlutterEngine?.dartExecutor?.executeDartEntrypoint(
            DartExecutor.DartEntrypoint.createDefault()
        )
        //注册
        FlutterEngineCache.getInstance().put("FirstLoginSkip1", mFlutterEngine)
    }
}
