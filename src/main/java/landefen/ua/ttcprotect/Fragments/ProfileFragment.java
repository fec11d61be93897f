/*
 * Lets the user view and edit the owner details of the current asset and send them to the server.
 * onCreateView reads the asset from AppDelegate, finds the nine MaterialEditText fields, copies
 * the asset into them and installs the save listener. A save click writes the field texts back
 * into that same asset object and posts them with updateAssetInfo. It reports the outcome in a
 * Snackbar and, after any server response, stores the asset in AppDelegate and persists it.
 */
package landefen.ua.ttcprotect.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rey.material.widget.Button;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

import landefen.ua.ttcprotect.Interface.AppInterface;
import landefen.ua.ttcprotect.Interface.ServiceApi;
import landefen.ua.ttcprotect.Models.AssetInfo;
import landefen.ua.ttcprotect.R;
import landefen.ua.ttcprotect.Tools.AppDelegate;
import landefen.ua.ttcprotect.network.NetworkConsts;

public class ProfileFragment extends Fragment {
    private static final String TAG = "ProfileFragment";

    //interfaces
    private AppInterface fragmentHolder;
    //objects
    private AssetInfo assetInfo;
    //widgets
    private MaterialEditText firstName, surName, mobile, email, address1, address2, city, zip, state;
    private Button saveButton;

    //vars
    private View view;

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
        // Kept in a field because findViews takes no argument and the save callbacks look up the
        // Snackbar anchor through it after onCreateView has returned.
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Read once per view creation; the save handler later changes this object in place before
        // sending it.
        assetInfo = AppDelegate.getInstance().getCurrentAssetInfo();

        fragmentHolder.setToolBarTitleColor(getResources().getColor(R.color.background));
        findViews();
        initFields();
        saveInfo();

        return view;
    }

    private void findViews(){
        firstName = (MaterialEditText)view.findViewById(R.id.profile_name_field);
        surName = (MaterialEditText)view.findViewById(R.id.profile_surname_field);
        mobile = (MaterialEditText)view.findViewById(R.id.profile_mobile_field);
        email = (MaterialEditText)view.findViewById(R.id.profile_email_field);
        address1 = (MaterialEditText)view.findViewById(R.id.profile_address_field);
        address2 = (MaterialEditText)view.findViewById(R.id.profile_address2_field);
        city = (MaterialEditText)view.findViewById(R.id.profile_city_field);
        zip = (MaterialEditText)view.findViewById(R.id.profile_zip_field);
        state = (MaterialEditText)view.findViewById(R.id.profile_state_field);
        saveButton = (Button) view.findViewById(R.id.profile_save_button);
    }

    /**
     * Widget names and asset fields are offset. The first address box shows address0 and the
     * second shows address1, while city, zip and state show address2, address3 and address4. The
     * save handler uses the same mapping in reverse, so both must change together.
     */
    private void initFields(){
        firstName.setText(assetInfo.firstName);
        surName.setText(assetInfo.surName);
        mobile.setText(assetInfo.mobile);
        email.setText(assetInfo.email);
        address1.setText(assetInfo.address0);
        address2.setText(assetInfo.address1);
        city.setText(assetInfo.address2);
        zip.setText(assetInfo.address3);
        state.setText(assetInfo.address4);
    }

    /**
     * Only installs the click listener; nothing is sent until the button is pressed.
     */
    private void saveInfo(){
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edits are written into assetInfo before the request, so the in-memory asset
                // holds the new values even if the server rejects them or the call fails.
                assetInfo.firstName = firstName.getText().toString();
                assetInfo.surName = surName.getText().toString();
                assetInfo.mobile = mobile.getText().toString();
                assetInfo.email = email.getText().toString();
                assetInfo.address0 = address1.getText().toString();
                assetInfo.address1 = address2.getText().toString();
                assetInfo.address2= city.getText().toString();
                assetInfo.address3 = zip.getText().toString();
                assetInfo.address4 = state.getText().toString();
                // Plain Gson is enough here because the reply is read as a raw JsonObject, not
                // mapped to AssetInfo.
                Gson gson = new GsonBuilder()
                        .create();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(NetworkConsts.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
                ServiceApi serviceApi = retrofit.create(ServiceApi.class);
                // userCode is passed first with the nine edited values; it is taken from the asset
                // and is never edited on this screen.
                Call<JsonObject> call = serviceApi.updateAssetInfo(assetInfo.userCode, assetInfo.firstName, assetInfo.surName, assetInfo.mobile,
                        assetInfo.email, assetInfo.address0, assetInfo.address1, assetInfo.address2, assetInfo.address3, assetInfo.address4);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Response<JsonObject> response) {
                        // There are three outcomes. An IsOk value equal to "true" shows
                        // success_save, any other IsOk value shows save_denial, and a null body or
                        // an unparsable reply shows fail_save.
                        if(response.body() != null) {
                            try {
                                // The Gson JsonObject is converted to org.json through its string
                                // form. On Android, getString turns a boolean true into "true", so
                                // both a boolean and a string match. A missing "IsOk" throws and
                                // shows the failure message.
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                String isOk = jsonObject.getString("IsOk");
                                if(isOk.equals("true"))
                                    Snackbar.make(view.findViewById(R.id.snackbarPosition), R.string.success_save, Snackbar.LENGTH_LONG).show();
                                else
                                    Snackbar.make(view.findViewById(R.id.snackbarPosition), R.string.save_denial, Snackbar.LENGTH_LONG).show();
                            } catch (JSONException e) {
                                Snackbar.make(view.findViewById(R.id.snackbarPosition), R.string.fail_save, Snackbar.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        } else
                            Snackbar.make(view.findViewById(R.id.snackbarPosition), R.string.fail_save, Snackbar.LENGTH_LONG).show();
                        // These lines run after any response, including a denial or a null body,
                        // so the stored asset keeps the edits; only onFailure skips them.
                        AppDelegate.getInstance().setCurrentAssetInfo(assetInfo);
                        AppDelegate.saveCurrentAssetInfo(assetInfo);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Snackbar.make(view.findViewById(R.id.snackbarPosition), R.string.fail_save, Snackbar.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentHolder.setToolBarTitle(getActivity().getResources().getString(R.string.profile));
        fragmentHolder.setDrawerSwipe(true);
        fragmentHolder.setToolBarArrow(false);
    }
}
