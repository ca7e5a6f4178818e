package com.brimebex.inspection.constant

/**
 * Keys and literals shared by the screens, the presenters and the preferences.
 */
object BaseConstant {
    // Both pairs hold the language codes that DispachingApplication.language stores.
    const val LANGUAGE_LITERAL_ARABIC = "ar"
    const val LANGUAGE_LITERAL_ENGLISH = "en"
    const val LANGUAGE_ARABIC = "ar"
    const val LANGUAGE_ENGLISH = "en"

    const val KEY_FROM = "key_from"
    const val KEY_NOTIFICATION = "key_notification"
    const val KEY_NOTIFICATION_REFRESH_TOKEN = "key_notification_refresh_token"
    const val KEY_EXTRA_NOTIFICATION_DATA = "key_extra_notification_data"
    const val KEY_COMING_FROM_NOTIFICATION = "key_coming_from_notification"
    const val KEY_ON_DUTY = "key_on_duty"
    const val KEY_IS_ON_DUTY = "key_is_on_duty"
    const val KEY_ON = "on"
    const val KEY_OFF = "off"
    // Preference key of the FCM device token last sent to the server.
    const val KEY_REFRESH_TOKEN = "key_refresh_token"
    const val KEY_APP_OS = "android"
    const val KEY_OTP_CODE = "key_otp_code"
    const val KEY_PHONE_NUMBER = "key_phone_number"
    const val KEY_CMD_BUILD_AUTH = "key_cmd_build_auth"
    const val EXTRA_ORDER = "extra_order"
    const val ARG_ORDER = "arg_order"
    const val ARG_ZONE = "arg_zone"
    const val ARG_TASK_DETAIL = "arg_task_detail"
    const val KEY_FILES = "files"
    const val KEY_PARSE_TYPE = "image/*"
    const val KEY_APPLICATION_JSON = "application/json"
    const val KSA_PREFIX = "966"
    // Placeholder: the Google Directions server key is not part of the sources.
    const val API_KEY_FOR_GOOGLE_DIRECTION = "GOOGLE_DIRECTION_API_KEY"

    object LocationConstant {
        const val KEY_LATITUDE = "key_latitude"
        const val KEY_LONGITUDE = "key_longitude"
        const val KEY_LOCATION = "key_location"
        const val KEY_LOCATION_TASK = "key_location_task"
    }

    object MapLocationRequestKeys {
        const val REQUEST_ENABLE_GPS = 100
        const val REQUEST_PERMISSION_GRANTED = 101
        // EventBus messages posted after the two requests above return.
        const val CHECK_GPS = "check_gps"
        const val CHECK_PERMISSION_GRANTED = "check_permission_granted"
    }

    object OrdertKeys {
        const val KEY_DISPLAY_ORDER = "key_display_order"
    }
}
