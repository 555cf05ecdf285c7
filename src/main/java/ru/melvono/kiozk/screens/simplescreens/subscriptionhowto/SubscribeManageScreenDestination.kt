/*
 * Defines a parameterless composable whose empty body adds nothing to the composition.
 */
package ru.melvono.kiozk.screens.simplescreens.subscriptionhowto

import androidx.compose.runtime.Composable

@Composable
fun SubscribeManageScreenDestination()
{
}
