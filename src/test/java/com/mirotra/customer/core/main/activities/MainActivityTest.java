package com.mirotra.customer.core.main.activities;

import static org.junit.Assert.assertTrue;

import com.mirotra.customer.core.browse.fragments.StoreListHolderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsTheStoreListToANewUser() {
        MainActivity main = App.start();
        App.waitUntil("the stand-in's stores", () -> App.texts(main).contains("Central Coffee"));
        assertTrue(main.getCurrentFragment() instanceof StoreListHolderFragment);
        assertTrue(App.texts(main).contains("Bella Pasta"));
    }
}
