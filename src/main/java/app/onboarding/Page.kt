/*
 * One onboarding screen: title and description string ids, image, and optional buttons.
 */
package app.onboarding

data class Page(
    val title: Int,
    val description: Int,
    val image: OnboardingImage,
    val primaryAction: Action?,
    val skipAction: Action?,
)
