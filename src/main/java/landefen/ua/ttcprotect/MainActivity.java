/*
 * Hosts the main screen: a toolbar, a navigation drawer with a five-star rating footer, and a
 * container whose fragment changes are tracked in a stack so back navigation can unwind them. It
 * implements AppInterface so fragments can set the toolbar title, colour and left button, lock the
 * drawer, and trigger the status, position and upgrade actions. A status or position click plays a
 * circle animation and a percent counter and sends a Retrofit request for the current asset's imei
 * and userCode. On success it stores the parsed data in AppDelegate before pushing the matching
 * fragment. Per-user preferences named after the asset's securityCode hold the app rating, and
 * logout clears that code and returns to LoginActivity.
 */
package landefen.ua.ttcprotect;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.parse.ParseInstallation;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

import landefen.ua.ttcprotect.Fragments.HomeFragment;
import landefen.ua.ttcprotect.Fragments.ProfileFragment;
import landefen.ua.ttcprotect.Fragments.RechargeCreditFragment;
import landefen.ua.ttcprotect.Fragments.StatusFragment;
import landefen.ua.ttcprotect.Fragments.TrackFragment;
import landefen.ua.ttcprotect.Fragments.UpgradeLiveFragment;
import landefen.ua.ttcprotect.Fragments.UpgradeWebView;
import landefen.ua.ttcprotect.Interface.AppInterface;
import landefen.ua.ttcprotect.Interface.ServiceApi;
import landefen.ua.ttcprotect.Models.AssetInfo;
import landefen.ua.ttcprotect.Models.GpsInfo;
import landefen.ua.ttcprotect.Models.StatusInfo;
import landefen.ua.ttcprotect.Tools.AppDelegate;
import landefen.ua.ttcprotect.Tools.Circle;
import landefen.ua.ttcprotect.Tools.CircleAngleAnimation;
import landefen.ua.ttcprotect.network.NetworkConsts;

public class MainActivity extends AppCompatActivity implements AppInterface {
    private static final String TAG = "MainActivity";
    /**
     * Passed together with the circle view to CircleAngleAnimation in both onStatusClick and
     * onPositionClick.
     */
    static final int circleRound = 360;
    private Toolbar toolbar;
    private ImageView toolbarLeftButton;
    private TextView toolbarTitle;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private FragmentManager fragmentManager;
    private Fragment homeFrg;
    private RelativeLayout blur;
    /**
     * Mirrors the fragments shown in R.id.container, oldest at the bottom; every replace here
     * pushes and onBackPressed pops, so the two must stay in step. HomeFragment is pushed first in
     * onCreate, and the home menu item resets the stack to just homeFrg.
     */
    private Stack<Fragment> fragmentStack = new Stack<>();
    /**
     * Single instance refilled by each successful status response and handed to AppDelegate, so a
     * later response overwrites fields of the object already stored there.
     */
    private StatusInfo statusInfo = new StatusInfo();
    private static final int RATE_STAR_COUNT = 5;
    /**
     * Filled by initFooter in order first to fifth, so index i is the star worth i+1; updateFooter
     * relies on it holding exactly RATE_STAR_COUNT entries.
     */
    private ArrayList<ImageView> rateAppStars = new ArrayList<>();
    private TextView percentTv;
    /**
     * True only during the two seconds after a first back press on the root screen; a second press
     * inside that window lets the activity close.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // findViews must run first: initDrawer, initToolbar, initFooter and updateFooter all
        // dereference the view fields it assigns.
        findViews();
        setSupportActionBar(toolbar);
        initDrawer();
        initToolbar();
        // initFooter fills rateAppStars, which updateFooter indexes next; swapping these two calls
        // would index an empty list.
        initFooter();
        updateFooter();

        AssetInfo info = AppDelegate.getInstance().getCurrentAssetInfo();
        // The preferences file name embeds the asset's securityCode, and the same name is rebuilt
        // in updateFooter and in both feedback methods. A missing rateApp key reads as 0, meaning
        // no rating stored yet.
        SharedPreferences pref = getSharedPreferences("user." + info.securityCode, Context.MODE_PRIVATE);
        int rate = pref.getInt("rateApp", 0);

        // The rating row is shown only while no rating is stored; this check runs only here, so
        // after a star click the row stays visible until the activity is created again.
        if (rate == 0) {
            navigationView.findViewById(R.id.rate_ll).setVisibility(View.VISIBLE);
        } else {
            navigationView.findViewById(R.id.rate_ll).setVisibility(View.GONE);
        }

        // Tags the push installation with the asset's imei and saves it in the background, so
        // onCreate does not wait on the network.
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("imei", AppDelegate.getInstance().getCurrentAssetInfo().imei);
        installation.saveInBackground();

        // homeFrg is kept in a field so the home drawer item can show this same instance again
        // instead of building a new one.
        fragmentManager = getFragmentManager();
        homeFrg = new HomeFragment();
        FragmentTransaction  fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, homeFrg);
        // The stack starts with the home fragment; onBackPressed pops only while more than one
        // entry remains, so this bottom entry stays.
        fragmentStack.push(homeFrg);
        fragmentTransaction.commit();

        // With a translucent status bar the window draws behind it, so the toolbar gets top
        // padding equal to the bar height to keep its content below the bar; older versions leave
        // both unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        }
    }

    private void initToolbar() {
        // Initial left-button behaviour; setToolBarArrow later replaces this listener with one
        // that either goes back or toggles the drawer.
        toolbarLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawerLayout.isDrawerOpen(Gravity.LEFT))
                    drawerLayout.closeDrawer(Gravity.LEFT);
                else
                    drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
    }

    /**
     * Looks the platform dimension up by name; if the resource is absent the identifier is 0 and
     * the method returns 0, so the toolbar simply gets no extra padding.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarLeftButton = (ImageView) findViewById(R.id.toolbar_left_button);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        blur = (RelativeLayout) findViewById(R.id.main_blur_rl);
        percentTv = (TextView) findViewById(R.id.main_percent);
    }

    private void initDrawer() {
        // Marks home as checked to match the HomeFragment that onCreate shows.
        navigationView.setCheckedItem(R.id.home);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The drawer closes before any branch runs, including logout and the unknown-item
                // toast.
                drawerLayout.closeDrawers();
                Fragment frgs;
                switch (menuItem.getItemId()) {
                    case R.id.home:
                        menuItem.setChecked(true);
                        // The guard skips the transaction when the top of the stack is already
                        // this fragment type, so tapping the current screen's item neither reloads
                        // it nor pushes a duplicate.
                        if (fragmentStack.size() != 0 && !(fragmentStack.lastElement() instanceof HomeFragment)) {
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // Arguments are the enter, exit, pop-enter and pop-exit animators;
                            // onBackPressed builds its own transaction with the slide pair in the
                            // enter and exit slots.
                            fragmentTransaction.setCustomAnimations(R.animator.hyperspace_out, R.animator.hyperspace_in,
                                    R.animator.slide_in_left, R.animator.slide_in_right);
                            fragmentTransaction.replace(R.id.container, homeFrg);
                            // Clearing and then pushing leaves exactly one entry, homeFrg, so back
                            // from home goes to the exit prompt rather than to earlier screens.
                            fragmentStack.removeAllElements();
                            fragmentStack.push(homeFrg);
                            // Resets only the icon in case a fragment had switched it to the back
                            // arrow; the click listener stays whatever setToolBarArrow last set.
                            toolbarLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_menu));
                            fragmentTransaction.commit();
                        }
                        break;
                    // Unlike the home and profile branches, this branch and the recharge one do
                    // not mark their menu item checked.
                    case R.id.upgratetolive:
                        if (fragmentStack.size() != 0 && !(fragmentStack.lastElement() instanceof UpgradeLiveFragment)) {
                            frgs = new UpgradeLiveFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.animator.hyperspace_out, R.animator.hyperspace_in,
                                    R.animator.slide_in_left, R.animator.slide_in_right);
                            fragmentTransaction.replace(R.id.container, frgs);
                            fragmentStack.push(frgs);
                            fragmentTransaction.commit();
                        }
                        break;
                    case R.id.rechargecredits:
                        if (fragmentStack.size() != 0 && !(fragmentStack.lastElement() instanceof RechargeCreditFragment)) {
                            Fragment frg = new RechargeCreditFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.animator.hyperspace_out, R.animator.hyperspace_in,
                                    R.animator.slide_in_left, R.animator.slide_in_right);
                            fragmentTransaction.replace(R.id.container, frg);
                            fragmentStack.push(frg);
                            fragmentTransaction.commit();
                        }
                        break;
                    case R.id.profile:
                        menuItem.setChecked(true);
                        if (fragmentStack.size() != 0 && !(fragmentStack.lastElement() instanceof ProfileFragment)) {
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            Fragment profileFrg = new ProfileFragment();
                            ft.setCustomAnimations(R.animator.hyperspace_out, R.animator.hyperspace_in,
                                    R.animator.slide_in_left, R.animator.slide_in_right);
                            ft.replace(R.id.container, profileFrg);
                            fragmentStack.push(profileFrg);
                            ft.commit();
                            toolbarLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_menu));
                        }
                        break;
                    // Nothing is logged out here; logoutDialog acts only when its OK button is
                    // pressed.
                    case R.id.logout:
                        logoutDialog();
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
                }
                // Returns true for every item, the unknown-id branch included, so each selection
                // is reported as handled.
                return true;
            }
        });
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Hides the soft keyboard whenever the drawer finishes opening, so it does not
                // cover the menu.
                hideKeyboard();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * Stars one to three land here: opens an email chooser with a prefilled message, then stores
     * the chosen rating and repaints the stars. apply writes to disk asynchronously but updates
     * the in-memory preferences at once, so updateFooter already reads the new value.
     */
    private void badFeedBack(int rate) {
        startActivity(Intent.createChooser(AppDelegate.getInstance()
                .getSendEmailIntent("feedback@mail.example", getString(R.string.reviewed_developers)
                        , null, null), "Отправить Email"));

        getSharedPreferences("user." + AppDelegate.getInstance().getCurrentAssetInfo().securityCode, Context.MODE_PRIVATE).edit().putInt("rateApp", rate).apply();
        updateFooter();
    }

    /**
     * Stars four and five land here: opens a market details page through a chooser, then stores
     * the rating the same way badFeedBack does.
     */
    private void goodFeedBack(int rate) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=landefen.ua.quikprotect"));
        // NO_HISTORY keeps the launched screen out of the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK open it as a separate task.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(Intent.createChooser(marketIntent, "Open Market"));

        getSharedPreferences("user." + AppDelegate.getInstance().getCurrentAssetInfo().securityCode, Context.MODE_PRIVATE).edit().putInt("rateApp", rate).apply();
        updateFooter();
    }

    /**
     * Paints the first rate stars selected and the rest unselected. Example: a stored rate of 3
     * selects indices 0 to 2 and clears 3 and 4, while 0 clears all five. The stored value comes
     * only from the star clicks, 1 to 5, or the default 0, which keeps both loops inside the list.
     */
    private void updateFooter() {
        AssetInfo info = AppDelegate.getInstance().getCurrentAssetInfo();
        SharedPreferences pref = getSharedPreferences("user." + info.securityCode, Context.MODE_PRIVATE);
        int rate = pref.getInt("rateApp", 0);

        for (int i = 0; i < rate; i++) {
            rateAppStars.get(i).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.reate_app_select_star));
        }
        for (int i = rate; i < RATE_STAR_COUNT; i++) {
            rateAppStars.get(i).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.reate_app_star));
        }
    }

    private void initFooter() {
        rateAppStars.add (((ImageView) navigationView.findViewById(R.id.rate_app_star_first)));
        rateAppStars.add (((ImageView) navigationView.findViewById(R.id.rate_app_star_second)));
        rateAppStars.add (((ImageView) navigationView.findViewById(R.id.rate_app_star_third)));
        rateAppStars.add (((ImageView) navigationView.findViewById(R.id.rate_app_star_fourth)));
        rateAppStars.add (((ImageView) navigationView.findViewById(R.id.rate_app_star_fifth)));

        // Index i becomes a one-based rating, so the first star stores 1. finalI is a fresh final
        // copy per iteration because the anonymous listener can capture only final locals. Indices
        // 0 to 2 give ratings 1 to 3 and route to badFeedBack.
        for (int i = 0; i < 3; i++) {
            final int finalI = i+1;
            rateAppStars.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    badFeedBack(finalI);
                }
            });
        }

        // Indices 3 and 4 give ratings 4 and 5 and route to goodFeedBack.
        for (int i = 3; i < RATE_STAR_COUNT; i++) {
            final int finalI = i+1;
            rateAppStars.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goodFeedBack(finalI);
                }
            });
        }
    }

    /**
     * OK performs the logout and Cancel only closes the dialog, so backing out leaves the session
     * untouched.
     */
    private void logoutDialog() {
        final Dialog dialog = new Dialog(this, R.style.Base_Theme_AppCompat_Dialog);
        dialog.setContentView(R.layout.dialog_logout);
        Button dialogCancel = (Button)dialog.findViewById(R.id.dialogButtonCancel);
        Button dialogOk = (Button)dialog.findViewById(R.id.dialogButtonOK);
        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssetInfo info = AppDelegate.getInstance().getCurrentAssetInfo();
                // The emptied securityCode is saved through AppDelegate before the in-memory asset
                // is set to null, and the new LoginActivity is started before this one finishes.
                info.securityCode = "";
                AppDelegate.saveCurrentAssetInfo(info);
                AppDelegate.getInstance().setCurrentAssetInfo(null);
                // Clearing the stack means a back navigation still pending from onBackPressed
                // finds it empty and takes its NoSuchElementException branch.
                fragmentStack.removeAllElements();
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                MainActivity.this.finish();
                dialog.dismiss();
            }
        });
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Re-checks home in the drawer after a cancelled logout.
                navigationView.setCheckedItem(R.id.home);
            }
        });
        dialog.show();
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * getCurrentFocus returns null when no view has focus; the resulting NullPointerException is
     * swallowed because with nothing focused there is no keyboard to hide.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            // continue regardless of error
        }
    }

    /**
     * Used by fragments and by the network requests below: false locks the drawer closed so it
     * cannot be swiped open, and true restores normal swiping.
     */
    @Override
    public void setDrawerSwipe(boolean swipe) {
        if (swipe) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Replaces both the icon and the click listener on each call, so the last caller decides
     * whether the button goes back through onBackPressed or toggles the drawer.
     */
    @Override
    public void setToolBarArrow(boolean arrow) {
        if (arrow) {
            toolbarLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_back));
            toolbarLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            toolbarLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_menu));
            toolbarLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleMenu();
                }
            });
        }
    }

    /**
     * Same toggle as the initial toolbar listener; the menu-icon listener set by
     * setToolBarArrow(false) calls it.
     */
    public void toggleMenu() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void setToolBarTitle(String title) {
        toolbarTitle.setText(title);
    }

    @Override
    public void setToolBarTitleColor(int color) {
        toolbarTitle.setTextColor(color);
    }

    /**
     * Starts a 21-second circle animation and a percent counter, then fetches status if an asset
     * is selected. onTick first shows 0% and then counts up, capped at 100%: with 180 ms ticks the
     * 101st tick, at about 18 s, shows 100%, a few seconds before the timer's roughly 116 ticks
     * run out. The animation and counter start even when info is null, and then no request is
     * sent.
     */
    @Override
    public void onStatusClick() {
        Circle c = (Circle)findViewById(R.id.main_circle);
        c.setAngle(2f);
        CircleAngleAnimation animCircle = new CircleAngleAnimation(c, circleRound);
        int duration = 21000;
        final int delta = 180;
        animCircle.setDuration(duration);
        c.startAnimation(animCircle);
        final AssetInfo info = AppDelegate.getInstance().getCurrentAssetInfo();
        final CountDownTimer timer = new CountDownTimer (duration, delta) {
            int percent = 0;
            @Override
            public void onTick(long millisUntilFinished) {
                if (percent <= 100) {
                    percentTv.setText(String.format("%d%%", percent));
                    percent++;
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();

        // While the request runs the blur overlay is shown and the drawer locked; every outcome
        // below (parsed response, parse error, empty body, failure) hides the blur, unlocks the
        // drawer and cancels the timer.
        if (info != null) {
            blur.setVisibility(View.VISIBLE);
            setDrawerSwipe(false);
            Gson gson = new GsonBuilder().create();
            // A new HTTP client and Retrofit instance are built on each click, with connect and
            // read timeouts from NetworkConsts; a timeout arrives in onFailure.
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(NetworkConsts.TIMEOUT_IN_MILLIS, TimeUnit.MILLISECONDS);
            client.setReadTimeout(NetworkConsts.TIMEOUT_IN_MILLIS, TimeUnit.MILLISECONDS);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConsts.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
            ServiceApi serviceApi = retrofit.create(ServiceApi.class);
            // The request is keyed by the asset's imei and userCode, and enqueue sends it
            // asynchronously so this method returns at once.
            Call<JsonObject> call = serviceApi.getStatus(info.imei, info.userCode);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Response<JsonObject> response) {
                    // Retrofit leaves the body null for non-success responses, so those take the
                    // else branch and show the no-data message.
                    if (response.body() != null) {
                        try {
                            // The overlay is cleared before parsing, so the catch below repeats
                            // these same steps harmlessly when a key is missing.
                            timer.cancel();
                            blur.setVisibility(View.GONE);
                            setDrawerSwipe(true);
                            // The Gson tree is re-serialised and parsed as org.json so getString
                            // can be used. Each getString throws JSONException if its key is
                            // absent, which abandons the update; fields already copied into
                            // statusInfo stay changed.
                            JSONObject res = new JSONObject(response.body().toString());
                            statusInfo.imei = res.getString("Imei");
                            statusInfo.acc = res.getString("Acc");
                            statusInfo.relay = res.getString("Relay");
                            statusInfo.gprs = res.getString("GPRS");
                            statusInfo.power = res.getString("Power");
                            statusInfo.battery = res.getString("Battery");
                            statusInfo.charger = res.getString("Charger");
                            statusInfo.gps = res.getString("GPS");
                            statusInfo.gsm = res.getString("GSM");

                            // Stored in AppDelegate so the data is in place before StatusFragment
                            // is created and shown.
                            AppDelegate.getInstance().setCurrentStatusInfo(statusInfo);
                            Fragment frg = new StatusFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.animator.hyperspace_out, R.animator.hyperspace_in,
                                    R.animator.slide_in_left, R.animator.slide_in_right);
                            fragmentTransaction.replace(R.id.container, frg);
                            // Pushed alongside the replace so onBackPressed can return to the
                            // screen underneath.
                            fragmentStack.push(frg);
                            fragmentTransaction.commit();
                            Log.d(TAG, "STATUS INFO : " + res.toString());
                        } catch (NullPointerException | JSONException | IllegalStateException e) {
                            Snackbar.make(findViewById(R.id.snackbarPosition), R.string.no_data_found, Snackbar.LENGTH_SHORT).show();
                            blur.setVisibility(View.GONE);
                            timer.cancel();
                            setDrawerSwipe(true);
                            e.printStackTrace();
                        }
                    } else {
                        Snackbar.make(findViewById(R.id.snackbarPosition), R.string.no_data_found, Snackbar.LENGTH_SHORT).show();
                        blur.setVisibility(View.GONE);
                        setDrawerSwipe(true);
                        timer.cancel();
                    }
                }

                // Network errors and timeouts arrive here, and the user sees the same no-data
                // message as for an empty or unparsable response.
                @Override
                public void onFailure(Throwable t) {
                    Log.d(TAG, "STATUS INFO : " + t.toString());
                    Snackbar.make(findViewById(R.id.snackbarPosition), R.string.no_data_found, Snackbar.LENGTH_SHORT).show();
                    blur.setVisibility(View.GONE);
                    timer.cancel();
                    setDrawerSwipe(true);
                }
            });
        }
    }

    /**
     * Same flow as onStatusClick, but fetches the latest position, fills a new GpsInfo on each
     * call and pushes TrackFragment. The request passes 0 as its second argument, matching the
     * logged time zone of 0.
     */
    @Override
    public void onPositionClick() {
        final GpsInfo gpsInfo = new GpsInfo();
        Circle c = (Circle)findViewById(R.id.main_circle);
        c.setAngle(5f);
        CircleAngleAnimation animCircle = new CircleAngleAnimation(c, circleRound);
        int duration = 21000;
        final int delta = 180;
        animCircle.setDuration(duration);
        c.startAnimation(animCircle);
        final AssetInfo info = AppDelegate.getInstance().getCurrentAssetInfo();
        final CountDownTimer timer = new CountDownTimer (duration, delta) {
            int percent = 0;
            @Override
            public void onTick(long millisUntilFinished) {
                if (percent <= 100) {
                    percentTv.setText(String.format("%d%%", percent));
                    percent++;
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
        if (info != null) {
            final Gson gson = new GsonBuilder().create();
            blur.setVisibility(View.VISIBLE);
            setDrawerSwipe(false);
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(NetworkConsts.TIMEOUT_IN_MILLIS, TimeUnit.MILLISECONDS);
            client.setReadTimeout(NetworkConsts.TIMEOUT_IN_MILLIS, TimeUnit.MILLISECONDS);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConsts.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
            ServiceApi serviceApi = retrofit.create(ServiceApi.class);
            Log.d(TAG, "Time zone:     0");
            Call<JsonObject> call = serviceApi.getPosition(info.imei, 0, info.userCode);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Response<JsonObject> response) {
                    if (response.body() != null) {
                        try {
                            timer.cancel();
                            blur.setVisibility(View.GONE);
                            setDrawerSwipe(true);
                            // Any of the six keys missing throws JSONException and ends in the
                            // catch, so TrackFragment is never pushed with partial data.
                            JSONObject res = new JSONObject(response.body().toString());
                            gpsInfo.direct = res.getString("direct");
                            gpsInfo.lng = res.getString("lng");
                            gpsInfo.status = res.getString("status");
                            gpsInfo.speed = res.getString("speed");
                            gpsInfo.lat = res.getString("lat");
                            gpsInfo.positionTime = res.getString("positionTime");

                            // Stored in AppDelegate so the position is in place before
                            // TrackFragment is created and shown.
                            AppDelegate.getInstance().setCurrentGpsInfo(gpsInfo);
                            Fragment frg = new TrackFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.animator.hyperspace_out, R.animator.hyperspace_in,
                                    R.animator.slide_in_left, R.animator.slide_in_right);
                            fragmentTransaction.replace(R.id.container, frg);
                            fragmentStack.push(frg);
                            fragmentTransaction.commit();
                            Log.d(TAG, "GPS INFO : " + res.toString());
                        } catch (NullPointerException | JSONException | IllegalStateException e) {
                            Snackbar.make(findViewById(R.id.snackbarPosition), R.string.no_data_found, Snackbar.LENGTH_SHORT).show();
                            blur.setVisibility(View.GONE);
                            setDrawerSwipe(true);
                            timer.cancel();
                            e.printStackTrace();
                        }
                    } else {
                        Snackbar.make(findViewById(R.id.snackbarPosition), R.string.no_data_found, Snackbar.LENGTH_SHORT).show();
                        blur.setVisibility(View.GONE);
                        timer.cancel();
                        setDrawerSwipe(true);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d(TAG, "STATUS INFO : " + t.toString());
                    Snackbar.make(findViewById(R.id.snackbarPosition), R.string.no_data_found, Snackbar.LENGTH_SHORT).show();
                    blur.setVisibility(View.GONE);
                    setDrawerSwipe(true);
                    timer.cancel();
                }
            });
        }
    }

    /**
     * Passes the link to UpgradeWebView under the "link" argument key; unlike the drawer items
     * there is no same-type check, so repeated calls stack several web views.
     */
    @Override
    public void onUpgradeClick(String link) {
        Fragment webViewFrg = new UpgradeWebView();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        webViewFrg.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.hyperspace_out, R.animator.hyperspace_in,
                R.animator.slide_in_left, R.animator.slide_in_right);
        fragmentTransaction.replace(R.id.container, webViewFrg);
        fragmentStack.push(webViewFrg);
        fragmentTransaction.commit();
    }

    /**
     * Checks three cases in order: an open drawer is only closed; with more than one tracked
     * fragment the top one is removed and the one below is shown; on the root screen a first press
     * shows a hint and a second press within two seconds exits.
     */
    @Override
    public void onBackPressed() {

        // Begun up front but committed only in the pop branch; the other branches leave it
        // uncommitted.
        final FragmentTransaction ft = fragmentManager.beginTransaction();

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();

        } else if (fragmentStack.size() > 1) {
            // The slide pair goes in the enter and exit slots and the hyperspace pair in the pop
            // slots, the reverse of forward navigation.
            ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_in_right,
                    R.animator.hyperspace_out, R.animator.hyperspace_in);

            // The pop and replace run 300 ms later through a Handler on the main thread, not
            // immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Removing the top entry exposes the previous fragment, which is shown
                        // again; when that is HomeFragment, home is re-checked so the drawer
                        // matches.
                        fragmentStack.pop();
                        ft.replace(R.id.container, fragmentStack.lastElement()).commit();
                        if (fragmentStack.lastElement() instanceof HomeFragment) {
                            navigationView.setCheckedItem(R.id.home);
                        }
                    } catch (NoSuchElementException e) {
                        // Reached when the stack was emptied before this delayed step ran, for
                        // example by logout clearing it: lastElement throws, and a new
                        // HomeFragment is pushed and shown instead.
                        fragmentStack.push(new HomeFragment());
                        ft.replace(R.id.container, fragmentStack.lastElement()).commit();
                    }

                }
            }, 300);
        } else {
            // Example: one press shows the snackbar and sets the flag; a second press within 2000
            // ms reaches super.onBackPressed and closes the activity. After a longer wait the flag
            // is reset, so the next press only shows the hint again.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {
                doubleBackToExitPressedOnce = true;
                Snackbar.make(findViewById(R.id.snackbarPosition), R.string.double_click, Snackbar.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }
}
