/*
 * Suspending helper that animates the given pager one page forward from its current page.
 */
package app.onboarding

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

@OptIn(ExperimentalPagerApi::class)
class NextPageCoroutine(
    private val pagerState: PagerState
) {
    suspend operator fun invoke() {
        println(pagerState.currentPage)
        pagerState.animateScrollToPage(pagerState.currentPage + 1)
    }
}
