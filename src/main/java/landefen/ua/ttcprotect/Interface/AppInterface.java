/*
 * Callbacks that the fragments' host activity implements, used to control its toolbar and drawer
 * and to act on navigation and upgrade clicks.
 */
package landefen.ua.ttcprotect.Interface;

import android.support.v7.widget.Toolbar;

public interface AppInterface {
    void onStatusClick();

    void onPositionClick();

    void setToolBarTitle(String title);

    void setToolBarTitleColor(int color);

    Toolbar getToolbar();

    void setToolBarArrow(boolean isArrow);

    void setDrawerSwipe(boolean isSwipe);

    void onUpgradeClick(String link);

    void onBackPressed();
}
