/*
 * Holds the shared, replaceable settings the views read at run time, and builds list view models
 * by content type. init sets the text style provider, logo id and colours together, while the text
 * size provider is replaced by direct assignment. context, screensRouter and getBottomPaddingFlow
 * are lateinit, so the app must assign them before density, dpToPx, the status bar lookup or any
 * reader of the flow runs; otherwise UninitializedPropertyAccessException is thrown.
 * GetTextRenderer takes whatever providers and colours are current at the moment of the call.
 */
package ru.melvono.kiozk.views

import android.content.Context
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.flow.StateFlow
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.BannerListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.CycleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.IssueListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.Modifier
import ru.melvono.kiozk.modulesconnector.modifiers.PodcastListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.SearchListModifier
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.ListState
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.article.ArticleListState
import ru.melvono.kiozk.views.content.article.ArticleListViewModel
import ru.melvono.kiozk.views.content.banner.BannerListState
import ru.melvono.kiozk.views.content.banner.BannerListViewModel
import ru.melvono.kiozk.views.content.cycle.CycleListState
import ru.melvono.kiozk.views.content.cycle.CycleListViewModel
import ru.melvono.kiozk.views.content.issue.IssueListState
import ru.melvono.kiozk.views.content.issue.IssueListViewModel
import ru.melvono.kiozk.views.content.podcast.PodcastListState
import ru.melvono.kiozk.views.content.podcast.PodcastListViewModel
import ru.melvono.kiozk.views.content.search.SearchListState
import ru.melvono.kiozk.views.content.search.SearchListViewModel

/**
 * Module class that stores TextStyleProvider for views, and main colors
 */
object ViewsModule {
    /**
     * EmptyTextStyleProvider until init replaces it, so views rendered earlier use the Compose
     * default styles.
     */
    var textStyleProvider: TextStyleProvider = EmptyTextStyleProvider
    /**
     * 0 until init supplies the app's logo resource id.
     */
    var logoId: Int = 0
    var colors: Colors = Colors()
    /**
     * Init module
     * As a parameter TextStyleProvider is accepted and sets in the module.
     */
    fun init(textStyleProvider: TextStyleProvider, appLogo: Int, colors: Colors = Colors()) {
        this.textStyleProvider = textStyleProvider
        this.logoId = appLogo
        // colors defaults to a fresh Colors(), so calling init without it discards any palette set
        // earlier.
        this.colors = colors
    }

    /**
     * The application's context, for the views that need one outside composition. The app sets it
     * at start; reading it before throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * Gives the screens' view models to the views that need them. The app sets it at start.
     */
    lateinit var screensRouter: ScreensRouter

    /**
     * init leaves this untouched; assign it directly to change text sizes.
     */
    var textSizeProvider: TextSizeProvider = DefaultTextSizeProvider

    /**
     * The display's density, read from context.
     */
    val density: Density get() = Density(context)

    /**
     * Builds a new Density from context on every call and rounds the pixel value to the nearest
     * integer, e.g. 10.dp at density 2.75 gives 27.5, which rounds to 28.
     */
    fun dpToPx(dp: Dp): Int = with(density) { dp.roundToPx() }

    /**
     * The status bar's height in pixels, as the system declares it, or 0 where it declares none.
     */
    fun getHeightOfSystemBarOrHeaderView(): Int {
        val resources = context.resources
        // getIdentifier returns 0 when no such resource exists, which the check below turns into a
        // height of 0.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /**
     * A renderer of the common texts in the current text styles and colours.
     */
    fun GetTextRenderer(): TextRenderer = TextRenderer(textStyleProvider, textSizeProvider, colors)

    /**
     * Must be assigned before any view reads it; it has no default.
     */
    lateinit var getBottomPaddingFlow: StateFlow<Float>

    /**
     * Pairs each ContentType with its view model; baseState and viewModifier must be the matching
     * concrete types, since a mismatch, such as ContentType.ARTICLE with an IssueListState, fails
     * the cast with ClassCastException. Not every option reaches every model: loadFromCreation
     * goes only to the article list, totalCount only to the issue and search lists, and
     * clickListener to all but the cycle and banner lists.
     */
    fun createListViewModel(
        listId: String,
        baseState: ListState,
        viewModifier: Modifier,
        contentLoaded: (Any) -> Unit = {},
        contentType: ContentType,
        loadFromCreation: Boolean = true,
        totalCount: (Int) -> Unit = {},
        clickListener: ((String) -> Unit) = {}
    ): ListViewModel {
        // The when is an expression with no else branch, so it must cover every ContentType, and a
        // new value needs a branch here to compile.
        return when (contentType) {

            ContentType.ISSUE -> IssueListViewModel(
                listId = listId,
                baseState = baseState as IssueListState,
                viewModifier as IssueListModifier,
                contentLoaded = contentLoaded,
                totalCount = totalCount,
                clickListener = clickListener
            )

            ContentType.SEARCH -> SearchListViewModel(
                listId = listId,
                baseState = baseState as SearchListState,
                viewModifier as SearchListModifier,
                contentLoaded = contentLoaded,
                totalCount = totalCount,
                clickListener = clickListener
            )

            ContentType.ARTICLE -> ArticleListViewModel(
                listId = listId,
                baseState = baseState as ArticleListState,
                viewModifier = viewModifier as ArticleListModifier,
                contentLoaded = contentLoaded,
                loadFromCreation = loadFromCreation,
                clickListener = clickListener
            )

            ContentType.PODCAST -> PodcastListViewModel(
                listId = listId,
                baseState = baseState as PodcastListState,
                viewModifier = viewModifier as PodcastListModifier,
                contentLoaded = contentLoaded,
                clickListener = clickListener
            )

            ContentType.CYCLE -> CycleListViewModel(
                listId = listId,
                baseState = baseState as CycleListState,
                viewModifier = viewModifier as CycleListModifier,
                contentLoaded = contentLoaded
            )

            ContentType.BANNER -> BannerListViewModel(
                listId = listId,
                baseState = baseState as BannerListState,
                viewModifier = viewModifier as BannerListModifier,
                contentLoaded = contentLoaded
            )
        }
    }
}
