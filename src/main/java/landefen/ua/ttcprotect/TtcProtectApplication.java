/*
 * Sets up AppDelegate with this application first, then points the Parse client at BASE_URL plus
 * "/parse/", with the application id and client key read from string resources.
 */
package landefen.ua.ttcprotect;

import android.app.Application;

import com.parse.Parse;

import landefen.ua.ttcprotect.Tools.AppDelegate;
import landefen.ua.ttcprotect.network.NetworkConsts;

public class TtcProtectApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppDelegate.create(this);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(NetworkConsts.BASE_URL + "/parse/")
                .build());
    }
}
