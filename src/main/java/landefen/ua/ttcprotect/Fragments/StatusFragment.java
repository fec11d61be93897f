/*
 * Displays the device status cached in AppDelegate as text: IMEI, ACC, relay, battery, charger,
 * power, GPS, GSM and GPRS. onCreateView reads both the status and the asset, finds the nine
 * TextViews and fills them. The asset is used only for the toolbar title in onResume. When no
 * status is cached, the fragment asks the host to go back instead of showing empty fields.
 */
package landefen.ua.ttcprotect.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import landefen.ua.ttcprotect.Interface.AppInterface;
import landefen.ua.ttcprotect.Models.AssetInfo;
import landefen.ua.ttcprotect.Models.StatusInfo;
import landefen.ua.ttcprotect.R;
import landefen.ua.ttcprotect.Tools.AppDelegate;

public class StatusFragment extends Fragment {
    private static final String TAG = "StatusFragment";

    //interfaces
    private AppInterface fragmentHolder;
    //objects
    private StatusInfo statusInfo;
    private AssetInfo assetInfo;
    //widgets
    private TextView imei, acc, relay, battery, charger,power, gps, gsm, gprs;


    /**
     * The host must implement AppInterface. With any other activity the cast fails and a new
     * ClassCastException carrying the activity's toString is thrown.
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
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        // Both are read once per view creation, so a status that changes later is not shown until
        // the view is rebuilt.
        statusInfo = AppDelegate.getInstance().getCurrentStatusInfo();
        assetInfo = AppDelegate.getInstance().getCurrentAssetInfo();

        fragmentHolder.setToolBarTitleColor(getResources().getColor(R.color.background));

        findViews(view);
        initData();
        return view;
    }


    private void findViews(View view){
        imei = (TextView) view.findViewById(R.id.status_imei_tv);
        acc = (TextView) view.findViewById(R.id.status_acc);
        relay = (TextView) view.findViewById(R.id.status_relay);
        battery = (TextView) view.findViewById(R.id.status_battery);
        charger = (TextView) view.findViewById(R.id.status_charger);
        power = (TextView) view.findViewById(R.id.status_power);
        gps =(TextView) view.findViewById(R.id.status_gps);
        gsm = (TextView) view.findViewById(R.id.status_gsm);
        gprs = (TextView) view.findViewById(R.id.status_gprs);
    }

    /**
     * Runs inside onCreateView, so a null status triggers the host's onBackPressed before the view
     * has even been returned.
     */
    private void initData(){
        if(statusInfo != null) {
            imei.setText(statusInfo.imei);
            acc.setText(statusInfo.acc);
            relay.setText(statusInfo.relay);
            battery.setText(statusInfo.battery);
            charger.setText(statusInfo.charger);
            power.setText(statusInfo.power);
            gps.setText(statusInfo.gps);
            gsm.setText(statusInfo.gsm);
            gprs.setText(statusInfo.gprs);
        } else
            fragmentHolder.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // assetInfo must be non-null here. The screen behaves as a sub-screen: drawer swipe is off
        // and the back arrow is shown.
        fragmentHolder.setToolBarTitle(assetInfo.securityCode);
        fragmentHolder.setDrawerSwipe(false);
        fragmentHolder.setToolBarArrow(true);
    }

}
