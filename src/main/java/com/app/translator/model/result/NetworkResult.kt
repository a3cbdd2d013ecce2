/*
 * Outcome of a network call: data on success, a thrown error, or an error message.
 */
package com.app.translator.model.result

sealed class NetworkResult<out T> {
    class Success<out T>(val data: T?) : NetworkResult<T>()
    class Error(val e: Throwable) : NetworkResult<Nothing>()
    class ErrorMessage(val message: String?) : NetworkResult<Nothing>()
}
