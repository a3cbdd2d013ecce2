package app.feedback.coroutine

import androidx.lifecycle.MutableLiveData
import com.app.translator.viewmodel.TranslationViewModel
import com.client.network.model.TranslationResponse
import com.client.network.model.result.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

import okhttp3.MultipartBody

suspend fun TranslationViewModel.getTranslation(
    accessToken: String,
    requestBody: HashMap<String, String>,
    imgPart: MultipartBody.Part
) {

    // Only the request runs on IO; results return to the caller's context, which must be the main
    // thread for the LiveData value assignments below.
    val response = withContext(Dispatchers.IO) {
        repository.apiService.translate(accessToken, requestBody, imgPart)
    }

    // Other result types change neither LiveData.
    when (val result = response) {
        is NetworkResult.Success -> {
            (translationLiveData as MutableLiveData<TranslationResponse>).value = result.data
        }

        is NetworkResult.ErrorMessage -> {
            errorLiveData.value = true
        }


        else -> {

        }
    }


}
