package ru.melvono.kiozk.screens.main

import ru.melvono.kiozk.navigation.NavigationController

// Closes the main controller once there is nothing left to go back to.
private class CloseMainController : (String) -> Unit {
	override fun invoke(name: String) {
		val controller = NavigationController.getCreatedController("MainController")
		// Does nothing if no controller exists; otherwise finishes and destroys it when back()
		// returns false.
		if (controller != null && !controller.back()) {
			controller.finish(null)
			controller.destroy()
		}
	}
}
