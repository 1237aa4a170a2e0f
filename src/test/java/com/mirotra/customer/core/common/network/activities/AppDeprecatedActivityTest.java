package com.mirotra.customer.core.common.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirotra.customer.core.common.network.ErrorMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AppDeprecatedActivityTest {

    @Test
    public void deprecatedAppOffersTheUpdateAndKeepsTheUserThere() {
        App.start();
        ErrorMapper.resetCaches();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppDeprecatedActivity.class.getName(), started.getComponent().getClassName());
        AppDeprecatedActivity screen = App.<AppDeprecatedActivity>launch(started).get();
        App.click(screen.getWindow().getDecorView(), "Update");
        assertEquals("market://details?id=" + screen.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }
}
