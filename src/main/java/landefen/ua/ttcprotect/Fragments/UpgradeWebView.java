/*
 * Displays a page in a WebView, loading the address given under the "link" key of the fragment's
 * arguments. The fragment must be created with an arguments Bundle holding that key before its
 * view is built, since onCreateView reads it directly. The toolbar title comes from the current
 * asset's securityCode on each resume.
 */
package landefen.ua.ttcprotect.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import landefen.ua.ttcprotect.Interface.AppInterface;
import landefen.ua.ttcprotect.Models.AssetInfo;
import landefen.ua.ttcprotect.R;
import landefen.ua.ttcprotect.Tools.AppDelegate;

public class UpgradeWebView extends Fragment {
    private AppInterface fragmentHolder;
    private AssetInfo assetInfo;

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
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        // Read here so that onResume can set the title from it.
        assetInfo = AppDelegate.getInstance().getCurrentAssetInfo();
        fragmentHolder.setToolBarTitleColor(getResources().getColor(R.color.background));
        WebView browser = (WebView) view.findViewById(R.id.webview);
        // Loaded once per view creation; the page is not reloaded on resume.
        browser.loadUrl(getArguments().getString("link"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentHolder.setToolBarTitle(assetInfo.securityCode);
        fragmentHolder.setDrawerSwipe(false);
        fragmentHolder.setToolBarArrow(true);
    }
}
