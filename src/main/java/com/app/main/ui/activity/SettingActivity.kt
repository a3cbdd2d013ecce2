/*
 * A settings screen that wires each row of its layout to one action: opening another screen,
 * showing an agreement, update or confirmation dialog, flipping a push flag, or emptying the cache
 * directory. initView does all of this wiring in one pass, while initData only binds the back
 * arrow. Most row clicks first log an analytics event, then act. Two main-thread handlers hold
 * delayed work: mainHandler is emptied in onDestroy, and delayHandler is emptied when
 * clearDataTask runs, which also resets stored values and closes the items tracked by
 * CameraFragment. The companion's logout starts IO work that is not tied to the activity's
 * lifecycle.
 */
package com.app.main.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jj.calendar.flow.R
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.app.main.ui.base.BaseActivity
import app.common.core.utils.AppUtils
import app.common.core.utils.CameraFragment
import app.common.core.utils.ClickUtils
import app.common.core.utils.StatusBarUtils
import app.privacy.ui.dialog.CacheRegistry
import app.base.ui.widget.dialog.TipDialog
import app.ui.dialog.update.UpdateDialog
import app.push.core.manager.PushManager
import app.ui.permission.action.loadNative
import app.ui.permission.action.loadInter
import app.ui.permission.action.setOnClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.jalvevio.kekscsr.yuetehxjs.fwerqww.CameraDialogClickListener
import com.jalvevio.kekscsr.yuetehxjs.fwerqww.PrivacyAgreementClickListener
import com.jalvevio.kekscsr.yuetehxjs.fwerqww.UserAgreementClickListener
import com.jalvevio.kekscsr.yuetehxjs.fwerqww.UserDialogClickListener
import org.jetbrains.anko.internals.AnkoInternals

class SettingActivity : BaseActivity() {

    var revokeDialog: CacheRegistry? = null

    var deleteUserFinalDialog: TipDialog? = null

    /**
     * Main-thread handler whose whole queue is dropped in onDestroy, so nothing posted to it can
     * run against a destroyed screen.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    var updateJob: Job? = null

    var deleteUserDialog: TipDialog? = null

    var updateDialog: UpdateDialog? = null

    override fun getLayoutId(): Int = R.layout.fragment_setting

    override fun initData() {
        // The back arrow only finishes this activity; no state is saved first.
        findViewById<ImageView>(R.id.iv_pro_back).setOnClickListener {
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val frameLayout = findViewById<FrameLayout>(R.id.fl_container)
        loadNative(frameLayout)

        val topLayout = findViewById<RelativeLayout>(R.id.rl_pro_top)
        StatusBarUtils.apply(this, topLayout)

        window.decorView.apply {
            // OR-ing keeps any flags already set and adds light-status-bar mode, so the status bar
            // draws dark icons over the top area.
            systemUiVisibility = systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        val versionInfo = findViewById<TextView>(R.id.tv_version)
        // The label is "V " plus whatever getCurrentVersion returns; for a version of 1.2.0 it
        // reads "V 1.2.0".
        versionInfo.text = "V ${common.utils.AppUtils.getCurrentVersion()}"

        val llSetting = findViewById<LinearLayout>(R.id.ll_setting)
        // This block is hidden unconditionally, so none of its children are visible on this
        // screen.
        llSetting.visibility = View.GONE

        val about = findViewById<RelativeLayout>(R.id.rl_about)
        ClickUtils.bindClick(about, AboutClickListener(this))

        val pushToggle = findViewById<ImageButton>(R.id.iv_check)
        PushManager.getInstance()
        // The default of false means the toggle starts unselected until "person_push" has been
        // written once.
        pushToggle.isSelected = MMKV.defaultMMKV().decodeBool("person_push", false)

        pushToggle.setOnClick {
            loadInter {}
            // The new state is stored right after the flip, so the saved flag matches what is
            // shown; the flip does not wait for loadInter's callback.
            pushToggle.isSelected = !pushToggle.isSelected
            PushManager.getInstance()
            common.utils.AppUtils.put("person_push", pushToggle.isSelected)
        }


        val ysPolicy = findViewById<RelativeLayout>(R.id.rl_ys)
        ClickUtils.bindClick(ysPolicy, PrivacyAgreementClickListener(this))
        ClickUtils.bindClick(findViewById<RelativeLayout>(R.id.rl_user_agreement), UserAgreementClickListener(this))
        ClickUtils.bindClick(findViewById<RelativeLayout>(R.id.rl_revoke), UserDialogClickListener(this))


        val invite = findViewById<RelativeLayout>(R.id.rl_invite1)
        // Invite, feedback, SDK list and detail rows share one pattern: a lambda logs an event
        // key, then starts the target activity with no extras.
        ClickUtils.bindClick(invite) {
            MobclickAgent.onEvent(this, "yqhy")
            AnkoInternals.internalStartActivity(this, InviteFriendsActivity::class.java, arrayOf())
        }


        val feedback = findViewById<RelativeLayout>(R.id.rl_feedback)
        ClickUtils.bindClick(feedback) {
            MobclickAgent.onEvent(this, "yjfk")
            AnkoInternals.internalStartActivity(this, FeedbackActivity::class.java, arrayOf())
        }

        val update = findViewById<RelativeLayout>(R.id.rl_update)
        ClickUtils.bindClick(update, UpdateClickListener(this))


        val delete = findViewById<RelativeLayout>(R.id.rl_delete)
        ClickUtils.bindClick(delete) {
            MobclickAgent.onEvent(this, "qchc")
            // Nothing is deleted when the dialog appears; deletion happens only if the user
            // confirms.
            app.camera.permission.CacheRegistry(this, "确定要清除缓存吗", "").apply {
                listener = object : app.camera.permission.CacheRegistry.OnConfirmListener {
                    override fun onConfirm() {
                        // listFiles can return null, and the safe call then skips deletion; only
                        // the children are removed, while cacheDir itself remains.
                        cacheDir.listFiles()?.forEach { it.deleteRecursively() }
                    }
                }
            }.show()

        }

        val sdk = findViewById<RelativeLayout>(R.id.rl_sdk)
        ClickUtils.bindClick(sdk) {
            MobclickAgent.onEvent(this, "fxsdk")
            AnkoInternals.internalStartActivity(this, SdkListActivity::class.java, arrayOf())
        }


        val detailed = findViewById<RelativeLayout>(R.id.rl_detailed)
        ClickUtils.bindClick(detailed) {
            MobclickAgent.onEvent(this, "sdma")
            AnkoInternals.internalStartActivity(this, SdmcActivity::class.java, arrayOf())
        }



        val deleteUser = findViewById<RelativeLayout>(R.id.rl_delete_user)
        ClickUtils.bindClick(deleteUser) {
            MobclickAgent.onEvent(this, "zxyh")
            // Account deletion is delegated entirely to CameraDialogClickListener, after the event
            // is logged.
            CameraDialogClickListener(this).onClick()

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message on this handler.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Second main-thread handler, separate from mainHandler; clearDataTask empties its queue
     * before resetting anything.
     */
    var delayHandler = Handler(Looper.getMainLooper())

    // Resets the saved city and agreement flag, then closes every tracked item from the last one down
    val clearDataTask = Runnable {
        // Clearing the queue first stops any other runnables posted here from running after the
        // reset.
        delayHandler.removeCallbacksAndMessages(null)
        common.utils.AppUtils.put("city_manager", "")
        AppUtils.getPrefs("app_config").prefs.edit().putBoolean("agreement_status", false).apply()

        val activityStack = CameraFragment.getInstance()
        // Walking indices from last to first keeps the indices still to be visited valid if close
        // removes an item from the list; null entries are skipped.
        for (i in activityStack.items.indices.reversed()) {
            val activity = activityStack.items[i]
            activity?.let { activityStack.close(it) }
        }
        // Clearing afterwards drops any entries left behind, including nulls.
        activityStack.items.clear()
    }



    companion object {
        @JvmStatic
        fun logout(activity: SettingActivity) {
            // Each call builds a fresh scope on the IO dispatcher, so the database clearing runs
            // off the main thread and is not cancelled when the activity goes away.
            CoroutineScope(Dispatchers.IO).launch {
                app.privacy.ui.dialog.clearCacheDatabase(this)
            }
        }


    }
}
