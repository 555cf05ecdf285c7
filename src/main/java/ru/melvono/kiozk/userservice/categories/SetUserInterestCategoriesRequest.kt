/*
 * Posts the chosen category ids to "v3/category-interesting", passing the whole list as the value
 * of the single "ids[]" field.
 */
package ru.melvono.kiozk.userservice.categories

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

class SetUserInterestCategoriesRequest(categoryIds: List<Int>) : AppTokenRequest(
    url = "v3/category-interesting",
    fieldParams = hashMapOf(
        "ids[]" to categoryIds
    ),
    methodType = "POST"
)
