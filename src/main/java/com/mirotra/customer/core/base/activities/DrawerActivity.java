/*
 * Base activity that wires a navigation drawer to the toolbar and swaps fragments with fade
 * animations. bindToolbar or setToolbar calls setupDrawer, which finds the drawer views, builds
 * the NavDrawerAdapter and starts loadMenuData; without a toolbar an existing drawer is only
 * locked closed. loadMenuData combines tenant config, login state and the require-auth flag into
 * one refreshItems call, and runs again on each resume and on an OK result for REQUEST_CODE_1403.
 * Drawer navigation goes through switchScreen, which skips the screen already shown and can wait
 * MENU_DELAY_MS before opening the new one. Showing the passcode screen locks the drawer closed;
 * finishing passcode entry unlocks it.
 */
package com.mirotra.customer.core.base.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.adapters.NavDrawerAdapter;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.PasscodeManager;
import com.mirotra.customer.core.common.helpers.StringRes;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.pin.ui.PinView;
import com.mirotra.customer.core.store.fragments.MenuHolderFragment;
import com.mirotra.customer.core.store.network.dtos.Region;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.Single;

public abstract class DrawerActivity extends BaseActivity {

    /**
     * Milliseconds waited after closing the drawer before navigating or before showing the logout
     * dialog.
     */
    public static final int MENU_DELAY_MS = 300;

    protected ActionBarDrawerToggle drawerToggle;
    protected NavDrawerAdapter drawerAdapter;
    private DrawerLayout drawerLayout;
    protected FrameLayout leftDrawerLayout;
    protected RecyclerView leftDrawerList;

    /**
     * When false, only the exit and pop-exit animations become 0 (none); the enter animations
     * still run.
     */
    protected boolean useFragmentAnimations = true;

    /**
     * Adds the fragment on top of whatever the container holds, tagged with its simple class name;
     * the back stack entry uses the same name, and both branches commit, so addToBackStack only
     * decides whether Back can undo the add.
     */
    protected void addFragment(FragmentManager fragmentManager, Fragment fragment, @IdRes int containerViewId, boolean addToBackStack) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in,
                useFragmentAnimations ? R.anim.fade_out : 0, R.anim.fade_in, useFragmentAnimations ? R.anim.fade_out : 0);
        ft.add(containerViewId, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getSimpleName());
            ft.commit();
        } else ft.commit();

    }

    /**
     * Same as addFragment but with caller-supplied animations, reused for pop enter and pop exit.
     */
    protected void addFragmentWithAnimation(FragmentManager fragmentManager, Fragment fragment,
                                            int container, boolean addToBackStack,
                                            int startingAnimation, int endingAnimation){
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(startingAnimation,
                useFragmentAnimations ? endingAnimation : 0, startingAnimation, useFragmentAnimations ? endingAnimation : 0);
        ft.add(container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getSimpleName());
            ft.commit();
        } else ft.commit();
    }

    /**
     * Replaces the fragments in the container; the tag is the simple class name, so two instances
     * of one class share a tag.
     */
    protected void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int container, boolean addToBackStack) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in,
                useFragmentAnimations ? R.anim.fade_out : 0, R.anim.fade_in, useFragmentAnimations ? R.anim.fade_out : 0);
        ft.replace(container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getSimpleName());
            ft.commit();
        } else ft.commit();
    }

    protected void onCreate(Bundle savedInstanceState) {
        onPreCreate();
        super.onCreate(savedInstanceState);

        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set; the
        // color is the theme's colorPrimaryDark.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(StringRes.getColorAttr(this, androidx.appcompat.R.attr.colorPrimaryDark));
        // findViewById gives null when the current layout has no nav_passcodeContainer.
        passcodeContainer = findViewById(R.id.nav_passcodeContainer);
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // drawerToggle exists only after setupDrawer ran; syncState aligns the burger icon with
        // the restored open or closed drawer state.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE_1403 with RESULT_OK reloads the drawer items; every result is still
        // passed on to super.
        if (requestCode == AppConstants.REQUEST_CODE_1403) {
            if (resultCode == Activity.RESULT_OK) {
                loadMenuData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        // While the passcode lock is active, Back sends the task to the background instead of
        // leaving the lock screen or popping fragments.
        if (PasscodeManager.appLocked) {
            moveTaskToBack(true);
            return;
        }
        // An open drawer is closed first; only with the drawer closed or absent does Back fall
        // through to the default handling.
        if (drawerLayout != null && leftDrawerLayout != null && drawerLayout.isDrawerOpen(leftDrawerLayout)) {
            drawerLayout.closeDrawer(leftDrawerLayout);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes drawer items on each resume so a changed login state shows up; returns at once
        // until setupDrawer has created the adapter.
        loadMenuData();
    }

    @Override
    protected void finishPasscodeEntry(PinView view, int requestCode) {
        super.finishPasscodeEntry(view, requestCode);
        setDrawerLock(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void showPasscodeScreen() {
        super.showPasscodeScreen();
        // Locked closed so the drawer cannot be swiped open over the passcode screen.
        setDrawerLock(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void addToolbarButton(View view) {
        // The toolbar is looked up lazily; toolbarArea holds only the view added here, since
        // earlier views are removed first.
        if(toolbar == null)
            toolbar = findViewById(R.id.app_toolbar);
        ViewGroup viewGroup = toolbar.findViewById(R.id.toolbarArea);
        viewGroup.removeAllViews();
        // Pins the area to the top end of the toolbar, sized to its content.
        Toolbar.LayoutParams params =
                new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.END);
        viewGroup.setLayoutParams(params);
        viewGroup.addView(view);
    }

    /**
     * Success callback for loadMenuData; the items were already refreshed inside computeMenuState.
     */
    private static void ignoreResult(Boolean ignored){}

    /**
     * Zip combiner that derives drawer flags from the store and pushes them to the adapter; the
     * returned true only gives the Single a value. Example: null store, authenticated true,
     * requireAuth false gives refreshItems(false, true, false, null, false).
     */
    private Boolean computeMenuState(StoreDetails2 store, Boolean authenticated, Boolean requireAuth){
        boolean isActive = store != null && store.isActive();
        boolean hasRegion = store != null && store.needsRegionChoice();
        Region selectedRegion = store != null ? store.getSelectedRegion() : null;
        drawerAdapter.refreshItems(isActive, authenticated, hasRegion, selectedRegion, requireAuth);
        return true;
    }

    /**
     * When any of the three sources fails, the drawer falls back to the all-false item set and the
     * error is logged.
     */
    private void onMenuLoadError(Throwable e){
        drawerAdapter.refreshItems(false, false, false, null, false);
        Logger.logException(e);
    }

    protected void loadMenuData(){
        if(drawerAdapter == null)
            return;
        // Single.zip waits for all three values and calls computeMenuState once; a failure in any
        // source goes to onMenuLoadError instead.
        Single.zip(
            Application.getAppComponent().getTenantConfig().loadTenant(),
            Single.just(AuthHelper.isLoggedIn()),
            Application.getAppComponent().getConfiguration().observeBoolean(ConfigKeys.getRequireAuth()), this::computeMenuState)
            .subscribe(DrawerActivity::ignoreResult, this::onMenuLoadError);
    }

    /**
     * Closes the drawer, then after MENU_DELAY_MS shows the logout dialog through refreshMenu;
     * needs setupDrawer to have set drawerLayout, which is used without a null check.
     */
    public void refreshMenuDelayed(){
        drawerLayout.closeDrawer(leftDrawerLayout);
        new Handler().postDelayed(this::refreshMenu, MENU_DELAY_MS);
    }

    /**
     * Empty hook that subclasses override to run code before super.onCreate.
     */
    public void onPreCreate(){}


    /**
     * On MainActivity, clears fragmentHolder and shows the screen's options fragment tagged with
     * screenType.tag; from any other activity it starts the main activity on that screen instead.
     */
    private void openScreen(ScreenType screenType){
        if (isMainScreen()) {
            // On main screen
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            showFragment(screenType.optionsFragment.call(), screenType.tag, true);
        } else {
            // Going to main screen from child
            Navigation.startMainWithProfile(this, screenType);
        }
    }

    /**
     * Opens screenType unless it is already shown, and does nothing when there is no current
     * fragment. The drawer closes in every case; closeDrawer only decides whether navigateTo
     * waits. With the MENU holder on screen, its inner fragment's tag is compared: an inner tag
     * equal to screenType.tag returns without navigating, any other inner fragment navigates.
     */
    public void switchScreen(ScreenType screenType, boolean closeDrawer) {
        drawerLayout.closeDrawer(leftDrawerLayout);

        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            // The cast relies on the fragment tagged ScreenType.MENU.tag being a
            // MenuHolderFragment.
            if (currentFragment.getTag() != null && currentFragment.getTag().equals(ScreenType.MENU.tag)) {
                MenuHolderFragment menuHolderFragment = (MenuHolderFragment) currentFragment;
                if (menuHolderFragment.getCurrentFragment() != null) {
                    String tag = menuHolderFragment.getCurrentFragment().getTag();
                    if (tag != null && screenType.tag.equals(tag)) {
                        return;
                    }
                    navigateTo(screenType, closeDrawer);
                    return;
                }
            }
            // Also reached when the menu holder has no inner fragment; then the holder's own tag
            // is compared.
            if (currentFragment.getTag() == null || !currentFragment.getTag().equals(screenType.tag)) {
                navigateTo(screenType, closeDrawer);
            }
        }
    }

    /**
     * With closeDrawer true, openScreen is posted on a Handler bound to the current thread's
     * looper and runs after MENU_DELAY_MS; false opens it at once.
     */
    private void navigateTo(final ScreenType screenType, boolean closeDrawer) {
        Runnable action = () -> openScreen(screenType);
        if (closeDrawer) {
            // Delay navigation after the drawer closing animation ends
            new Handler().postDelayed(action, MENU_DELAY_MS);
        } else {
            action.run();
        }
    }

    /**
     * Only MainActivity counts as the main screen; this decides openScreen's path and whether the
     * burger indicator shows.
     */
    private boolean isMainScreen(){
        return this instanceof MainActivity;
    }

    /**
     * Shows the logout dialog from DialogHelper; reached only through refreshMenuDelayed.
     */
    private void refreshMenu() {
        showDialog(DialogHelper.createLogoutDialog(this));
    }

    private void onLegalInfoClick(View view) {
        Navigation.startLegalInformation(this);
    }

    /**
     * Toolbar navigation clicks while the burger indicator is off, that is the Up arrow, act like
     * Back.
     */
    private void onDrawerNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Setup actionbar drawer toggle (burger button)
     */
    protected void setupDrawer(Toolbar toolbar) {
        // Without drawer_layout in the layout no drawer is built: the drawer fields stay null and
        // the methods that check for null skip drawer work.
        drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout == null) {
            return;
        }

        leftDrawerLayout = findViewById(R.id.left_drawer_layout);
        this.leftDrawerList = findViewById(R.id.left_drawer);

        findViewById(R.id.legal_information).setOnClickListener(this::onLegalInfoClick);

        // Items start with every flag false until loadMenuData's result arrives.
        drawerAdapter = new NavDrawerAdapter(this,false,false, false);
        leftDrawerList.setAdapter(drawerAdapter);
        leftDrawerList.setLayoutManager(new LinearLayoutManager(this));
        loadMenuData();

        DrawerLayout.DrawerListener drawerListener;
        // The toggle doubles as the drawer listener. Its onDrawerStateChanged does not call super
        // and, on every drawer state change, calls onSearchSubmitted on the current fragment when
        // it is a BaseFragment.
        drawerListener = drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerStateChanged(int state) {
                Fragment currentFragment = getCurrentFragment();
                if (currentFragment instanceof BaseFragment) {
                    ((BaseFragment) currentFragment).onSearchSubmitted();
                }
            }
        };
        drawerLayout.setDrawerListener(drawerListener);

        boolean isMainActivity = isMainScreen();
        // The burger icon shows only on MainActivity; other activities get the Up arrow, handled
        // by onDrawerNavigationClick.
        drawerToggle.setDrawerIndicatorEnabled(isMainActivity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        drawerToggle.setToolbarNavigationClickListener(this::onDrawerNavigationClick);
        // Clears a locked-closed state that may have been set earlier, such as by
        // showPasscodeScreen.
        setDrawerLock(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerToggle.syncState();
    }

    @Override
    protected void bindToolbar() {
        // setup toolbar
        super.bindToolbar();

        // With a toolbar the full drawer is set up; without one, an existing drawer_layout is only
        // locked closed, and drawerAdapter stays null so loadMenuData does nothing.
        if(toolbar != null) {
            setupDrawer(toolbar);
        } else {
            View v = findViewById(R.id.drawer_layout);
            if (v != null) {
                drawerLayout = (DrawerLayout) v;
                setDrawerLock(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    /**
     * Installs the toolbar as the action bar and runs setupDrawer again, creating a new adapter
     * and toggle around it.
     */
    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
        setupDrawer(toolbar);
    }

    /**
     * It configures whether the drawer can be pulled out to show the navigation UI.
     */
    public void setDrawerLock(int lockMode) {
        // Ignored until drawerLayout has been found.
        if(drawerLayout != null) {
            drawerLayout.setDrawerLockMode(lockMode);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_a;
    }

    /**
     * Shows the drawer indicator on the main screen when neither the activity
     * nor the current fragment has entries on its back stack.
     */
    public void updateDrawerIndicator() {

        // When either back stack has entries nothing changes here, so the indicator keeps its
        // current state; getCurrentFragment must not be null once drawerToggle exists.
        if (drawerToggle != null && getSupportFragmentManager().getBackStackEntryCount() <= 0 && getCurrentFragment().getChildFragmentManager().getBackStackEntryCount() <= 0) {
            drawerToggle.setDrawerIndicatorEnabled(isMainScreen());
        }
    }

    /**
     * New content took the screen: the indicator follows the back stacks it left.
     */
    public void showMenuContent() {
        updateDrawerIndicator();
    }

    /**
     * Assumes an action bar and drawerToggle exist; syncState redraws the icon for the current
     * drawer state.
     */
    public void enableDrawerToggle() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.setDrawerIndicatorEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerToggle.syncState();
    }

    /**
     * Net effect: the burger indicator is hidden while home-as-up stays enabled, so toolbar
     * navigation clicks reach onDrawerNavigationClick.
     */
    public void disableDrawerToggle() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        drawerToggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggle
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }
}
