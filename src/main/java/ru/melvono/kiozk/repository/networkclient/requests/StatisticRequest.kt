/*
 * Builds the statistic calls made while content is viewed: opening it, sending an arbitrary
 * statistic object, updating or closing an issue, and closing a viewing session. Every subclass
 * goes through the sealed base, which always uses POST, and reuses getPathAndIdParams to fill
 * {path} and {id}. Only the open and send requests set useToken to true. Data travels either in
 * the body or as query parameters.
 */
package ru.melvono.kiozk.repository.networkclient.requests

import io.ktor.http.HttpMethod
import ru.melvono.kiozk.modulesconnector.dto.StatisticDataToSend
import ru.melvono.kiozk.repository.networkclient.Request

/**
 * The method is fixed to HttpMethod.Post and cannot be changed by subclasses, and useToken
 * defaults to false. In StatisticOpenRequest, isIssue outranks isRss inside getPathAndIdParams, so
 * with both true the url becomes "v3/issue/{id}/event/open". StatisticIssueRequest picks its url
 * once, at construction: close true gives "/event/close" and false gives "/event/update".
 * StatisticCloseRequest sends spended_time and session as query parameters rather than in a body.
 */
sealed class StatisticRequest(
    url: String,
    pathParams: Map<String, Any> = HashMap(),
    queryParams: MutableMap<String, Any?> = HashMap(),
    fieldParams: Map<String, Any> = HashMap(),
    body: Any? = null,
    useToken: Boolean = false,
    waitForHeaders: Set<String> = HashSet()
) : Request(
    url = url,
    pathParams = pathParams,
    queryParams = queryParams,
    fieldParams = fieldParams,
    useToken = useToken,
    method = HttpMethod.Post,
    body = body,
    waitForHeaders = waitForHeaders
) {

    /**
     * Первоначальное оповещение о просмотре материала.
     */
    data class StatisticOpenRequest(
        val id: Int,
        val isRss: Boolean = false,
        val isIssue: Boolean = false
    ) : StatisticRequest(
        url = "v3/{path}/{id}/event/open",
        pathParams = getPathAndIdParams(id.toString(), isRss, isIssue = isIssue),
        queryParams = HashMap(),
        useToken = true
    )

    /**
     * Отправка объекта статистики в теле запроса.
     */
    data class StatisticSendRequest(val statisticObject: Any) : StatisticRequest(
        url = "v3/statistic-send",
        body = statisticObject,
        queryParams = HashMap(),
        useToken = true
    )

    /**
     * Обновление статистики выпуска; при [close] отправляется событие закрытия.
     */
    data class StatisticIssueRequest(
        val id: Int,
        val statisticObject: StatisticDataToSend,
        val close: Boolean = false
    ) : StatisticRequest(
        url = "v3/{path}/{id}/event/${if (close) "close" else "update"}",
        pathParams = getPathAndIdParams(id.toString(), isIssue = true),
        queryParams = HashMap(),
        useToken = false,
        body = statisticObject
    )

    /**
     * Закрытие сессии просмотра материала. Передаёт затраченное время и идентификатор сессии.
     *
     * @param isRss Параметр позволяет определить тип материала для постройки запроса согласно
     * RESTful API.
     */
    data class StatisticCloseRequest(
        val id: Int,
        val spentTime: Float,
        val session: String,
        val isRss: Boolean = false
    ) : StatisticRequest(
        url = "v3/{path}/{id}/event/close",
        pathParams = getPathAndIdParams(id.toString(), isRss),
        queryParams = hashMapOf(
            "spended_time" to spentTime,
            "session" to session
        ),
        useToken = false
    )
}
