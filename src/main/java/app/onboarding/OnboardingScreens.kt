/*
 * Draws a swipeable onboarding flow in which one pager state is shared by the horizontal pager and
 * its dot indicator. Each Page is rendered with a centered image, title and description above up
 * to two full-width buttons. A button whose Action has no onClick falls back to the pager's
 * next-page lambda, which launches NextPageCoroutine, so such buttons advance the flow by one
 * page.
 */
package app.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import mobi.mobiletech.apps.android.sydsvenskan.R

@Composable
fun ActionButton(action: Action, color: Color, defaultOnClick: () -> Job) {
    // Prefers the action's own handler; only when it is null does the shared default run, and the
    // Job it returns is ignored.
    Button(
        onClick = { (action.onClick ?: defaultOnClick).invoke() },
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .background(color),
        colors = ButtonDefaults.buttonColors(color)
    ) {
        Text(
            text = stringResource(id = action.text),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
fun OnboardingPage(page: Page, defaultClick: () -> Job) {
    Column(modifier = Modifier.fillMaxSize()) {
        // Weight 1f lets this block fill the height left over by the buttons, keeping the buttons
        // at the bottom and the content centered in the rest.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Themed images are tinted with the theme's primary color; others keep their own
            // colors.
            val colorFilter = if (page.image.isThemed) ColorFilter.tint(color = MaterialTheme.colors.primary) else null
            Image(
                painter = painterResource(id = page.image.resId),
                contentDescription = null,
                modifier = Modifier.size(88.dp),
                colorFilter = colorFilter
            )
            // Text is held to 72% of the width so long strings wrap instead of spanning the
            // screen.
            Column(
                modifier = Modifier.fillMaxWidth(0.72f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(40.dp))
                Text(
                    text = stringResource(id = page.title),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(13.dp))
                Text(
                    text = stringResource(id = page.description),
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
        Column(modifier = Modifier.padding(horizontal = 30.dp)) {
            // Either button may be missing; a page with neither shows only its image and text.
            if (page.primaryAction != null) {
                ActionButton(
                    page.primaryAction,
                    color = MaterialTheme.colors.onSurface,
                    defaultOnClick = defaultClick
                )
                Spacer(modifier = Modifier.height(15.dp))
            }
            if (page.skipAction != null) {
                // With a primary button present, skip uses the separate skip color; when skip
                // stands alone it takes the primary style, so it reads as the main action.
                val color = if (page.primaryAction != null) {
                    colorResource(id = R.color.onboarding_skip)
                } else {
                    MaterialTheme.colors.onSurface
                }
                ActionButton(page.skipAction, color = color, defaultOnClick = defaultClick)
            }
        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
fun OnboardingPager(pages: List<Page>) {
    val pagerState = rememberPagerState()
    val scope = rememberCoroutineScope()
    // Created in each composition and handed to every page as the default click; each call
    // launches a new coroutine in the remembered scope, which is cancelled when this composable
    // leaves composition.
    val nextPage = {
        scope.launch {
            NextPageCoroutine(pagerState).invoke()
        }
    }
    Column {
        // The page count comes from the list, so the index passed to the content lambda is always
        // a valid index into pages.
        HorizontalPager(count = pages.size, modifier = Modifier.weight(1f), state = pagerState) {
            OnboardingPage(page = pages[it], defaultClick = nextPage)
        }
        // Uses the same pager state, so the dots follow both swipes and button-driven page
        // changes.
        HorizontalPagerIndicator(
            pagerState = pagerState,
            modifier = Modifier
                .padding(30.dp)
                .align(Alignment.CenterHorizontally)
        )
    }
}
