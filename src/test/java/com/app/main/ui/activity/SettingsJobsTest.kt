/*
 * Runs the settings screen end to end under Robolectric, reaching it the way a user does, from the
 * calendar tab's settings icon. Row taps, dialog buttons and clock moves go through a few helpers
 * that advance the main looper. Background work is polled with waitUntil until its result can be
 * checked. A local backend serves the update check, and system properties change its answers.
 * Recorded analytics events, MMKV, shared preferences and the cache database are seeded or read to
 * prove each action's side effects. The permission helpers are tested against Robolectric's
 * permission and app-ops shadows.
 */
package com.app.main.ui.activity

import android.app.Activity
import android.app.AppOpsManager
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import app.ui.dialog.update.UpdateDialog
import app.ui.permission.action.cameraPermissions
import app.ui.permission.action.checkPermission
import app.ui.permission.action.checkStorage
import app.ui.permission.action.storagePermissions
import backend.BackendServer
import com.app.main.components.FragmentHolderConsumer
import com.app.main.components.ProviderStateConsumer
import com.jalvevio.kekscsr.yuetehxjs.uuyeye.AgreementWebActivity
import com.jj.calendar.flow.R
import com.serwq.gasrqww.tigfgh.CacheDatabase
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import generated.core.model.types.FragmentHolder
import generated.core.model.types.PowerValue
import generated.core.model.types.ProviderState
import generated.core.model.types.power.PowerMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        // The local backend must be running before any update check; the event list is emptied so
        // each test sees only its own analytics events.
        BackendServer.start()
        MobclickAgent.events.clear()
    }

    @After
    fun tearDown() {
        // Update tests set this property to change the reported latest version; clearing it makes
        // later tests get the server's default answer again.
        System.clearProperty("backend.latestVersion")
    }

    /**
     * With the default of 0, only tasks already due run; a positive value moves the clock, which
     * fires delayed posts such as the 3 s exit timers.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Opens settings the way a user does: the calendar tab's iv_setting. */
    private fun open(): SettingActivity {
        // Kept in a field so testG7 can later assert that the launcher finishes too.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.fragments[0].requireView().findViewById<View>(R.id.iv_setting).performClick()
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
    }

    /** Taps a row (rows are debounced for 500 ms, so the clock moves on first). */
    private fun Activity.tap(id: Int) {
        idle(600)
        findViewById<View>(id).performClick()
        // The zero-length idle runs work the click handler posted, so dialogs and started intents
        // exist when the caller checks them.
        idle()
    }

    /**
     * Dialog buttons are clicked without moving the clock first; only queued main-looper work is
     * flushed.
     */
    private fun Dialog.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Returns the dialog Robolectric saw shown most recently, used for dialogs the activity keeps
     * no field for.
     */
    private fun latest() = ShadowDialog.getLatestDialog()
    /**
     * Pops the next started intent, or null when nothing was started, which testDialogFaults
     * relies on.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity

    private fun waitUntil(done: () -> Boolean) {
        // Polls up to 500 times, each round idling the looper and sleeping 10 ms so background
        // threads can post their results, about 5 s at most; once done() is true the remaining
        // rounds only re-check it.
        repeat(500) { if (!done()) idle().also { Thread.sleep(10) } }
        assertTrue(done())
    }

    private fun checkUpdate(a: SettingActivity) {
        a.tap(R.id.rl_update)
        // updateJob is created by the tap, so the non-null assertion fails fast if the row did not
        // start a check.
        waitUntil { !a.updateJob!!.isActive }
    }

    @Test
    fun testG1_opensFromCalendarShowsVersionAndGoesBack() {
        val a = open()
        assertEquals("V 1.0.0", a.findViewById<TextView>(R.id.tv_version).text.toString())
        a.findViewById<View>(R.id.iv_pro_back).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun testG2_pushToggleFlipsAndStores() {
        // Seeding true makes the toggle start selected; the decodeBool defaults below are the
        // opposite of the expected value, so a missing key fails the assertion.
        MMKV.defaultMMKV().encode("person_push", true)
        val a = open()
        val check = a.findViewById<View>(R.id.iv_check)
        assertTrue(check.isSelected)
        check.performClick()
        assertFalse(check.isSelected)
        assertFalse(MMKV.defaultMMKV().decodeBool("person_push", true))
        check.performClick()
        assertTrue(MMKV.defaultMMKV().decodeBool("person_push", false))
    }

    @Test
    fun testG3_agreementRowsOpenTheirTexts() {
        val a = open()
        // Each triple is row id, expected page title and the string resource the page must show.
        for ((row, title, text) in listOf(Triple(R.id.rl_ys, "隐私协议", R.string.privacy_agreement),
                Triple(R.id.rl_user_agreement, "用户协议", R.string.user_agreement))) {
            a.tap(row)
            val page = Robolectric.buildActivity(AgreementWebActivity::class.java, a.started()).setup().get()
            assertEquals(title, page.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals(app.getString(text), page.findViewById<TextView>(R.id.tv_content).text.toString())
        }
    }

    @Test
    fun testG4_rowsOpenPlainScreens() {
        val a = open()
        val rows = listOf(R.id.rl_invite1 to InviteFriendsActivity::class.java, R.id.rl_feedback to FeedbackActivity::class.java,
            R.id.rl_sdk to SdkListActivity::class.java, R.id.rl_detailed to SdmcActivity::class.java,
            R.id.rl_about to AboutActivity::class.java)
        for ((row, cls) in rows) {
            a.tap(row)
            assertEquals(cls.name, a.started().component!!.className)
        }
        // The About screen is built directly, without the started intent, to check its title, text
        // and back button.
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("关于我们", about.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(app.getString(R.string.about_content), about.findViewById<TextView>(R.id.tv_content).text.toString())
        about.findViewById<View>(R.id.iv_pro_back).performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun testG5_newerVersionShowsUpdateDialog() {
        val a = open()
        // With no backend.latestVersion property set, the server reports a version newer than
        // 1.0.0, so a dialog showing V 9.9.9 is expected.
        checkUpdate(a)
        val dialog = a.updateDialog!!
        assertTrue(dialog.isShowing)
        assertEquals("V 9.9.9", dialog.text(R.id.tv_version))
        assertTrue(shadowOf(dialog).isCancelable)
        dialog.tap(R.id.tv_sure)
        val view = a.started()
        assertEquals(Intent.ACTION_VIEW, view.action)
        // Confirming opens the download link from the server in a viewer and closes the dialog.
        assertEquals("http://localhost:18080/app.apk", view.dataString)
        assertFalse(dialog.isShowing)
        // A dialog built directly with "1" as its last argument must be non-cancelable and hide
        // its cancel button.
        val forced = UpdateDialog(a, "9.9.9", "body", "http://x/app.apk", "1").apply { show() }
        assertFalse(shadowOf(forced).isCancelable)
        assertEquals(View.GONE, forced.findViewById<View>(R.id.tv_cancel).visibility)
    }

    @Test
    fun testG6_clearCacheOnConfirmOnly() {
        val a = open()
        // A file written into the cache directory shows whether clearing happened: it must survive
        // Cancel and vanish after Confirm.
        val junk = File(a.cacheDir, "junk").apply { writeText("x") }
        a.tap(R.id.rl_delete)
        assertEquals("确定要清除缓存吗", latest().text(R.id.tv_title))
        latest().tap(R.id.tv_cancle)
        assertTrue(junk.exists())
        a.tap(R.id.rl_delete)
        latest().tap(R.id.tv_confirm)
        assertFalse(junk.exists())
    }

    @Test
    fun testG7_deleteAccountClearsDataAndExits() {
        // Seeds one value in each store deletion must clear: MMKV, the app_config preferences and
        // a row in the cached table.
        MMKV.defaultMMKV().encode("city_manager", "北京")
        app.getSharedPreferences("app_config", 0).edit().putBoolean("agreement_status", true).commit()
        CacheDatabase.getInstance().writableDatabase.execSQL("INSERT OR REPLACE INTO cached VALUES (?, ?)", arrayOf("k", "v"))
        val a = open()
        a.tap(R.id.rl_delete_user)
        a.deleteUserDialog!!.tap(R.id.tv_sure)
        assertTrue(a.deleteUserFinalDialog!!.isShowing)
        a.deleteUserFinalDialog!!.tap(R.id.tv_sure)
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        val db = CacheDatabase.getInstance().readableDatabase
        // The table is polled rather than checked at once; the activity must still be open
        // afterwards, since exit waits for the 3 s timer.
        waitUntil { android.database.DatabaseUtils.queryNumEntries(db, "cached") == 0L }
        assertFalse(a.isFinishing)
        idle(3000)
        // Both the settings screen and the launcher saved by open() must finish once the timer
        // fires.
        assertTrue(a.isFinishing && main.isFinishing)
        assertEquals("", MMKV.defaultMMKV().decodeString("city_manager"))
        // The default of true means only an explicitly stored false passes, so the flag must have
        // been rewritten, not just removed.
        assertFalse(app.getSharedPreferences("app_config", 0).getBoolean("agreement_status", true))
    }

    @Test
    fun testG8_revokeConsentHighlightsAppNameAndExits() {
        val a = open()
        a.tap(R.id.rl_revoke)
        val dialog = a.revokeDialog!!
        val content = dialog.findViewById<TextView>(R.id.tv_content).text as Spanned
        // The dialog text must carry exactly three colour spans, the highlighted occurrences of
        // the app name.
        assertEquals(3, content.getSpans(0, content.length, ForegroundColorSpan::class.java).size)
        assertTrue(content.endsWith("的服务。确定撤销?"))
        dialog.tap(R.id.tv_sure)
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        idle(3000)
        assertTrue(a.isFinishing)
    }

    @Test
    fun testG9_rowEventsAreRecorded() {
        val a = open()
        // Cleared again after open() so events from launching the launcher and settings are not
        // counted.
        MobclickAgent.events.clear()
        for (row in listOf(R.id.rl_ys, R.id.rl_user_agreement, R.id.rl_invite1, R.id.rl_feedback, R.id.rl_delete,
                R.id.rl_sdk, R.id.rl_detailed, R.id.rl_about, R.id.rl_delete_user)) a.tap(row)
        checkUpdate(a)
        // Ten events in tap order: one for each of the nine rows, then the update check last.
        assertEquals(listOf("ysxy", "xhys", "yqhy", "yjfk", "qchc", "fxsdk", "sdma", "gywm", "zxyh", "jcgx"), MobclickAgent.events)
    }

    @Test
    fun testP2_permissionDialogRequestsOnceAndRunsBlock() {
        val a = open()
        var ran = 0
        // Without the permissions, the call must show an explanation dialog first and hold the
        // block until the result arrives.
        a.checkPermission(false, storagePermissions, 2) { ran++ }
        assertTrue(latest().text(R.id.tv_content).contains("存储权限"))
        latest().tap(R.id.tv_sure)
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(storagePermissions.toList(), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*storagePermissions)
        val granted = PackageManager.PERMISSION_GRANTED
        // Robolectric does not deliver permission results itself, so the granted result is passed
        // to the activity by hand with the recorded request code.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(granted, granted))
        idle()
        assertEquals(1, ran)
        // Now that the permissions are held, the block runs at once with no dialog, taking the
        // count to 2.
        a.checkPermission(false, storagePermissions, 2) { ran++ }
        assertEquals(2, ran)
        ShadowEnvironment.addExternalDir("sdcard")
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // Setting the all-files app-op to errored makes the storage check fail even though the
        // runtime permissions are granted.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ERRORED)
        a.checkPermission(true, storagePermissions, 2) { ran++ }
        latest().tap(R.id.tv_sure)
        // With the first argument true and the app-op denied, confirming the dialog opens the
        // system all-files-access screen for a result.
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(a).nextStartedActivityForResult.intent.action)
        checkStorage { ran++ }
        // checkStorage with the op denied must show a toast and skip the block; after the op is
        // allowed it runs the block, making 3.
        assertEquals("无法使用文件权限", ShadowToast.getTextOfLatestToast())
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        checkStorage { ran++ }
        assertEquals(3, ran)
    }

    @Test
    fun testP3_koinResolvesTheReceiverDefinitions() {
        val koin = GlobalContext.get()
        // Each consumer must receive the very instance Koin hands out directly, so these
        // definitions resolve to one shared object.
        assertSame(koin.get<FragmentHolder>(), koin.get<FragmentHolderConsumer>().holder)
        assertSame(koin.get<ProviderState>(), koin.get<ProviderStateConsumer>().state)
        assertSame(koin.get<PowerMode>(), koin.get<PowerValue>().mode)
    }

    @Test
    fun testUpdateFaults_noNewerVersionAndFailedRequestToastUpToDate() {
        val a = open()
        // A latest version equal to the installed 1.0.0 counts as up to date: no dialog, only a
        // toast.
        System.setProperty("backend.latestVersion", "1.0.0")
        checkUpdate(a)
        assertNull(a.updateDialog)
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
        // Resetting toasts makes sure the second identical toast comes from the failing request,
        // not from the first check.
        ShadowToast.reset()
        System.clearProperty("backend.latestVersion")
        System.setProperty("backend.configFails", "true")
        try {
            checkUpdate(a)
        } finally {
            // Cleared in finally so a failed wait cannot leave later tests with a failing backend.
            System.clearProperty("backend.configFails")
        }
        assertNull(a.updateDialog)
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun testDialogFaults_cancelOnEachDialogOnlyCloses() {
        val a = open()
        checkUpdate(a)
        a.updateDialog!!.tap(R.id.tv_cancel)
        assertFalse(a.updateDialog!!.isShowing)
        // Cancel on the update dialog must close it without starting the download view.
        assertNull(a.started())
        a.tap(R.id.rl_delete_user)
        a.deleteUserDialog!!.tap(R.id.tv_cancel)
        // Cancelling the first delete dialog means the final confirmation dialog is never created.
        assertNull(a.deleteUserFinalDialog)
        a.tap(R.id.rl_revoke)
        a.revokeDialog!!.tap(R.id.tv_cancel)
        // Three seconds pass after cancelling revoke to show that no exit timer was started.
        idle(3000)
        assertFalse(a.revokeDialog!!.isShowing || a.isFinishing)
    }

    @Test
    fun testPermissionDenied_showsDeniedDialogThatOpensSettings() {
        val a = open()
        var ran = 0
        a.checkPermission(false, cameraPermissions, 1) { ran++ }
        // Cancelling the explanation dialog must not request anything.
        latest().tap(R.id.tv_cancel)
        assertNull(shadowOf(a).lastRequestedPermission)
        a.checkPermission(false, cameraPermissions, 1) { ran++ }
        latest().tap(R.id.tv_sure)
        val request = shadowOf(a).lastRequestedPermission
        // A denied result must skip the block and show the denied dialog instead.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals(0, ran)
        val denied = latest()
        assertEquals("无法使用相机", denied.text(R.id.permission_tip_wm_title))
        // This button opens the app's system details page, addressed with a package: URI, and
        // closes the dialog.
        denied.tap(R.id.bt_cancle)
        val settings = a.started()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + a.packageName, settings.dataString)
        assertFalse(denied.isShowing)
    }
}
