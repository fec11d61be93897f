/*
 * Shows the current asset's security code, IMEI and remaining SMS count, and passes the status and
 * position buttons on to the host activity. onAttach binds the host as AppInterface, onCreateView
 * finds the widgets and wires the buttons, and onResume loads the asset cached in AppDelegate and
 * fills the views. From the second resume on, refreshData also logs in again with the code stored
 * in shared preferences. On a non-null reply it stores the new asset in AppDelegate and redraws.
 * With no stored code it opens LoginActivity and finishes the current activity instead.
 */
package landefen.ua.ttcprotect.Fragments;

import android.animation.Animator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rey.material.widget.Button;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

import landefen.ua.ttcprotect.Interface.AppInterface;
import landefen.ua.ttcprotect.Interface.ServiceApi;
import landefen.ua.ttcprotect.LoginActivity;
import landefen.ua.ttcprotect.Models.AssetInfo;
import landefen.ua.ttcprotect.R;
import landefen.ua.ttcprotect.Tools.AppDelegate;
import landefen.ua.ttcprotect.Tools.Deserializer;
import landefen.ua.ttcprotect.network.NetworkConsts;

public class HomeFragment extends Fragment {
    private static final String TAG = "HomeFragment";

    private Animator rotate;
    private int num = 1;

    //interfaces
    private AppInterface fragmentHolder;
    //objects
    private AssetInfo assetInfo;
    //widgets
    private Button status, position;
    private TextView securityCode, imei, numeric1, remain1, remain2, remain3, remain4;

    //constants
    private static final String CODE_FIELD = "code";
    //vars
    private boolean resumedBefore;
    private int smsTimes = 0;

    /**
     * Every later callback goes through fragmentHolder, so the host activity must implement
     * AppInterface. Otherwise the cast fails and a new ClassCastException carrying the activity's
     * toString is thrown, which stops the attach.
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
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // fragmentHolder is already set here because onAttach runs before onCreateView.
        fragmentHolder.setToolBarTitleColor(getResources().getColor(R.color.background));
        findViews(view);
        setClickListener();
        return view;
    }

    /**
     * The fragment only forwards the two clicks; the host's onStatusClick and onPositionClick
     * decide which screen opens. findViews must run first, since both buttons are dereferenced
     * here.
     */
    private void setClickListener(){
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentHolder.onStatusClick();
            }
        });
        position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentHolder.onPositionClick();
            }
        });
    }

    /**
     * Needs assetInfo and the views to be set, so it is called from onResume after the asset is
     * loaded and again from the refresh callback.
     */
    public void initData(){
        securityCode.setText(assetInfo.securityCode);
        imei.setText(assetInfo.imei);
        initRemains();
    }

    // Shows the remaining SMS count as four digits, padded with leading zeros
    private void initRemains(){
        // Each branch right-aligns the string into the four boxes: "37" has length 2, so the boxes
        // show 0, 0, 3, 7. A string longer than four keeps only its first four characters, so
        // "12345" shows 1, 2, 3, 4. smsTimes must not be null, because length() is called on it.
        if(assetInfo.smsTimes.length() >= 4) {
            remain1.setText(String.format("%s", assetInfo.smsTimes.charAt(0)));
            remain2.setText(String.format("%s", assetInfo.smsTimes.charAt(1)));
            remain3.setText(String.format("%s", assetInfo.smsTimes.charAt(2)));
            remain4.setText(String.format("%s", assetInfo.smsTimes.charAt(3)));
        } else if(assetInfo.smsTimes.length() >= 3) {
            remain1.setText("0");
            remain2.setText(String.format("%s", assetInfo.smsTimes.charAt(0)));
            remain3.setText(String.format("%s", assetInfo.smsTimes.charAt(1)));
            remain4.setText(String.format("%s", assetInfo.smsTimes.charAt(2)));
        } else if(assetInfo.smsTimes.length() >= 2) {
            remain1.setText("0");
            remain2.setText("0");
            remain3.setText(String.format("%s", assetInfo.smsTimes.charAt(0)));
            remain4.setText(String.format("%s", assetInfo.smsTimes.charAt(1)));
        } else if(assetInfo.smsTimes.length() >= 1) {
            remain1.setText("0");
            remain2.setText("0");
            remain3.setText("0");
            remain4.setText(String.format("%s", assetInfo.smsTimes.charAt(0)));
        } else {
            remain1.setText("0");
            remain2.setText("0");
            remain3.setText("0");
            remain4.setText("0");
        }
    }

    private void findViews(View view){
        status = (Button)view.findViewById(R.id.status_button);
        position = (Button)view.findViewById(R.id.position_button);

        securityCode = (TextView)view.findViewById(R.id.home_security_tv);
        imei = (TextView)view.findViewById(R.id.home_imei_tv);
        remain1 = (TextView)view.findViewById(R.id.home_numeric1);
        remain2 = (TextView)view.findViewById(R.id.home_numeric2);
        remain3 = (TextView)view.findViewById(R.id.home_numeric3);
        remain4 = (TextView)view.findViewById(R.id.home_numeric4);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The asset is re-read on every resume, so a change another screen stores through
        // setCurrentAssetInfo shows up when the user comes back here.
        assetInfo = AppDelegate.getInstance().getCurrentAssetInfo();
        // Integer.decode also accepts "0x"/"#" hex and treats a leading 0 as octal, so "010" gives
        // 8. An empty or non-numeric string counts as 0, and initRemains shows it as it is. An
        // asset built by a fresh activation starts at "0" until the next refresh brings the
        // server's figure.
        try {
            smsTimes = Integer.decode(assetInfo.smsTimes);
        } catch (NumberFormatException e) {
            smsTimes = 0;
        }
        initData();
        fragmentHolder.setToolBarTitle(getActivity().getResources().getString(R.string.quik_protect));
        fragmentHolder.setDrawerSwipe(true);
        fragmentHolder.setToolBarArrow(false);
        // The first resume follows onCreateView and shows only the cached asset; each later resume
        // also asks the server for fresh data.
        if(resumedBefore)
            refreshData();
        else
            resumedBefore = true;
    }

    private void refreshData(){
        // The default is "", so an absent code and an empty one both send the user to
        // LoginActivity and end this activity without making a request.
        String code = AppDelegate.getSharedPreferences().getString(CODE_FIELD,"");
        if(code.length() == 0) {
            this.startActivity(new Intent(this.getActivity(), LoginActivity.class));
            this.getActivity().finish();
        } else {

            // The custom Deserializer is registered for AssetInfo, so it parses the login reply
            // instead of Gson's default field mapping.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(AssetInfo.class, new Deserializer())
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConsts.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            ServiceApi serviceApi = retrofit.create(ServiceApi.class);


            // enqueue runs the request off the calling thread and calls onResponse or onFailure
            // later; a null body leaves the displayed data unchanged.
            Call<AssetInfo> call = serviceApi.login(code);
            call.enqueue(new Callback<AssetInfo>() {
                @Override
                public void onResponse(Response<AssetInfo> response) {
                    if (response.body() != null) {
                        assetInfo = response.body();
                        // The fresh asset goes into AppDelegate's current slot and is also
                        // persisted through saveCurrentAssetInfo before the views are redrawn.
                        AppDelegate.getInstance().setCurrentAssetInfo(assetInfo);
                        AppDelegate.saveCurrentAssetInfo(assetInfo);
                        initData();
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        }
    }
}
