/*
 * Drawable resource id for a page image and whether to tint it.
 */
package app.onboarding

data class OnboardingImage(
    val resId: Int,
    val isThemed: Boolean,
)
