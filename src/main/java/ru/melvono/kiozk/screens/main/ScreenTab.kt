/*
 * Closed set of five tab objects, each pairing a route string with a label string resource and an
 * icon drawable resource.
 */
package ru.melvono.kiozk.screens.main

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import ru.melvono.kiozk.R

sealed class ScreenTab(
	val route: String,
	@StringRes val resourceId: Int,
	@DrawableRes val imageResourceId: Int,
) {
	object Home : ScreenTab(
		route = "home",
		resourceId = R.string.home,
		imageResourceId = uz.beeline.kiosk.R.drawable.ic_menu_main
	)

	object Issues : ScreenTab(
		route = "issues",
		resourceId = R.string.issues,
		imageResourceId = uz.beeline.kiosk.R.drawable.ic_menu_magazine
	)

	object Articles : ScreenTab(
		route = "articles",
		resourceId = R.string.articles,
		imageResourceId = uz.beeline.kiosk.R.drawable.ic_menu_articles
	)

	/**
	 * The Podcasts tab takes its label from the audio string, not from a podcasts-named one.
	 */
	object Podcasts : ScreenTab(
		route = "podcasts",
		resourceId = R.string.audio,
		imageResourceId = uz.beeline.kiosk.R.drawable.ic_menu_audio
	)

	/**
	 * This route has an underscore, unlike the other single-word routes.
	 */
	object MyShelf : ScreenTab(
		route = "my_shelf",
		resourceId = R.string.my_shelf_tab,
		imageResourceId = uz.beeline.kiosk.R.drawable.ic_menu_shelf
	)
}
