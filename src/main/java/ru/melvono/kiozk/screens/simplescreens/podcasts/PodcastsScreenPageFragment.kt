/*
 * One pager page that draws the podcast audio content for its position with Compose. onCreate
 * reads the page index from the fragment arguments before any view exists. onViewCreated then
 * finds the ComposeView in the inflated layout and sets its content. That content looks up the
 * shared PodcastsScreenViewModel in ViewModelsHolder and asks it for this page's own view model.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import kotlin.properties.Delegates
import ru.melvono.kiozk.R

class PodcastsScreenPageFragment : Fragment() {
    /**
     * Delegates.notNull throws if this is read before onCreate assigns it.
     */
    var pageIndex by Delegates.notNull<Int>()
        private set

    lateinit var pageComposeView: ComposeView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pager_compose_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter always puts this key, so the default of getInt is not relied on.
        pageIndex = requireArguments().getInt(ARGUMENT_PAGE_INDEX)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageComposeView = view.findViewById<ComposeView>(R.id.composeView)!!

        pageComposeView.setContent {
            MaterialTheme {
                // If nothing is registered under the podcasts key, or the entry is another type,
                // the cast gives null and the page draws nothing inside the theme.
                val viewModel = ViewModelsHolder.getViewModel(ViewModelsHolder.Screens.PODCASTS_SCREEN)
                        as PodcastsScreenViewModel?
                if (viewModel != null) {
                    AudioContentPage(
                        contentPageViewModel = viewModel.getAudioContentPageViewModel(pageIndex),
                        screenViewModel = viewModel,
                        pageIndex = pageIndex
                    )
                }
            }
        }
    }

    companion object {
        const val ARGUMENT_PAGE_INDEX = "pageIndex"
    }
}
