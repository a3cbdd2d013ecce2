/*
 * Appends one item holding the text and done flag to the given list.
 */
package app.data.core.core

import app.todo.list.UpdateDialog

fun addScanItem(text: String, done: Boolean, list: MutableList<UpdateDialog>) = list.add(UpdateDialog(text, done))
