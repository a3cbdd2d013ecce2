/*
 * Fetches a translation off the main thread and publishes a success to pasteImageStream or flags
 * an error message through scanResult.
 */
package app.feedback.coroutine

import androidx.lifecycle.MutableLiveData
import com.ocr.core.viewmodel.TranslateViewModel
import com.app.translator.model.TranslationResponse
import com.app.translator.model.result.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

suspend fun TranslateViewModel.getTranslation(
    accessToken: String,
    requestBody: HashMap<String, RequestBody>,
    imgPart: MultipartBody.Part
) {

    // withContext resumes on the caller's context, so callers must be on the main thread for the
    // value setters below.
    val response = withContext(Dispatchers.IO) {
        repository.getTranslation(accessToken, requestBody, imgPart)
    }

    when (response) {
        is NetworkResult.Success -> {
            (pasteImageStream as MutableLiveData<TranslationResponse>).value = response.data
        }

        is NetworkResult.ErrorMessage -> {
            // Only the flag is raised; the error text is dropped, and other result kinds do
            // nothing.
            scanResult.value = true
        }


        else -> {

        }
    }


}
