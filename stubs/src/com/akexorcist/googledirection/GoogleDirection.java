// Stand-in for com.akexorcist.googledirection.GoogleDirection (Android Google Direction Library, not served).
// Google's Directions server can't be had, so the answer is computed from the two points: one route of one leg
// whose distance is the great-circle distance and whose duration is that distance at a fixed average speed for
// the travel mode (driving 50 km/h, bicycling 15, walking 5), with texts in English or Arabic ("ar"). The
// callback runs on the main looper; a request without both points answers INVALID_REQUEST with no routes.
package com.akexorcist.googledirection;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Info;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.Locale;

public final class GoogleDirection {
    private static final double EARTH_RADIUS_M = 6371009.0;

    private LatLng origin;
    private LatLng destination;
    private String language = "en";
    private String mode = "driving";

    private GoogleDirection() {
    }

    /** The key would go to Google's server; nothing here needs it. */
    public static GoogleDirection withServerKey(String serverKey) {
        return new GoogleDirection();
    }

    public GoogleDirection from(LatLng origin) {
        this.origin = origin;
        return this;
    }

    public GoogleDirection to(LatLng destination) {
        this.destination = destination;
        return this;
    }

    public GoogleDirection language(String language) {
        this.language = language;
        return this;
    }

    public GoogleDirection transitMode(String mode) {
        this.mode = mode;
        return this;
    }

    public void execute(DirectionCallback callback) {
        Direction direction = answer();
        new Handler(Looper.getMainLooper()).post(() -> callback.onDirectionSuccess(direction));
    }

    private Direction answer() {
        if (origin == null || destination == null) return new Direction("INVALID_REQUEST", Collections.emptyList());
        double lat1 = Math.toRadians(origin.latitude);
        double lat2 = Math.toRadians(destination.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(destination.longitude - origin.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        long metres = Math.round(2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h))));
        double kmPerHour = "walking".equals(mode) ? 5 : "bicycling".equals(mode) ? 15 : 50;
        long seconds = Math.round(metres / (kmPerHour / 3.6));
        boolean arabic = "ar".equals(language);
        Leg leg = new Leg(new Info(distanceText(metres, arabic), metres), new Info(durationText(seconds, arabic), seconds));
        return new Direction("OK", Collections.singletonList(new Route(Collections.singletonList(leg))));
    }

    private static String distanceText(long metres, boolean arabic) {
        if (metres < 1000) return metres + (arabic ? " م" : " m");
        String km = metres < 100_000 ? String.format(Locale.US, "%.1f", metres / 1000.0) : String.valueOf(metres / 1000);
        return km + (arabic ? " كم" : " km");
    }

    /** Rounded to whole minutes, at least one: "2 days 3 hours", "1 hour 5 mins", "12 mins". */
    private static String durationText(long seconds, boolean arabic) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        long days = minutes / 1440;
        long hours = minutes % 1440 / 60;
        long mins = minutes % 60;
        StringBuilder text = new StringBuilder();
        if (days > 0) append(text, days, arabic ? "يوم" : days == 1 ? "day" : "days");
        if (hours > 0) append(text, hours, arabic ? "ساعة" : hours == 1 ? "hour" : "hours");
        if (days == 0 && mins > 0) append(text, mins, arabic ? "دقيقة" : mins == 1 ? "min" : "mins");
        return text.toString();
    }

    private static void append(StringBuilder text, long count, String unit) {
        if (text.length() > 0) text.append(' ');
        text.append(count).append(' ').append(unit);
    }
}
