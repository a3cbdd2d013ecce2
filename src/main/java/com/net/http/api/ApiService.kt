/*
 * Declares the backend's HTTP endpoints as Retrofit suspend functions. PowerState builds the
 * Retrofit instance from the base_url string with a Gson converter and returns this interface's
 * implementation. Each call here then runs as one request relative to that URL and returns the
 * Gson-parsed body.
 */
package com.net.http.api

import com.app.calendar.ui.solarterm.ApiResponse
import com.app.data.bean.BaseResponse
import com.app.data.bean.ConfigRequest
import com.app.data.bean.ConfigResult
import com.app.translator.model.FeedbackBean
import com.app.translator.model.TranslationResponse
import com.auth.token.model.TokenResponse
import com.qacsdr.vsrewffs.iyuesks.BrainsResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {
    @GET("games")
    suspend fun fetchGames(@QueryMap params: HashMap<String, Any>): BrainsResponse

    @GET("solarterms")
    suspend fun fetchSolarTerms(@Query("appkey") appkey: String): ApiResponse

    @GET("solarterm")
    suspend fun getSolarTerm(@QueryMap params: MutableMap<String, Any>): ApiResponse

    @POST("config")
    suspend fun fetchConfig(@Body request: ConfigRequest): BaseResponse<ConfigResult>

    @POST("token")
    suspend fun getToken(): TokenResponse

    @POST("feedback")
    suspend fun postFeedback(@Body bean: FeedbackBean): BaseResponse<String>

    /**
     * Multipart form: the access token goes in the URL query, each map entry becomes a named text
     * part, and image is sent as its own file part.
     */
    @Multipart
    @POST("translate")
    suspend fun fetchTranslation(
        @Query("access_token") token: String,
        @PartMap map: HashMap<String, RequestBody>,
        @Part image: MultipartBody.Part
    ): BaseResponse<TranslationResponse>
}
