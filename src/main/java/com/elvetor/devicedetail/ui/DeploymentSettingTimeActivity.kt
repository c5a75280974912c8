package com.elvetor.devicedetail.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elvetor.devicedetail.R

/**
 * The deployment (defence) time page of one lens, started with the extras "deviceDetail" (the
 * device, Gson JSON) and "channelId" (the lens's channel).
 */
class DeploymentSettingTimeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deployment_setting_time)
    }
}
