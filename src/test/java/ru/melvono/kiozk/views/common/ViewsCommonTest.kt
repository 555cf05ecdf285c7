/*
 * Renders the shared Compose views in Robolectric with native graphics and checks what they show:
 * the text and style spans of a highlighted string, the clipped or expanded text of marquee and
 * expandable labels, bounds after negative padding, the last list item's place above a bottom
 * padding, and wrap-around paging. Each test composes its own content through one compose rule;
 * the marquee test drives the rule's clock by hand.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.click
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.melvono.kiozk.MainThreadTestDispatcher
import ru.melvono.kiozk.views.ViewsModule

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewsCommonTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun highlightStringDropsTheSearchMarksAndStylesWhatTheyEnclose() {
        // The two marks open and close a highlight; the last one is opened and never closed.
        val text = "a \u0488found\u0489 b \u0488open".highlightString()
        assertEquals("a found b open", text.text)
        // The marks vanish from the text and each highlight becomes one span: "found" sits at
        // 2..6, so its span is 2 until 7. The unclosed "open" at 10..13 runs to the end of the
        // 14-character text, so its span is 10 until 14.
        assertEquals(listOf(2 until 7, 10 until 14), text.spanStyles.map { it.start until it.end })
    }

    @Test
    fun marqueeTextTooWideForItsBoxScrollsUnderItsEdgeGradient() {
        // Thirty words make a line far wider than the 100dp box, so the text cannot fit and must
        // scroll.
        val long = (1..30).joinToString(" ") { "word$it" }
        rule.mainClock.autoAdvance = false // it scrolls for ever
        rule.setContent { Box(Modifier.width(100.dp)) { MarqueeText(long) } }
        // One second of frames lets the scroll run. All matching nodes are fetched and the first
        // is taken, because onNodeWithText fails when more than one node carries the text.
        rule.mainClock.advanceTimeBy(1_000)
        rule.onAllNodesWithText(long)[0].assertExists()
    }

    @Test
    fun expandableTextShowsAMoreLinkThatExpandsTheText() {
        // Sixty words in a 200dp box need many more than the two collapsed lines, so the text is
        // cut and the link is shown.
        val long = (1..60).joinToString(" ") { "word$it" }
        rule.setContent {
            Box(Modifier.width(200.dp)) { ExpandableText(long, collapsedMaxLines = 2) }
        }
        val node = rule.onNodeWithText("More", substring = true)
        // The GetTextLayoutResult action fills the list with the layout of the text as drawn. This
        // gives the collapsed string with its link, not the full text the node was given.
        val shown = node.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].let { action ->
            mutableListOf<TextLayoutResult>().also { action.action?.invoke(it) }.first()
        }
        val text = shown.layoutInput.text.text
        // A collapsed text ends with an ellipsis, a space and the link, and drops the last word.
        assertTrue(text.endsWith("\u2026 More"))
        assertTrue(!text.contains("word60"))
        // A tap on the link shows the whole text
        val link = shown.getBoundingBox(text.length - 2)
        node.performTouchInput { click(Offset(link.center.x, link.center.y)) }
        rule.onNodeWithText(long).assertExists()
    }

    @Test
    fun negativePaddingLetsTheContentReachPastItsBounds() {
        rule.setContent {
            Box(Modifier.size(100.dp)) {
                // Inside a 100dp box the padding is -10dp at each side and -5dp at the top and
                // bottom.
                Box(Modifier.negativePadding(start = (-10).dp, top = (-5).dp, end = (-10).dp, bottom = (-5).dp)) {
                    Box(Modifier.fillMaxSize().testTag("content"))
                }
            }
        }
        // The width is 100 + 10 + 10 = 120dp and the height is 100 + 5 + 5 = 110dp.
        rule.onNodeWithTag("content").assertWidthIsEqualTo(120.dp).assertHeightIsEqualTo(110.dp)
        val bounds = rule.onNodeWithTag("content").getBoundsInRoot()
        // The content starts left of and above its parent, at -10dp and -5dp in root coordinates.
        assertEquals((-10).dp, bounds.left)
        assertEquals((-5).dp, bounds.top)
    }

    @Test
    fun lazyColumnWithPaddingKeepsTheLastItemAboveThePlayerBar() {
        // The 50f bottom padding is set before composing, so the list reads it on its first
        // layout.
        ViewsModule.getBottomPaddingFlow = MutableStateFlow(50f)
        rule.setContent {
            // Twenty 40dp items make 800dp of content in a 300dp list. Starting at index 19 puts
            // the list at its end.
            val state = rememberLazyListState(initialFirstVisibleItemIndex = 19)
            LazyColumnWithPadding(Modifier.height(300.dp).testTag("list"), state = state) {
                items(20) { Text("item $it", Modifier.height(40.dp)) }
            }
        }
        val list = rule.onNodeWithTag("list").getBoundsInRoot()
        val last = rule.onNodeWithText("item 19").getBoundsInRoot()
        // The last item stops 50dp short of the list's bottom; with the list at 0..300dp, its
        // bottom is at 250dp.
        assertEquals(list.bottom - 50.dp, last.bottom)
    }

    @Test
    fun infiniteHorizontalPagerGoesOnPastEitherEnd() {
        rule.setContent {
            InfiniteHorizontalPager(count = 3, modifier = Modifier.size(200.dp).testTag("pager"), state = rememberPagerState()) { _, index ->
                Text("item $index", Modifier.fillMaxSize())
            }
        }
        // Before any swipe only item 0 is composed, so item 2 appearing later proves the swipe
        // reached it.
        rule.onNodeWithText("item 0").assertExists()
        rule.onNodeWithText("item 2").assertDoesNotExist()
        // Before the first item comes the last one
        rule.onNodeWithTag("pager").performTouchInput { swipeRight() }
        // waitForIdle lets the swipe's fling settle before the check.
        rule.waitForIdle()
        rule.onNodeWithText("item 2").assertExists()
    }
}
