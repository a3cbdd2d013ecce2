/*
 * Rx transformer that turns each upstream item into a permission request through the requester and
 * emits its result.
 */
package app.util.permission

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class PermissionRequest(
    private val requester: PermissionRequester,
    private vararg val permissions: String
) : ObservableTransformer<Any, PermissionResult> {
    override fun apply(upstream: Observable<Any>): ObservableSource<PermissionResult> =
        upstream.flatMap { requester.request(permissions) }
}
