/*
 * Robolectric tests of DeviceDetailActivity against a CloudServer started for each test. The
 * server knows only device SN1, and the device JSON given to the activity has two lenses. start
 * launches the activity with the JSON as the "deviceDetail" extra, then runs the main looper until
 * the loading dialog closes; click and toggleAndConfirm reuse that wait. The tests read lens tabs
 * and the switch colour to check that switch states are kept per lens on the server, survive a new
 * launch, drop an open notice on recreate, log a 404 refusal, and reach the time page.
 */
package com.elvetor.devicedetail.ui

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elvetor.devicedetail.R
import com.elvetor.devicedetail.dialog.CommonDialog
import com.elvetor.devicedetail.entity.DeviceDetailListData.ResponseData.DeviceListBean
import com.elvetor.devicedetail.manager.DetailInstanceManager
import com.google.gson.Gson
import com.mm.android.mobilecommon.openapi.TokenHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import standin.CloudServer

@RunWith(RobolectricTestRunner::class)
class DeviceDetailActivityTest {
    /**
     * Lens "1" comes first and is not movable; lens "0" comes second and is movable. The time row
     * must pass this exact string on unchanged.
     */
    private val json = Gson().toJson(DeviceListBean().apply {
        deviceId = "SN1"
        channelList = listOf(channel("1", false), channel("0", true))
    })

    private fun channel(id: String, movable: Boolean) =
        DeviceListBean.ChannelsBean().apply { channelId = id; this.movable = movable }

    @Before
    fun setUp() {
        // A new DetailInstanceManager's service is pointed at the new server's address; tearDown
        // stops the server after each test.
        DetailInstanceManager.newInstance().deviceDetailService.setBaseUrl(CloudServer.start())
        TokenHelper.getInstance().subAccessToken = "token"
        // Only SN1 is registered, so JSON that names another device gets an error reply.
        CloudServer.addDevice("SN1", "admin", "pw")
    }

    @After
    fun tearDown() = CloudServer.stop()

    private fun start(device: String = json): ActivityController<DeviceDetailActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity::class.java)
            .putExtra("deviceDetail", device)
        // setup runs create, start and resume, and then the page's first request is awaited.
        return Robolectric.buildActivity(DeviceDetailActivity::class.java, intent).setup().also { awaitReply() }
    }

    private fun launch(device: String = json): DeviceDetailActivity = start(device).get()

    /** Runs the main looper until the loading dialog of the request in flight is gone. */
    private fun awaitReply() {
        // The 5 s cap makes a dialog that never closes fail an assertion instead of hanging the
        // test.
        val deadline = System.currentTimeMillis() + 5000
        do {
            // idle runs main-thread work already posted, and the sleep gives a reply coming in on
            // another thread time to post its result.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (ShadowDialog.getLatestDialog()?.isShowing == true && System.currentTimeMillis() < deadline)
    }

    private fun DeviceDetailActivity.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        awaitReply()
    }

    private fun DeviceDetailActivity.switchOn(): Boolean {
        val drawable = findViewById<ImageView>(R.id.iv_move_check)!!.drawable as GradientDrawable
        // The switch has no checked state, so its state is read from the fill colour of its
        // drawable, compared with the on colour.
        return drawable.color!!.defaultColor == getColor(R.color.devicedetail_switch_on)
    }

    /** Taps the switch and confirms the notice it asks. */
    private fun DeviceDetailActivity.toggleAndConfirm() {
        findViewById<View>(R.id.iv_move_check)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The notice is a CommonDialog in the child fragments of the activity's first fragment;
        // single fails when none or several are added.
        val dialog = supportFragmentManager.fragments[0].childFragmentManager.fragments
            .filterIsInstance<CommonDialog>().single { it.isAdded }
        dialog.requireView().findViewById<View>(R.id.tv_dialog_confirm)!!.performClick()
        awaitReply()
    }

    @Test
    fun showsEachLensStatusFromServer() {
        // The first launch turns on the switch of the lens shown first, lens "0", at the server.
        // The new activity below must read that state back.
        launch().toggleAndConfirm()
        val activity = launch()
        assertEquals("Deployment settings", activity.tvTitle!!.text.toString())
        assertEquals(View.GONE, activity.llOperate!!.visibility)
        assertTrue(activity.findViewById<TextView>(R.id.tv_move)!!.isSelected)
        assertTrue(activity.switchOn())
        // Lens "1" was never set, so its tab shows the switch off.
        activity.click(R.id.tv_unmove)
        assertTrue(activity.findViewById<TextView>(R.id.tv_unmove)!!.isSelected)
        assertFalse(activity.switchOn())
    }

    @Test
    fun switchSetsTheServerStateAfterTheNotice() {
        val activity = launch()
        activity.toggleAndConfirm()
        assertTrue(activity.switchOn())
        // Going to the other lens and back must again show the state set for this lens, on and
        // later off.
        activity.click(R.id.tv_unmove)
        activity.click(R.id.tv_move)
        assertTrue(activity.switchOn())
        activity.toggleAndConfirm()
        assertFalse(activity.switchOn())
        activity.click(R.id.tv_unmove)
        activity.click(R.id.tv_move)
        assertFalse(activity.switchOn())
    }

    @Test
    fun noticeOpenWhenTheScreenIsRecreatedCloses() {
        val controller = start()
        // The switch tap opens the notice, which is left unanswered.
        controller.get().findViewById<View>(R.id.iv_move_check)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate destroys the activity and builds it again, as a configuration change does.
        controller.recreate()
        awaitReply()
        // The rebuilt activity must hold one page fragment, restore no notice, and leave no dialog
        // window showing.
        val page = controller.get().supportFragmentManager.fragments.single()
        assertTrue(page.childFragmentManager.fragments.none { it is CommonDialog })
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun refusalIsLoggedAndLeavesTheSwitch() {
        // Naming the unregistered SN9 makes the server refuse the request with code 404.
        val activity = launch(json.replace("SN1", "SN9"))
        // The failure is logged once under this tag, at error level with its throwable.
        val log = ShadowLog.getLogsForTag("MuliDeviceDetailDeploymentFragment").single()
        assertEquals(Log.ERROR, log.type)
        assertTrue(log.throwable.message!!.contains("code 404"))
        // The loading dialog is closed after the failure too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(activity.switchOn())
    }

    @Test
    fun timeRowOpensSettingTimeForTheSelectedLens() {
        val activity = launch()
        activity.click(R.id.tv_unmove)
        // Lens "1" is selected first, so the started intent must carry channel "1" beside the
        // unchanged device JSON.
        activity.click(R.id.rl_deployment_setting_time)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DeploymentSettingTimeActivity::class.java.name, intent.component!!.className)
        assertEquals(json, intent.getStringExtra("deviceDetail"))
        assertEquals("1", intent.getStringExtra("channelId"))
        // Building the started page shows it reads both extras: the device id and the lens appear
        // in its header.
        val page = Robolectric.buildActivity(DeploymentSettingTimeActivity::class.java, intent).setup().get()
        assertEquals("Device SN1, lens 1", page.findViewById<TextView>(R.id.tv_deployment_device)!!.text.toString())
    }
}
