/*
 * Lets an onResult implementation serve as an RxJava Consumer by forwarding accept.
 */
package tasks.flow.callback

import io.reactivex.functions.Consumer

interface ResultCallback<T> : Consumer<T> {
    fun onResult(result: T)

    override fun accept(t: T) = onResult(t)
}
