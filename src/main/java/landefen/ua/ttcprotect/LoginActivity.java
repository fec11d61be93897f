/*
 * Login screen that sends the typed login to ServiceApi.login and decodes the reply into AssetInfo
 * through Deserializer. A non-null result is set on and saved through AppDelegate, then
 * MainActivity opens and this screen finishes. A null body or a failed call hides the progress
 * overlay and shows a toast so the user can try again. The activation button opens
 * ActivationActivity on top of this screen, and tapping the background hides the keyboard.
 */
package landefen.ua.ttcprotect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rey.material.widget.Button;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

import landefen.ua.ttcprotect.Interface.ServiceApi;
import landefen.ua.ttcprotect.Models.AssetInfo;
import landefen.ua.ttcprotect.Tools.AppDelegate;
import landefen.ua.ttcprotect.Tools.Deserializer;
import landefen.ua.ttcprotect.network.NetworkConsts;

public class LoginActivity extends Activity {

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
    private static final String TAG = "LoginActivity";

    private static final String LOGIN_FIELD = "login";
    private static final String PASSWORD_FIELD = "password";

    private AssetInfo assetInfo;

    private Button loginButton, activation;

    /**
     * Only the login field's text is sent; password and confirmPassword are bound but never read.
     */
    private EditText login, password, confirmPassword;

    private LinearLayout loginLL;
    private RelativeLayout mainRL;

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
        setContentView(R.layout.login_activity);
        // findViews must come first, because the listeners below are attached to the fields it
        // binds.
        findViews();
        // Swallow clicks while the blind view covers the screen
        findViewById(R.id.login_blind_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A tap on empty space in the root layout closes the soft keyboard.
        mainRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // login() only queues the request and returns, so the overlay appears right after
                // the request is sent.
                login();
                showProgressBar(true);
            }
        });

        activation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ActivationActivity.class));
            }
        });
    }

    private void showProgressBar(boolean show) {
        if (show) {
            // The overlay and the click-blocking blind view appear only when a network is
            // available. Offline, the request is still sent but no overlay is shown.
            if (isOnline()) {
                findViewById(R.id.login_progressbar).setVisibility(View.VISIBLE);
                findViewById(R.id.login_blind_view).setVisibility(View.VISIBLE);
            }
        } else {
            // Hiding both views lets taps reach the form again, and this is harmless when they are
            // already gone.
            findViewById(R.id.login_progressbar).setVisibility(View.GONE);
            findViewById(R.id.login_blind_view).setVisibility(View.GONE);
        }
    }

    private void findViews(){
        loginButton = (Button) findViewById(R.id.login_button);
        activation = (Button) findViewById(R.id.activation_button);
        loginLL = (LinearLayout) findViewById(R.id.login_button_ll);
        mainRL = (RelativeLayout) findViewById(R.id.login_main_rl);
        login = (EditText) findViewById(R.id.login_login);
        password = (EditText) findViewById(R.id.login_password);
        confirmPassword = (EditText) findViewById(R.id.login_password_confirm);
    }

    private void login(){
        assetInfo = new AssetInfo();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(AssetInfo.class, new Deserializer())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConsts.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        ServiceApi serviceApi = retrofit.create(ServiceApi.class);

        // The login text is sent exactly as typed, even when it is empty.
        Call<AssetInfo> call = serviceApi.login(login.getText().toString());

        call.enqueue(new Callback<AssetInfo>() {
            @Override
            public void onResponse(Response<AssetInfo> response) {
                if (response.body() != null) {
                    assetInfo = response.body();
                    AppDelegate.getInstance().setCurrentAssetInfo(assetInfo);
                    AppDelegate.saveCurrentAssetInfo(assetInfo);

                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    overridePendingTransition(R.anim.zoom_enter_anim, R.anim.zoom_exit_anim);

                    // Finishing removes the login screen so Back from MainActivity does not return
                    // here.
                    finish();
                } else {
                    // Without this the blind view would stay up and block every further tap.
                    showProgressBar(false);
                    Toast.makeText(LoginActivity.this, getString(R.string.unable_to_login1), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                showProgressBar(false);
                Toast.makeText(LoginActivity.this, getString(R.string.unable_to_login1), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hideKeyboard(){
        // Passing 0 as the flags hides the keyboard with no extra conditions.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // No focused view means there is no keyboard to hide
        try{
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch (NullPointerException e){
        }
    }

    /**
     * showProgressBar calls this to decide whether to show the overlay.
     */
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) AppDelegate.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    //endregion
}
