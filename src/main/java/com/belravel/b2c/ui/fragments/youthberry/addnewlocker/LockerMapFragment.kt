/*
 * Shows a list of lockers both as map markers and as swipeable cards in a pager, keeps the two in
 * step, and lets the user confirm one. The locker list arrives through the arguments bundle that
 * newInstance fills. initViews builds the pager, asks for the map asynchronously and starts a
 * location stream. onMapReady then adds one marker per locker in list order, so marker i, page i
 * and lockers[i] always describe the same locker. Choosing a page centres the map on its marker,
 * tapping a marker selects its page, and confirming a card posts a LockerHolder on NYBus before
 * leaving the screen.
 */
package com.belravel.b2c.ui.fragments.youthberry.addnewlocker

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.main.core.events.LocationPermissionEvent
import app.event.LockerHolder
import app.base.fragment.BaseFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.belravel.b2c.data.network.models.responses.GetLockersResponse
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.belravel.b2c.utils.PermissionHelper
import com.github.florent37.rxgps.RxGps
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_locker_map.*

class LockerMapFragment : BaseFragment(), OnMapReadyCallback {

   lateinit var lockers: ArrayList<GetLockersResponse.ModelLocker>
   lateinit var adapter: LockerAdapter
   // Stays null until onMapReady runs, so the page listener, the location callback and onEvent
   // check it before using the map.
   var map: GoogleMap? = null
   // Filled in onMapReady in the same order as lockers, which lets the page listener and the
   // marker click listener translate between page position and marker by index alone.
   private val markers = ArrayList<Marker>()
   // Starts true for each fragment instance and is cleared after the first fix, so later fixes
   // leave the camera alone.
   var firstLocation = true
   private var locationDisposable: Disposable? = null

   companion object {
      /**
       * Packs the list as a parcelable array list under "lockers", which initViews reads back;
       * "from" is stored but not read in this class.
       */
      fun newInstance(
         from: String,
         lockers: ArrayList<GetLockersResponse.ModelLocker>
      ): LockerMapFragment {
         val fragment = LockerMapFragment()
         val bundle = Bundle()
         bundle.putString("from", from)
         bundle.putParcelableArrayList("lockers", lockers)
         fragment.arguments = bundle
         return fragment
      }
   }

   override fun getLayoutId(): Int {
      return R.layout.fragment_locker_map
   }

   override fun initViews() {
      if (arguments != null) {
         lockers = arguments?.getParcelableArrayList<GetLockersResponse.ModelLocker>("lockers")!!
      }

      // Relies on lockers having been set from the arguments above; if the fragment was built
      // without them, this lateinit read throws.
      adapter = LockerAdapter(activity!!, lockers, this)

      mapLockersViewpager.adapter = adapter
      // With clipToPadding off and 40 px side padding, parts of the neighbouring cards stay
      // visible at both edges, separated by a 20 px page margin.
      mapLockersViewpager.clipToPadding = false
      mapLockersViewpager.setPadding(40, 0, 40, 0)
      mapLockersViewpager.pageMargin = 20

      mapLockersViewpager.addOnPageChangeListener(object :
         ViewPager.OnPageChangeListener {
         override fun onPageScrollStateChanged(position: Int) {

         }

         override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
         ) {

         }

         // keeps the marker of the shown page highlighted and centred on the map
         override fun onPageSelected(position: Int) {
            for (i in 0 until markers.size) {
               val marker = markers[i]

               if (i == position) {
                  marker.showInfoWindow()
                  if (map != null) {
                     val lat = markers[i].position.latitude
                     val lng = markers[i].position.longitude
                     val loc = LatLng(lat, lng)
                     // Reuses the map's current zoom, so swiping only pans to the locker and does
                     // not undo the user's zoom level.
                     map!!.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                           loc,
                              map?.cameraPosition?.zoom!!
                        )
                     )

                  }
               } else
                  marker.hideInfoWindow()
            }
         }

      })

      (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(
         this
      )

      if(PermissionHelper.isPermissionGranted(context!!,
            Manifest.permission.ACCESS_FINE_LOCATION)){

         if(PermissionHelper.isPermissionGranted(context!!,
               Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The fix is produced on the io scheduler and delivered on the main thread, because
            // the camera may only be moved from the main thread.
            locationDisposable = RxGps(activity).locationHight()
               .subscribeOn(
                  Schedulers.io()
               )
               .observeOn(
                  AndroidSchedulers.mainThread()
               )
               .subscribe({ location ->
                  // only the first location fix moves the camera
                  if (map != null) {
                     if (firstLocation) {
                        // Zoom 12 is applied only for this first jump; after that the user's own
                        // zoom is kept.
                        map?.animateCamera(
                           CameraUpdateFactory.newLatLngZoom(
                              LatLng(
                                 location.latitude,
                                 location.longitude
                              ), 12F
                           )
                        )
                        firstLocation = false
                     }
                  }
               }, { })
         }
      }

      (context as MainActivity).checkLocationPermissions()

   }

   override fun onViewReady() {
      super.onViewReady()

      // Pops this fragment off its manager's back stack, returning to whatever screen added it.
      img_default_back.setOnClickListener {
         fragmentManager?.popBackStack()
      }
   }

   override fun onActivityCreated(savedInstanceState: Bundle?) {
      super.onActivityCreated(savedInstanceState)
   }

   // Repeats the permission check from onMapReady so the blue location dot is turned on once
   // permissions arrive later; before the map is ready, map is null and nothing happens.
   @Subscribe
   fun onEvent(event: LocationPermissionEvent) {
      if(PermissionHelper.isPermissionGranted(activity!!,
            Manifest.permission.ACCESS_FINE_LOCATION)){
         if(PermissionHelper.isPermissionGranted(activity!!,
               Manifest.permission.ACCESS_COARSE_LOCATION)) {
            map?.setMyLocationEnabled(true)
         }
      }
   }

   override fun onDestroyView() {
      // Disposed here so that a late fix cannot touch the map after the view is gone, and cleared
      // so a second call does nothing.
      locationDisposable?.dispose()
      locationDisposable = null
      super.onDestroyView()
   }

   override fun onMapReady(googleMap: GoogleMap) {
      map = googleMap
      if(PermissionHelper.isPermissionGranted(activity!!,
            Manifest.permission.ACCESS_FINE_LOCATION)){
         if(PermissionHelper.isPermissionGranted(activity!!,
               Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The location layer is enabled only when both fine and coarse permissions are
            // granted.
            map?.setMyLocationEnabled(true)
         }
      }



      map?.uiSettings?.setZoomControlsEnabled(true)

      // The cast requires ic_locker_marker_map to be a bitmap-backed drawable; a vector drawable
      // would fail here.
      val bitmapDraw = ContextCompat.getDrawable(
         activity!!, R.drawable
            .ic_locker_marker_map
      ) as BitmapDrawable
      val b = bitmapDraw.bitmap
      // Every marker shares this one 100 x 100 pixel copy, scaled without filtering.
      val smallMarker = Bitmap.createScaledBitmap(b, 100, 100, false)

      for (i in lockers.indices) {
         val m =
            map?.addMarker(
               MarkerOptions()
                  .position(
                     LatLng(
                        lockers[i].latitude.toDouble(),
                        lockers[i].longitude.toDouble()
                     )
                  )
                  .title(lockers[i].name).icon(
                        BitmapDescriptorFactory.fromBitmap(
                           smallMarker
                        )
                     )
            )
         // The tag carries the locker id as a string, while matching in the click listener uses
         // the marker's own id.
         m?.setTag(lockers[i].id.toString())
         markers.add(m!!)

         // Opens the first info window to match page 0, which the pager shows first.
         if (i == 0)
            m.showInfoWindow()
      }

      map?.setOnMarkerClickListener { marker ->
         for (i in markers.indices) {
            val _marker = markers[i]

            // Markers are matched by id, not by reference. Setting currentItem fires the page
            // listener, which recentres the map.
            if (_marker.id == marker?.id) {
               mapLockersViewpager.currentItem = i
            }
         }

         // Returning false keeps the map's default marker handling, which moves the camera and
         // opens the tapped marker's info window.
         false
      }
   }

   // Builds one card per locker on demand; the view returned by instantiateItem is also the key
   // object that destroyItem and isViewFromObject receive.
   class LockerAdapter(
      private val context: Context,
      private val lockers: ArrayList<GetLockersResponse.ModelLocker>,
      private var fragment: LockerMapFragment
   ) : PagerAdapter() {

      override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
         // The cast assumes item_locker_map_viewpager has a RelativeLayout as its root view.
         container.removeView(`object` as RelativeLayout)
      }

      fun getFragment(): LockerMapFragment {
         return fragment
      }

      override fun getCount(): Int {
         return lockers.size
      }

      override fun instantiateItem(container: ViewGroup, position: Int): Any {
         val inflater = LayoutInflater.from(context)
         val view = inflater.inflate(R
            .layout.item_locker_map_viewpager, container, false)

         val lockerName = view.findViewById<View>(R.id.txtLockerName) as TextView
         val lockerLocation = view.findViewById<View>(R.id.txtLockerLocation) as TextView
         val workingTime = view.findViewById<View>(R.id.txtWorkingTime) as TextView
         val codIcon = view.findViewById<View>(R.id.imgCODIcon) as ImageView
         val onlineIcon = view.findViewById<View>(R.id.imgOnlineIcon) as ImageView
         (view.findViewById<View>(
            R.id.txt_select
         ) as TextView).setOnClickListener {
            // create() returns the dialog itself, so the buttons are attached with setButton
            // instead of builder methods.
            val builder = AlertDialog.Builder(context).create()
            builder.setTitle(
               "Are you sure you want to select " + lockers[position].name + " locker?"
            )
            builder.setButton(
               AlertDialog
                  .BUTTON_POSITIVE,
               "YES",
               { dialog, _ ->
                  dialog.dismiss()
                  // The chosen locker is handed to whichever NYBus subscriber listens for
                  // LockerHolder; the event is posted before the back-stack pop below.
                  NYBus.get()
                     .post(
                        LockerHolder(
                           lockers[position]
                        )
                     )
                  // Goes through the owning fragment's manager, because the adapter has no
                  // fragment manager of its own.
                  getFragment().fragmentManager?.popBackStack()
               }
            )
            builder.setButton(
               AlertDialog
                  .
                     BUTTON_NEGATIVE,
               "CANCEL",
               { dialog, _ ->
                  dialog.dismiss()
               }
            )
            builder.show()
         }

         lockerName.text = lockers[position].name
         lockerLocation.text = lockers[position].location
         // Puts the days on a second line in brackets; for example, "9:00-18:00" and "Mon-Fri"
         // become "9:00-18:00" followed by "(Mon-Fri)".
         workingTime.text = lockers[position].operation_hours + "\n(" + lockers[position].working_days + ")"

         // Only cod_status 1 shows the icon; any other value hides it and frees its space with
         // GONE.
         if(lockers[position].cod_status == 1){
            codIcon.visibility = View.VISIBLE
         } else{
            codIcon.visibility = View.GONE
         }


         // The pager requires instantiateItem to add the view to the container itself before
         // returning it.
         container.addView(view)

         return view
      }

      override fun isViewFromObject(view: View, `object`: Any): Boolean {
         return view == `object` as RelativeLayout
      }
   }
}
