/*
 * View model that submits feedback in its own scope by running an action built from itself and the
 * bean. Any exception from that action is swallowed, so the caller sees no error.
 */
package com.app.feedback.presenter

import androidx.lifecycle.viewModelScope
import app.feedback.coroutine.CoolingFragment
import com.app.translator.model.FeedbackBean
import com.ocr.core.viewmodel.base.BaseViewModel
import feedback.translation.remote.CacheRegistry
import kotlinx.coroutines.launch

class FeedbackPresenter : BaseViewModel() {
    val repository = CacheRegistry()
    var listener: Any? = null

    fun submit(bean: FeedbackBean) {
        viewModelScope.launch {
            try {
                CoolingFragment(this@FeedbackPresenter, bean)()
            } catch (e: Exception) {
            }
        }
    }
}
