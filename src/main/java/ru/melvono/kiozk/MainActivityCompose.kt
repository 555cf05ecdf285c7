/*
 * Hosts the app's Compose entry screen and turns incoming intents into in-app navigation. On
 * create and on each new intent, a push bundle is read first; otherwise the intent is passed to
 * the dynamic link parser, and both routes end in Actions.navigateByLink. onStart syncs the app
 * locale with stored settings on an IO coroutine and points Actions.openOutsideUrl at this
 * activity. A small three-column grid sample is also provided for the preview.
 */
package ru.melvono.kiozk

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.intl.Locale as ComposeLocale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import ru.melvono.kiozk.dynamiclinks.DynamicLinksParser
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.utils.LocaleHolder
import ru.melvono.kiozk.screens.EntryDestination
import ru.melvono.kiozk.screens.EntryViewModel
import ru.melvono.kiozk.ui.theme.KiozkVMTheme
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.launchIO

@AndroidEntryPoint
class MainActivityCompose : Hilt_MainActivityCompose() {

    internal val entryViewModel: EntryViewModel by viewModels()

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A present bundle counts as handled even when its collapseKey is not "kzurl", so the deep
        // link check is then skipped.
        if (!invokePushBundle(intent?.getBundleExtra("pushBundle"))) {
            checkDeeplink(intent = intent)
        }
    }

    /**
     * Returns false only for a null bundle; any bundle returns true after the "pushBundle" extra
     * is cleared from the activity's current intent.
     */
    private fun invokePushBundle(bundle: Bundle?): Boolean {
        if (bundle == null) return false
        val collapseKey = bundle.getString("collapseKey")
        if (collapseKey == "kzurl") {
            Actions.navigateByLink(bundle.getString("url", ""))
        }
        intent.removeExtra("pushBundle")
        return true
    }

    /**
     * The splash view stays on screen until the fade-out ends, because remove() runs in
     * onAnimationEnd rather than straight after start().
     */
    private fun splashInstall() {
        val splashScreen = installSplashScreen()
        splashScreen.setOnExitAnimationListener {
            val splashScreenView = it.view
            val fadeOut = ObjectAnimator.ofFloat(
                splashScreenView,
                View.ALPHA,
                1f,
                0f
            )
            fadeOut.interpolator = DecelerateInterpolator()
            fadeOut.duration = 10L
            fadeOut.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {}
                override fun onAnimationRepeat(p0: Animator) {}
                override fun onAnimationCancel(p0: Animator) {}
                override fun onAnimationEnd(p0: Animator) {
                    it.remove()
                }
            })
            fadeOut.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, as the splash screen library
        // requires.
        splashInstall()
        super.onCreate(savedInstanceState)
        // With this set to false, content draws behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Phones are locked to portrait; devices where R.bool.tablet is true keep their default
        // orientation.
        val tablet = resources.getBoolean(R.bool.tablet)
        if (!tablet) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setContent {
            KiozkVMTheme(
                darkTheme = false
            ) {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = ViewsModule.colors.mainDarkColor,
                ) {
                    EntryDestination(onFinish = { finish() })
                }
            }
        }

        // The entry view model follows links (Actions.navigateByLink): made before a push bundle is handed on.
        entryViewModel
        invokePushBundle(intent?.getBundleExtra("pushBundle"))
        // Unlike onNewIntent, the deep link check here runs whether or not a push bundle was
        // found.
        checkDeeplink(intent = getIntent())
    }

    override fun onStart() {
        super.onStart()
        // A stored user choice wins; otherwise the system default is used. In that case, if the
        // last recorded language differs from the current one, the config is fetched remotely, and
        // the current language is then recorded. For example, stored "en" with device "ru" fetches
        // the config and stores "ru". A null record on first run skips the fetch.
        entryViewModel.viewModelScope.launchIO {
            val selectedLocale: String? = ConnectorModule.settingsRepository.selectedLocale()
            if (selectedLocale != null) {
                LocaleHolder.updateLocale(Locale(selectedLocale))
            } else {
                LocaleHolder.updateLocale(Locale.getDefault())
                val currentLocale: String? = ConnectorModule.settingsRepository.currentLocale()
                if (currentLocale != null && currentLocale != ComposeLocale.current.language) {
                    ConnectorModule.configRepository.getConfig(remote = true)
                }
                ConnectorModule.settingsRepository.currentLocale(ComposeLocale.current.language)
            }
        }
        // This is reassigned on every start, so the callback always launches from this activity
        // instance.
        Actions.openOutsideUrl = { url -> openOutsideUrl(url) }
    }

    private fun openOutsideUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    private fun checkDeeplink(intent: Intent?) {
        // A null argument falls back to the activity's own intent.
        DynamicLinksParser.parse(intent = intent ?: getIntent()) {
            Actions.navigateByLink(it)
        }
    }
}

@Composable
fun GridItem(label: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .border(1.dp, Color.Gray, RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = label)
    }
}

@Composable
fun GridSpansSample() {
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxSize()
    ) {
        // Each item takes at most two of the three columns, but never more than the row has left.
        // Item 0 gets 2, item 1 gets the last column, and the next item starts a new row. So the
        // 10 items form five rows of 2+1.
        items(count = 10, span = {
            GridItemSpan(maxCurrentLineSpan.coerceAtMost(2))
        }) { index ->
            GridItem("Item $index")
        }
    }
}
@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    KiozkVMTheme {
        GridSpansSample()
    }
}
