package app.privacy.ui.dialog

import com.serwq.gasrqww.tigfgh.KEJHWSKM
import kotlinx.coroutines.CoroutineScope

// Clears the local database; any failure is ignored
val CameraFragment: suspend CoroutineScope.() -> Unit = {
    try {
        // Exceptions from clearing are caught here and don't reach the launching scope.
        KEJHWSKM.getInstance().cachedDao().clearDelay()
    } catch (e: Exception) {
    }
}
