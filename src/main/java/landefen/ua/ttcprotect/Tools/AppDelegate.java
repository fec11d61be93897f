/*
 * Process-wide holder that create builds exactly once, storing the Context and making the
 * instance. getInstance throws RejectedExecutionException before create has run, and a second call
 * to create throws as well. The current asset, status and position models are kept in memory only.
 * The static helpers reach a private SharedPreferences file through the stored Context, so they
 * also need create to have run first. getSendEmailIntent builds an HTML share intent that can
 * carry several attachments.
 */
package landefen.ua.ttcprotect.Tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import landefen.ua.ttcprotect.Models.AssetInfo;
import landefen.ua.ttcprotect.Models.GpsInfo;
import landefen.ua.ttcprotect.Models.StatusInfo;

public class AppDelegate {
    private final static String TAG = "Tools.AppDelegate";
    private final static String PREFERENCES_FILENAME = "QuikProtect";
    private static AppDelegate instance;
    private AssetInfo currentAssetInfo;
    private StatusInfo currentStatusInfo;
    private GpsInfo currentGpsInfo;
    private static final String CODE_FIELD = "code";
    /**
     * This is static and is set only by create. getSharedPreferences dereferences it, so any
     * preference call made before create fails.
     */
    private static Context context;


    private AppDelegate() {
    }


    public static void create(Context context) {
        if (instance != null) {
            throw new RejectedExecutionException(AppDelegate.class.getName() + " cannot be created again.");
        }
        instance = new AppDelegate();
        AppDelegate.context = context;
    }

    public static AppDelegate getInstance() {
        if (instance == null) {
            throw new RejectedExecutionException(AppDelegate.class.getName() + " not init.");
        }
        return instance;
    }


    /**
     * Only securityCode is written, under the key code. apply saves it asynchronously, and a null
     * assetInfo throws NullPointerException.
     */
    public static void saveCurrentAssetInfo(AssetInfo assetInfo) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(CODE_FIELD, assetInfo.securityCode);
        editor.apply();
    }


    public static SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
    }

    public static Context getContext() {
        return context;
    }

    public AssetInfo getCurrentAssetInfo() {
        return currentAssetInfo;
    }

    public void setCurrentAssetInfo(AssetInfo currentAssetInfo) {
        this.currentAssetInfo = currentAssetInfo;
    }

    /**
     * isShowTips reads the same key with a default of true, so tips stay enabled until this method
     * has been called once.
     */
    public void dontShowTips(){
        getSharedPreferences().edit().putBoolean("showTips", false).apply();
    }

    public boolean isShowTips() {
        return getSharedPreferences().getBoolean("showTips", true);
    }

    public StatusInfo getCurrentStatusInfo() {
        return currentStatusInfo;
    }

    public void setCurrentStatusInfo(StatusInfo currentStatusInfo) {
        this.currentStatusInfo = currentStatusInfo;
    }

    public GpsInfo getCurrentGpsInfo() {
        return currentGpsInfo;
    }

    public void setCurrentGpsInfo(GpsInfo currentGpsInfo) {
        this.currentGpsInfo = currentGpsInfo;
    }

    /**
     * Each extra is added only when its argument is non-null. The text is parsed from HTML into
     * styled text, and the uris go into EXTRA_STREAM to match ACTION_SEND_MULTIPLE.
     */
    public Intent getSendEmailIntent(String mail, String title, String text, ArrayList<Uri> uris) {
        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/html");

        if (mail != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
        }
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
        }
        if (uris != null) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        return intent;
    }
}
