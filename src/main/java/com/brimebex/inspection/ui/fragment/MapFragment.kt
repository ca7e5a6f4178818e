/*
 * Shows the user's inspection tasks on a Google map, groups their zones into clusters, and opens a
 * bottom sheet for one task where it can be started, paused, continued or closed. Control starts
 * in initView, which asks for the map asynchronously. onMapReady then checks the fine-location
 * permission. Once it is allowed, the code builds the API client, whose onConnected starts
 * one-second location updates, and, if location services are on, asks the presenter for all tasks.
 * displayMarkers rebuilds the whole map from a task list: it turns each located zone into a
 * TaskZone, pushes zones that lie close together 30 metres out on spokes, and hands them to the
 * cluster manager. mCurrentLocation, filled by the location callback, is shared by the route
 * requests, the nearest-task search and the my-location button.
 */
package com.brimebex.inspection.ui.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.akexorcist.googledirection.DirectionCallback
import com.akexorcist.googledirection.GoogleDirection
import com.akexorcist.googledirection.model.Direction
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.brimebex.inspection.DispachingAppPreference
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.components.FabLayoutView
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.models.Task
import com.brimebex.inspection.models.TaskZone
import com.brimebex.inspection.network.mappers.Zone
import com.brimebex.inspection.ui.activities.CloseTaskActivity
import com.brimebex.inspection.ui.activities.MainActivity
import com.brimebex.inspection.ui.activities.PauseTaskActivity
import com.brimebex.inspection.ui.presenter.fragmentPresenter.MapFragmentPresenter
import com.brimebex.inspection.ui.views.fragmentViews.MapFragmentView
import com.brimebex.inspection.util.DateAndTimeUtility
import com.brimebex.inspection.util.LocationManager
import com.brimebex.inspection.util.MarkerClusterRenderer
import com.brimebex.inspection.util.OnSwipeTouchListener
import com.brimebex.inspection.util.RxPermissionsUtil
import com.brimebex.inspection.util.Util
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.IOException

import kotlin.math.cos
import kotlin.math.sin

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The lifecycle order the code relies on: onAttach registers with EventBus, onCreate prepares the
 * location request and callback, onCreateView creates the presenter and fused client and reads the
 * arguments, and initView starts the map load. onDetach unregisters from EventBus.
 */
class MapFragment : BaseFragment(), OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, MapFragmentView, FabLayoutView.OnFloatingButtonClickListener, GoogleMap.OnMapLoadedCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {

    private var mGoogleMap: GoogleMap? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLocationRequest: LocationRequest? = null
    /**
     * Most recent fix, written by the location callback or by a lastLocation lookup. While it is
     * null, route requests start at 0,0 and nearest-task distances become null.
     */
    private var mCurrentLocation: Location? = null
    private var mProgressView: View? = null
    private var mToolbar: Toolbar? = null
    private var mFabLayoutView: FabLayoutView? = null
    /**
     * The map type and traffic flag mirror DispachingAppPreference values. They are reloaded in
     * initView and onResume and written back by the floating buttons.
     */
    private var mGoogleMapType = GoogleMap.MAP_TYPE_NORMAL
    private var mGoogleMapTrafficSelected = false
    private var mMapView: SupportMapFragment? = null
    private var slideDialog: Dialog? = null
    /**
     * Blue markers placed at the original point of each zone that had to be spread out. They are
     * removed on every redraw and shown only above zoom 18.
     */
    private val mAssetsMarkersList = ArrayList<Marker>()
    private val mMarkers = ArrayList<Marker>()
    private var isMarkerDisplayed = false
    private var mMoveToMyLocationImageView: ImageView? = null
    private var isMapLoaded = false
    /**
     * Created on the first displayMarkers call and reused afterwards; its items are replaced on
     * every redraw.
     */
    private var clusterManager: ClusterManager<TaskZone>? = null
    /**
     * Set by the pause and end buttons so that the dialog's cancel listener knows the cancel came
     * from an action and skips the map refresh.
     */
    private var isAction = false
    private var mLongitudeTask: Double? = null
    private var mLatitudeTask: Double? = null
    /**
     * Copy of the last task list passed to displayMarkers.
     */
    private val tasks = ArrayList<Task>()
    private var mLocationDialog: Dialog? = null
    private var mPermissionDialog: Dialog? = null
    private var locationCallback: LocationCallback? = null
    private var mMapFragmentPresenter: MapFragmentPresenter? = null
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    private var layoutView: Int? = null
    /**
     * Set after CloseTaskActivity returns RESULT_OK. The next displayMarkers call then offers the
     * nearest task and clears this flag.
     */
    private var isSearchTask: Boolean = false
    /**
     * isFirstOpen makes the detail dialog and zoom for a newInstance fragment run on a single
     * displayMarkers call.
     */
    private var isFirstOpen: Boolean = false
    /**
     * taskZones receives the same entries as taskZonesList after spreading, in the order they are
     * handed to the cluster manager. It also feeds the camera bounds and the nearest-task search.
     */
    private val taskZones = ArrayList<TaskZone>()
    private var task: Task? = null
    private var zone: Zone? = null
    private var isTaskDetail: Boolean = false
    private val taskZonesList = ArrayList<TaskZone>()
    /**
     * Guards the one-time timer start in the location callback.
     */
    private var isFirstLocation: Boolean = false
    /**
     * Spoke lines from an original zone point to its spread position; they are hidden and shown
     * together with the blue markers.
     */
    private val polylines = ArrayList<Polyline>()
    /**
     * Request codes that onActivityResult matches against the pause and close screens.
     */
    private val PAUSE_TASK_CODE = 1246
    private val CLOSE_TASK_CODE = 1276

    companion object {
        /**
         * Builds a fragment that opens on one task. The task and zone travel as parcelables, and
         * ARG_TASK_DETAIL is set to true, which displayMarkers uses to show that task's dialog
         * once.
         */
        @JvmStatic
        fun newInstance(task: Task, zone: Zone) =
                MapFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(BaseConstant.ARG_ORDER, task)
                        putParcelable(BaseConstant.ARG_ZONE, zone)
                        putBoolean(BaseConstant.ARG_TASK_DETAIL, true)
                    }
                }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The isRegistered check keeps a second attach from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * On Create ...
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Updates are requested every 1000 ms at high accuracy, so the callback below fires about
        // once a second while updates run.
        mLocationRequest = LocationRequest.create()
        mLocationRequest?.interval = 1000
        mLocationRequest?.fastestInterval = 1000
        mLocationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                Logger.i("location result.... ")
                for (location: Location in locationResult.locations) {
                    // Each fix is stored as latitude and longitude strings in the app preferences,
                    // through the application singleton's context rather than the fragment's.
                    DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext).putString(BaseConstant.LocationConstant.KEY_LATITUDE, location.latitude.toString())
                    DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext).putString(BaseConstant.LocationConstant.KEY_LONGITUDE, location.longitude.toString())
                    // Only the first fix starts the timer. activity is cast to MainActivity, so
                    // this fragment must be hosted there.
                    if (!isFirstLocation) {
                        if (activity != null) {
                            (activity as MainActivity).startTimer()
                        }
                        isFirstLocation = true
                    }
                    // When a result carries several locations, the last one is kept.
                    mCurrentLocation = location
                }
            }
        }
        setHasOptionsMenu(true)
    }

    /**
     * On Create View ...
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.i("on create view ")
        // Both objects take baseActivity. mFusedLocationClient is lateinit, so nothing that uses
        // it may run before this point; onDestroy checks isInitialized for the same reason.
        mMapFragmentPresenter = MapFragmentPresenter(this@MapFragment, baseActivity)
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(baseActivity)
        // The casts throw if a bundle lacks the task or zone. Without arguments, task and zone
        // stay null, which turns off the detail dialog in displayMarkers and the zoom in onResume.
        arguments?.let {
            task = it.getParcelable<Task>(BaseConstant.ARG_ORDER) as Task
            zone = it.getParcelable<Zone>(BaseConstant.ARG_ZONE) as Zone
            isTaskDetail = it.getBoolean(BaseConstant.ARG_TASK_DETAIL)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * @param layoutView
     */
    override fun setLayoutView(layoutView: Int?) {
        this.layoutView = layoutView
    }

    /**
     * @return ViewLayout
     */
    override fun getLayoutView() = R.layout.view_map_fragment

    /**
     * @param view
     */
    override fun initView(view: View) {
        Logger.i("init view ")
        mProgressView = view.findViewById(R.id.view_map_progress_bar)
        // The toolbar belongs to the host activity, not to this fragment's layout.
        mToolbar = baseActivity?.findViewById(R.id.view_main_toolbar)
        mFabLayoutView = view.findViewById(R.id.view_map_floating_actions)
        mMoveToMyLocationImageView = view.findViewById(R.id.view_map_toggle_location)
        mToolbar?.setTitle(R.string.map_fragment_map_title)
        // Starts the asynchronous map load. mGoogleMap stays null until onMapReady assigns it, and
        // onResume's map updates are skipped until then.
        initializeMap()
        mFabLayoutView?.setOnFloatingButtonClickListener(this)
        mGoogleMapType = DispachingAppPreference.getInstance(baseActivity).getInteger(DispachingAppPreference.GOOGLE_MAP_TYPE, GoogleMap.MAP_TYPE_NORMAL)
        mGoogleMapTrafficSelected = DispachingAppPreference.getInstance(baseActivity).getBoolean(DispachingAppPreference.DISPLAY_TRAFFIC_IN_MAP, false)
        // initFab must follow the preference reads so that the floating buttons reflect the stored
        // map type and traffic setting.
        initFab()
    }

    /**
     * Rebuilds the map from tasks in a fixed order. It clears markers, lines and cluster items,
     * expands the tasks into TaskZones and spreads overlapping ones. It then registers the cluster
     * listeners, adds the items and frames the camera. Last, it opens the detail dialog, offers
     * the nearest task, or just marks the markers as shown. Any exception stops the remaining
     * steps and is only printed.
     */
    override fun displayMarkers(tasks: List<Task>) {
        try {
            // Both branches leave this.tasks holding exactly the new list.
            if (this.tasks.isEmpty()) {
                this.tasks.addAll(tasks)
            } else {
                this.tasks.clear()
                this.tasks.addAll(tasks)
            }

            clearRouteVisualization()

            // GoogleMap.clear removes every marker and polyline from the map, but the Kotlin lists
            // that track them still need emptying, which the calls around it do.
            mGoogleMap?.clear()
            // Items from the previous redraw are removed before the new ones are added, so the
            // manager does not hold both sets.
            clusterManager?.clearItems()
            removeAllAssetMarkersFromMap()
            taskZonesList.clear()
            mMarkers.clear()
            clearRouteVisualization()
            taskZones.clear()
            // The renderer needs a ready map. If mGoogleMap is still null on the first redraw, the
            // !! throws and the catch below ends the redraw.
            if (clusterManager == null) {
                clusterManager = ClusterManager(context, mGoogleMap)
                val renderer = MarkerClusterRenderer(context!!, mGoogleMap!!, clusterManager)
                clusterManager?.setRenderer(renderer)
                clusterManager?.setAnimation(false)
            }


            // Re-registered on every redraw; the newest listener replaces the old one. Zoom 18.5
            // shows the blue origin markers and spokes, while 18.0 hides them. New markers and
            // spokes start visible and keep that state until the camera moves.
            mGoogleMap?.setOnCameraMoveListener(GoogleMap.OnCameraMoveListener {
                val cameraPosition = mGoogleMap?.cameraPosition
                Log.i("myzoom", mGoogleMap?.cameraPosition!!.zoom.toString())

                if (cameraPosition!!.zoom > 18.0) {
                    //Show Marker
                    showAllAssetMarkersFromMap(true)
                    showAllPolylinesFromMap(true)
                } else {
                    //Hide Marker
                    showAllAssetMarkersFromMap(false)
                    showAllPolylinesFromMap(false)
                }

            })



            // ClusterManager is itself a camera-idle listener, so it re-clusters each time the
            // camera stops.
            mGoogleMap!!.setOnCameraIdleListener(clusterManager)

            // Every zone with a first location becomes one TaskZone. Zones without a location, or
            // whose first entry lacks a coordinate, stay off the map. A task with three located
            // zones yields three entries that share the same task object.
            for ((_, task) in tasks.withIndex()) {

                for ((_, zone) in task.zoneList.withIndex()) {
                    val latitude = zone.location?.getOrNull(0)?.latitude
                    val longitude = zone.location?.getOrNull(0)?.longitude
                    val zoneDescription = zone.description

                    if (latitude != null && longitude != null) {
                        val latLng = LatLng(latitude, longitude)
                        val status = task.statusTaskCode ?: ""
                        val taskDesc = task.taskDescription ?: ""
                        val descZone = zoneDescription ?: ""
                        // repetitive marks tasks with more than one zone, while isRepetitive
                        // copies the task's own flag; both go into the TaskZone.
                        val repetitive = if (task.zoneList.size > 1) true else false
                        val isRepetitive = task.repetitive ?: false
                        taskZonesList.add(TaskZone(zone, task, latLng, status, taskDesc, descZone, repetitive,false, isRepetitive))
                    }
                }
            }


            // Sorting by descZone keeps zones with the same description next to each other. The
            // sameDescIndex reset below relies on this: it only notices a new description when it differs
            // from the previous row.
            val sortedZones = taskZonesList.sortedBy { it.descZone }.toMutableList()
            // The sorted copy is written back into taskZonesList because the spreading loop and
            // its filter read that list.
            taskZonesList.clear()
            taskZonesList.addAll(sortedZones)

            // sameDescIndex is the 1-based position of a zone within its run of equal descZone values,
            // and drives the spread angle below. preDesc starts empty, so the first zone always
            // takes its description.
            var sameDescIndex = 1
            var preDesc = ""
            for ((_, taskZone) in taskZonesList.withIndex()) {

                // lat and lng hold the zone's position before spreading. They are the spoke's
                // start and the centre the offset is measured from.
                val lat = taskZone.latLng!!.latitude
                val lng = taskZone.latLng!!.longitude

                if (preDesc.isEmpty()) {
                    preDesc = taskZone.descZone
                }else if(preDesc != taskZone.descZone){
                    preDesc = taskZone.descZone
                    sameDescIndex = 1
                }

                // Zones at the same point or within 100 of this one
                val resultList = taskZonesList.filter { item -> item.latLng == LatLng(taskZone.latLng!!.latitude, taskZone.latLng!!.longitude) || Util.distance(taskZone.latLng!!.latitude.toFloat(), taskZone.latLng!!.longitude.toFloat(), item.latLng!!.latitude.toFloat(), item.latLng!!.longitude.toFloat()) <= 100}

                // resultList always contains taskZone itself, so more than one entry means another
                // zone shares this point or is within the distance limit. Earlier iterations have
                // already moved their zones, so later checks compare against those moved
                // positions.
                if (resultList.size > 1) {
                    // The blue icon marks the original point, anchored at its centre. It is kept
                    // in mAssetsMarkersList so that zoom changes can show or hide it.
                    val icon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_blue_icon)

                    mAssetsMarkersList.add(mGoogleMap!!.addMarker(MarkerOptions()
                            .position(LatLng(taskZone.latLng!!.latitude, taskZone.latLng!!.longitude))
                            .icon(icon)
                            .anchor(0.5F, 0.5F)
                    ))

                    val latLongList = ArrayList<LatLng>()
                    latLongList.add(LatLng(lat, lng))

                    // sameDescCount counts every zone with this description across the whole list,
                    // including zones that did not need spreading, so the headings divide a full
                    // circle by that count.
                    val sameDescCount = taskZonesList.filter { it.descZone == preDesc }.size
                    // Spread the overlapping zones around the original point
                    val fakeLatLng = computeOffsetOrigin(LatLng(lat, lng), 30.0, (sameDescIndex * 360.0F / sameDescCount - 90.0F).toDouble())

                    // The index grows only when a zone is spread. With four zones sharing a
                    // description, indexes 1 to 4 give headings of 0, 90, 180 and 270 degrees.
                    // computeOffsetOrigin returns the point from which travelling 30 m along the
                    // heading reaches the original, so heading 0 puts the new position 30 m south
                    // and heading 90 puts it 30 m west.
                    sameDescIndex++
                    latLongList.add(fakeLatLng!!)
                    // Moving taskZone.latLng also moves the cluster item. Only this displayed TaskZone
                    // changes; the zone's location is rewritten below.
                    taskZone.latLng = fakeLatLng

                    // The zone's stored location list is replaced by the spread point. Later
                    // readers of zone.location, such as the dialog's route request, zoomToTask and
                    // the navigation button, therefore use the moved position.
                    val fakeLocations = ArrayList<com.brimebex.inspection.network.mappers.Location>()
                    fakeLocations.add(com.brimebex.inspection.network.mappers.Location(fakeLatLng.latitude, fakeLatLng.longitude))

                    taskZone.latLng = LatLng(fakeLatLng.latitude, fakeLatLng.longitude)
                    taskZone.zone!!.location?.clear()
                    taskZone.zone!!.location?.add(fakeLocations[0])

                    // A 4-pixel clickable blue spoke joins the original point to the spread
                    // position.
                    val polyline = mGoogleMap!!.addPolyline(PolylineOptions()
                            .addAll(latLongList)
                            .width(4f)
                            .clickable(true)
                            .visible(true)
                            .color(context!!.resources.getColor(R.color.blue_color)))
                    polylines.add(polyline)

                    // Both branches add the entry, so taskZones ends with every entry of
                    // taskZonesList.
                    taskZones.add(taskZone)
                } else {
                    taskZones.add(taskZone)
                }
            }


            // Clicking a single item opens its dialog; returning false does not consume the click.
            clusterManager?.setOnClusterItemClickListener { zone ->
                displayDialog(zone)
                false
            }

            // Clicking a cluster frames all its items with 90 px padding; returning true consumes
            // the click.
            clusterManager?.setOnClusterClickListener(object : ClusterManager.OnClusterClickListener<TaskZone> {
                override fun onClusterClick(cluster: Cluster<TaskZone>): Boolean {
                    val builder = LatLngBounds.builder()
                    for (item in cluster.items) {
                        builder.include(item.position)
                    }
                    val bounds = builder.build()
                    mGoogleMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 90))
                    return true
                }
            })

            // Items are added and cluster() is called only after every position is final, so
            // clusters use the spread positions.
            clusterManager?.addItems(taskZones)
            clusterManager?.cluster()

            // Framing the camera runs before the branches below and inside the same try, so an
            // exception here skips them too.
            updateCameraPosition(taskZones, mCurrentLocation, mGoogleMap!!)
            // Detail mode runs once: the first redraw after newInstance opens the task's dialog
            // and zooms to its zone, then both flags flip so that later refreshes behave normally.
            // The TaskZone built here has no latLng and empty texts, and displayDialog reads only
            // its task and zone.
            if (!isFirstOpen && isTaskDetail) {
                if (zone != null && task != null) {
                    if (isTaskDetail) {
                        displayDialog(TaskZone(zone!!,
                                task!!,
                                null, "", "", "", false, false, false
                        ))
                        zoomToTask(TaskZone(zone!!,
                                task!!,
                                null, "", "", "", false, false, false
                        ))
                    }
                }
                isFirstOpen = true
                isTaskDetail = false
            } else if (isSearchTask) {
                // Each task's distance is measured from the current fix to the first location of
                // its first zone, so every entry of a multi-zone task gets the same value. With no
                // fix, the distance becomes null, and sortBy places null distances first.
                for (taskZone in taskZones) {
                    val taskLocation = Location(BaseConstant.LocationConstant.KEY_LOCATION_TASK)
                    taskLocation.latitude = taskZone.task.zoneList[0].location?.get(0)?.latitude ?: 0.0
                    taskLocation.longitude = taskZone.task.zoneList[0].location?.get(0)?.longitude ?: 0.0
                    taskZone.task.distance = mCurrentLocation?.distanceTo(taskLocation)
                }
                if (taskZones.size > 1)
                    taskZones.sortBy { it.task.distance }
                if (taskZones.isNotEmpty())
                    // The first entry after sorting is the nearest. When no entries exist, the
                    // dialog still shows, with nothing to zoom to.
                    showSearchNewTaskDialog(taskZones[0])
                else
                    showSearchNewTaskDialog(null)
                isSearchTask = false
            } else {
                // isMarkerDisplayed is set only on this plain path.
                isMarkerDisplayed = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes each spoke individually, empties the list, then clears everything else still on the
     * map.
     */
    private fun clearRouteVisualization() {
        for (polyline in polylines) {
            polyline.remove()
        }
        polylines.clear()
        mGoogleMap?.clear()
    }

    /**
     * Returns the start point from which moving distance metres along heading degrees ends at to,
     * or null when no start point has a latitude in range. Distance becomes an angle by dividing
     * by the Earth's mean radius in metres; 30 m gives about 4.7e-6 radians.
     */
    private fun computeOffsetOrigin(to: LatLng, distance: Double, heading: Double): LatLng? {
        var distance = distance
        var heading = heading
        heading = Math.toRadians(heading)
        distance /= 6371009.0
        val n1 = cos(distance)
        val n2 = sin(distance) * cos(heading)
        val n3 = sin(distance) * sin(heading)
        val n4 = sin(Math.toRadians(to.latitude))
        // There are two solutions for b. b = n2 * n4 +/- sqrt(), one solution results
        // in the latitude outside the [-90, 90] range. We first try one solution and
        // back off to the other if we are outside that range.
        val n12 = n1 * n1
        val discriminant = n2 * n2 * n12 + n12 * n12 - n12 * n4 * n4
        if (discriminant < 0) {
            // No real solution which would make sense in LatLng-space.
            return null
        }
        // b is tried with the plus root first and a is derived from it; atan2(a, b) turns the pair
        // into the start latitude.
        var b = n2 * n4 + Math.sqrt(discriminant)
        b /= n1 * n1 + n2 * n2
        val a = (n4 - n2 * b) / n1
        var fromLatRadians = Math.atan2(a, b)
        if (fromLatRadians < -Math.PI / 2 || fromLatRadians > Math.PI / 2) {
            b = n2 * n4 - Math.sqrt(discriminant)
            b /= n1 * n1 + n2 * n2
            fromLatRadians = Math.atan2(a, b)
        }
        if (fromLatRadians < -Math.PI / 2 || fromLatRadians > Math.PI / 2) {
            // No solution which would make sense in LatLng-space.
            return null
        }
        // The start longitude is the target's minus the angle turned along the path. Heading 90
        // makes n3 positive and so gives a smaller longitude, a point to the west.
        val fromLngRadians = Math.toRadians(to.longitude) -
                Math.atan2(n3, n1 * Math.cos(fromLatRadians) - n2 * Math.sin(fromLatRadians))
        return LatLng(
                Math.toDegrees(fromLatRadians), Math.toDegrees(fromLngRadians))
    }

    /**
     * Requires the zone to have a first location with both coordinates, or the !! throws. After
     * displayMarkers has spread the zone, this is the moved position.
     */
    private fun zoomToTask(taskZone: TaskZone) {
        val currentLocation = LatLng(taskZone.zone!!.location?.get(0)?.latitude!!,
                taskZone.zone!!.location?.get(0)?.longitude!!)
        moveToCurrentLocation(currentLocation)
    }

    /**
     * Jumps straight to zoom 15 on the point, then starts two animations. A new animateCamera call
     * interrupts the one in progress, so the zoomIn step is cut short and the 2000 ms animation
     * settles back at zoom 15.
     */
    private fun moveToCurrentLocation(currentLocation: LatLng) {
        mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15F))
        mGoogleMap?.animateCamera(CameraUpdateFactory.zoomIn())
        mGoogleMap?.animateCamera(CameraUpdateFactory.zoomTo(15F), 2000, null)
    }

    /**
     * A null or empty list leaves the camera where it was. Phones use 300 px of padding and
     * tablets 100 px. newLatLngBounds with padding needs the map to have been laid out; if it
     * throws, displayMarkers' catch absorbs the exception.
     */
    private fun updateCameraPosition(markers: List<TaskZone>?, location: Location?, googleMap: GoogleMap) {
        val builder = LatLngBounds.Builder()
        if (markers != null && markers.isNotEmpty()) {
            for ((_, marker) in markers.withIndex()) {
                // Every entry must have a latLng here; displayMarkers creates entries only with
                // one.
                builder.include(marker.latLng!!)
            }
            val bounds = builder.build()
            val padding = 300

            val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)


            if (!Util.isTablet(context!!)) {
                googleMap.animateCamera(cu)
            } else {
                val builder = LatLngBounds.builder()
                for (item in markers) {
                    builder.include(item.latLng)
                }
                val bounds = builder.build()
                mGoogleMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
            }
        }
    }

    /**
     * Init fab...
     */
    private fun initFab() {
        // The satellite button counts as selected for any stored map type other than normal.
        mFabLayoutView!!.setSelectedSatellite(mGoogleMapType != GoogleMap.MAP_TYPE_NORMAL)
        mFabLayoutView!!.setSelectedTraffic(mGoogleMapTrafficSelected)
    }

    /**
     * Init event...
     */
    override fun initEvent() {
        // The my-location image goes through the same permission check as startup before it moves
        // the camera.
        mMoveToMyLocationImageView!!.setOnClickListener { onLocationToggleChecked() }
    }

    /**
     * On resume...
     */
    override fun onResume() {
        super.onResume()
        Util.hideSoftKeyboard(activity!!)
        // Preferences are re-read on each resume. They reach the map only once it is ready; before
        // that, initGooglePlayServices applies them.
        mGoogleMapType = DispachingAppPreference.getInstance(baseActivity).getInteger(DispachingAppPreference.GOOGLE_MAP_TYPE, GoogleMap.MAP_TYPE_NORMAL)
        mGoogleMapTrafficSelected = DispachingAppPreference.getInstance(baseActivity).getBoolean(DispachingAppPreference.DISPLAY_TRAFFIC_IN_MAP, false)
        if (mGoogleMap != null) {
            mGoogleMap!!.mapType = mGoogleMapType
            mGoogleMap!!.isTrafficEnabled = mGoogleMapTrafficSelected
            initFab()
        }
        // A fragment built by newInstance zooms back to its task's zone on every resume. Before
        // onMapReady the camera calls do nothing because mGoogleMap is null, but a zone without a
        // location still makes zoomToTask throw.
        if (zone != null && task != null) {
            zoomToTask(TaskZone(zone!!,
                    task!!,
                    null, "", "", "", false, false, false
            ))
        }
    }

    /**
     * Initialize...
     */
    private fun initializeMap() {
        // getMapAsync calls onMapReady once the child SupportMapFragment has its map.
        mMapView = childFragmentManager.findFragmentById(R.id.view_map) as SupportMapFragment
        if (mMapView != null) {
            Logger.i("map View not null ")
            mMapView!!.getMapAsync(this@MapFragment)
        }
    }

    /**
     * On map ready ...
     * @param map
     */
    override fun onMapReady(map: GoogleMap) {
        // The map is stored first so that checkPermission's allowed path can configure it. Marker
        // and info-window clicks go to this fragment. The country zoom starts at once, and a later
        // camera update from displayMarkers overrides it.
        mGoogleMap = map
        checkPermission()
        mGoogleMap?.setOnInfoWindowClickListener(this)
        mGoogleMap?.setOnMarkerClickListener(this)
        zoomToCountry()
    }

    /**
     * Geocodes a fixed country name and animates to the first match at zoom 6. The Geocoder call
     * is synchronous on the calling thread. An IOException is printed and leaves the camera
     * unchanged; no match only logs.
     */
    private fun zoomToCountry() {
        try {
            val geocoder: Geocoder
            var addresses: List<Address>? = null
            geocoder = Geocoder(requireContext())
            addresses = geocoder.getFromLocationName("Saudi Arabia", 1) // get the found Address Objects
            if (addresses == null || addresses.isEmpty()) {
                Log.e("TAG", "Not found")
            } else {
                val countryPos: LatLng = LatLng(addresses[0].latitude, addresses[0].longitude)
                mGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(countryPos, 6.0F))
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Display list ...
     */
    private fun displayListOrders() {
        // When no fix is stored yet, the load waits for the fused client's last known location,
        // which may be null; tasks are requested in both cases. Only a success listener is
        // attached, so a failed lookup does not request them.
        if (mCurrentLocation != null) {
            mMapFragmentPresenter?.getAllTasks()
        } else {
            mFusedLocationClient.lastLocation
                    .addOnSuccessListener(object : OnSuccessListener<Location?> {
                        override fun onSuccess(location: Location?) {
                            mCurrentLocation = location
                            mMapFragmentPresenter?.getAllTasks()
                        }
                    })
        }
    }

    /**
     * Show location settings dialog ...
     */
    private fun showLocationDialog() {
        // The dialog is built once and reused. It cannot be cancelled, so the user leaves it only
        // through the settings button. That button opens the system location settings through the
        // host activity, so the REQUEST_ENABLE_GPS result goes to the activity, not to this
        // fragment's onActivityResult. Showing is skipped while the dialog is already up.
        try {
            if (mLocationDialog == null) {
                val builder = AlertDialog.Builder(baseActivity)
                builder.setMessage(baseActivity?.resources?.getString(R.string.Gen_Gen_lbl_gps_network_not_enabled))
                builder.setPositiveButton(baseActivity?.resources?.getString(R.string.Gen_Gen_lbl_settings),
                        object : DialogInterface.OnClickListener {

                            override fun onClick(dialog: DialogInterface, id: Int) {
                                val intent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                (baseActivity)?.startActivityForResult(intent,
                                        BaseConstant.MapLocationRequestKeys.REQUEST_ENABLE_GPS)
                                mLocationDialog?.dismiss()
                            }
                        })
                mLocationDialog = builder.create()
                mLocationDialog?.setCancelable(false)
            }
            if (mLocationDialog != null && !mLocationDialog!!.isShowing)
                mLocationDialog?.show()
        } catch (e: Exception) {
            Logger.e("error when dispaly location dialog :" + e.message)
        }
    }

    /**
     * Show app settings dialog for the location permission ...
     */
    fun showLocationPermissionDialog() {
        // Same pattern as the GPS dialog, except that the button opens this app's details screen
        // in system settings, using baseActivity's package name, with REQUEST_PERMISSION_GRANTED
        // on the activity.
        try {
            if (mPermissionDialog == null) {
                val builder = AlertDialog.Builder(baseActivity)
                builder.setMessage(baseActivity?.resources?.getString(R.string.location_permission_denied))
                builder.setPositiveButton(baseActivity?.resources?.getString(R.string.Gen_Gen_lbl_settings),
                        object : DialogInterface.OnClickListener {

                            override fun onClick(dialog: DialogInterface, id: Int) {
                                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + baseActivity?.packageName))
                                (baseActivity)?.startActivityForResult(intent,
                                        BaseConstant.MapLocationRequestKeys.REQUEST_PERMISSION_GRANTED)
                                mPermissionDialog?.dismiss()
                            }
                        })
                mPermissionDialog = builder.create()
                mPermissionDialog?.setCancelable(false)
            }
            if (mPermissionDialog != null && !mPermissionDialog!!.isShowing)
                mPermissionDialog?.show()
        } catch (e: Exception) {
            Logger.e("error when dispaly location dialog :" + e.message)
        }
    }

    /**
     * On location toggle checked...
     */
    private fun onLocationToggleChecked() {
        // If allowed, the camera moves to the user. A plain denial runs checkPermission, which
        // asks again; never-again opens the settings dialog.
        try {
            val permissions = RxPermissions(baseActivity)
            RxPermissionsUtil.getInstance().checkRxPermission(permissions,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    object : RxPermissionsUtil.onPermissionListener {
                        override fun onPermissionAllowed() {
                            moveToCurrentLocation()
                        }

                        override fun onPermissionDenied() {
                            Logger.e("permission denied...")
                            checkPermission()
                        }

                        override fun onPermissionDeniedAskNeverAgain() {
                            Logger.e("permission denied ask never again...")
                            showLocationPermissionDialog()
                        }
                    })
        } catch (e: Exception) {
            Logger.e("error when try to get current booking vehicle after permission allow :" + e.message)
        }
    }

    /**
     * Move to current location ...
     */
    fun moveToCurrentLocation() {
        // Does nothing before onMapReady. With location services off, it shows the GPS dialog
        // instead. Otherwise it turns on the blue dot and centres on the stored fix, falling back
        // to the last known location; a null result leaves the camera alone.
        if (mGoogleMap != null) {
            if (LocationManager.isLocationEnabled(baseActivity)) {
                mGoogleMap!!.isMyLocationEnabled = true
                if (mCurrentLocation != null) {
                    moveToCurrentLocationOnLocationReceived(LatLng(mCurrentLocation!!.latitude, mCurrentLocation!!.longitude))
                } else {
                    mFusedLocationClient.lastLocation
                            .addOnSuccessListener(object : OnSuccessListener<Location?> {
                                override fun onSuccess(location: Location?) {
                                    // Got last known location. In some rare situations this can be null.
                                    if (location != null) {
                                        moveToCurrentLocationOnLocationReceived(LatLng(location.latitude, location.longitude))
                                    }
                                }
                            })
                }
            } else {
                showLocationDialog()
            }
        }
    }

    /**
     * Move to current location on location callback received...
     */
    private fun moveToCurrentLocationOnLocationReceived(location: LatLng?) {
        // Centres at zoom 15 and marks the toggle image as selected.
        if (location != null) {
            val cameraPosition = CameraPosition.Builder()
                    .target(location)
                    .zoom(15F)
                    .build()
            mGoogleMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
            mMoveToMyLocationImageView!!.isSelected = true
        }
    }

    /**
     * Init google play services ...
     */
    fun initGooglePlayServices() {
        // Applies the stored map settings, builds and connects the API client, then enables the
        // blue dot. It is reached from checkPermission's allowed branch and from the
        // CHECK_PERMISSION_GRANTED event, and each call replaces the client after disconnecting
        // the old one.
        Logger.i("init google play services")
        mGoogleMap?.mapType = mGoogleMapType
        mGoogleMap?.isTrafficEnabled = mGoogleMapTrafficSelected
        buildGoogleApiClient()
        initGoogleMap()
    }

    /**
     * Init google map ...
     */
    private fun initGoogleMap() {
        // Enabling the blue dot needs the fine-location permission already granted. The built-in
        // my-location button, map toolbar and compass are turned off, and
        // mMoveToMyLocationImageView handles centring instead.
        mGoogleMap?.isMyLocationEnabled = true
        mGoogleMap?.uiSettings?.isMyLocationButtonEnabled = false
        mGoogleMap?.setOnMapLoadedCallback(this)
        mGoogleMap?.uiSettings?.isMapToolbarEnabled = false
        mGoogleMap?.uiSettings?.isCompassEnabled = false
    }

    /**
     * check permission...
     */
    private fun checkPermission() {
        // On a plain denial it calls itself again, so the request repeats until the user allows it
        // or picks never-again, which leads to the settings dialog. On a grant, client setup runs
        // before the task load.
        try {
            val permissions = RxPermissions(baseActivity)
            RxPermissionsUtil.getInstance().checkRxPermission(permissions,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    object : RxPermissionsUtil.onPermissionListener {
                        override fun onPermissionAllowed() {
                            initGooglePlayServices()
                            onSuccessPermission()
                        }

                        override fun onPermissionDenied() {
                            Logger.e("permission denied...")
                            checkPermission()
                        }

                        override fun onPermissionDeniedAskNeverAgain() {
                            Logger.e("permission denied ask never again...")
                            showLocationPermissionDialog()
                        }
                    })
        } catch (e: Exception) {
            Logger.e("error when try to get current booking vehicle after permission allow :" + e.message)
        }
    }

    /**
     * On success permission
     */
    private fun onSuccessPermission() {
        // Tasks load only while location services are on. Otherwise the GPS dialog shows, and the
        // CHECK_GPS event later re-runs this check.
        if (LocationManager.isLocationEnabled(baseActivity)) {
            displayListOrders()
        } else {
            showLocationDialog()
        }
    }

    /**
     * Build the google api client ...
     */
    @Synchronized
    private fun buildGoogleApiClient() {
        // Both branches build the same client. requireActivity throws if the fragment is not
        // attached. A client built by an earlier call is disconnected first.
        mGoogleApiClient?.disconnect()
        if (baseActivity != null) {
            mGoogleApiClient = GoogleApiClient.Builder(baseActivity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build()
            mGoogleApiClient!!.connect()
        } else {
            mGoogleApiClient = GoogleApiClient.Builder(requireActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build()
            mGoogleApiClient!!.connect()
        }
    }

    /**
     * On connected ...
     * @param bundle
     */
    override fun onConnected(bundle: Bundle?) {
        // The client's connection only triggers the updates, which flow through
        // mFusedLocationClient and locationCallback on the main looper with the one-second request
        // from onCreate. Without the permission at connect time, no updates start and
        // mCurrentLocation is filled only by lastLocation lookups.
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.getMainLooper())
        }
    }

    override fun onLocationChanged(location: Location) {
    }

    /**
     * On connection suspended ...
     * @param i
     */
    override fun onConnectionSuspended(i: Int) {
    }

    /**
     * On connection failed...
     * @param connectionResult
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
    }

    /**
     * On zones click ...
     */
    override fun onZonesClick() {

    }

    /**
     * On satellite click ...
     */
    override fun onSatelliteClick() {
        Logger.i("satellite button pressed")
        // Toggles between normal and satellite; any other stored type switches to normal. The
        // choice is saved so that initView and onResume restore it. The map must be ready, or the
        // !! throws.
        if (mGoogleMapType == GoogleMap.MAP_TYPE_NORMAL) {
            mGoogleMapType = GoogleMap.MAP_TYPE_SATELLITE
            mFabLayoutView?.setSelectedSatellite(true)
        } else {
            mGoogleMapType = GoogleMap.MAP_TYPE_NORMAL
            mFabLayoutView?.setSelectedSatellite(false)
        }
        mGoogleMap!!.mapType = mGoogleMapType
        DispachingAppPreference.getInstance(baseActivity).putInteger(DispachingAppPreference.GOOGLE_MAP_TYPE, mGoogleMapType)
    }

    /**
     * On traffic click ...
     */
    override fun onTrafficClick() {
        Logger.i("traffic button pressed")
        // Flips the traffic layer, updates the button and saves the flag for the next initView or
        // onResume.
        mGoogleMapTrafficSelected = !mGoogleMapTrafficSelected
        mFabLayoutView!!.setSelectedTraffic(mGoogleMapTrafficSelected)
        mGoogleMap!!.isTrafficEnabled = mGoogleMapTrafficSelected
        DispachingAppPreference.getInstance(activity!!).putBoolean(DispachingAppPreference.DISPLAY_TRAFFIC_IN_MAP, mGoogleMapTrafficSelected)
    }

    /**
     * Remove all asset markers from the map
     */
    private fun removeAllAssetMarkersFromMap() {
        // The count is read before the loop, and the list is not changed inside it; the list is
        // emptied afterwards so a redraw starts with no tracked markers.
        if (mAssetsMarkersList.size > 0) {
            var i = 0
            val count = mAssetsMarkersList.size
            while (i < count) {
                mAssetsMarkersList[i].remove()
                i++
            }
            mAssetsMarkersList.clear()
        }
    }

    /**
     * Show or hide all asset markers on map
     */
    private fun showAllAssetMarkersFromMap(visiblity: Boolean) {
        // Applies one visibility to every blue origin marker; the camera-move listener calls it
        // with the zoom test's result.
        Log.i("myzoom", visiblity.toString())
        if (mAssetsMarkersList.size > 0) {
            var i = 0
            val count = mAssetsMarkersList.size
            while (i < count) {
                mAssetsMarkersList[i].isVisible = visiblity
                i++
            }
        }
    }

    /**
     * Same as for the markers, applied to every spoke line.
     */
    private fun showAllPolylinesFromMap(visiblity: Boolean) {
        if (polylines.size > 0) {
            var i = 0
            val count = polylines.size
            while (i < count) {
                polylines[i].isVisible = visiblity
                i++
            }
        }
    }

    /**
     * On map loaded ...
     */
    override fun onMapLoaded() {
        Logger.i("google map is loaded")
        // isMapLoaded is set when the map reports that it has finished rendering.
        isMapLoaded = true
    }

    /**
     * Show progress ...
     */
    override fun showProgress() {
        if (mProgressView != null) mProgressView!!.visibility = View.VISIBLE
    }

    /**
     * Hide progress ...
     */
    override fun hideProgress() {
        if (mProgressView != null) mProgressView!!.visibility = View.GONE
    }

    /**
     * Fail to get assets...
     */
    override fun onFailure(message: String) {
        Logger.i("get assets failure :")
        // The early return when the view is gone also skips the toast.
        if (mProgressView == null) return
        mProgressView!!.visibility = View.GONE
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Get assets....
     */
    override fun onDataReceived() {
        Logger.i("onDataReceived get assets :")
        if (mProgressView != null) mProgressView!!.visibility = View.GONE
    }

    /**
     * On pause...
     */
    override fun onPause() {
        super.onPause()
        Logger.i("Map fragment : onPause")
        Util.hideSoftKeyboard(activity!!)
    }

    /**
     * On destroy...
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.i("Map fragment : onDestroy")
        // The location updates and the client started in onConnected end with the main screen. A
        // map replaced by another tab keeps them: the on-duty position sent every 30 s comes from
        // them.
        if (!isRemoving && ::mFusedLocationClient.isInitialized) {
            mFusedLocationClient.removeLocationUpdates(locationCallback)
            mGoogleApiClient?.disconnect()
        }
    }

    /**
     * On info window click ...
     * @param marker
     */
    override fun onInfoWindowClick(marker: Marker) {
    }

    /**
     * On marker click ...
     * @param marker
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        // Opens the dialog only for markers whose tag is a TaskZone. It always returns true, which
        // suppresses the map's default centring and info window for every marker, including the
        // blue origin markers.
        if (marker?.tag is TaskZone) {
            val taskZone = marker?.tag as TaskZone
            displayDialog(taskZone)
        }
        return true
    }

    private fun displayDialog(taskZone: TaskZone) {

        // dismiss does not fire the cancel listener, so replacing an open dialog does not refresh
        // the map.
        if (slideDialog != null && slideDialog!!.isShowing) {
            slideDialog?.dismiss()
        }

        // Created on the activity with a transparent background; the window is later resized to
        // full width, content height and bottom gravity.
        slideDialog = Dialog(activity!!)
        slideDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        slideDialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // order_detail_dialog must contain every id looked up below. Each lookup except btnEnd is
        // assigned to a non-null type, so a missing view throws.
        slideDialog!!.setContentView(R.layout.order_detail_dialog)

        val imageView: AppCompatImageView = slideDialog!!.findViewById(R.id.bar_view)

        val btnContinue: AppCompatButton = slideDialog!!.findViewById(R.id.btn_continue)

        val tvTime: AppCompatTextView = slideDialog!!.findViewById(R.id.tv_hours)

        val takenTimeValueTv: AppCompatTextView = slideDialog!!.findViewById(R.id.remaining_time_tv)

        val orderNoTv: AppCompatTextView = slideDialog!!.findViewById(R.id.order_no_tv)

        val descValue: AppCompatTextView = slideDialog!!.findViewById(R.id.desc_value)
        val dateText: AppCompatTextView = slideDialog!!.findViewById(R.id.date_tv)

        val taskStatusTv: AppCompatTextView = slideDialog!!.findViewById(R.id.tv_status)

        val destinationTv: AppCompatTextView = slideDialog!!.findViewById(R.id.tv_destination)

        val takenTimeTv: AppCompatTextView = slideDialog!!.findViewById(R.id.taken_time_tv)

        val rightView: View = slideDialog!!.findViewById(R.id.right_view)

        val durationTv: AppCompatTextView = slideDialog!!.findViewById(R.id.tv_duration)
        val etaTv: AppCompatTextView = slideDialog!!.findViewById(R.id.tv_eta)

        val startIconImg: AppCompatImageView = slideDialog!!.findViewById(R.id.img_icon)
        val directionImg: AppCompatImageView = slideDialog!!.findViewById(R.id.direction_img)
        val clockIcon: AppCompatImageView = slideDialog!!.findViewById(R.id.timer_icon)

        val btnStart: AppCompatButton = slideDialog!!.findViewById(R.id.btn_start)
        val btnEnd: AppCompatButton? = slideDialog!!.findViewById(R.id.btn_end)
        val btnPause: AppCompatButton = slideDialog!!.findViewById(R.id.btn_pause)

        val priorityBt: AppCompatTextView = slideDialog!!.findViewById(R.id.priority_bt)
        val repetitiveBt: AppCompatTextView = slideDialog!!.findViewById(R.id.repetitive_bt)

        val remainingTimeTv: AppCompatTextView = slideDialog!!.findViewById(R.id.tv_duration_time)
        val layoutButton: LinearLayout = slideDialog!!.findViewById(R.id.layout_button)

        val dateLayout: LinearLayout = slideDialog!!.findViewById(R.id.date_layout)

        val timerLayout: LinearLayout = slideDialog!!.findViewById(R.id.timer_layout)

        val descTv: AppCompatTextView = slideDialog!!.findViewById(R.id.tv_desc)

        val contentLayout: ConstraintLayout = slideDialog!!.findViewById(R.id.content_layout)

        val swipeLayout: ConstraintLayout = slideDialog!!.findViewById(R.id.swipe_layout)

        val compusLayout: LinearLayout = slideDialog!!.findViewById(R.id.compus_layout)

        val containerLayout: ConstraintLayout = slideDialog!!.findViewById(R.id.container_layout)
        descValue.text = taskZone.task.scheduledDescription

        orderNoTv.text = taskZone.task.taskDescription.toString()

        // The dates are shown exactly as the task holds them, between the localised from and to
        // words.
        tvTime.text = resources.getString(R.string.from) + " " + taskZone.task.startedDate + " " + resources.getString(R.string.to) + " " + taskZone.task.endedDate

        // In Arabic, the dialog's texts and buttons are passed through the inherited
        // overrideFonts.
        if (DispachingApplication.getInstance()!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
            overrideFonts(context!!, btnContinue)
            overrideFonts(context!!, tvTime)
            overrideFonts(context!!, takenTimeValueTv)
            overrideFonts(context!!, orderNoTv)
            overrideFonts(context!!, descValue)
            overrideFonts(context!!, dateText)
            overrideFonts(context!!, taskStatusTv)
            overrideFonts(context!!, destinationTv)
            overrideFonts(context!!, rightView)
            overrideFonts(context!!, durationTv)
            overrideFonts(context!!, btnStart)
            overrideFonts(context!!, btnEnd!!)
            overrideFonts(context!!, btnPause)
            overrideFonts(context!!, priorityBt)
            overrideFonts(context!!, remainingTimeTv)
            overrideFonts(context!!, descTv)
            overrideFonts(context!!, repetitiveBt)
        }

        // Tablets get fixed sp sizes set in code, replacing the sizes from the layout.
        if (Util.isTablet(context!!)) {
            orderNoTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
            taskStatusTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            durationTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            destinationTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            descTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            descValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
            remainingTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            takenTimeValueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            etaTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            takenTimeValueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            takenTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        }

        // The repetitive badge depends only on the task's flag, not on how many zones the task
        // has.
        repetitiveBt.visibility = if (taskZone.task.repetitive == true) View.VISIBLE else View.GONE

        if (DispachingApplication.getInstance()!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
            priorityBt.text = taskZone.task.priorityDescriptionTranslation
        } else {
            priorityBt.text = taskZone.task.priorityDescription
        }
        // drawableImg is passed to getDrawable as a drawable resource id.
        priorityBt.background = activity?.getDrawable(taskZone.task.drawableImg)

        if (DispachingApplication.getInstance()!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
            taskStatusTv.text = taskZone.task.statusTaskDescriptionTranslation
        } else {
            taskStatusTv.text = taskZone.task.statusTaskDescription
        }

        val nameZone = taskZone.task.nameZone
        // Without a zone name, the start icon is hidden but keeps its space in the layout.
        if (nameZone.isNullOrEmpty()) {
            startIconImg.visibility = View.INVISIBLE
        }

        destinationTv.text = taskZone.zone!!.description
        descTv.text = taskZone.task.descriptionZone

        dateText.text = getString(R.string.start_date) + " " + taskZone.task.dueDate.toString()

        // Reads the zone's first location, which displayMarkers may have moved to its spread
        // position; a null list gives 0.0.
        val latitude = taskZone.zone!!.location?.get(0)?.latitude ?: 0.0
        val longitude = taskZone.zone!!.location?.get(0)?.longitude ?: 0.0
        mLatitudeTask = latitude
        mLongitudeTask = longitude
        when (taskZone.task.statusTaskCode) {
            "Todo" -> {
                destinationTv.visibility = View.VISIBLE
                compusLayout.visibility = View.VISIBLE
                btnContinue.visibility = View.GONE
                layoutButton.visibility = View.GONE
                btnStart.visibility = View.VISIBLE

                // When compareDate returns false for the task's start date, the button is greyed
                // and disabled, and a toast shows the start date. In Arabic, an AM or PM marker in
                // that date is replaced by fixed Arabic text.
                val isEnable = DateAndTimeUtility.compareDate(taskZone.task.startDate ?: "")
                if (!isEnable) {
                    btnStart.background = ContextCompat.getDrawable(context!!, R.drawable.bg_disable_button)
                    btnStart.setTextColor(resources.getColor(R.color.color_for_disable))
                    val msg: String = if (DispachingApplication.getInstance()!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC && taskZone.task.startDate != null && taskZone.task.startDate!!.contains("PM")) {
                        resources.getString(R.string.toast_early_msg) + " " + taskZone.task.startDate?.replace("PM", "\u0645\u0633\u0627\u0621\u064b")
                    } else if (DispachingApplication.getInstance()!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC && taskZone.task.startDate != null && taskZone.task.startDate!!.contains("AM")) {
                        resources.getString(R.string.toast_early_msg) + " " + taskZone.task.startDate?.replace("AM", "صباحا")
                    } else {
                        resources.getString(R.string.toast_early_msg) + " " + taskZone.task.startDate
                    }
                    Util.displayCustomerToast(msg, activity!!)
                }

                btnStart.isEnabled = isEnable
                taskStatusTv.text = context!!.getString(R.string.todo)
                clockIcon.visibility = View.GONE
                dateLayout.visibility = View.VISIBLE
                dateText.visibility = View.VISIBLE
                val latitude = taskZone.zone!!.location?.get(0)?.latitude ?: 0.0
                val longitude = taskZone.zone!!.location?.get(0)?.longitude ?: 0.0

                // The ETA comes from a driving-route request from the last fix, or 0,0 before any
                // fix, to the zone. Only the first leg of the first route is shown, and failures
                // are only printed.
                GoogleDirection.withServerKey(BaseConstant.API_KEY_FOR_GOOGLE_DIRECTION)
                        .from(LatLng(mCurrentLocation?.latitude ?: 0.0, mCurrentLocation?.longitude
                                ?: 0.0))
                        .to(LatLng(latitude, longitude))
                        .language(if (DispachingApplication.getInstance()!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) "ar" else "en")
                        .transitMode("driving")
                        .execute(object : DirectionCallback {
                            override fun onDirectionSuccess(direction: Direction?) {
                                if (direction != null && direction.isOK) {
                                    durationTv.text = direction.routeList[0].legList[0].duration.text
                                }
                            }

                            override fun onDirectionFailure(t: Throwable) {
                                t.printStackTrace()
                            }
                        })
            }
            "InProgress" -> {
                // InProgress hides the destination, date and ETA parts. It shows the start time
                // beside a clock icon with a 10 px left margin, along with the pause and end
                // buttons.
                btnContinue.visibility = View.GONE
                tvTime.visibility = View.GONE
                dateText.visibility = View.GONE
                dateLayout.visibility = View.GONE
                taskStatusTv.setTextColor(ContextCompat.getColor(context!!, R.color.color_yellow))
                rightView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.color_yellow))
                taskStatusTv.text = context!!.getString(R.string.in_progress)
                destinationTv.visibility = View.GONE
                descTv.visibility = View.GONE
                compusLayout.visibility = View.GONE
                startIconImg.visibility = View.GONE
                containerLayout.visibility = View.GONE
                durationTv.text = taskZone.task.startTime
                clockIcon.visibility = View.VISIBLE
                setMargins(durationTv, 10, 0, 0, 0)
                btnStart.visibility = View.GONE
                layoutButton.visibility = View.VISIBLE
            }
            "Paused" -> {
                // Paused hides durationTv and instead writes the route duration into
                // remainingTimeTv inside timerLayout.
                destinationTv.visibility = View.GONE
                descTv.visibility = View.GONE
                compusLayout.visibility = View.GONE
                startIconImg.visibility = View.GONE
                containerLayout.visibility = View.GONE
                takenTimeValueTv.text = taskZone.task.takenTime
                setMargins(durationTv, 10, 0, 0, 0)
                btnStart.visibility = View.GONE
                layoutButton.visibility = View.GONE
                durationTv.visibility = View.GONE
                clockIcon.visibility = View.GONE
                tvTime.visibility = View.GONE
                dateText.visibility = View.GONE
                dateLayout.visibility = View.GONE
                taskStatusTv.setTextColor(ContextCompat.getColor(context!!, R.color.color_paused))
                rightView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.color_paused))
                taskStatusTv.text = context!!.getString(R.string.paused)

                timerLayout.visibility = View.VISIBLE
                btnContinue.visibility = View.VISIBLE

                val latitude = taskZone.zone!!.location?.get(0)?.latitude ?: 0.0
                val longitude = taskZone.zone!!.location?.get(0)?.longitude ?: 0.0
                GoogleDirection.withServerKey(BaseConstant.API_KEY_FOR_GOOGLE_DIRECTION)
                        .from(LatLng(mCurrentLocation?.latitude ?: 0.0, mCurrentLocation?.longitude
                                ?: 0.0))
                        .to(LatLng(latitude, longitude))
                        .language(if (DispachingApplication.getInstance()!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) "ar" else "en")
                        .transitMode("driving")
                        .execute(object : DirectionCallback {
                            override fun onDirectionSuccess(direction: Direction?) {
                                if (direction != null && direction.isOK) {
                                    remainingTimeTv.text = direction.routeList[0].legList[0].duration.text
                                }
                            }

                            override fun onDirectionFailure(t: Throwable) {
                                t.printStackTrace()
                            }
                        })
            }
            else -> {
                destinationTv.visibility = View.VISIBLE
                compusLayout.visibility = View.VISIBLE
                val latitude = taskZone.zone!!.location?.get(0)?.latitude ?: 0.0
                val longitude = taskZone.zone!!.location?.get(0)?.longitude ?: 0.0
                btnContinue.visibility = View.GONE
                layoutButton.visibility = View.GONE
                btnStart.visibility = View.VISIBLE
                val isEnable = DateAndTimeUtility.compareDate(taskZone.task.startDate ?: "")
                if (!isEnable) {
                    btnStart.background = ContextCompat.getDrawable(context!!, R.drawable.bg_disable_button)
                    btnStart.setTextColor(resources.getColor(R.color.color_for_disable))
                    val msg: String =
                            if (DispachingApplication.getInstance()!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC && taskZone.task.startDate != null && taskZone.task.startDate!!.contains("PM")) {
                                resources.getString(R.string.toast_early_msg) + " " + taskZone.task.startDate?.replace("PM", "\u0645\u0633\u0627\u0621\u064b")
                            } else if (DispachingApplication.getInstance()!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC && taskZone.task.startDate != null && taskZone.task.startDate!!.contains("AM")) {
                                resources.getString(R.string.toast_early_msg) + " " + taskZone.task.startDate?.replace("AM", "صباحا")
                            } else {
                                resources.getString(R.string.toast_early_msg) + " " + taskZone.task.startDate
                            }
                    Util.displayCustomerToast(msg, activity!!)
                }
                btnStart.isEnabled = isEnable
                taskStatusTv.text = context!!.getString(R.string.todo)
                clockIcon.visibility = View.GONE
                dateLayout.visibility = View.VISIBLE
                dateText.visibility = View.VISIBLE
                GoogleDirection.withServerKey(BaseConstant.API_KEY_FOR_GOOGLE_DIRECTION)
                        .from(LatLng(mCurrentLocation?.latitude ?: 0.0, mCurrentLocation?.longitude
                                ?: 0.0))
                        .to(LatLng(latitude, longitude))
                        .language(if (DispachingApplication.getInstance()!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) "ar" else "en")
                        .transitMode("driving")
                        .execute(object : DirectionCallback {
                            override fun onDirectionSuccess(direction: Direction?) {
                                if (direction != null && direction.isOK) {
                                    durationTv.text = direction.routeList[0].legList[0].duration.text
                                }
                            }

                            override fun onDirectionFailure(t: Throwable) {
                                t.printStackTrace()
                            }
                        })
            }
        }

        // Swiping up on the handle shows the details and selects the bar image; swiping down hides
        // them. Horizontal swipes do nothing.
        swipeLayout.setOnTouchListener(object : OnSwipeTouchListener(activity) {

            override fun onSwipeTop() {
                if (contentLayout.visibility == View.GONE) {
                    imageView.isSelected = true
                    contentLayout.visibility = View.VISIBLE
                }
            }

            override fun onSwipeBottom() {
                if (contentLayout.visibility == View.VISIBLE) {
                    imageView.isSelected = false
                    contentLayout.visibility = View.GONE
                }
            }

            override fun onSwipeLeft() {
            }

            override fun onSwipeRight() {
            }
        })

        // Start and continue both send the task to updateTask; onSuccessUpdateTask then closes
        // this dialog and reloads all tasks.
        btnStart.setOnClickListener {
            mMapFragmentPresenter?.updateTask(taskZone.task)
        }

        btnContinue.setOnClickListener {
            mMapFragmentPresenter?.updateTask(taskZone.task)
        }
        // Pause and end set isAction before cancel so that the cancel listener skips its refresh.
        // The task goes as a Serializable extra, and the result returns to this fragment's
        // onActivityResult under its own request code.
        btnEnd?.setOnClickListener {
            isAction = true
            slideDialog?.cancel()

            val intent = Intent(context, CloseTaskActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(BaseConstant.EXTRA_ORDER, taskZone.task)
            intent.putExtras(bundle)
            startActivityForResult(intent, CLOSE_TASK_CODE)
        }
        btnPause.setOnClickListener {
            isAction = true
            slideDialog?.cancel()
            val intent = Intent(context, PauseTaskActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(BaseConstant.EXTRA_ORDER, taskZone.task)
            intent.putExtras(bundle)
            startActivityForResult(intent, PAUSE_TASK_CODE)
        }
        // Navigation uses the zone location as read at click time.
        directionImg.setOnClickListener {
            var latitude = taskZone.zone!!.location?.get(0)?.latitude ?: 0.0
            var longitude = taskZone.zone!!.location?.get(0)?.longitude ?: 0.0
            startGoogleMap(LatLng(latitude, longitude))
        }
        // The window attributes are copied, then set to full width, content height and bottom
        // gravity with the slide animation style.
        val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        slideDialog!!.window!!.attributes.windowAnimations = R.style.CustomDialogAnimation
        lp.copyFrom(slideDialog!!.window!!.attributes)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        slideDialog!!.window!!.attributes = lp
        slideDialog!!.setCancelable(true)
        slideDialog!!.setCanceledOnTouchOutside(true)
        slideDialog!!.show()
        // Cancel comes from back, a touch outside, or the pause and end buttons. Only the first
        // two refresh through MainActivity, and isAction is reset for the next dialog.
        slideDialog?.setOnCancelListener {
            if (!isAction) {
                (activity as MainActivity).refreshMapFragment()
            }
            isAction = false
        }
    }

    /**
     * Closes the dialog with dismiss, which does not fire the cancel listener, so getAllTasks here
     * is the only reload.
     */
    override fun onSuccessUpdateTask(task: Task) {
        if (slideDialog != null && slideDialog!!.isShowing)
            slideDialog?.dismiss()
        mMapFragmentPresenter?.getAllTasks()
    }

    private fun startGoogleMap(latLng: LatLng) {
        // Builds a maps link that carries only a destination and hands it to whichever app handles
        // ACTION_VIEW; with no handler, startActivity throws ActivityNotFoundException.
        val uri = "http://maps.google.com/maps?daddr=" + latLng.latitude.toString() + "," + latLng.longitude
        val navigation = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri))
        startActivity(navigation)
    }

    private fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        // Margins are in pixels and are applied only when the view's layout params support them.
        if (view.layoutParams is ViewGroup.MarginLayoutParams) {
            (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(left, top, right, bottom)
            view.requestLayout()
        }
    }

    /**
     * Receives string events posted on the default bus, on the main thread. Both checks run, so an
     * unrecognised string does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: String) {
        // CHECK_GPS only re-checks location services; CHECK_PERMISSION_GRANTED also rebuilds the
        // client and map settings first.
        if (message == BaseConstant.MapLocationRequestKeys.CHECK_GPS) {
            onSuccessPermission()
        }
        if (message == BaseConstant.MapLocationRequestKeys.CHECK_PERMISSION_GRANTED) {
            initGooglePlayServices()
            onSuccessPermission()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK reloads. Closing a task also sets isSearchTask, so the next
        // displayMarkers call offers the nearest task.
        if (requestCode == PAUSE_TASK_CODE && resultCode == Activity.RESULT_OK) {
            mMapFragmentPresenter?.getAllTasks()
        }
        if (requestCode == CLOSE_TASK_CODE && resultCode == Activity.RESULT_OK) {
            mMapFragmentPresenter?.getAllTasks()
            isSearchTask = true
        }

    }

    /**
     * Back and outside touches cannot close this dialog, so it ends only through yes or no. Yes
     * zooms to the given entry; when the entry is null, yes only closes the dialog.
     */
    private fun showSearchNewTaskDialog(taskZone: TaskZone?) {
        val dialog = Dialog(activity!!)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.setContentView(R.layout.search_new_task_dialog)
        val noBt: AppCompatButton = dialog.findViewById(R.id.btn_no)
        val yesBt: AppCompatButton = dialog.findViewById(R.id.btn_yes)
        val msg: AppCompatTextView = dialog.findViewById(R.id.title)

        if (DispachingApplication.getInstance()!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
            overrideFonts(context!!, noBt)
            overrideFonts(context!!, yesBt)
            overrideFonts(context!!, msg)
        }

        yesBt.setOnClickListener {
            dialog.dismiss()
            if (taskZone != null)
                zoomToTask(taskZone)
        }
        noBt.setOnClickListener {
            dialog.dismiss()
        }

        val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        dialog.window?.attributes?.windowAnimations = R.style.CustomDialogAnimation
        lp.copyFrom(dialog.window?.attributes)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog.window?.attributes = lp
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }


    /**
     * Unregisters from the event bus on detach.
     */
    override fun onDetach() {
        super.onDetach()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
