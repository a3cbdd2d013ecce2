/*
 * Wraps two remote calls made through PowerState(1).service() and turns each raw response into a
 * NetworkResult. Feedback posting treats code 200 as success and otherwise returns an Error
 * holding an IOException. Translation treats code 0 as success, but still returns ErrorMessage
 * when the data comes back null or empty. Neither method keeps state, so the calls can be made in
 * any order.
 */
package feedback.translation.remote

import android.util.LongSparseArray
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import android.util.SparseLongArray

import androidx.collection.SimpleArrayMap

import com.app.translator.model.FeedbackBean
import com.app.translator.model.TranslationResponse
import com.app.translator.model.result.NetworkResult

import com.net.http.api.PowerState

import java.io.IOException
import java.lang.reflect.Array

import okhttp3.MultipartBody
import okhttp3.RequestBody

class CacheRegistry {
    suspend fun requestFeedback(bean: FeedbackBean): NetworkResult<String> {
        val response = PowerState(1).service().postFeedback(bean)
        // Any code other than 200 gives an Error, whose exception text is the fixed prefix
        // followed directly by the server message.
        if (response.code == 200) {
            return NetworkResult.Success(response.data)
        } else {
            return NetworkResult.Error(IOException("Failed to get feedback" + response.message))
        }
    }

    suspend fun getTranslation(
        accessToken: String,
        map: HashMap<String, RequestBody>,
        imagePart: MultipartBody.Part
    ): NetworkResult<TranslationResponse> {
        val response = PowerState(1).service().fetchTranslation(accessToken, map, imagePart)
        // Unlike requestFeedback, this call treats 0 as success; any other code passes the server
        // message through as ErrorMessage.
        if (response.code == 0) {
            // Null, empty arrays, strings, collections, maps and sparse containers count as no result
            val data: Any? = response.data
            // Array.getLength also covers primitive arrays, so a zero-length IntArray is rejected
            // just like an empty String.
            if (data == null
                || (data.javaClass.isArray && Array.getLength(data) == 0)
                || (data is CharSequence && data.toString().isEmpty())
                || (data is Collection<*> && data.isEmpty())
                || (data is Map<*, *> && data.isEmpty())
                || (data is SimpleArrayMap<*, *> && data.isEmpty())
                || (data is SparseArray<*> && data.size() == 0)
                || (data is SparseBooleanArray && data.size() == 0)
                || (data is SparseIntArray && data.size() == 0)
                || (data is SparseLongArray && data.size() == 0)
                || (data is androidx.collection.LongSparseArray<*> && data.size() == 0)
                || (data is LongSparseArray<*> && data.size() == 0)
            ) {
                return NetworkResult.ErrorMessage("failed to translation")
            }
            return NetworkResult.Success(response.data)
        } else {
            return NetworkResult.ErrorMessage(response.message)
        }
    }
}
