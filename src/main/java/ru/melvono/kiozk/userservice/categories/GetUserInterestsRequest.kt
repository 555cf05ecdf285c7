/*
 * Describes a request to the "v3/interesting-dialog" endpoint through AppTokenRequest with every
 * query parameter fixed, so callers pass nothing.
 */
package ru.melvono.kiozk.userservice.categories

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

class GetUserInterestsRequest : AppTokenRequest(
    url = "v3/interesting-dialog",
    queryParams = hashMapOf(
        "expand" to "in_favorite",
        "deer" to 1,
        "magazine_sort" to "title",
    )
)
