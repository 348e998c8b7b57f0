package unnamed

import com.calrarex.webapi.api_models.DriverApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body

object DriverManagement {

    /**
     * Получение черного списка водителей
     */
    suspend fun fetchDriversBlackList(): TelsaNixJson<List<DriverApiModel>> {
        // The body is an empty object: this request sends no fields.
        val httpResponse = ApiClient2.httpRequest(
            url = ApiClient2.buildUrl("black_list/drivers"),
            requestBody = emptyMap(),
        )

        // The error check must run before the body is read. Otherwise an error response would be
        // parsed as TelsaNixJson and the failure would come back as a decode problem instead.
        ApiClient2.throwIfError(httpResponse)

        // body() takes its type from the declared return type, so changing that type also
        // changes how the body is parsed.
        return httpResponse.call.body()
    }

    /**
     * Получение избранных водителей
     */
    suspend fun fetchDriversFavoriteList(): TelsaNixJson<List<DriverApiModel>> {
        val httpResponse = ApiClient2.httpRequest(
            url = ApiClient2.buildUrl("favorite_list/drivers"),
            requestBody = emptyMap(),
        )

        ApiClient2.throwIfError(httpResponse)

        return httpResponse.call.body()
    }

    /**
     * Добавление водителя в чёрный список
     *
     * @param driverCallSign Позывной водителя
     * @param comment Комментарий
     */
    suspend fun addDriverToBlackList(
        driverCallSign: String,
        comment: String,
    ): TelsaNixJson<Boolean> {
        // The call sign and comment are sent exactly as passed, with no check for blank values.
        val httpResponse = ApiClient2.httpRequest(
            url = ApiClient2.buildUrl("black_list/add"),
            requestBody = mapOf(
                "driver_call_sign" to driverCallSign,
                "comment" to comment,
            ),
        )

        ApiClient2.throwIfError(httpResponse)

        return httpResponse.call.body()
    }

    /**
     * Добавление водителя в чёрный список
     *
     * @param orderId Id заказа
     * @param comment Комментарий
     */
    suspend fun addDriverToBlackListByOrderId(
        orderId: Int,
        comment: String,
    ): TelsaNixJson<Boolean> {
        // This goes to the history endpoint and names the driver only through the order, so no
        // call sign is sent. The order's driver is the one who gets blocked.
        val httpResponse = ApiClient2.httpRequest(
            url = ApiClient2.buildUrl("history/block_driver"),
            requestBody = mapOf(
                "order_id" to orderId,
                "comment" to comment,
            ),
        )

        ApiClient2.throwIfError(httpResponse)

        return httpResponse.call.body()
    }

    /**
     * Добавление водителя в избранное
     *
     * @param driverCallSign Позывной водителя
     * @param comment Комментарий
     */
    suspend fun addDriverToFavoriteList(
        driverCallSign: String,
        comment: String,
    ): TelsaNixJson<Boolean> {
        val httpResponse = ApiClient2.httpRequest(
            url = ApiClient2.buildUrl("favorite_list/add"),
            requestBody = mapOf(
                "driver_call_sign" to driverCallSign,
                "comment" to comment,
            ),
        )

        ApiClient2.throwIfError(httpResponse)

        return httpResponse.call.body()
    }

    /**
     * Добавление в избранное водителя, который выполнил указанный заказ
     *
     * @param orderId Id заказа
     * @param comment Комментарий
     */
    suspend fun addDriverToFavoriteListByOrderId(
        orderId: Int,
        comment: String,
    ): TelsaNixJson<Boolean> {
        // The driver is chosen by the order they carried out. The comment is sent as given, even
        // when it is empty.
        val httpResponse = ApiClient2.httpRequest(
            url = ApiClient2.buildUrl("history/favorite_driver"),
            requestBody = mapOf(
                "order_id" to orderId,
                "comment" to comment,
            ),
        )

        ApiClient2.throwIfError(httpResponse)

        return httpResponse.call.body()
    }

    /**
     * Удаление водителя из черного списка
     *
     * @param id Id записи у клиента в чёрном списке
     */
    suspend fun removeDriverFromBlackList(id: Int): TelsaNixJson<Boolean> {
        // The key here is "block_id" and the value is the black-list record id, not a driver call
        // sign. The favourites removal sends the same kind of record id under "remove_id".
        val httpResponse = ApiClient2.httpRequest(
            url = ApiClient2.buildUrl("black_list/unblock"),
            requestBody = mapOf(
                "block_id" to id,
            ),
        )

        ApiClient2.throwIfError(httpResponse)

        return httpResponse.call.body()
    }

    /**
     * Удаление водителя из черного списка
     *
     * @param orderId Идентификатор заказа
     */
    suspend fun removeDriverFromBlackListByOrderId(orderId: Int): TelsaNixJson<Boolean> {
        // This unblocks by order through the history endpoint, unlike removeDriverFromBlackList,
        // which needs the record id.
        val httpResponse = ApiClient2.httpRequest(
            url = ApiClient2.buildUrl("history/unblock_driver"),
            requestBody = mapOf(
                "order_id" to orderId
            ),
        )

        ApiClient2.throwIfError(httpResponse)

        return httpResponse.call.body()
    }

    /**
     * Удаление водителя из избранного
     *
     * @param id Id записи из списка избранных водителей
     */
    suspend fun removeDriverFromFavoriteList(id: Int): TelsaNixJson<Boolean> {
        // This sends "remove_id", not "block_id", even though its black-list twin has the same
        // shape. Keep the two keys apart when editing either one.
        val httpResponse = ApiClient2.httpRequest(
            url = ApiClient2.buildUrl("favorite_list/remove"),
            requestBody = mapOf(
                "remove_id" to id
            ),
        )

        ApiClient2.throwIfError(httpResponse)

        return httpResponse.call.body()
    }

    /**
     * Удаление водителя из избранного
     *
     * @param orderId Идентификатор заказа
     */
    suspend fun removeDriverFromFavoriteListByOrderId(orderId: Int): TelsaNixJson<Boolean> {
        val httpResponse = ApiClient2.httpRequest(
            url = ApiClient2.buildUrl("history/unfavorite_driver"),
            requestBody = mapOf(
                "order_id" to orderId
            ),
        )

        ApiClient2.throwIfError(httpResponse)

        return httpResponse.call.body()
    }
}
