// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK). Nothing is drawn: the map keeps what the
// app gives it (markers, lines, camera, map type, traffic and my-location flags, listeners) and hands it back
// through getters, so tests can read what the app put on the map. Camera changes apply at once (no animation)
// and are followed by the camera-move and camera-idle listeners.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Context context;
    private View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;

    /** A map of the given context's screen size; SupportMapFragment also gives it its view. */
    public GoogleMap(Context context) {
        this.context = context;
    }

    void setView(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    /** Removes every marker and line. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) marker.remove();
        for (Polyline polyline : new ArrayList<>(polylines)) polyline.remove();
    }

    /** The markers on the map now, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The lines on the map now, oldest first. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        applyCamera(update);
        if (callback != null) callback.onFinish();
    }

    private void applyCamera(CameraUpdate update) {
        CameraPosition next = update.applyTo(this);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        cameraPosition = new CameraPosition(next.target, zoom);
        if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
        if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Nothing has to load, so the callback runs on the next turn of the main looper. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return onInfoWindowClickListener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public OnCameraMoveListener getOnCameraMoveListener() {
        return onCameraMoveListener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public OnCameraIdleListener getOnCameraIdleListener() {
        return onCameraIdleListener;
    }

    /** Map size: its view once laid out, else the screen. */
    int widthPx() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
    }

    int heightPx() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
    }

    float density() {
        return metrics().density;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }
}
