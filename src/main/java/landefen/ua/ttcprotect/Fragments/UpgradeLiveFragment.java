/*
 * Offers two upgrade options as cards. A click on either card builds a hosted payment button
 * address that carries the current asset's userCode and passes it to the host through
 * onUpgradeClick, and the host decides how to open it. assetInfo is read from AppDelegate in
 * onCreateView before the listeners are set. It also supplies the toolbar title in onResume.
 */
package landefen.ua.ttcprotect.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import landefen.ua.ttcprotect.Interface.AppInterface;
import landefen.ua.ttcprotect.Models.AssetInfo;
import landefen.ua.ttcprotect.R;
import landefen.ua.ttcprotect.Tools.AppDelegate;

public class UpgradeLiveFragment extends Fragment {
    private AppInterface fragmentHolder;
    /**
     * Each card maps to a different hosted button id, marked 15 and 160.
     */
    private CardView upgrade15, upgrade160;
    private AssetInfo assetInfo;

    /**
     * Fails with a ClassCastException unless the host activity implements AppInterface.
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

        View view = inflater.inflate(R.layout.fragment_upgrade, container, false);
        assetInfo = AppDelegate.getInstance().getCurrentAssetInfo();
        fragmentHolder.setToolBarTitleColor(getResources().getColor(R.color.background));
        findViews(view);
        // Must follow findViews, because it dereferences both cards.
        setListeners();
        return view;
    }

    /**
     * userCode is read when the click happens, from the assetInfo captured at view creation, and
     * is appended as the final os0 query value.
     */
    private void setListeners() {
        upgrade15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=HOSTED_BUTTON_ID_15&on0=KEY&os0=" + assetInfo.userCode;
                fragmentHolder.onUpgradeClick(link);
            }
        });
        upgrade160.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=HOSTED_BUTTON_ID_160&on0=KEY&os0=" + assetInfo.userCode;
                fragmentHolder.onUpgradeClick(link);
            }
        });
    }

    private void findViews(View view) {
        upgrade15 = (CardView) view.findViewById(R.id.upgrade_cardview_15);
        upgrade160 = (CardView) view.findViewById(R.id.upgrade_cardview_160);
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentHolder.setToolBarTitle(assetInfo.securityCode);
        fragmentHolder.setDrawerSwipe(false);
        fragmentHolder.setToolBarArrow(true);
    }
}
