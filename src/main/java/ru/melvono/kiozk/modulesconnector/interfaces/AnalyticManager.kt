/*
 * Analytics contract: sets or clears the current user, then reports screen views and named actions
 * with string arguments.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

import ru.melvono.kiozk.modulesconnector.user.UserIdAndToken

interface AnalyticManager {
    fun changeUser(userIdAndToken: UserIdAndToken)
    fun clearUser()

    fun sendScreen(screen: String, screenClass: String = "")

    fun sendAction(action: String, actionArguments: Map<String, String>)
}
