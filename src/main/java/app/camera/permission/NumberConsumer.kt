/*
 * Rx consumer that turns each number into a `Long` and discards it.
 */
package app.camera.permission

import io.reactivex.functions.Consumer

object NumberConsumer : Consumer<Number> {
    override fun accept(p1: Number) {
        p1.toLong()
    }
}
