/*
 * Lets the user pick a place on a Google map and hands its coordinates and address text back to
 * the calling screen. After setup, the map is requested asynchronously; once it is ready, marker
 * icons are built and fine-location permission is requested. Location fixes from the last-location
 * task or from location updates reach handleLocation, which reverse-geocodes them off the main
 * thread. The presenter feeds nearby venues into showLocations, which fills the list and the map
 * markers. A tap on a row or a marker goes through onItemClicked to returnResult, which finishes
 * the activity. The map, currentLatLng, addressText and nearbyPlaces are shared by these steps,
 * and marker tags are indexes into nearbyPlaces.
 */
package com.norsalor.altmessenger.ui.location;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.norsalor.altmessenger.ui.location.adapter.NearByLocationAdapter;
import com.norsalor.altmessenger.widgit.SmoothRecyclerView;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.appbar.AppBarLayout;

import app.di.component.AppDependencies;
import app.ui.listener.ItemClickListener;
import app.location.AddressConsumer;
import app.location.ExpandActionAnimatorListener;
import app.location.LastLocationFailureListener;
import app.location.LastLocationSuccessListener;
import app.location.LocationAddressCallable;
import app.location.LocationPresenter;
import app.location.LocationView;
import app.location.PermissionResultListener;
import app.location.PlaceSelectedConsumer;
import app.location.SearchCloseListener;
import app.location.SearchExpandListener;
import app.location.SearchQueryListener;
import app.nearby.NearByLocation;
import app.nearby.VenueItem;
import app.util.AnimationAdapter;
import app.util.AppUtils;
import app.util.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Acts as the presenter's LocationView, receiving showLocations and showAddress. It also
 * implements the map's camera, info-window, map-click and marker-click callbacks, and the list's
 * row-click callback.
 */
public class LocationActivity extends BaseActivity
        implements LocationView, OnMapReadyCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener,
        ItemClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {

    /**
     * Used as the log tag in onActivityResult.
     */
    public static final String TAG = LocationActivity.class.getSimpleName();
    @BindView(R.id.smoothRecyclerView)
    public SmoothRecyclerView recyclerView;
    /**
     * Set to this in setupSession. The permission builder, colour lookups and font lookups read
     * it, so they need setupSession to have run first.
     */
    public Context activity;
    public Marker marker;
    public ActionBar actionBar;
    public boolean firstRun = true;
    /**
     * currentLatLng is what showCurrentAddress, collapse and expand centre on. draggedLatLng is
     * the last map centre sent for geocoding, kept so that a repeated centre is not looked up
     * twice.
     */
    public LatLng currentLatLng, draggedLatLng;
    /**
     * Text that showCurrentAddress puts into tvAddress.
     */
    public String addressText;
    /**
     * Holds the most recent dragged-address lookup so that onDestroy can dispose it; each new
     * lookup overwrites the reference.
     */
    public Disposable disposable;
    public LocationRequest locationRequest;
    public NearByLocationAdapter adapter;
    public GoogleMap map;
    public MenuItem searchMenuItem;
    /**
     * Pixel sizes loaded in setupSession. collapse stops shrinking a view below minHeight, and
     * expand aims at minHeight + extraHeight.
     */
    public int minHeight, extraHeight;
    /**
     * Built in onMapReady from drawables; venue markers use otherLocationIcon.
     */
    public BitmapDescriptor otherLocationIcon, selectedLocationIcon;
    /**
     * The venue list last shown. List positions and marker tags both index into it, so the adapter
     * and the markers must come from the same list.
     */
    public List<VenueItem> nearbyPlaces;
    public LocationPresenter presenter;
    /**
     * At most one callback is registered at a time. requestLocationUpdates replaces it and
     * onDestroy unregisters it.
     */
    private LocationCallback locationCallback;
    @BindView(R.id.layoutDraggableLoc)
    public LinearLayout layoutDraggableLoc;
    @BindView(R.id.tvNearbyPlaces)
    public TextView tvNearbyPlaces;
    @BindView(R.id.layoutMap)
    public RelativeLayout layoutMap;
    @BindView(R.id.tvAddress)
    public TextView tvAddress;
    @BindView(R.id.tvDraggableAddress)
    public TextView tvDraggableAddress;
    @BindView(R.id.ivCurrentDraggedLoc)
    public ImageView ivCurrentDraggedLoc;

    @BindView(R.id.appBarLayout)
    public AppBarLayout appBarLayout;

    @BindView(R.id.layoutCurrentAddress)
    public ConstraintLayout layoutCurrentAddress;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_location;
    }

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
        this.activity = this;

        setToolbarTitle(getString(R.string.text_select_loaction));
        showHomeAsUp();
        // The action bar is stored only when one exists, and later users of actionBar check it for
        // null.
        if (getSupportActionBar() != null) {
            actionBar = getSupportActionBar();
        }
        // A failure to initialise maps is only printed, and setup continues.
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        recyclerView.setHasFixedSize(true);
        SupportMapFragment fragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Throws NullPointerException if the layout has no fragment with the map id, so setup
        // stops before the callback is registered.
        Objects.requireNonNull(fragment);
        // Register this activity for the map-ready callback, or queue it until the map exists.
        fragment.getMapAsync(this);

        // Converted to pixels here once; the animations compare raw pixel heights against these
        // values.
        minHeight = getResources().getDimensionPixelSize(R.dimen._180sdp);
        extraHeight = getResources().getDimensionPixelSize(R.dimen._100sdp);
    }

    @Override
    public void onSessionReady() {
        // Builds the presenter and points its view back at this activity, so the presenter's
        // results arrive in showLocations and showAddress. onStop and onDestroy call presenter, so
        // this must run before them.
        AppDependencies appComponent = getAppComponent();
        this.appData = appComponent.getSettings();
        LocationPresenter locationPresenter =
                new LocationPresenter(
                        appComponent.getContext());
        locationPresenter.view = this;
        locationPresenter.settings = appComponent.getSettings();
        locationPresenter.settings = appComponent.getSettings();
        presenter = locationPresenter;
    }

    /**
     * Map markers take bitmaps, so the drawable (vector or not) is rasterised at its intrinsic
     * size into an ARGB_8888 bitmap and wrapped as a descriptor.
     */
    public BitmapDescriptor createBitmapDescriptor(@DrawableRes int id) {
        Drawable vectorDrawable = getResources().getDrawable(id);
        int h = vectorDrawable.getIntrinsicHeight();
        int w = vectorDrawable.getIntrinsicWidth();
        // A drawable's bounds default to empty, so without this call draw would paint nothing into
        // the bitmap.
        vectorDrawable.setBounds(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bm);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    /**
     * Skips the lookup when the centre equals the last one; for example, two camera events with
     * the same target start only one geocode. Otherwise it records the new centre first, runs
     * LocationAddressCallable on an IO thread and delivers the result to AddressConsumer on the
     * main thread. Errors are logged.
     */
    public final void updateDraggedAddress(LatLng latLng) {
        if (draggedLatLng != null && draggedLatLng.equals(latLng)) {
            return;
        }
        draggedLatLng = latLng;
        disposable =
                Observable.fromCallable(new LocationAddressCallable(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AddressConsumer(this), Logger::logError);
    }

    /**
     * Makes a blocking Geocoder call, so callers run it on an IO scheduler. Returns the empty
     * string when the geocoder throws IOException or returns no match.
     */
    public final String getAddress(LatLng latLng) {
        List<Address> addresses = null;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        String result = "";
        try {
            addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                String line = address.getAddressLine(i);
                if (line == null) {
                    sb.append("");
                } else {
                    sb.append(line);
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Needs the map to be ready, because requireNonNull throws otherwise. Turns on the my-location
     * layer, then asks the fused provider for its last fix. Success and failure listeners both run
     * on the main thread.
     */
    @SuppressLint("MissingPermission")
    public void requestLastLocation() {
        GoogleMap mapFacade = this.map;
        Objects.requireNonNull(mapFacade);
        mapFacade.setMyLocationEnabled(true);

        Task<Location> lastLocationTask = LocationServices.getFusedLocationProviderClient(this).getLastLocation();
        LastLocationSuccessListener successListener = new LastLocationSuccessListener(this);
        Task<Location> location = lastLocationTask;
        Objects.requireNonNull(location);
        Executor executor = TaskExecutors.MAIN_THREAD;
        location.addOnSuccessListener(executor, successListener);
        location.addOnFailureListener(executor, new LastLocationFailureListener(this));
    }

    /**
     * Hides the app bar with a circular animation that shrinks from radius cx to 0, centred near
     * the right edge. The centre is the width minus 1.5 button widths; for example, width 1080 and
     * radius 144 give cx = 1080 - 216 = 864.
     */
    public void hideToolbar() {
        int cx = appBarLayout.getWidth();
        int radius =
                getResources()
                        .getDimensionPixelSize(
                                R.dimen.abc_action_button_min_width_material);
        cx = cx - (radius * 2 - radius / 2);
        int cy = appBarLayout.getHeight() / 2;
        // Only a visible bar is animated, so calling this twice does not replay the effect.
        if (appBarLayout.getVisibility() == View.VISIBLE) {
            final Animator animator =
                    ViewAnimationUtils.createCircularReveal(appBarLayout, cx, cy, cx, 0);
            if (animator != null) {
                animator.addListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Once hidden, the action bar gets the primary colour back;
                                // opening search had set it to white.
                                appBarLayout.setVisibility(View.INVISIBLE);
                                if (actionBar != null) {
                                    actionBar.setBackgroundDrawable(
                                            new ColorDrawable(
                                                    androidx.core.content.ContextCompat.getColor(
                                                            activity, R.color.colorPrimary)));
                                }
                            }
                        });
                animator.setDuration(200);
                animator.start();
            }
        }
    }

    /**
     * Jumps to the point at once, then animates the zoom to level 15. Any exception, including the
     * NullPointerException from a map that is not ready yet, is logged rather than thrown.
     */
    public final void moveCameraTo(LatLng latLng) {
        try {
            GoogleMap mapFacade = this.map;
            CameraUpdate moveUpdate = CameraUpdateFactory.newLatLng(latLng);
            Objects.requireNonNull(mapFacade);
            mapFacade.moveCamera(moveUpdate);
            GoogleMap zoomMap = this.map;
            CameraUpdate zoomUpdate = CameraUpdateFactory.zoomTo(15.0F);
            Objects.requireNonNull(zoomMap);
            zoomMap.animateCamera(zoomUpdate);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * A null fix shows a "not detected" toast. A fix equal to currentLatLng is ignored. Any other
     * fix is geocoded on an IO thread, and the point and its address go to PlaceSelectedConsumer
     * on the main thread. LatLng.equals(null) is false, so the first fix is handled while
     * currentLatLng is still null.
     */
    public void handleLocation(Location location) {
        if (location != null) {
            LatLng latLng =
                    new LatLng(
                            location.getLatitude(), location.getLongitude());
            if (!latLng.equals(currentLatLng)) {
                Observable.fromCallable(() -> getAddress(latLng))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new PlaceSelectedConsumer(this, latLng), Logger::logError);
            }
        } else {
            AppUtils.showToast(this, activity.getString(R.string.location_not_detected));
        }
    }

    public final void hideDraggableAddress() {
        tvDraggableAddress.setText("");
        layoutDraggableLoc.setVisibility(View.GONE);
    }

    /**
     * Asks only for ACCESS_FINE_LOCATION; the outcome is delivered to PermissionResultListener.
     * Both onMapReady and the sync menu item start it.
     */
    public final void requestLocationPermission() {
        com.androidfizz.fizzy.Fizzy.Builder builder = new com.androidfizz.fizzy.Fizzy.Builder(activity);
        builder.permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        builder.singlePermissionListener = new PermissionResultListener(this);
        new com.androidfizz.fizzy.Fizzy(builder).request();
    }

    /**
     * A null point does nothing and the screen stays open. Otherwise the caller gets RESULT_OK
     * with doubles "lat" and "lng" and a non-null "address" string, and the activity finishes.
     */
    public final void returnResult(LatLng address, String addressText) {
        if (address != null) {
            Intent intent = new Intent();
            intent.putExtra("lat", address.latitude);
            intent.putExtra("lng", address.longitude);
            intent.putExtra("address", TextUtils.isEmpty(addressText) ? "" : addressText);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Does nothing until the map and the point both exist. map.clear removes every marker, so
     * showLocations calls this before addMarkers, or the new venue markers would be wiped.
     */
    public final void showCurrentAddress(LatLng latLng) {
        if (map != null && latLng != null) {
            map.clear();
            if (layoutCurrentAddress != null) {
                layoutCurrentAddress.setVisibility(View.VISIBLE);
            }
            if (tvAddress != null) {
                tvAddress.setText(addressText);
            }
            moveCameraTo(latLng);
        }
    }

    @Override
    public void showLocations(List<VenueItem> venueItems) {
        try {
            showCurrentAddress(currentLatLng);
            // A null or empty list only hides the header; the previous adapter, markers and
            // nearbyPlaces stay as they were.
            if (venueItems != null && venueItems.size() > 0) {
                nearbyPlaces = venueItems;
                adapter = new NearByLocationAdapter(venueItems, this);
                if (recyclerView != null) {
                    recyclerView.setAdapter(adapter);
                }
                addMarkers(venueItems);
                tvNearbyPlaces.setVisibility(View.VISIBLE);
            } else {
                tvNearbyPlaces.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }


    public final void showNoInternet() {
        showSnackbar(getString(R.string.no_internet_connection), 0);
    }

    /**
     * Adds one marker per venue, tagged with its index, so marker i maps to nearbyPlaces.get(i).
     * The click listeners are attached here, so marker and map taps are handled only after a
     * non-empty list has been shown.
     */
    public final void addMarkers(List<VenueItem> venues) {
        int count = venues.size();

        for (int i = 0; i < count; i++) {
            VenueItem venue = venues.get(i);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(venue.getLocation().getLatLng());
            markerOptions.icon(otherLocationIcon);
            Objects.requireNonNull(map);
            Marker venueMarker;
            venueMarker = map.addMarker(markerOptions);
            // The marker's tag is its position in the venue list.
            Integer tag = i;
            Objects.requireNonNull(venueMarker);
            venueMarker.setTag(tag);
        }
        Objects.requireNonNull(map);
        map.setOnMarkerClickListener(this);
        Objects.requireNonNull(map);
        map.setOnMapClickListener(this);
    }

    /**
     * Shows progress until the first result arrives. Removes any earlier callback before
     * registering a new one, so repeated calls never leave two registrations. Updates are
     * delivered on the calling thread's looper.
     */
    @SuppressLint("MissingPermission")
    public final void requestLocationUpdates() {
        showProgress();
        if (locationCallback != null) {
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
        }
        locationCallback =
                new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        hideProgress();
                        // Only the newest fix of each batch is passed on.
                        handleLocation(locationResult.getLastLocation());
                    }
                };
        LocationServices.getFusedLocationProviderClient(this)
                .requestLocationUpdates(
                        locationRequest,
                        locationCallback,
                        Looper.myLooper());
    }

    @Override
    public void showAddress(String address) {
        AppUtils.showToast(this, address);
    }

    /**
     * Shrinks the view from its measured height toward zero but never sets it below minHeight, and
     * skips the final frame. Duration is the height in dp as milliseconds; for example, 600px at
     * density 3 gives 200 ms. When it ends, the camera recentres on currentLatLng.
     */
    public void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();

        Animation a =
                new Animation() {
                    @Override
                    public void applyTransformation(
                            float interpolatedTime, Transformation t) {
                        if (interpolatedTime != 1) {
                            int height =
                                    initialHeight
                                            - (int) (initialHeight * interpolatedTime);
                            if (height >= minHeight) {
                                view.getLayoutParams().height = height;
                                view.requestLayout();
                            }
                        }
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };

        a.setDuration(
                (int)
                        (initialHeight
                                / view.getContext().getResources().getDisplayMetrics().density));
        a.setAnimationListener(
                new AnimationAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        moveCameraTo(currentLatLng);
                    }
                });
        view.startAnimation(a);
    }

    /**
     * Starts the view at minHeight; duration is the target height in dp as milliseconds.
     */
    public void expand(final View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = minHeight + extraHeight;

        view.getLayoutParams().height = minHeight;

        Animation a =
                new Animation() {
                    @Override
                    public void applyTransformation(
                            float interpolatedTime, Transformation t) {
                        if (interpolatedTime == 1) {
                            int height = (int) (targetHeight * interpolatedTime);
                            if (height <= targetHeight) {
                                view.getLayoutParams().height = height;
                                view.requestLayout();
                            }
                        }
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };

        a.setDuration(
                (int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        a.setAnimationListener(
                new AnimationAdapter() {
                    // After expanding, the pin is shown, and the current point is geocoded and
                    // centred.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ivCurrentDraggedLoc.setVisibility(View.VISIBLE);
                        updateDraggedAddress(currentLatLng);
                        moveCameraTo(currentLatLng);
                    }
                });
        view.startAnimation(a);
    }

    /**
     * Icons are created only once the map exists. The permission request starts here, which keeps
     * the location flow, and so requestLastLocation's use of map, after the map is ready.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        otherLocationIcon = createBitmapDescriptor(R.drawable.map_other_location);
        selectedLocationIcon = createBitmapDescriptor(R.drawable.map_selected_location);

        this.map = map;
        requestLocationPermission();
    }

    /** The map was dragged: the address of its new centre is looked up. */
    @Override
    public void onCameraChange(CameraPosition position) {
        updateDraggedAddress(position.target);
    }

    /**
     * A tap on empty map hides the dragged-address panel.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        hideDraggableAddress();
    }

    /** The marker's tag is its position in the venue list, so a tap picks that venue. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Tags that are not Integers are ignored. Returning true consumes the tap, so the map's
        // default centring and info window do not happen.
        if (marker.getTag() instanceof Integer) {
            onItemClicked(null, (Integer) marker.getTag());
        }
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        onMarkerClick(marker);
    }

    /**
     * Needs network; without it a snackbar is shown and nothing is returned. Any exception, such
     * as an out-of-range position or nearbyPlaces still null, is only printed.
     */
    @Override
    public void onItemClicked(View view, int position) {
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternet();
            return;
        }
        try {
            VenueItem venue = nearbyPlaces.get(position);
            if (venue != null && venue.getLocation() != null) {
                String venueName = venue.getName();
                NearByLocation location = venue.getLocation();
                String address = location.getAddress();
                // The name is dropped when either part is empty or the address already starts with
                // the name. So "Cafe" with "12 High St" gives "Cafe\n12 High St", while "Cafe"
                // with "Cafe, 12 High St" gives the address alone.
                String result =
                        TextUtils.isEmpty(venueName)
                                || TextUtils.isEmpty(address)
                                || address.startsWith(venueName)
                                ? address
                                : venueName + "\n" + address;
                returnResult(location.getLatLng(), result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1001 is handled. RESULT_OK fetches the last location, and every other
        // result code is only logged.
        if (requestCode == 1001) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Logger.logDebug(TAG, "onActivityResult()->Activity.RESULT_OK");
                    requestLastLocation();
                    break;
                case Activity.RESULT_CANCELED:
                    Logger.logDebug(TAG, "onActivityResult()->Activity.RESULT_CANCELED");

                    break;
                default:
                    Logger.logDebug(TAG, "onActivityResult()->default");

                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so that the slide-down animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.slide_out_down, R.anim.slide_in_down);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_location, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending dragged-address lookup so that its consumer does not run on a
        // destroyed activity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Unregisters the location callback so the fused provider stops calling back into this
        // activity.
        if (locationCallback != null) {
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
            locationCallback = null;
        }

        presenter.clearDisposables();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without network no item is handled and a snackbar is shown; super is still called in
        // both cases.
        if (AppUtils.isNetworkAvailable(this)) {
            switch (item.getItemId()) {
                case R.id.action_search:
                    // Opening search replaces toolbar1's menu with the search menu, sets the
                    // custom font on the query field and removes its left margin.
                    Toolbar toolbar =
                            (Toolbar) findViewById(R.id.toolbar1);
                    if (toolbar.getMenu() != null) {
                        toolbar.getMenu().clear();
                    }
                    toolbar.inflateMenu(
                            R.menu.menu_search_view);
                    searchMenuItem =
                            toolbar.getMenu()
                                    .findItem(R.id.action_filter_search);
                    SearchView searchView = (SearchView) searchMenuItem.getActionView();
                    searchView.setOnQueryTextListener(new SearchQueryListener(this));
                    AutoCompleteTextView searchTextView =
                            searchView.findViewById(R.id.search_src_text);
                    Typeface typeface;
                    // Resources.getFont exists from API 26; older devices go through
                    // ResourcesCompat. A null typeface keeps the default one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        typeface = getResources().getFont(R.font.my_font);
                    } else {
                        typeface = androidx.core.content.res.ResourcesCompat.getFont(activity, R.font.my_font);
                    }
                    if (typeface != null) {
                        searchTextView.setTypeface(typeface);
                    }
                    LinearLayout editFrame =
                            searchView.findViewById(R.id.search_edit_frame);
                    ViewGroup.LayoutParams layoutParams = editFrame.getLayoutParams();
                    ((LinearLayout.LayoutParams) layoutParams).leftMargin = 0;
                    // Removes the default width cap so the search field can fill the toolbar.
                    searchView.setMaxWidth(Integer.MAX_VALUE);

                    if (actionBar != null) {
                        actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    }

                    int cx = appBarLayout.getWidth();
                    int radius =
                            getResources()
                                    .getDimensionPixelSize(
                                            R.dimen.abc_action_button_min_width_material);
                    // The centre is only half a button width in from the right edge; for example,
                    // width 1080 and radius 144 give cx = 1008.
                    cx = cx - (radius - radius / 2);
                    int cy = appBarLayout.getHeight() / 2;
                    // Reveals the bar only when it is hidden, growing the radius from 0 to cx.
                    // Visibility is set before start so the reveal is drawn.
                    if (appBarLayout.getVisibility() != View.VISIBLE) {
                        Animator animator =
                                ViewAnimationUtils.createCircularReveal(
                                        appBarLayout, cx, cy, 0, cx);
                        if (animator != null) {
                            animator.setDuration(300);
                            appBarLayout.setVisibility(View.VISIBLE);
                            showHomeAsUp();
                            animator.addListener(new ExpandActionAnimatorListener(this));
                            animator.start();
                        }
                    }

                    searchMenuItem.setOnActionExpandListener(new SearchExpandListener(this));
                    searchView.setOnCloseListener(new SearchCloseListener(this));
                    break;
                case R.id.action_sync:
                    requestLocationPermission();
                    break;
            }
        } else {
            showNoInternet();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        // Lets the presenter drop its update work whenever the screen stops, not only on destroy.
        presenter.disposeUpdate();
        super.onStop();
    }
}
