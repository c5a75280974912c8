/*
 * Shows and toggles the motion-detection alarm for one device, letting the user switch between its
 * movable and unmovable channel. onViewCreated parses the device JSON from the arguments. initData
 * then picks the two channel ids and selects the movable tab, which queries the alarm status.
 * DeviceDetailService answers through this fragment's callbacks, which store the status in
 * alarmStatus and redraw the switch icon. Tapping the switch may first show a notice dialog, then
 * sends the opposite state for currentChannelId. A per-device "never remind" flag in
 * SharedPreferences decides whether turning detection off asks first.
 */
package com.elvetor.devicedetail.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.mm.android.mobilecommon.utils.DialogUtils
import com.mm.android.mobilecommon.utils.LogUtil
import com.elvetor.devicedetail.R
import com.elvetor.devicedetail.callback.IGetDeviceInfoCallBack
import com.elvetor.devicedetail.constance.MethodConst
import com.elvetor.devicedetail.dialog.CommonDialog
import com.elvetor.devicedetail.entity.DeviceAlarmStatusData
import com.elvetor.devicedetail.entity.DeviceDetailListData
import com.elvetor.devicedetail.manager.DetailInstanceManager
import com.elvetor.devicedetail.net.DeviceDetailService
import com.elvetor.devicedetail.tools.GsonUtils

/**
 * Implements both service callback interfaces, so every query and change started here reports back
 * into the same fragment and shares its alarmStatus and currentChannelId.
 */
class MuliDeviceDetailDeploymentFragment : Fragment(),
    IGetDeviceInfoCallBack.IDeviceAlarmStatusCallBack,
    IGetDeviceInfoCallBack.IDeviceAlarmInfoCallBack {
    private var deviceDetailActivity: DeviceDetailActivity? = null

    private var tvMove: TextView? = null
    private var tvunMove: TextView? = null
    private var ivMove: ImageView? = null
    private var deviceListBean: DeviceDetailListData.ResponseData.DeviceListBean? = null
    /**
     * Mirrors the device state as the strings "on" or "off" and stays "off" until the first reply
     * arrives.
     */
    private var alarmStatus = "off"
    /**
     * All three ids keep these defaults when the device's channel list has no channel of the
     * matching kind.
     */
    private var currentChannelId = "0"
    private var moveChannelId = "0"
    private var unmoveChannelId = "1"

    /**
     * The cast throws ClassCastException unless the host is DeviceDetailActivity; it hides the
     * activity's operate bar while this screen is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as DeviceDetailActivity).llOperate!!.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_device_detail_mulideployment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Must be set before initData, which writes the title through it with a non-null
        // assertion.
        deviceDetailActivity = activity as DeviceDetailActivity
        deviceDetailActivity!!.tvTitle!!.text = ""
        // Without arguments or JSON, the title stays blank and no status query is made.
        if (arguments == null) {
            return
        }
        val deviceDetail =
            requireArguments().getString("deviceDetail")
        if (TextUtils.isEmpty(deviceDetail)) {
            return
        }
        deviceListBean = GsonUtils.fromJson(
            deviceDetail,
            DeviceDetailListData.ResponseData.DeviceListBean::class.java
        )
        initData()
    }

    private fun initView(view: View) {
        tvMove = view.findViewById(R.id.tv_move)
        tvunMove = view.findViewById(R.id.tv_unmove)
        ivMove = view.findViewById(R.id.iv_move_check)
        // The image view acts as the on/off switch; the two text views act as channel tabs.
        ivMove?.setOnClickListener { v: View? -> this.actionCheckMove() }
        tvMove?.setOnClickListener { v: View? -> actionSwitchMove() }
        tvunMove?.setOnClickListener { v: View? -> actionSwitchUnMove() }
        view.findViewById<View>(R.id.rl_deployment_setting_time)!!
            .setOnClickListener { v: View? -> gotoDeploymentSettingTimePage() }
    }

    private fun gotoDeploymentSettingTimePage() {
        val activity: FragmentActivity = activity ?: return
        val intent = Intent(activity, DeploymentSettingTimeActivity::class.java)
        // Forwards the same raw JSON plus the selected tab's channel, so the time page works on
        // the channel the user is viewing.
        intent.putExtra(
            "deviceDetail",
            requireArguments().getString("deviceDetail")
        )
        intent.putExtra("channelId", currentChannelId)
        startActivity(intent)
    }

    /**
     * Turning detection on always shows the notice. Turning it off skips the dialog once the
     * per-device flag is stored as true.
     */
    private fun actionCheckMove() {
        if (alarmStatus == "off") {
            CommonDialog.Builder(activity)
                .setTitle(R.string.device_manage_notice)
                .setMessage(R.string.device_manager_default_defence_period_tip)
                .setCheckBoxEnable(
                    true
                ) { dialog: CommonDialog?, which: Int, isChecked: Boolean ->
                    this.changeNeverRemindStatus(
                        isChecked
                    )
                }
                .setCancelButton(
                    R.string.deploy_cancel,
                    null
                )
                .setConfirmButton(
                    R.string.common_i_know
                ) { dialog: CommonDialog?, which: Int, isChecked: Boolean ->
                    this.changeAlarmStatus()
                }
                .create()
                .show(childFragmentManager, null)
        } else {
            // Ask before turning detection off unless the user opted out for this device
            var sharedPreferences: SharedPreferences? = null
            sharedPreferences = activity?.getSharedPreferences(
                "SHARED_InitInfo",
                Context.MODE_PRIVATE
            )
            var isCheck: Boolean? = null
            if (sharedPreferences != null) {
                isCheck =
                    sharedPreferences.getBoolean("NeverRemind" + deviceListBean?.deviceId, false)
            }

            // Also true when isCheck is null: if the activity is gone, sharedPreferences is null
            // and the change is sent without a dialog.
            if (isCheck != false) {
                changeAlarmStatus()
            } else {
                CommonDialog.Builder(activity)
                    .setTitle(R.string.device_manage_notice)
                    .setMessage(R.string.device_manager_no_alarm_video_message_tip)
                    .setCheckBoxEnable(
                        true
                    ) { dialog: CommonDialog?, which: Int, isChecked: Boolean ->
                        this.changeNeverRemindStatus(
                            isChecked
                        )
                    }
                    .setCancelButton(
                        R.string.deploy_cancel,
                        null
                    )
                    .setConfirmButton(
                        R.string.common_i_know
                    ) { dialog: CommonDialog?, which: Int, isChecked: Boolean ->
                        this.changeAlarmStatus()
                    }
                    .create()
                    .show(childFragmentManager, null)
            }
        }
    }

    private fun initData() {
        deviceDetailActivity!!.tvTitle!!.text =
            resources.getString(R.string.lc_demo_device_deployment_settings)
        // Later channels overwrite earlier ones. Example: A movable, B not, C movable gives
        // moveChannelId = C and unmoveChannelId = B.
        for (channel in deviceListBean!!.channelList) {
            if (channel.movable) moveChannelId = channel.channelId else unmoveChannelId =
                channel.channelId
        }
        // Selecting the movable tab by default is what triggers the first status query.
        actionSwitchMove()
    }

    private fun queryAlarmStatus() {
        // The progress dialog is dismissed only in the callbacks below, so each request must end
        // in one of them.
        DialogUtils.show(activity)
        val deviceDetailService: DeviceDetailService =
            DetailInstanceManager.newInstance().deviceDetailService
        val deviceAlarmStatusData = DeviceAlarmStatusData()
        deviceAlarmStatusData.data.deviceId = deviceListBean?.deviceId
        deviceAlarmStatusData.data.channelId = currentChannelId
        deviceAlarmStatusData.data.enableType = MethodConst.CR_MOTIONDETECT
        deviceDetailService.getDeviceAlarmStatus(deviceAlarmStatusData, this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Restyles both tabs so the chosen one is bold in c10, then re-queries for the new channel.
     * This also runs when the tab is already selected.
     */
    private fun actionSwitchUnMove() {
        tvunMove?.isSelected = true
        tvunMove?.setTextColor(resources.getColor(R.color.c10))
        tvunMove?.setTypeface(null, Typeface.BOLD)
        tvMove?.isSelected = false
        tvMove?.setTextColor(resources.getColor(R.color.c11))
        tvMove?.setTypeface(null, Typeface.NORMAL)
        currentChannelId = unmoveChannelId
        queryAlarmStatus()
    }

    private fun actionSwitchMove() {
        tvMove?.isSelected = true
        tvMove?.setTextColor(resources.getColor(R.color.c10))
        tvMove?.setTypeface(null, Typeface.BOLD)
        tvunMove?.isSelected = false
        tvunMove?.setTextColor(resources.getColor(R.color.c11))
        tvunMove?.setTypeface(null, Typeface.NORMAL)
        currentChannelId = moveChannelId
        queryAlarmStatus()
    }

    /**
     * The key is "NeverRemind" plus the device id, so the choice is kept per device. apply()
     * writes asynchronously.
     */
    private fun changeNeverRemindStatus(check: Boolean) {
        val sharedPreferences: SharedPreferences? =
            activity?.getSharedPreferences(
                "SHARED_InitInfo",
                Context.MODE_PRIVATE
            )
        if (sharedPreferences != null) {
            val editor = sharedPreferences.edit()
            if (editor != null) {
                editor.putBoolean(
                    "NeverRemind" + deviceListBean?.deviceId, check
                )?.apply()
            }
        }
    }

    /**
     * Uses alarmStatus from the last reply, so it must not run before a query has answered, or it
     * assumes "off".
     */
    private fun changeAlarmStatus() {
        DialogUtils.show(activity)
        val deviceDetailService: DeviceDetailService =
            DetailInstanceManager.newInstance().deviceDetailService
        val deviceAlarmStatusData = DeviceAlarmStatusData()
        deviceAlarmStatusData.data.deviceId = deviceListBean?.deviceId
        deviceAlarmStatusData.data.channelId = currentChannelId
        deviceAlarmStatusData.data.enableType = MethodConst.CR_MOTIONDETECT
        // Requests the opposite of the current state. "on" sends enable = false; "off" or any
        // other value sends true.
        deviceAlarmStatusData.data.enable = alarmStatus != "on"
        deviceDetailService.modifyDeviceAlarmStatus(deviceAlarmStatusData, this)
    }

    override fun deviceAlarmInfo(result: DeviceAlarmStatusData.Response) {
        // Replies can arrive after the fragment is detached, and resources would then throw, so
        // late replies are dropped.
        if (!isAdded) {
            return
        }
        DialogUtils.dismiss()
        // A missing status counts as "off", which makes the next tap on the switch send enable =
        // true.
        alarmStatus = result.data?.status ?: "off"
        if (alarmStatus == "on") {
            ivMove?.setImageDrawable(resources.getDrawable(R.drawable.lc_demo_switch_on))
        } else {
            ivMove?.setImageDrawable(resources.getDrawable(R.drawable.lc_demo_switch_off))
        }
    }

    override fun deviceAlarmStatus(result: Boolean) {
        if (!isAdded) {
            return
        }
        DialogUtils.dismiss()
        // Flips the local state to match the change just sent instead of re-reading it from the
        // device.
        alarmStatus =
            if (alarmStatus == "on") "off" else "on"
        if (alarmStatus == "on") {
            ivMove?.setImageDrawable(resources.getDrawable(R.drawable.lc_demo_switch_on))
        } else {
            ivMove?.setImageDrawable(resources.getDrawable(R.drawable.lc_demo_switch_off))
        }
    }

    /**
     * Only dismisses the progress dialog and logs the error. alarmStatus and the icon keep their
     * previous values.
     */
    override fun onError(throwable: Throwable) {
        if (!isAdded) {
            return
        }
        DialogUtils.dismiss()
        LogUtil.errorLog(TAG, "error", throwable)
    }

    companion object {
        private val TAG: String = MuliDeviceDetailDeploymentFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): MuliDeviceDetailDeploymentFragment {
            return MuliDeviceDetailDeploymentFragment()
        }
    }
}
