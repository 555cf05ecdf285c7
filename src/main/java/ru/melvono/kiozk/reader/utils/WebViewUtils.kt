/*
 * Holds font-size bounds and a default size, plus JavaScript URLs that set the page body and every
 * figcaption element to white text for night or black text for day.
 */
package ru.melvono.kiozk.reader.utils

object WebViewUtils {

    internal const val maxFontSize = 6
    internal const val minFontSize = -2
    internal const val defaultFontSize = 16

    const val NIGHT = "javascript:document.body.style.setProperty(\"color\", \"white\"); var figs = document.getElementsByTagName(\"figcaption\");     for(i = 0; i < figs.length; i++)    {    figs[i].style.setProperty(\"color\", \"white\");    } "
    const val DAY = "javascript:document.body.style.setProperty(\"color\", \"black\"); var figs = document.getElementsByTagName(\"figcaption\");     for(i = 0; i < figs.length; i++)    {    figs[i].style.setProperty(\"color\", \"black\");    } "
}
