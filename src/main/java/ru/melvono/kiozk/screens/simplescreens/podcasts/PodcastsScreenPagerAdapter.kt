/*
 * Gives ViewPager2 a fixed page count and builds a new PodcastsScreenPageFragment for each
 * position.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

// Adapter for the ViewPager2
class PodcastsScreenPagerAdapter(
    private val pageCount: Int,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = pageCount

    override fun createFragment(position: Int): Fragment {
        return PodcastsScreenPageFragment().apply {
            // The fragment reads this Bundle in onCreate under the same ARGUMENT_PAGE_INDEX key,
            // so position 2 becomes pageIndex 2.
            arguments = Bundle().apply {
                putInt(PodcastsScreenPageFragment.ARGUMENT_PAGE_INDEX, position)
            }
        }
    }
}
