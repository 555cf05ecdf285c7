/*
 * Draws the splash screen and starts preloading. The screen is a full-size column on the theme's
 * dark main color, with the logo and a subtitle centered in it. After the first composition it
 * runs the view model's preload in a coroutine tied to this composable.
 */
package ru.melvono.kiozk.screens.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.R
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.getStringResource

@Composable
fun SplashDestination(viewModel: SplashViewModel) {
    val textStyleProvider = ViewsModule.textStyleProvider
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ViewsModule.colors.mainDarkColor),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,

        ) {
        // Fixed 250 by 150 dp box; ContentScale.Fit scales the drawable to fit inside it without
        // cropping and keeps its aspect ratio.
        Image(
            painter = painterResource(id = R.drawable.ic_logo_preload),
            contentDescription = "preload_logo",
            modifier = Modifier
                .width(250.dp)
                .height(150.dp),
            alignment = Alignment.Center,
            contentScale = ContentScale.Fit
        )
        Text(
            text = getStringResource(R.string.splash_subtitle),
            modifier = Modifier
                .padding(8.dp)
                .wrapContentSize(),
            color = Color.White,
            fontSize = 16.sp,
            style = textStyleProvider.regular
        )
    }
    // The constant key makes the effect start once, when the screen enters composition, and
    // recomposition does not restart it; leaving composition cancels the coroutine, and preload
    // with it if it is suspended.
    LaunchedEffect(true) {
        viewModel.preload()
    }

}
