/*
 * Decides where the app goes at start from a code saved in shared preferences. An empty or missing
 * code leads straight to LoginActivity. Otherwise the code is sent to ServiceApi.login, and the
 * reply is decoded into AssetInfo by the registered Deserializer. A non-null result is set on and
 * saved through AppDelegate before MainActivity opens, while a null body or a failed call falls
 * back to LoginActivity. Each of these paths calls finish(), so this screen never stays on the
 * back stack.
 */
package landefen.ua.ttcprotect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

import landefen.ua.ttcprotect.Interface.ServiceApi;
import landefen.ua.ttcprotect.Models.AssetInfo;
import landefen.ua.ttcprotect.Tools.AppDelegate;
import landefen.ua.ttcprotect.Tools.Deserializer;
import landefen.ua.ttcprotect.Tools.FontsOverride;
import landefen.ua.ttcprotect.network.NetworkConsts;

public class LaunchActivity extends Activity {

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
    private static final String TAG = "LaunchActivity";

    /**
     * Shared preference constants.
     */
    private static final String CODE_FIELD = "code";
    private static final String PASSWORD_FIELD = "password";

    /**
     * This starts as an empty placeholder and is replaced by the decoded reply body on success.
     */
    private AssetInfo assetInfo;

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
        setContentView(R.layout.launch_activity);

        // The font override runs before the routing below, so it runs whichever screen follows.
        FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/myriadpro_light.otf");

        // The default "" makes a missing key behave the same as a stored empty code.
        String code = AppDelegate.getSharedPreferences().getString(CODE_FIELD, "");
        if (code.length() == 0){
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }else{
            assetInfo = new AssetInfo();
            // Registering Deserializer means the login reply is turned into AssetInfo by that
            // adapter instead of by Gson's default field mapping.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(AssetInfo.class, new Deserializer())
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConsts.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            ServiceApi serviceApi = retrofit.create(ServiceApi.class);

            // This is the same login call LoginActivity makes, here given the saved code instead
            // of typed text.
            Call<AssetInfo> call = serviceApi.login(code);

            call.enqueue(new Callback<AssetInfo>() {
                @Override
                public void onResponse(Response<AssetInfo> response) {
                    if (response.body() != null) {
                        assetInfo = response.body();
                        AppDelegate.getInstance().setCurrentAssetInfo(assetInfo);
                        AppDelegate.saveCurrentAssetInfo(assetInfo);

                        startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                        overridePendingTransition(R.anim.zoom_enter_anim, R.anim.zoom_exit_anim);

                        finish();
                    } else {
                        // A null body sends the user to log in without any message, unlike
                        // onFailure below, which also shows a toast.
                        startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
                        finish();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Toast.makeText(LaunchActivity.this, getString(R.string.unable_to_login), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
                    finish();
                }
            });
        }
    }

    /**
     * Returns false when there is no active network and true when one is connected or connecting.
     * It uses AppDelegate's context, so it can be called without an activity instance.
     */
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) AppDelegate.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    //endregion
}
