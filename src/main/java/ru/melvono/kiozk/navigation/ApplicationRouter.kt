/*
 * Turns web links into RouteData. parseLink accepts only network URLs, merges the caller's query
 * arguments with those decoded from the URL, and passes the host, path and merged map to
 * parseLinkPath. parseLinkPath picks a branch by the first path segment. Some branches turn slugs
 * into ids or list indices through ConnectorModule repositories, several of them suspending. A
 * short link is expanded by a repository call and parsed again with ignoreShort set, so an
 * expansion that is itself a short link is not followed. Paths no branch handles give null.
 */
package ru.melvono.kiozk.navigation

import android.webkit.URLUtil
import java.net.URL
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.views.content.cycle.CycleCellViewModel

object ApplicationRouter
{
    private const val PROMO = "promo"
    private const val SHORT_LINK = ""
    private const val SUPPORT = "support"
    private const val ARTICLES = "articles"
    private const val SEARCH = "search"
    private const val ARTICLE = "article"
    private const val MAGAZINE = "magazine"
    private const val STORIES = ""
    private const val ABOUT = "about"
    private const val OFFER = "offer"
    private const val AUDIO = "audio"
    private const val SUBSCRIPTION = "subscription"
    private const val PODCASTS = "podcasts"
    private const val CATEGORY = "category"
    private const val EPISODE = "episode"
    private const val MAGAZINES = "magazines"
    private const val BONUSES = "my-bonuses"

    // Each name and value is URL-decoded as UTF-8. A name repeated in the query keeps its last
    // value, because later pairs overwrite earlier ones in the map. A null or empty query gives an
    // empty map.
    private fun getQueryParams(url: URL): Map<String, String>
    {
        val query = url.query
        return if (query.isNullOrEmpty())
        {
            emptyMap()
        }
        else
        {
            val result = HashMap<String, String>()
            val params = query.split(*charArrayOf()).toTypedArray()
            for (param in params)
            {
                val pair = param.split(*charArrayOf())
                val name = URLDecoder.decode(pair[0], StandardCharsets.UTF_8.name())
                val value = URLDecoder.decode(pair[1], StandardCharsets.UTF_8.name())
                result[name] = value
            }
            result
        }
    }

    suspend fun parseDeeplink(deeplink: String): RouteData?
    {
        return null
    }

    // URLUtil.isNetworkUrl admits only http and https strings, so URL(link) is reached only for
    // those. The link's own query parameters are put after queryArgs and win on equal keys:
    // queryArgs {a=1} with link ?a=2 gives a=2.
    suspend fun parseLink(link: String,
                          queryArgs: Map<String, String> = emptyMap(),
                          ignoreShort: Boolean = false): RouteData?
    {
        if (!URLUtil.isNetworkUrl(link))
        {
            return null
        }

        val url = URL(link)
        val domain = url.host
        val linkPath = url.path
        // Copying into a new map leaves the caller's queryArgs unchanged.
        val mutableQueryArgs = HashMap(queryArgs)
        mutableQueryArgs.putAll(getQueryParams(url))
        return parseLinkPath(domain, linkPath, mutableQueryArgs, ignoreShort)
    }

    private fun checkDomain(domain: String): Boolean
    {
        return true
    }

    private suspend fun parseLinkPath(domain: String,
                                      linkPath: String,
                                      queryArgs: Map<String, String>,
                                      ignoreShort: Boolean = false): RouteData?
    {
        if (!checkDomain(domain))
        {
            return null
        }

        // Drops one leading slash, so "/magazine/12" becomes "magazine/12" and splits into
        // [magazine, 12]. Every "promo" segment is removed before matching, so "/promo/search"
        // routes like "/search".
        val path = linkPath.substring(if (linkPath.startsWith("/")) 1 else 0)
        val split = path.split("/").filter { it != PROMO }
        // An empty path, such as a bare domain link, routes nowhere.
        if (path.isEmpty())
        {
            return null
        }

        // Values are widened to Any? so branches can store Int or null values, such as category
        // indices, next to the string arguments.
        val newQueryArgs = HashMap<String, Any?>(queryArgs)
        val mainPart = split[0]
        when (mainPart)
        {
            // Stores the last segment, or "0" if there is none, with type "story" and no
            // destination.
            STORIES ->
            {
                newQueryArgs["type"] = "story"
                newQueryArgs[""] = split.lastOrNull() ?: "0"
                return RouteData(queryArgs = newQueryArgs)
            }

            // "/podcasts" alone opens the podcast list. Any deeper path is treated as a single
            // podcast keyed by its last segment.
            PODCASTS ->
            {
                return when
                {
                    split.size > 1 ->
                    {
                        newQueryArgs["type"] = "podcast"
                        newQueryArgs[""] = split.lastOrNull() ?: "0"
                        RouteData(queryArgs = newQueryArgs)
                    }

                    else -> RouteData(destination = PODCASTS, queryArgs = newQueryArgs)
                }
            }

            SEARCH ->
            {
                return RouteData(destination = "search_results", queryArgs = newQueryArgs)
            }

            SUPPORT ->
            {
                newQueryArgs["type"] = "feedback"
                return RouteData(queryArgs = newQueryArgs)
            }

            SUBSCRIPTION ->
            {
                return RouteData(destination = "subscribe", queryArgs = newQueryArgs)
            }

            // ABOUT and OFFER open the same "about" destination and differ only in about_tab, 0
            // here and 1 below.
            ABOUT ->
            {
                val qaAbout = HashMap(newQueryArgs)
                qaAbout["about_tab"] = 0
                return RouteData(destination = "about", queryArgs = qaAbout)
            }

            OFFER ->
            {
                val qaOffer = HashMap(newQueryArgs)
                qaOffer["about_tab"] = 1
                return RouteData(destination = "about", queryArgs = qaOffer)
            }

            // Only "/articles/category/<tag>" sets categoryIndex. Every other articles path opens
            // the plain list.
            ARTICLES ->
            {
//                /articles/category/category-tag-name
                return if (split.size > 1 && split[1] == CATEGORY)
                {
                    val categoryIndex = getArticlesCategoryIndex(split.lastOrNull())
                    newQueryArgs["categoryIndex"] = categoryIndex
                    RouteData(destination = "articles", queryArgs = newQueryArgs)
                }

                else
                {
                    RouteData(destination = "articles", queryArgs = newQueryArgs)
                }
            }

            // Three segments mean an issue article looked up by slug, carrying its issueId. Two
            // segments mean an article with no issue. A failed lookup returns null. Other segment
            // counts fall out of the when to the final null.
            ARTICLE ->
            {
//                 /article/magazine-id/slug
                ///article/magazine-name/slug
                if (split.size == 3)
                {
                    val id = split.lastOrNull()
                    val articleData = getIssueArticleDataBySlugOrId(id) ?: return null
                    newQueryArgs["issueId"] = articleData.issueId
                    newQueryArgs["articleId"] = articleData.id
                    newQueryArgs["source"] = articleData.source
                    return RouteData(destination = "art_reader", queryArgs = newQueryArgs)
                }

//                /article/slug
                else if (split.size == 2)
                {
                    val id = split.lastOrNull()
                    val articleData = getRssArticleDataBySlugOrId(id) ?: return null
                    newQueryArgs["articleId"] = articleData.id
                    newQueryArgs["source"] = articleData.source
                    return RouteData(destination = "art_reader", queryArgs = newQueryArgs)
                }
            }

            // The route is returned even when the slug matches no category; categoryIndex is then
            // null.
            MAGAZINES ->
            {
                ///magazines/category-slug
                return if (split.size == 2)
                {
                    val categoryIndex = getMagazinesCategoryIndex(split.lastOrNull())
                    newQueryArgs["categoryIndex"] = categoryIndex
                    RouteData(destination = "issues", queryArgs = newQueryArgs)
                }

                else
                {
                    null
                }
            }

            // With three segments the last one must parse as Int: "/magazine/abc/42" gives issueId
            // 42, while "/magazine/abc/x" gives null. With two segments the issue repository
            // supplies the id for the magazine segment. Other counts fall through to null.
            MAGAZINE ->
            {
                when
                {
                    ///magazine/magazine-id/issue-id
                    split.size == 3 ->
                    {
                        val id = split.lastOrNull()?.toIntOrNull() ?: return null
                        newQueryArgs["issueId"] = id
                        return RouteData(destination = "issue",
                                         queryArgs = newQueryArgs)
                    }

                    ///magazine/magazine-id
                    split.size == 2 ->
                    {
                        val id = getIssueIdByMagazine(split.lastOrNull()) ?: return null
                        newQueryArgs["issueId"] = id
                        return RouteData(destination = "issue",
                                         queryArgs = newQueryArgs)
                    }
                }
            }

            // The order of checks matters. An "episode" second segment wins even on a four-segment
            // path. Four segments otherwise open a cycle, and two or three select an audio
            // category. "/audio" alone opens the podcast list.
            AUDIO ->
            {
                ///audio/episode/id
                if (split.getOrNull(1) == EPISODE)
                {
                    newQueryArgs["type"] = "podcast"
                    newQueryArgs[""] = split.lastOrNull() ?: "0"
                    return RouteData(queryArgs = newQueryArgs)
                }
                else if (split.size == 4)
                {
                    // A numeric last segment is passed on after Int round-tripping, so "007" is
                    // looked up as "7". A non-numeric one is passed unchanged.
                    val id = (split.lastOrNull() ?: "0").toIntOrNull()
                    if (id == null)
                    {
                        newQueryArgs["cycleId"] = loadCycleBySlugOrId(split.lastOrNull().toString())
                    }
                    else
                    {
                        newQueryArgs["cycleId"] = loadCycleBySlugOrId(id.toString())
                    }
                    return RouteData(destination = "cycle", queryArgs = newQueryArgs)
                }
                else if (split.size >= 2)
                {
                    val categoryIndex = getAudioCategoryIndex(split.lastOrNull())
                    newQueryArgs["categoryIndex"] = categoryIndex
                    return RouteData(destination = PODCASTS, queryArgs = newQueryArgs)
                }
                else
                {
                    return RouteData(destination = PODCASTS, queryArgs = newQueryArgs)
                }
            }

            BONUSES ->
            {
                return null
            }

            // Обработка коротких ссылок
            SHORT_LINK ->
            {
                // ignoreShort is true only when parsing the expansion of a short link, which stops
                // the expansion from being expanded again.
                if (ignoreShort)
                {
                    return null
                }

                val shortLink = split.lastOrNull() ?: ""
                return parseShortLink(shortLink, queryArgs)
            }
        }

        return null
    }

    // queryArgs here is the merged map from the first parse. The short link's own query parameters
    // therefore carry over, and the expanded link's parameters override them on equal keys.
    private suspend fun parseShortLink(link: String, queryArgs: Map<String, String>): RouteData?
    {
        val parsedLink = ConnectorModule.utilRequestRepository.parseShortLink(link) ?: return null
        return parseLink(parsedLink, queryArgs, ignoreShort = true)
    }

    // indexOfFirst gives -1 when no category matches, and that becomes null. The index is a
    // position in the configured list, so the routed tab depends on that list's order. Main
    // categories are compared by tag.
    private fun getArticlesCategoryIndex(slug: String?): Int?
    {
        val index = ConnectorModule.configRepository.getMainCategories().indexOfFirst {
            return@indexOfFirst it.tag == slug
        }
        return if (index >= 0) index else null
    }

    // Same index lookup, comparing magazine categories by slugOrId.
    private fun getMagazinesCategoryIndex(slug: String?): Int?
    {
        val index = ConnectorModule.configRepository.getMagazineCategories().indexOfFirst {
            return@indexOfFirst it.slugOrId == slug
        }
        return if (index >= 0) index else null
    }

    // Same index lookup, comparing audio categories by slug.
    private fun getAudioCategoryIndex(slug: String?): Int?
    {
        val index = ConnectorModule.configRepository.getAudioCategories().indexOfFirst {
            return@indexOfFirst it.slug == slug
        }
        return if (index >= 0) index else null
    }

    // A found cycle is pushed into the CycleCellViewModel for its id before returning, so that
    // view model already holds the fetched data. When nothing matches the result is 0, and the
    // cycle route still opens with cycleId 0.
    private suspend fun loadCycleBySlugOrId(slug: String): Int
    {
        val cycle = ConnectorModule.cyclesRepository.getBySlug(slug)

        if (cycle != null)
        {
            CycleCellViewModel.get(cycle.id).updateCycle(cycle)
        }

        return cycle?.id ?: 0
    }

    // A null segment skips the repository call and gives null.
    private suspend fun getIssueIdByMagazine(slugOrId: String?): Int?
    {
        return slugOrId?.let {
            ConnectorModule.issueRepository.getIssueIdByMagazine(it)
        }
    }

    // Builds ArticleMainData from the issue article, using its magazine name as source, or an
    // empty string when absent.
    private suspend fun getIssueArticleDataBySlugOrId(slugOrId: String?): ArticleMainData?
    {
        return if (slugOrId == null) null
        else ConnectorModule.articleRepository.getIssueArticleBySlug(slugOrId)
            ?.let { ArticleMainData(it.id, it.issueId, it.magazineName ?: "") }
    }

    // Same mapping for an article without an issue, so issueId is always null here.
    private suspend fun getRssArticleDataBySlugOrId(slugOrId: String?): ArticleMainData?
    {
        return if (slugOrId == null) null
        else ConnectorModule.articleRepository.getBySlug(slugOrId)
            ?.let { ArticleMainData(it.id, null, it.magazineName ?: "") }
    }
}
