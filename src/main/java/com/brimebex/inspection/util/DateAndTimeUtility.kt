package com.brimebex.inspection.util

import com.brimebex.inspection.extensions.getFullDate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Server dates are UTC ISO-8601, e.g. 2024-05-01T08:00:00Z (fractions of a second and the zone
 * suffix are ignored when read). "Zone" in a name means shown in the device time zone; "WithoutLang"
 * means English AM/PM. Text that does not parse gives "".
 */
object DateAndTimeUtility {
    private const val SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
    // Task.dueDate; the adapters parse it back with this pattern and Locale.US.
    private const val DATE_FORMAT = "dd.MM.yyyy"
    private const val TIME_FORMAT = "hh:mm a"
    // Task.startDate; compareDate parses it back.
    private const val DATE_TIME_FORMAT = "dd.MM.yyyy hh:mm a"

    private fun formatter(pattern: String, locale: Locale, timeZone: TimeZone = TimeZone.getDefault()) =
        SimpleDateFormat(pattern, locale).apply { this.timeZone = timeZone }

    private fun serverFormatter() = formatter(SERVER_FORMAT, Locale.US, TimeZone.getTimeZone("UTC"))

    private fun fromServer(date: String?, pattern: String, locale: Locale = Locale.getDefault()): String =
        try {
            formatter(pattern, locale).format(serverFormatter().parse(date!!)!!)
        } catch (e: Exception) {
            ""
        }

    fun getDateZoneFromString(date: String?): String? = fromServer(date, DATE_FORMAT, Locale.US)

    fun getTimeZoneFromString(date: String?): String? = fromServer(date, TIME_FORMAT)

    fun getTimeFromString(date: String): String? = fromServer(date, TIME_FORMAT)

    /**
     * A number is taken as elapsed seconds; any other text is shown as it is.
     */
    fun getTakenTime(takenTime: String): String? = takenTime.toLongOrNull()?.let { getDurationTime(it) } ?: takenTime

    fun getFullDate(date: String?): String = date.getFullDate()

    fun getDateFromString(date: String?): String? = date.getFullDate()

    fun getDateAndTimeZoneFromStringWithoutLang(date: String?): String? = fromServer(date, DATE_TIME_FORMAT, Locale.ENGLISH)

    /**
     * True when the start date has come. A start date that does not parse, "" included, blocks
     * nothing.
     */
    fun compareDate(startDate: String): Boolean = try {
        !Date().before(formatter(DATE_TIME_FORMAT, Locale.ENGLISH).parse(startDate))
    } catch (e: Exception) {
        true
    }

    /**
     * Seconds as h:mm, e.g. 3900 gives 1:05; null gives "".
     */
    fun getDurationTime(seconds: Long?): String =
        if (seconds == null) "" else String.format(Locale.US, "%d:%02d", seconds / 3600, seconds % 3600 / 60)

    /**
     * Now in the server format, e.g. 2024-05-01T08:00:00Z; getTimeZoneFromString reads it back.
     */
    val currentTimeStamp: String
        @JvmName("currentTimeStampValue") get() = serverFormatter().format(Date()) + "Z"

    fun getCurrentTimeStamp(): String = currentTimeStamp
}
