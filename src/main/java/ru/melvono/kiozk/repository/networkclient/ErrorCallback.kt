package ru.melvono.kiozk.repository.networkclient

/**
 * Only onError must be implemented, because the other two methods default to doing nothing.
 */
interface ErrorCallback {

    fun onError(code: Int, message: String)

    fun onTimeout() {
        //this method is optional
    }

    fun onCustomError() {
        //this method is optional
    }

}
