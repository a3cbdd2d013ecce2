package app.privacy.ui.dialog

import com.serwq.gasrqww.tigfgh.CacheDatabase
import kotlinx.coroutines.CoroutineScope

// Clears the local database; any failure is ignored
val clearCacheDatabase: suspend CoroutineScope.() -> Unit = {
    try {
        // Exceptions from clearing are caught here and don't reach the launching scope.
        CacheDatabase.getInstance().cachedDao().clearAll()
    } catch (e: Exception) {
    }
}
