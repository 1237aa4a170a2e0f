/*
 * Drawer-based home activity whose first fragment is a new HomeScreenFragment, titled from an
 * optional intent extra.
 */
package com.mirotra.customer.core.homescreen.activities;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.homescreen.fragments.HomeScreenFragment;

public class HomeScreenActivity extends DrawerActivity
{
    private static final String TAG = "HomeScreenActivity";

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        String screenName = getIntent().getStringExtra( "ex_home_screen_name" );

        // A missing or empty extra leaves the default title in place.
        if ( !TextUtils.isEmpty( screenName ) )
        {
            setTitle( screenName );
        }
    }

    @Override
    protected String getLogTag()
    {
        return TAG;
    }

    @Override
    protected Fragment createInitialFragment()
    {
        return HomeScreenFragment.newInstance();
    }
}
