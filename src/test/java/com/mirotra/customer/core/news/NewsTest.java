/*
 * Opens News from the drawer and checks that the published items are listed and the unpublished
 * one is not. It then taps an item, launches the NewsActivity intent that tap started, and waits
 * for the item's full text to load.
 */
package com.mirotra.customer.core.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.news.activities.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class NewsTest {

    @Test
    public void theListShowsThePublishedNewsAndOpensOne() {
        MainActivity main = App.start();
        App.drawer(main, "News");
        App.waitUntil("the news", () -> App.texts(main).contains("New oat milk"));
        assertTrue(App.texts(main).contains("Bella Pasta delivers"));
        assertFalse(App.texts(main).contains("Summer menu"));
        App.click(main.getWindow().getDecorView(), "New oat milk");
        // The click only records the intent. The activity is built from it afterwards by
        // App.launch.
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        NewsActivity item = App.<NewsActivity>launch(news).get();
        // The item's body is fetched after the activity starts, so the test waits for it before
        // checking the title.
        App.waitUntil("the item", () -> App.texts(item).contains("Every coffee can now be made with oat milk."));
        assertTrue(App.texts(item).contains("New oat milk"));
    }
}
