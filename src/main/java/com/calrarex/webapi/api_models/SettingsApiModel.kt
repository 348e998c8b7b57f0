package com.calrarex.webapi.api_models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Firm settings from services/init_service. Every value is a string (flags are "0"/"1", lists are
 * separated text) and any of them may be absent; searchers holds a JSON list of
 * InitServiceSearchOrder.
 */
@Serializable
data class SettingsApiModel(
    @SerialName("app_name")
    val appName: String? = null,
    @SerialName("auth_messenger_link")
    val authMessengerLink: String? = null,
    @SerialName("auth_messenger_name")
    val authMessengerName: String? = null,
    @SerialName("available_routing_types")
    val availableRoutingTypes: String? = null,
    @SerialName("available_searchers")
    val availableSearchers: String? = null,
    @SerialName("bonus")
    val bonus: String? = null,
    @SerialName("calc_searchers")
    val calcSearchers: String? = null,
    @SerialName("call_center_phone")
    val callCenterPhone: String? = null,
    @SerialName("cancel_reason_box")
    val cancelReasonBox: String? = null,
    @SerialName("cancel_rules")
    val cancelRules: String? = null,
    @SerialName("center_map_dec")
    val centerMapDec: String? = null,
    @SerialName("city_lat_lng_to_start_search")
    val cityLatLngToStartSearch: String? = null,
    @SerialName("currency")
    val currency: String? = null,
    @SerialName("currency_text")
    val currencyText: String? = null,
    @SerialName("device_country_code")
    val deviceCountryCode: String? = null,
    @SerialName("does_bonus_use")
    val doesBonusUse: String? = null,
    @SerialName("firm_id")
    val firmId: String? = null,
    // The firm's e-mail for complaints (Settings.firmEmail); the sources name no field for it.
    @SerialName("firm_email")
    val firmEmail: String? = null,
    @SerialName("free_await_time")
    val freeAwaitTime: String? = null,
    @SerialName("free_count")
    val freeCount: String? = null,
    @SerialName("free_percents")
    val freePercents: String? = null,
    @SerialName("free_time_await")
    val freeTimeAwait: String? = null,
    @SerialName("has_current_position")
    val hasCurrentPosition: String? = null,
    @SerialName("instruction_to_the_travel")
    val instructionToTheTravel: String? = null,
    @SerialName("invite_friends")
    val inviteFriends: String? = null,
    @SerialName("is_enabled_google")
    val isEnabledGoogle: String? = null,
    @SerialName("is_mode_enabled")
    val isModeEnabled: String? = null,
    @SerialName("key_google")
    val keyGoogle: String? = null,
    @SerialName("key_yandex")
    val keyYandex: String? = null,
    @SerialName("layout_routing_type")
    val layoutRoutingType: String? = null,
    @SerialName("login_mask")
    val loginMask: String? = null,
    @SerialName("login_title")
    val loginTitle: String? = null,
    @SerialName("map_provider")
    val mapProvider: String? = null,
    @SerialName("max_pre_order")
    val maxPreOrder: String? = null,
    @SerialName("max_searchers_results")
    val maxSearchersResults: String? = null,
    @SerialName("menu_box_text")
    val menuBoxText: String? = null,
    @SerialName("messengers_invite_clients")
    val messengersInviteClients: String? = null,
    @SerialName("min_pre_order")
    val minPreOrder: String? = null,
    @SerialName("min_time_await")
    val minTimeAwait: String? = null,
    @SerialName("need_enter_ahouse")
    val needEnterAhouse: String? = null,
    @SerialName("need_to_controller")
    val needToController: String? = null,
    @SerialName("need_to_prepay_version")
    val needToPrepayVersion: String? = null,
    @SerialName("open_preferences_from_another_place")
    val openPreferencesFromAnotherPlace: String? = null,
    @SerialName("regulating")
    val regulating: String? = null,
    @SerialName("route")
    val route: String? = null,
    @SerialName("routing")
    val routing: String? = null,
    @SerialName("routing_key")
    val routingKey: String? = null,
    @SerialName("routing_time")
    val routingTime: String? = null,
    @SerialName("routing_type")
    val routingType: String? = null,
    @SerialName("searchers")
    val searchers: String? = null,
    @SerialName("service_text")
    val serviceText: String? = null,
    @SerialName("should_require_ahouse")
    val shouldRequireAhouse: String? = null,
    @SerialName("sms_auth")
    val smsAuth: String? = null,
    @SerialName("style")
    val style: String? = null,
    @SerialName("tariffs_ids")
    val tariffsIds: String? = null,
    @SerialName("telegram_enabled")
    val telegramEnabled: String? = null,
    @SerialName("toggle_bottom_sheet")
    val toggleBottomSheet: String? = null,
    @SerialName("viber_enabled")
    val viberEnabled: String? = null,
    @SerialName("web_authorization_param")
    val webAuthorizationParam: String? = null,
    @SerialName("web_authorization_url")
    val webAuthorizationUrl: String? = null,
    @SerialName("window_search_radius")
    val windowSearchRadius: String? = null,
    // The price regulator (Settings.RegulatorConfig): the step of an added price, its lowest
    // (below 0 lowers the price) and highest value.
    @SerialName("add_price_step")
    val addPriceStep: String? = null,
    @SerialName("min_add_price")
    val minAddPrice: String? = null,
    @SerialName("max_add_price")
    val maxAddPrice: String? = null,
) {
    @Serializable
    data class InitServiceSearchOrder(
        @SerialName("name")
        val name: String,
        @SerialName("priority")
        val priority: Int,
    )
}
