/*
 * Shows a blocking screen telling the user this app version is no longer supported, with an update
 * button only when the version manager supplies an update URL. Back press and outside touches do
 * not close the screen, so the user can only update or leave the app.
 */
package com.mirotra.customer.core.common.network.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mirotra.customer.core.common.application.Application;
import com.yumasoft.ypos.tashkent.customer.R;

public class AppDeprecatedActivity extends AppCompatActivity {

    private String updateUrl;

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so back never returns to
        // the screen underneath.
        moveTaskToBack( true );
    }

    private void openUpdateUrl( View btn ) {
        if ( !TextUtils.isEmpty( updateUrl ) ) {
            Intent intent = new Intent( Intent.ACTION_VIEW );
            intent.setData( Uri.parse( updateUrl ) );
            startActivity( intent );
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setFinishOnTouchOutside( false );
        setContentView( R.layout.app_deprecated_activity );

        updateUrl = Application.getAppComponent().getAppVersionManager().getUpdateUrl();

        View updateBtn = findViewById( R.id.deprecated_update );
        // The button is hidden when there is no URL, and openUpdateUrl checks the URL again before
        // opening it.
        updateBtn.setVisibility( TextUtils.isEmpty( updateUrl ) ? View.GONE : View.VISIBLE );
        updateBtn.setOnClickListener( this::openUpdateUrl );
    }
}
