/*
 * Robolectric tests for the camera tab, photo picker, photo translation page and feedback screen,
 * run against BackendServer, which setUp starts before every test. picture() writes images to
 * filesDir, and a test media provider supplies picker rows and records saves. waitFor polls a
 * condition while draining the main looper so background work can finish. Tests open screens
 * through cameraTab or translated, act by clicks and read views, toasts, dialogs and started
 * intents. The fault tests cover a missing camera permission, failing tokens and empty feedback.
 */
package app.camera.permission

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper.getMainLooper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.privacy.ui.dialog.CoolingFragment as PermissionDialog
import backend.BackendServer
import com.app.main.ui.activity.FeedbackActivity
import com.app.main.ui.activity.MainActivity
import com.feature.translator.translate.photo.WheelView
import com.jalvevio.kekscsr.translate.photo.PhotoInfo
import com.jalvevio.kekscsr.translate.photo.PhotoPickerActivity
import com.jalvevio.kekscsr.translate.photo.TranslatePhotoActivity
import com.jj.calendar.flow.R
import java.io.File
import java.time.Duration
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * Native graphics makes bitmap pixels, compression and decoding real; picture() and the pixel and
 * saved-file checks depend on that.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TranslateJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Test media provider: query lists paths in the DATA column, or returns null when paths is
     * empty. insert keeps the values it receives and returns null.
     */
    class Media : ContentProvider() {
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            if (paths.isEmpty()) null else MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? { inserted = values; return null }
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * Shared with the provider: tests set paths before the picker queries, and testT11 reads
     * inserted after saving.
     */
    companion object { var paths = listOf<String>(); var inserted: ContentValues? = null }

    @Before
    fun setUp() {
        BackendServer.start()
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() { System.clearProperty("backend.tokenFails") }

    /**
     * Polls cond, running main-looper tasks and sleeping 20 ms between checks so background
     * threads can progress. It fails once ms has passed, so the default allows at most about 500
     * rounds.
     */
    private fun waitFor(ms: Long = 10000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!cond()) { assertTrue(System.currentTimeMillis() < end); shadowOf(getMainLooper()).idle(); Thread.sleep(20) }
    }

    private fun picture(name: String, noise: Boolean): String {
        val bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)
        // OR with Color.BLACK forces alpha to 0xFF, so every random pixel is opaque; 360000 is 600
        // × 600.
        if (noise) bitmap.setPixels(IntArray(360000) { Random.nextInt() or Color.BLACK }, 0, 600, 0, 0, 600, 600)
        else bitmap.eraseColor(Color.BLUE)
        val file = File(app.filesDir, name)
        // The noisy PNG is the page tests expect to translate; the plain blue JPEG is the one they
        // expect to bring up the no-text dialog.
        file.outputStream().use { bitmap.compress(if (noise) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it) }
        return file.path
    }

    /**
     * Opens MainActivity through setup, clicks the third tab and asserts the camera fragment is
     * shown; grant = false leaves CAMERA ungranted for the permission test.
     */
    private fun cameraTab(grant: Boolean = true): MainActivity {
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<LinearLayout>(R.id.ll_tabs).getChildAt(2).performClick()
        assertTrue(main.fragments[2] is CameraFragment && main.fragments[2].isVisible)
        return main
    }

    /**
     * nextStartedActivity removes the intent it returns, so successive calls yield successive
     * launches.
     */
    private fun started(act: Activity): Intent {
        var next: Intent? = null
        waitFor { next = shadowOf(act).nextStartedActivity; next != null }
        return next!!
    }

    /**
     * Starts the translation page on one photo, from auto-detect to English, matching the extras
     * testT2 sees from the camera tab.
     */
    private fun translated(path: String): TranslatePhotoActivity {
        val intent = Intent(app, TranslatePhotoActivity::class.java).putExtra("photos", PhotoInfo(mutableListOf(path), "t"))
            .putExtra("from", "auto").putExtra("to", "en").putExtra("fromTxt", "自动检测").putExtra("toTxt", "英语")
        return Robolectric.buildActivity(TranslatePhotoActivity::class.java, intent).setup().get()
    }

    private fun Activity.v(id: Int): View = findViewById(id)
    private fun Activity.tap(id: Int) = v(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * tv_save becoming visible marks a finished translation.
     */
    private fun done(act: Activity) = waitFor { act.v(R.id.tv_save).visibility == View.VISIBLE }
    /**
     * Advances the main looper clock one second, running anything posted with a delay up to that
     * long; tests call it between repeated taps.
     */
    private fun later() = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
    private fun preview(main: Activity) = waitFor { (main.v(R.id.camera_view) as ImageView).drawable != null }

    /**
     * Picks wheel item `to` in the dialog fragment tagged BaseDialogFragment, presses button, then
     * waits for the fragment to be removed. The tests show index 3 as 韩语 (kor) and index 2 as 日语
     * (jp).
     */
    private fun pickLanguage(fm: FragmentManager, to: Int, button: Int = R.id.tv_confirm) {
        waitFor { fm.findFragmentByTag("BaseDialogFragment")?.view != null }
        val dialog = fm.findFragmentByTag("BaseDialogFragment")!!
        dialog.requireView().findViewById<WheelView>(R.id.ry_to).performItemClick(null, to, 0)
        dialog.requireView().findViewById<View>(button).performClick()
        waitFor { !dialog.isAdded }
    }

    private fun clickDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()
    private fun photo(intent: Intent) = intent.getParcelableExtra<PhotoInfo>("photos")!!.imagePaths!![0]

    @Test
    fun testT1_previewGridAndFlash() {
        val main = cameraTab()
        preview(main)
        main.tap(R.id.iv_cameta_gril)
        assertEquals(View.VISIBLE, main.v(R.id.gridview).visibility)
        main.tap(R.id.iv_cameta_gril)
        assertEquals(View.GONE, main.v(R.id.gridview).visibility)
        main.tap(R.id.iv_cameta_light)
        main.tap(R.id.take_photo_button)
        val lit = File(photo(started(main))).inputStream().use { BitmapFactory.decodeStream(it) }
        assertTrue(Color.red(lit.getPixel(0, 0)) > 0xF0)
    }

    @Test
    fun testT2_captureOpensTranslatePage() {
        val main = cameraTab()
        main.tap(R.id.take_photo_button)
        preview(main)
        later()
        main.tap(R.id.take_photo_button)
        val intent = started(main)
        assertEquals(TranslatePhotoActivity::class.java.name, intent.component!!.className)
        assertTrue(File(photo(intent)).length() > 0)
        assertEquals("auto", intent.getStringExtra("from"))
        assertEquals("英语", intent.getStringExtra("toTxt"))
    }

    @Test
    fun testT3_albumPickOpensTranslatePage() {
        val main = cameraTab()
        main.tap(R.id.album_button)
        val picker = started(main)
        assertEquals(4, picker.getIntExtra("contentType", 0))
        shadowOf(main).receiveResult(picker, 701, Intent().putExtra("photos", PhotoInfo(mutableListOf("/a.jpg"), "t")))
        assertEquals("/a.jpg", photo(started(main)))
    }

    @Test
    fun testT3_albumReopensPickerAfterAllFilesAccessIsGranted() {
        val ops = shadowOf(app.getSystemService(AppOpsManager::class.java))
        ops.setMode("android:manage_external_storage", app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_IGNORED)
        val main = cameraTab()
        main.tap(R.id.album_button)
        clickDialog(R.id.tv_sure)
        val settings = started(main)
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.action)
        ops.setMode("android:manage_external_storage", app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null)
        assertEquals(PhotoPickerActivity::class.java.name, started(main).component!!.className)
    }

    @Test
    fun testT4_pickerSelectsOneFromMediaStore() {
        Robolectric.buildContentProvider(Media::class.java).create("media")
        paths = listOf()
        val none = Robolectric.buildActivity(PhotoPickerActivity::class.java).setup().get()
        assertEquals(0, none.findViewById<RecyclerView>(R.id.rv_photo_album).adapter!!.itemCount)
        paths = listOf(picture("a.jpg", false), picture("b.png", false), app.filesDir.path + "/gone.jpg", app.filesDir.path + "/c.txt")
        val act = Robolectric.buildActivity(PhotoPickerActivity::class.java, Intent().putExtra("contentType", 4)).setup().get()
        val rv = act.findViewById<RecyclerView>(R.id.rv_photo_album)
        assertEquals(2, rv.adapter!!.itemCount)
        act.tap(R.id.tv_next_step)
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())
        // The second row's holder may not be laid out yet.
        waitFor { rv.findViewHolderForAdapterPosition(1) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_selected).performClick()
        assertEquals("已选择图片1张", act.text(R.id.tv_selector_number))
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_selected).performClick()
        assertEquals("最多支持选择1张", ShadowToast.getTextOfLatestToast())
        later()
        act.tap(R.id.tv_next_step)
        assertEquals(701, shadowOf(act).resultCode)
        assertEquals(paths[0], photo(shadowOf(act).resultIntent))
    }

    @Test
    fun testT5_languagePairOnCameraTab() {
        val main = cameraTab()
        main.tap(R.id.ly_translation)
        pickLanguage(main.supportFragmentManager, 3)
        assertEquals("韩语", main.text(R.id.tv_to))
        assertFalse((main.fragments[2] as CameraFragment).mViewModel.languages.hasObservers())
        later()
        main.tap(R.id.ly_translation)
        pickLanguage(main.supportFragmentManager, 2, R.id.tv_cancle)
        assertEquals("韩语", main.text(R.id.tv_to))
        main.tap(R.id.take_photo_button)
        assertEquals("kor", started(main).getStringExtra("to"))
    }

    @Test
    fun testT6_translateShowsResultAndHint() {
        val act = translated(picture("page.png", true))
        done(act)
        assertEquals("翻译成功", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, act.v(R.id.scanner_view).visibility)
        assertEquals("点击图片切换原图", act.text(R.id.tv_qh))
        waitFor(6000) { act.v(R.id.tv_qh).visibility == View.GONE }
    }

    @Test
    fun testT7_tapTogglesOriginal() {
        val act = translated(picture("page.png", true))
        done(act)
        act.tap(R.id.iv_translation_content)
        assertEquals("点击图片切换译图", act.text(R.id.tv_qh))
        later()
        act.tap(R.id.iv_translation_content)
        assertEquals("点击图片切换原图", act.text(R.id.tv_qh))
    }

    @Test
    fun testT8_retakeAndExitNeedConfirm() {
        val act = translated(picture("page.png", true))
        done(act)
        act.onBackPressed()
        assertEquals("提示", dialogText(R.id.tv_title))
        clickDialog(R.id.tv_cancle)
        assertFalse(act.isFinishing)
        act.tap(R.id.tv_agin_shoot)
        assertEquals("重拍替换", dialogText(R.id.tv_title))
        clickDialog(R.id.tv_confirm)
        assertTrue(act.isFinishing)
        assertEquals("好", CacheRegistry(act, "", "", true, "好").apply { show() }.findViewById<TextView>(R.id.tv_confirm).text)
        val other = translated(picture("page.png", true))
        other.tap(R.id.iv_close)
        assertTrue(other.isFinishing)
    }

    @Test
    fun testT9_noTextDialogClosesPage() {
        val act = translated(picture("blank.jpg", false))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(dialogText(R.id.tv_content).startsWith("没有检测到您要翻译的文字"))
        assertEquals(View.GONE, act.v(R.id.tv_save).visibility)
        clickDialog(R.id.tv_confirm)
        assertTrue(act.isFinishing)
    }

    @Test
    fun testT10_newLanguagePairResends() {
        val act = translated(picture("page.png", true))
        done(act)
        act.tap(R.id.ly_translation)
        pickLanguage(act.supportFragmentManager, 2)
        assertEquals("日语", act.text(R.id.tv_to))
        assertEquals("jp", act.toLang)
        assertEquals(View.VISIBLE, act.v(R.id.scanner_view).visibility)
        done(act)
    }

    @Test
    fun testT11_saveWritesPictureAndCloses() {
        Robolectric.buildContentProvider(Media::class.java).create("media")
        translated(picture("page.png", true)).tap(R.id.tv_save)
        assertTrue(dialogText(R.id.tv_content).startsWith("没有检测到"))
        val act = translated(picture("page.png", true))
        done(act)
        act.tap(R.id.tv_save)
        assertEquals(999, shadowOf(act).resultCode)
        assertTrue(act.isFinishing)
        val saved = File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).listFiles()!!.single()
        assertTrue(saved.inputStream().use { BitmapFactory.decodeStream(it) }.width > 0)
        assertEquals(saved.path, inserted!!.getAsString(MediaStore.Images.Media.DATA))
    }

    @Test
    fun testT12_feedbackShowsAnswer() {
        val act = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        act.findViewById<EditText>(R.id.et_content).setText("识别很准")
        act.tap(R.id.tv_submit)
        waitFor { ShadowToast.getTextOfLatestToast() == "感谢您的反馈" }
    }

    @Test
    fun testFault_noCameraPermissionAsksFirst() {
        val main = cameraTab(grant = false)
        main.tap(R.id.take_photo_button)
        assertTrue(ShadowDialog.getLatestDialog() is PermissionDialog)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun testFault_failedTokenKeepsScanning() {
        System.setProperty("backend.tokenFails", "true")
        val act = translated(picture("page.png", true))
        repeat(50) { shadowOf(getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(View.VISIBLE, act.v(R.id.scanner_view).visibility)
        assertEquals(View.GONE, act.v(R.id.tv_save).visibility)
        act.tap(R.id.iv_close)
        assertTrue(act.isFinishing)
    }

    @Test
    fun testFault_emptyFeedbackShowsNothing() {
        Robolectric.buildActivity(FeedbackActivity::class.java).setup().get().tap(R.id.tv_submit)
        repeat(50) { shadowOf(getMainLooper()).idle(); Thread.sleep(20) }
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
