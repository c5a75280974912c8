package com.elvetor.devicedetail.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elvetor.devicedetail.R
import com.elvetor.devicedetail.entity.DeviceDetailListData
import com.elvetor.devicedetail.tools.GsonUtils

/**
 * The deployment (defence) time page of one lens, started with the extras "deviceDetail" (the
 * device, Gson JSON) and "channelId" (the lens's channel), which it shows under its title.
 */
class DeploymentSettingTimeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deployment_setting_time)
        val device = GsonUtils.fromJson(
            intent.getStringExtra("deviceDetail"),
            DeviceDetailListData.ResponseData.DeviceListBean::class.java
        )
        findViewById<TextView>(R.id.tv_deployment_device)!!.text = getString(
            R.string.devicedetail_deployment_device, device?.deviceId, intent.getStringExtra("channelId")
        )
    }
}
