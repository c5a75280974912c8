package com.elvetor.devicedetail.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elvetor.devicedetail.R

/**
 * The device-detail page, started with the extra "deviceDetail" (the device, Gson JSON of
 * DeviceDetailListData.ResponseData.DeviceListBean). It shows the motion-detection settings of
 * the device's two lenses, handing the device on to the fragment as its argument.
 */
class DeviceDetailActivity : AppCompatActivity() {
    /** The operations panel of the page; pages that need the room hide it. */
    var llOperate: View? = null
    var tvTitle: TextView? = null

    init {
        // Set up inside super.onCreate, before a re-created page's fragment is created, as that
        // fragment hides llOperate in its own onCreate.
        addOnContextAvailableListener {
            setContentView(R.layout.activity_device_detail)
            llOperate = findViewById(R.id.ll_operate)
            tvTitle = findViewById(R.id.tv_title)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = MuliDeviceDetailDeploymentFragment.newInstance()
            fragment.arguments = Bundle().apply {
                putString("deviceDetail", intent.getStringExtra("deviceDetail"))
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_device_detail_content, fragment)
                .commit()
        }
    }
}
