package app.camera.permission
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class ExpTest {
    @Test fun t() {
        val app = RuntimeEnvironment.getApplication()
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        println("M " + android.os.Environment.isExternalStorageManager())
        println("UID " + android.os.Process.myUid() + " app uid " + app.applicationInfo.uid + " pk " + app.packageManager.getPackagesForUid(android.os.Process.myUid())?.toList() + " " + app.packageManager.getPackagesForUid(app.applicationInfo.uid)?.toList())
    }
}
