/*
 * Single-method view contract receiving a result string, which may be null.
 */
package ui.view

interface ResultView {
    fun showResult(data: String?)
}
