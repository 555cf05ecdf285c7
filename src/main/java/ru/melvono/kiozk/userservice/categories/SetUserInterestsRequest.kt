/*
 * Posts category ids and magazine ids together to the same endpoint the interests dialog is read
 * from, each list under its own array-style field name.
 */
package ru.melvono.kiozk.userservice.categories

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

class SetUserInterestsRequest(categoryIds: List<Int>, sourcesIds: List<Int>) : AppTokenRequest(
    url = "v3/interesting-dialog",
    fieldParams = hashMapOf(
        "category_ids[]" to categoryIds,
        "magazine_ids[]" to sourcesIds
    ),
    methodType = "POST"
)
