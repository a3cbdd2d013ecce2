/*
 * Holds the translation screen's observable state as LiveData fields. It also runs caller-supplied
 * coroutine work in viewModelScope, so that work is cancelled when the ViewModel is cleared.
 */
package com.ocr.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.app.translator.model.TranslationResponse
import com.model.language.entity.Language
import com.ocr.core.viewmodel.base.BaseViewModel
import feedback.translation.remote.CacheRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TranslateViewModel : BaseViewModel() {
    val repository = CacheRegistry()
    /**
     * Exposed read-only, so writers have to cast it to MutableLiveData.
     */
    val pasteImageStream: LiveData<TranslationResponse> = MutableLiveData()
    val scanResult = MutableLiveData<Boolean>()
    val languages = MutableLiveData<List<Language>>()

    fun loadLanguages(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch(block = block)
}
