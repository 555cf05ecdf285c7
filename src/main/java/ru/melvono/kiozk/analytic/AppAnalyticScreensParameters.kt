/*
 * Holds three parameter-name strings, each value identical to its constant name.
 */
package ru.melvono.kiozk.analytic

object AppAnalyticScreensParameters {
    const val IssueId = "IssueId"
    const val Category = "Category"
    const val PartnerOrOperator = "PartnerOrOperator"
}
