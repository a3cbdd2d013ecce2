/*
 * Binds one FeedbackBean to a CacheRegistry, so each invoke() posts that same bean again through
 * requestFeedback.
 */
package feedback.translation.remote

import com.app.translator.model.FeedbackBean
import com.app.translator.model.result.NetworkResult

class CameraFragment(private val cacheRegistry: CacheRegistry, private val bean: FeedbackBean) {
    suspend operator fun invoke(): NetworkResult<String> {
        return cacheRegistry.requestFeedback(bean)
    }
}
