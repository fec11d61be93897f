/*
 * Collects device, owner and vehicle details from eleven text fields and sends them to the
 * server's activation call through Retrofit. onCreate loads the layout, binds the views in
 * findViews and wires the button to activation(). That method queues the request, then reads IsOk
 * and ReplyCode from the JSON reply. Only ReplyCode "000" builds an AssetInfo, hands it to
 * AppDelegate and moves on to MainActivity; every other outcome shows a toast and leaves the form
 * open for another try.
 */
package landefen.ua.ttcprotect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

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

import landefen.ua.ttcprotect.Interface.ServiceApi;
import landefen.ua.ttcprotect.Models.AssetInfo;
import landefen.ua.ttcprotect.Tools.AppDelegate;
import landefen.ua.ttcprotect.network.NetworkConsts;

public class ActivationActivity extends Activity {

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //****************************************************************************************************************************//
    //****************************************************************************************************************************//
    //**************************************************************VARIABLES*****************************************************//
    //****************************************************************************************************************************//
    //****************************************************************************************************************************//
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //region VARIABLES

    /**
     * Tag.
     */
    private static final String TAG = "ActivationActivity";

    /**
     * The input fields are bound in findViews, and their text is read only when activation()
     * builds the request.
     */
    private MaterialEditText imei;
    private MaterialEditText firstName;
    private MaterialEditText surName;
    private MaterialEditText mobile;
    private MaterialEditText email;
    private MaterialEditText countryCode;
    private MaterialEditText carName;
    private MaterialEditText color;
    private MaterialEditText year;
    private MaterialEditText make;
    private MaterialEditText model;

    private Button activationButton;

    //endregion

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //****************************************************************************************************************************//
    //****************************************************************************************************************************//
    //******************************************************LIFE CYCLE************************************************************//
    //****************************************************************************************************************************//
    //****************************************************************************************************************************//
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //region LIFE CYCLE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_activity);
        // findViews must run before the listener is attached, because activationButton is null
        // until it is bound.
        findViews();
        activationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds its own Retrofit client and sends a separate request.
                activation();
            }
        });
    }

    private void findViews(){
        imei = (MaterialEditText) findViewById(R.id.activation_imei_field);
        firstName = (MaterialEditText) findViewById(R.id.activation_firstname_field);
        surName = (MaterialEditText) findViewById(R.id.activation_surname_field);
        mobile = (MaterialEditText) findViewById(R.id.activation_mobile_field);
        email = (MaterialEditText) findViewById(R.id.activation_email_field);
        countryCode = (MaterialEditText) findViewById(R.id.activation_country_code_field);
        carName = (MaterialEditText) findViewById(R.id.activation_carname_field);
        color = (MaterialEditText) findViewById(R.id.activation_color_field);
        year = (MaterialEditText) findViewById(R.id.activation_year_field);
        make = (MaterialEditText) findViewById(R.id.activation_make_field);
        model = (MaterialEditText) findViewById(R.id.activation_model_field);
        activationButton = (Button) findViewById(R.id.activation_button);
    }

    private void activation(){
        // A plain Gson is enough here because the reply is kept as a raw JsonObject rather than
        // mapped to a model.
        Gson gson = new GsonBuilder().create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConsts.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        ServiceApi serviceApi = retrofit.create(ServiceApi.class);

        // Arguments go by position and must match the parameter order of ServiceApi.activation:
        // imei, first name, surname, email, mobile, country code, car name, make, model, color,
        // year, then the fixed string "0". Email comes before mobile here even though the fields
        // are declared in the other order.
        Call<JsonObject> call = serviceApi.activation(imei.getText().toString(), firstName.getText().toString(), surName.getText().toString(),
                email.getText().toString(), mobile.getText().toString(), countryCode.getText().toString(), carName.getText().toString(),
                make.getText().toString(), model.getText().toString(), color.getText().toString(), year.getText().toString(),
                "0");

        // enqueue returns at once, and the result arrives later in onResponse or onFailure.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Response<JsonObject> response) {
                // A null body covers error statuses and replies that could not be converted, and
                // both get the generic failure toast.
                if (response.body() != null) {
                    try {
                        // The Gson tree is printed back to text and parsed with org.json so the
                        // getString lookups below can be used. Any missing key throws
                        // JSONException, which the catch below handles.
                        final JSONObject res = new JSONObject(response.body().toString());

                        // getString turns a JSON boolean false into "false", so this matches both
                        // the boolean and the string form. It does not return, so ReplyCode still
                        // decides the result, and a reply can show this toast plus one from the
                        // branch below.
                        if (res.getString("IsOk").equals("false")){
                            Toast.makeText(ActivationActivity.this, getString(R.string.unable_to_aciv), Toast.LENGTH_SHORT).show();
                        }

                        if (res.getString("ReplyCode").equals("000")){
                            AssetInfo assetInfo = new AssetInfo();
                            // The imei is taken from the server reply, not from the imei field the
                            // user typed.
                            assetInfo.imei = res.getString("imei");
                            assetInfo.firstName = firstName.getText().toString();
                            assetInfo.surName = surName.getText().toString();
                            // This takes five characters and skips the final one. For a 15-digit
                            // imei "123456789012345", substring(9, 14) gives "01234". An imei
                            // shorter than six characters makes substring throw
                            // StringIndexOutOfBoundsException, which the JSONException handler
                            // does not catch.
                            assetInfo.securityCode = assetInfo.imei.substring(assetInfo.imei.length() - 6, assetInfo.imei.length() - 1);
                            assetInfo.smsTimes = "0";
                            // The same object is set on the AppDelegate instance and passed to the
                            // static save call, so both hold the new asset before MainActivity
                            // starts.
                            AppDelegate.getInstance().setCurrentAssetInfo(assetInfo);
                            AppDelegate.saveCurrentAssetInfo(assetInfo);

                            startActivity(new Intent(ActivationActivity.this, MainActivity.class));
                            // This must follow startActivity directly so the zoom animations
                            // replace the default transition.
                            overridePendingTransition(R.anim.zoom_enter_anim, R.anim.zoom_exit_anim);

                            // Only this screen closes, and LoginActivity, which opened it without
                            // finishing, remains underneath MainActivity.
                            finish();
                        }else if (res.getString("ReplyCode").equals("001")){
                            Toast.makeText(ActivationActivity.this, getString(R.string.imei_cant_aciv), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(ActivationActivity.this, getString(R.string.unable_to_aciv), Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e) {
                        // A malformed reply is only logged, so no toast appears and the form stays
                        // as it was.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ActivationActivity.this, getString(R.string.unable_to_aciv), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // This is reached when the network call itself fails, for example with no
                // connection or a timeout.
                Toast.makeText(ActivationActivity.this, getString(R.string.unable_to_aciv), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //endregion
}
