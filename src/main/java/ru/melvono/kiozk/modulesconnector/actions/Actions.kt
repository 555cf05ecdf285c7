/*
 * Holds a single shared set of reassignable callbacks, each a no-op by default, which other code
 * invokes without knowing who handles them.
 */
package ru.melvono.kiozk.modulesconnector.actions

import ru.melvono.kiozk.modulesconnector.dto.ShareDTO

object Actions {
    var noConnectionAction = {}
    var shareAction = {_:ShareDTO -> }
    var openPhotoAction = {}
    /**
     * Takes two callbacks, which the default ignores, so neither runs until a handler is assigned.
     */
    var wifiAlertAction = { _: () -> Unit, _: () -> Unit ->  }
    var subscribeAfterShortAction = {}
    var openSubscriptionAction = {}
    var toastErrorAction = {_: Int -> }
    var sendAnalyticQueryAction = { _: Map<String, String> -> }
    /**
     * Suspend type, so it must be called from a coroutine.
     */
    var subStatusChange : suspend () -> Unit = {}
    var sendNotification: (Any) -> Unit = {}
    var navigateByLink: (String) -> Unit = {}
    var openOutsideUrl: (String) -> Unit = {}
    var refreshConfig: suspend () -> Unit = {}
}
