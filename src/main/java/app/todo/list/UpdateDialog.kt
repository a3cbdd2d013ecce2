/*
 * Holds one update list row's text and a completion flag that can be changed later.
 */
package app.todo.list

data class UpdateDialog(val content: String, var isComplete: Boolean) {
    override fun toString(): String {
        return "KEJHWSMG(content=$content, isComplete=$isComplete)"
    }
}
