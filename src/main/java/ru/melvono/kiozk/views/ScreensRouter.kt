package ru.melvono.kiozk.views

import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel

/**
 * What the screens hand to the views: the view models views need but cannot make themselves.
 */
interface ScreensRouter {
    val audioPlayerViewModel: AudioPlayerViewModel
}
