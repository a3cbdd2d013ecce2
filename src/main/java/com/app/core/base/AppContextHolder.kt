/*
 * Holds the application context, and reading it before App.onCreate sets it throws.
 */
package com.app.core.base

import android.content.Context

object AppContextHolder {
    lateinit var appContext: Context
}
