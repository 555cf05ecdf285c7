package ru.melvono.kiozk.repository.networkclient.requests

/**
 * Null or empty gives value alone. Otherwise ",value" is appended unless a substring match exists,
 * so "ab" with "b" stays "ab".
 */
internal fun String?.expandToString(value: String): String? {
    return if (this.isNullOrEmpty()) value
    else if (this.contains(value)) this else "$this,$value"
}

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
                // Branch order matters: union outranks isIssue here, while getPathParams checks
                // isIssue and isPodcast before union.
                union -> "union-article"
                isIssue -> "issue"
                isPodcast -> "audio-episode"
                isRss -> "article"
                else -> "issue-article"
            }
)

fun getPathParams(
    isRss: Boolean = false,
    union: Boolean = false,
    isPodcast: Boolean = false,
    isIssue: Boolean = false
): Map<String, Any> = hashMapOf(
    "path" to
            when {
                isIssue -> "issue"
                isPodcast -> "audio-episode"
                union -> "union-article"
                isRss -> "article"
                else -> "issue-article"
            }
)
