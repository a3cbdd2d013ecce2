/*
 * Sends one feedback request through the presenter's repository on the IO dispatcher and, on
 * success, hands the returned data to the presenter's listener as a result view.
 */
package app.feedback.coroutine

import com.app.feedback.presenter.FeedbackPresenter
import com.app.translator.model.FeedbackBean
import com.app.translator.model.result.NetworkResult
import ui.view.ResultView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CoolingFragment(
    private val owner: FeedbackPresenter,
    private val bean: FeedbackBean
) {

    suspend operator fun invoke() {
        // withContext resumes in the caller's context afterwards, so the view call below runs
        // there.
        val result = withContext(Dispatchers.IO) {
            owner.repository.requestFeedback(bean)
        }

        // Other results are ignored; the cast throws if the listener is not a ResultView.
        if (result is NetworkResult.Success) {
            (owner.listener as ResultView).showResult(result.data)
        }
    }
}
