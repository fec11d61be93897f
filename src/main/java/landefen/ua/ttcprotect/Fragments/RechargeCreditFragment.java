/*
 * Offers three recharge options as images, each opening a PayPal checkout URL for the current
 * asset. onCreateView reads the asset from AppDelegate and wires the images. A click appends the
 * asset's userCode to a fixed URL and passes it to the host's onUpgradeClick, which decides how to
 * open it. onResume titles the toolbar with the security code, disables the drawer swipe and shows
 * the back arrow.
 */
package landefen.ua.ttcprotect.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import landefen.ua.ttcprotect.Interface.AppInterface;
import landefen.ua.ttcprotect.Models.AssetInfo;
import landefen.ua.ttcprotect.R;
import landefen.ua.ttcprotect.Tools.AppDelegate;

public class RechargeCreditFragment extends Fragment {
    private static final String TAG = "RechargeCreditFragment";

    //interfaces
    private AppInterface fragmentHolder;
    //objects
    private AssetInfo assetInfo;
    //widgets
    private ImageView renewal10, renewal50, renewal100;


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
        View view = inflater.inflate(R.layout.fragment_recharde, container, false);

        // Read before setListeners and onResume, both of which dereference it. It is not re-read,
        // so the URLs use the asset that was current at view creation.
        assetInfo = AppDelegate.getInstance().getCurrentAssetInfo();

        fragmentHolder.setToolBarTitleColor(getResources().getColor(R.color.background));
        findViews(view);
        setListeners();
        return view;
    }

    private void setListeners(){
        renewal10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three listeners differ only in the hosted_button_id value; each appends
                // userCode as the final os0 parameter.
                fragmentHolder.onUpgradeClick("https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=PAYPAL_BUTTON_ID_10&on0=KEY&os0=" + assetInfo.userCode);
            }
        });
        renewal50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentHolder.onUpgradeClick("https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=PAYPAL_BUTTON_ID_50&on0=KEY&os0=" + assetInfo.userCode);
            }
        });
        renewal100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentHolder.onUpgradeClick("https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=PAYPAL_BUTTON_ID_100&on0=KEY&os0=" + assetInfo.userCode);
            }
        });
    }

    private void findViews(View view){
        renewal10 = (ImageView) view.findViewById(R.id.renewal10);
        renewal50 = (ImageView) view.findViewById(R.id.renewal50);
        renewal100 = (ImageView) view.findViewById(R.id.renewal100);
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentHolder.setToolBarTitle(assetInfo.securityCode);
        fragmentHolder.setDrawerSwipe(false);
        fragmentHolder.setToolBarArrow(true);

    }

}
