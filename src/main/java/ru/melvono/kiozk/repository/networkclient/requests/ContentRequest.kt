/*
 * Describes each content API call as an immutable request object. Every nested data class fixes a
 * url template, its path, query and field maps, an HTTP method and, for paged lists, the headers
 * listed in waitForHeaders. It hands these to TokenRequest through the sealed ContentRequest base.
 * Two top-level helpers pick the {path} segment from content-type flags, so one template such as
 * "v3/{path}/{id}" serves issues, articles and audio episodes.
 */
package ru.melvono.kiozk.repository.networkclient.requests

import io.ktor.http.HttpMethod
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListType
import ru.melvono.kiozk.modulesconnector.modifiers.BannerListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.CycleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.IssueListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.PodcastListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.SearchListModifier
import ru.melvono.kiozk.repository.networkclient.TokenRequest

/**
 * Adds value to a comma-separated list unless it is already there, and returns value alone when
 * the receiver is null or empty. The presence check is a plain substring test on the whole string.
 */
internal fun String?.expandToString(value: String): String? {
    // For example, null gives "categories_ids", "score" gives "score,categories_ids", and
    // "score,categories_ids" comes back unchanged.
    return if (this.isNullOrEmpty()) value
    else if (this.contains(value)) this else "$this,$value"
}

/**
 * Builds the "id" and "path" entries that fill the {id} and {path} placeholders in the url
 * templates below. The id is taken as a String, so callers with Int ids convert it first.
 */
fun getPathAndIdParams(
    id: String,
    isRss: Boolean = false,
    union: Boolean = false,
    isPodcast: Boolean = false,
    isIssue: Boolean = false
): Map<String, Any> = hashMapOf(
    "id" to id,
    "path" to
            when {
                // The flags are checked in the order union, isIssue, isPodcast, isRss, and the
                // first true one wins; with none set the path is "issue-article". So union and
                // isIssue both true gives "union-article" here.
                union -> "union-article"
                isIssue -> "issue"
                isPodcast -> "audio-episode"
                isRss -> "article"
                else -> "issue-article"
            }
)

/**
 * Like getPathAndIdParams but returns only the "path" entry, for templates without an {id}, such
 * as the list endpoints.
 */
fun getPathParams(
    isRss: Boolean = false,
    union: Boolean = false,
    isPodcast: Boolean = false,
    isIssue: Boolean = false
): Map<String, Any> = hashMapOf(
    "path" to
            when {
                // The order here is isIssue, isPodcast, union, then isRss. With union and isIssue
                // both true this gives "issue", whereas getPathAndIdParams gives "union-article";
                // the two differ only when more than one flag is set.
                isIssue -> "issue"
                isPodcast -> "audio-episode"
                union -> "union-article"
                isRss -> "article"
                else -> "issue-article"
            }
)

/**
 * Defaults to a GET with empty parameter maps and an empty waitForHeaders set. The url and the
 * path, query and field maps go to TokenRequest positionally, in that order; method and
 * waitForHeaders are passed by name.
 */
sealed class ContentRequest(
        url: String,
        pathParams: Map<String, Any> = hashMapOf(),
        queryParams: MutableMap<String, Any?> = hashMapOf(),
        fieldParams: Map<String, Any?> = hashMapOf(),
        method: HttpMethod = HttpMethod.Get,
        waitForHeaders: Set<String> = hashSetOf(),
) : TokenRequest(
    url,
    pathParams,
    queryParams,
    fieldParams,
    method = method,
    waitForHeaders = waitForHeaders
) {

    // Looks up a magazine by id or slug and asks for only its id field, plus the expanded
    // last_issue_id.
    data class IssueByMagazineRequest(
        val idOrSlug: String
    ) : ContentRequest(
        url = "v3/magazine/{id}",
        pathParams = hashMapOf("id" to idOrSlug),
        queryParams = hashMapOf(
            "expand" to "last_issue_id",
            "fields" to "id"
        )
    )

    // Resolves to "v3/issue/{id}". A null expand or fields value is still put into the query map,
    // as null.
    data class IssueRequest(
        val id: Int,
        val expand: String? = null,
        val fields: String? = null
    ) : ContentRequest(
        url = "v3/{path}/{id}",
        pathParams = getPathAndIdParams(id.toString(), isIssue = true),
        queryParams = hashMapOf(
            "expand" to expand,
            "fields" to fields
        )
    )


    // Resolves to "v3/issue-favorite/{id}"; favorite true sends PUT and false sends DELETE, to the
    // same url.
    data class IssueFavoriteRequest(
        val id: Int,
        val favorite: Boolean
    ) : ContentRequest(
        url = "v3/{path}-favorite/{id}",
        pathParams = getPathAndIdParams(id.toString(), isIssue = true),
        method = if (favorite) HttpMethod.Put else HttpMethod.Delete
    )

    // Uses a fixed magazine-favorite url with an Int id instead of getPathAndIdParams; favorite
    // picks PUT or DELETE.
    data class IssueFollowRequest(
        val id: Int,
        val favorite: Boolean
    ) : ContentRequest(
        url = "v3/magazine-favorite/{id}",
        pathParams = hashMapOf("id" to id),
        method = if (favorite) HttpMethod.Put else HttpMethod.Delete
    )

    // Sends a POST to "v3/issue/{id}/share" with no query or field parameters.
    data class IssueShareRequest(
        val id: Int
    ) : ContentRequest(
        url = "v3/{path}/{id}/share",
        pathParams = getPathAndIdParams(id.toString(), isIssue = true),
        method = HttpMethod.Post
    )


    // The id stays a String, and isRss picks "v3/article/{id}" over "v3/issue-article/{id}".
    // allow_short defaults to 1 and is always sent.
    data class ArticleRequest(
        val id: String,
        val isRss: Boolean = false,
        val expand: String? = null,
        val allowShort: Int = 1,
        val fields: String? = null
    ) : ContentRequest(
        url = "v3/{path}/{id}",
        pathParams = getPathAndIdParams(id, isRss = isRss),
        queryParams = hashMapOf(
            "allow_short" to allowShort,
            "expand" to expand,
            "fields" to fields
        )
    )

    // Resolves to "v3/article-like/{id}" or "v3/issue-article-like/{id}" and sends likeValue as
    // "value" with PUT.
    data class ArticleLikeRequest(
        val id: Int,
        val isRss: Boolean = false,
        val likeValue: Int
    ) : ContentRequest(
        url = "v3/{path}-like/{id}",
        pathParams = getPathAndIdParams(id.toString(), isRss = isRss),
        queryParams = hashMapOf("value" to likeValue),
        method = HttpMethod.Put
    )

    // Sends a POST to the article or issue-article share url, whichever isRss selects.
    data class ArticleShareRequest(
        val id: Int,
        val isRss: Boolean = false
    ) : ContentRequest(
        url = "v3/{path}/{id}/share",
        pathParams = getPathAndIdParams(id.toString(), isRss = isRss),
        method = HttpMethod.Post
    )


    // Same shape as ArticleRequest, but the path is always "audio-episode".
    data class PodcastRequest(
        val id: String,
        val expand: String? = null,
        val allowShort: Int = 1,
        val fields: String? = null
    ) : ContentRequest(
        url = "v3/{path}/{id}",
        pathParams = getPathAndIdParams(id, isPodcast = true),
        queryParams = hashMapOf(
            "allow_short" to allowShort,
            "expand" to expand,
            "fields" to fields
        )
    )

    // Loads the audio page of one category, expanded with score.
    data class AudioContentByCategoryRequest(
        val categoryId: Int,
    ) : ContentRequest(
        url = "v3/page/audio/category/{id}",
        pathParams = hashMapOf("id" to categoryId),
        queryParams = hashMapOf("expand" to "score")
    )

    // The type goes into the url path as given; perPage defaults to 8.
    data class AudioContentByTypeRequest(
        val type: String,
        val perPage: Int = 8,
    ) : ContentRequest(
        url = "v3/page/audio/{type}",
        pathParams = hashMapOf("type" to type),
        queryParams = hashMapOf(
            "per-page" to perPage,
            "expand" to "score",
        ),
    )

    // Sends a PUT to "v3/audio-episode-like/{id}" with likeValue as "value".
    data class PodcastLikeRequest(
        val id: Int,
        val likeValue: Int
    ) : ContentRequest(
        url = "v3/{path}-like/{id}",
        pathParams = getPathAndIdParams(id.toString(), isPodcast = true),
        queryParams = hashMapOf("value" to likeValue),
        method = HttpMethod.Put
    )

    // Sends a POST to "v3/audio-episode/{id}/share".
    data class PodcastShareRequest(
        val id: Int
    ) : ContentRequest(
        url = "v3/{path}/{id}/share",
        pathParams = getPathAndIdParams(id.toString(), isPodcast = true),
        method = HttpMethod.Post
    )

    // Pages through "v3/issue", with page 0 and 8 items by default. Every modifier field becomes a
    // query entry, null ones included, and modifier.categoryId is sent as "magazine_category_id".
    // The page-count and total-count headers are listed in waitForHeaders.
    data class IssuesListRequest(
        val modifier: IssueListModifier = IssueListModifier(),
        val perPage: Int = 8,
        val page: Int = 0
    ) : ContentRequest (
        url = "v3/{path}",
        pathParams = getPathParams(isIssue = true),
        queryParams = hashMapOf(
            "favorite" to modifier.favorite,
            "like" to modifier.like,
            "history" to modifier.history,
            "popular" to modifier.popular,
            "recommend" to modifier.recommend,
            "magazine_in_favorite" to modifier.magazineInFavorite,
            "recommend_for_issue_id" to modifier.recommendForIssueId,
            "bought" to modifier.bought,
            "free" to modifier.free,
            "has_articles" to modifier.hasArticles,
            "distinct" to modifier.distinct,
            "issue_id" to modifier.issueId,
            "magazine_id" to modifier.magazineId,
            "magazine_category_id" to modifier.categoryId,
            "exclude_id" to modifier.excludeId,
            "query" to modifier.query,
            "sort" to modifier.sort,
            "per-page" to perPage,
            "page" to page,
            "expand" to modifier.expand,
            "fields" to modifier.fields
        ),
        waitForHeaders = hashSetOf(
            "X-Pagination-Page-Count",
            "X-Pagination-Total-Count"
        )
    )

    // The articlesType picks the endpoint: RSS gives "v3/article", UNION gives "v3/union-article"
    // and any other value gives "v3/issue-article". The expand value always gains categories_ids,
    // so "score" is sent as "score,categories_ids". The "key" entry uses paginationKey when it is
    // given, else modifier.startedPaginationKey. X-Pagination-Key is awaited instead of a total
    // count.
    data class ArticleListRequest(
        val modifier: ArticleListModifier = ArticleListModifier(),
        val paginationKey: String? = null,
        val perPage: Int = 8,
        val page: Int = 0
    ) : ContentRequest(
        url = "v3/{path}",
        pathParams = getPathParams(
            isRss = modifier.articlesType == ArticleListType.RSS,
            union = modifier.articlesType == ArticleListType.UNION
        ),
        queryParams = hashMapOf(
            "favorite" to modifier.favorite,
            "like" to modifier.like,
            "history" to modifier.history,
            "popular" to modifier.popular,
            "recommend" to modifier.recommend,
            "editors_choice" to modifier.editorsChoice,
            "recommend_for_issue_id" to modifier.recommendForIssueId,
            "recommend_for_magazine_id" to modifier.recommendForMagazineId,
            "recommend_for_issue_article_id" to modifier.recommendForIssueArticleId,
            "issue_id" to modifier.issueId,
            "article_id" to modifier.articleId,
            "issue_article_id" to modifier.issueArticleId,
            "magazine_id" to modifier.magazineId,
            "voice" to modifier.voice,
            "exclude_id" to modifier.excludeId,
            "with_hidden" to modifier.withHidden,
            "category_id" to modifier.categoryId,
            "bought" to modifier.bought,
            "free" to modifier.free,
            "sort" to modifier.sort,
            "per-page" to perPage,
            "page" to page,
            "expand" to modifier.expand.expandToString("categories_ids"),
            "fields" to modifier.fields,
            "key" to (paginationKey ?: modifier.startedPaginationKey)
        ),
        waitForHeaders = hashSetOf(
            "X-Pagination-Page-Count",
            "X-Pagination-Key"
        )
    )

    // Lists entries from "v3/audio-episode" with the same key fallback as ArticleListRequest, but
    // expand is passed unchanged.
    data class PodcastListRequest(
        val modifier: PodcastListModifier = PodcastListModifier(),
        val paginationKey: String? = null,
        val perPage: Int = 8,
        val page: Int = 0
    ) : ContentRequest(
        url = "v3/{path}",
        pathParams = getPathParams(isPodcast = true),
        queryParams = hashMapOf(
            "favorite" to modifier.favorite,
            "like" to modifier.like,
            "type" to modifier.type,
            "ids" to modifier.ids,
            "cycle_id" to modifier.cycleId,
            "history" to modifier.history,
            "recommend" to modifier.recommend,
            "episode_id" to modifier.episodeId,
            "category_id" to modifier.categoryId,
            "sort" to modifier.sort,
            "per-page" to perPage,
            "page" to page,
            "expand" to modifier.expand,
            "fields" to modifier.fields,
            "key" to (paginationKey ?: modifier.startedPaginationKey)
        ),
        waitForHeaders = hashSetOf(
            "X-Pagination-Page-Count",
            "X-Pagination-Key"
        )
    )

    // Uses a fixed url with no path parameters, and takes only type, recommend and category from
    // the modifier.
    data class CycleListRequest (
        val modifier: CycleListModifier = CycleListModifier(),
        val perPage: Int = 8,
        val page: Int = 0
    ): ContentRequest(
        url = "v3/audio-cycle",
        queryParams = hashMapOf(
            "type" to modifier.type,
            "recommend" to modifier.recommend,
            "category_id" to modifier.categoryId,
            "per-page" to perPage,
            "page" to page,
        ),
        waitForHeaders = hashSetOf(
            "X-Pagination-Page-Count",
            "X-Pagination-Key"
        )
    )

    // The placeholder is named idOrSlug, so the pathParams key must match it and not "id".
    data class CycleRequest (
        val idOrSlug: String
    ): ContentRequest(
        url = "v3/audio-cycle/{idOrSlug}",
        pathParams = hashMapOf("idOrSlug" to idOrSlug)
    )

    // The modifier.part value fills the {id} placeholder, and the query map is empty.
    data class BannerListRequest(
        val modifier: BannerListModifier = BannerListModifier()
    ) : ContentRequest(
            url = "v3/promo/{id}",
        pathParams = hashMapOf("id" to modifier.part),
        queryParams = hashMapOf()
    )


    // Always sends a count and per-page of 20 and page 1 with the query, and lists no headers to
    // wait for.
    data class AutoCompleteSearchRequest(
        val query: String
    ) : ContentRequest(
            url = "v3/search-autocomplete",
        queryParams = hashMapOf(
            "query" to query,
            "count" to 20,
            "per-page" to 20,
            "page" to 1

        )
    )

    // Defaults to 20 results on page 0 and waits for the page-count and total-count headers.
    data class SearchRequest(
        val modifier: SearchListModifier,
        val perPage: Int = 20,
        val page: Int = 0
    ) : ContentRequest (
            url = "v3/search",
        queryParams = hashMapOf(
            "query" to modifier.query,
            "pre_tag" to modifier.preTag,
            "post_tag" to modifier.postTag,
            "fragment_size" to modifier.fragmentSize,
            "type" to modifier.type,
            "per-page" to perPage,
            "page" to page
        ),
        waitForHeaders = hashSetOf(
            "X-Pagination-Page-Count",
            "X-Pagination-Total-Count"
        )
    )

    // Reads "v3/audio-episode-review" filtered by audio_episode_id, with 3 per page from page 1 by
    // default.
    data class SummaryReviewsRequest(
        val podcastId: Int,
        val perPage: Int = 3,
        val page: Int = 1
    ) : ContentRequest(
        url = "v3/{path}-review",
        pathParams = getPathParams(isPodcast = true),
        queryParams = hashMapOf(
            "audio_episode_id" to podcastId,
            "per-page" to perPage,
            "page" to page
        )
    )

    // Sends a PUT to "v3/audio-episode-score/{id}" with the score as "value".
    data class SendSummaryScore(
        val id: Int,
        val value: Int
    ) : ContentRequest(
        url = "v3/{path}-score/{id}",
        pathParams = getPathAndIdParams(id.toString(), isPodcast = true),
        queryParams = hashMapOf("value" to value),
        method = HttpMethod.Put
    )

    // Posts to the same url that SummaryReviewsRequest reads, but as field parameters; username is
    // sent as "first_name" and value as "score".
    data class SendSummaryReview(
        val podcastId: Int,
        val value: Int,
        val username: String,
        val text: String
    ) : ContentRequest(
        url = "v3/{path}-review",
        pathParams = getPathParams(isPodcast = true),
        fieldParams = hashMapOf(
            "audio_episode_id" to podcastId,
            "text" to text,
            "first_name" to username,
            "score" to value
        ),
        method = HttpMethod.Post
    )

    // The podcast path makes this "v3/audio-episode-review-like/{id}", sent with PUT and likeValue
    // as "value".
    data class ReviewLikeRequest(
        val id: Int,
        val likeValue: Int
    ) : ContentRequest(
        url = "v3/{path}-review-like/{id}",
        pathParams = getPathAndIdParams(id.toString(), isPodcast = true),
        queryParams = hashMapOf("value" to likeValue),
        method = HttpMethod.Put
    )
}
