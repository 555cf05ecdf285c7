/*
 * A ViewPager2 page callback whose onPageSelected does nothing beyond the superclass.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import androidx.viewpager2.widget.ViewPager2

class AudioContentPagerPageChangeCallback : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

    }
}
