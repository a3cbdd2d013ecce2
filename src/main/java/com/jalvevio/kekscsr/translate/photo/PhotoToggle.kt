/*
 * Declares a listener that is told of a change with a position and a text.
 */
package com.jalvevio.kekscsr.translate.photo

interface PhotoToggle {
    interface Listener {
        fun onChanged(position: Int, text: String?)
    }
}
