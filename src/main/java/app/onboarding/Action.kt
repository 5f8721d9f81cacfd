/*
 * Button label as a string resource id, with an optional click handler.
 */
package app.onboarding

data class Action(
    val text: Int,
    val onClick: (() -> Unit)?,
)
