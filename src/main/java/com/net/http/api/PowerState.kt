package com.net.http.api

import com.app.core.base.AppContextHolder
import com.jj.calendar.flow.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit client for the app's backend: every type gets the one ApiService on base_url (type is not read).
 */
class PowerState(val type: Int) {
    fun service(): ApiService = retrofit.create(ApiService::class.java)

    companion object {
        private val retrofit by lazy {
            Retrofit.Builder()
                .baseUrl(AppContextHolder.appContext.getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }
}
