/*
 * Supplies ViewPager2 with one article page fragment per id, in list order.
 */
package ru.melvono.kiozk.reader.issuereader.pager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class ReaderArticlesPagerAdapter(
    private val articleIds: List<Int>,
    private val issueId: Int,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = articleIds.size

    override fun createFragment(position: Int): Fragment {
        val fragment = ReaderArticlePageFragment()
        val bundle = Bundle()
        // The ids go into the fragment's arguments under the keys "article" and "issue". The
        // fragment must read them back with the same names.
        bundle.putInt("article", articleIds[position])
        bundle.putInt("issue", issueId)
        fragment.arguments = bundle
        return fragment
    }
}
