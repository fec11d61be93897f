/*
 * Shows the current vehicle position. onCreateView reads the GpsInfo held by AppDelegate and fills
 * the speed, direction and time views, then centres a MapView on the coordinates with a car
 * marker. A street address is looked up on a background thread and written in later. onAttach must
 * run before onCreateView, because onCreateView uses fragmentHolder to set the toolbar colour.
 * findViews must run before initMap, because initData writes to those TextViews. The MapView is
 * driven by hand: it is created and resumed in initMap and destroyed in onDestroy.
 */
package landefen.ua.ttcprotect.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import landefen.ua.ttcprotect.Interface.AppInterface;
import landefen.ua.ttcprotect.Models.GpsInfo;
import landefen.ua.ttcprotect.R;
import landefen.ua.ttcprotect.Tools.AppDelegate;

public class TrackFragment extends Fragment {
    private TextView dateTv;
    private TextView direct;
    private TextView speed;
    /**
     * Shared object taken from AppDelegate; initData overwrites its string fields in place with
     * the quotes stripped, so other readers of the same object see the cleaned values.
     */
    private GpsInfo gpsInfo;
    private GoogleMap map;
    private MapView mapView;
    private MarkerOptions mark;
    private View view;
    private AppInterface fragmentHolder;
    private TextView location;
    private static final String TAG = "TrackingFragment";

    /**
     * The host activity must implement AppInterface; if it does not, a ClassCastException is
     * thrown with the activity's string form as its message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            fragmentHolder = (AppInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tracking, container, false);
        // The views are filled once from this snapshot and are not refreshed while the view
        // exists.
        gpsInfo = AppDelegate.getInstance().getCurrentGpsInfo();
        fragmentHolder.setToolBarTitleColor(getResources().getColor(R.color.background));
        findViews(view);
        initMap(view, savedInstanceState);
        return view;
    }

    private void findViews(View view) {
        dateTv = (TextView) view.findViewById(R.id.traking_tv_date_info);
        speed = (TextView) view.findViewById(R.id.traking_tv_speed_info);
        direct = (TextView) view.findViewById(R.id.traking_tv_direct_info);
        location = (TextView) view.findViewById(R.id.traking_location);
    }

    /**
     * Any exception in here, including a non-numeric coordinate failing Double.valueOf inside
     * initData, is caught and printed, and views not yet filled keep their layout text.
     */
    private void initMap(View view, Bundle savedInstanceState) {
        try {
            mapView = (MapView) view.findViewById(R.id.mapview);
            // MapView needs its lifecycle calls forwarded. onResume is called at once so the map
            // renders, since this fragment's own onResume does not forward it.
            mapView.onCreate(savedInstanceState);
            mapView.onResume();
            map = mapView.getMap();
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.setMyLocationEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.getUiSettings().setCompassEnabled(true);
            map.getUiSettings().setRotateGesturesEnabled(true);
            map.getUiSettings().setZoomGesturesEnabled(true);
            // Maps must be initialised before initData calls BitmapDescriptorFactory for the
            // marker icon.
            MapsInitializer.initialize(getActivity());
            if (map != null) {
                initData();
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    private void initData() {
        // Without an attached activity the address lookup is skipped, but speed, time, direction
        // and the marker are still set.
        if (getActivity() !=null) {
            final Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            // Values can arrive wrapped in quotes, for example "\"50.45\"", which becomes "50.45"
            // so Double.valueOf can parse it.
            gpsInfo.lat = gpsInfo.lat.replace("\"", "");
            gpsInfo.lng = gpsInfo.lng.replace("\"", "");
            // Parsed into final locals so the background Runnable can capture them.
            final double lat = Double.valueOf(gpsInfo.lat), lng = Double.valueOf(gpsInfo.lng);
            // The geocoder may go to the network, so it runs off the main thread and the address
            // is posted back to the location view.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only the single best match is requested.
                        List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                        if (addresses != null && addresses.size() > 0) {

                            String address = addresses.get(0).getAddressLine(0);
                            String city = addresses.get(0).getLocality();
                            String country = addresses.get(0).getCountryName();
                            String knownName = addresses.get(0).getFeatureName();
                            // A missing part such as the locality is joined as the text "null",
                            // because string concatenation does that.
                            final String text = country + ", " + city + ", " + address + ", " + knownName;
                            // The text is posted so that setText runs on the UI thread, where
                            // views must be touched.
                            location.post(new Runnable() {
                                @Override
                                public void run() {
                                    location.setText(text);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        gpsInfo.speed = gpsInfo.speed.replace("\"", "");
        // A stored speed of "\"60\"" displays as "60 km/h".
        speed.setText(String.format("%s km/h", gpsInfo.speed));

        SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        // Stamps are read as GMT. localFormat uses the device's default zone and drops seconds, so
        // 12:00:45 GMT shows as 14:00 on a device two hours ahead.
        gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // No zone is set here, so formatting uses the device's default zone.
        SimpleDateFormat localFormat = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm");

        gpsInfo.positionTime = gpsInfo.positionTime.replaceAll("\"", "");
        Date dt;
        try {
            // If parsing fails, the stack trace is printed and the date view keeps its layout
            // text.
            dt = gmtFormat.parse(gpsInfo.positionTime);
            dateTv.setText(localFormat.format(dt));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Shown as received; quotes are not stripped from this field.
        direct.setText(gpsInfo.direct);

        LatLng currentLocation = new LatLng(Double.valueOf(gpsInfo.lat), Double.valueOf(gpsInfo.lng));

        // Jumps without animation to zoom level 12, centred on the car.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 12));
        mark = new MarkerOptions().position(currentLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_car));
        // Clearing first leaves exactly one car marker on the map.
        map.clear();
        map.addMarker(mark);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While this screen shows, the title is the current asset's securityCode, drawer swiping
        // is off and the back arrow is on.
        fragmentHolder.setToolBarTitle(AppDelegate.getInstance().getCurrentAssetInfo().securityCode);
        fragmentHolder.setDrawerSwipe(false);
        fragmentHolder.setToolBarArrow(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map's lifecycle ends with the fragment's, which releases what it holds.
        mapView.onDestroy();
    }
}
