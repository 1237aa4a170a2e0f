/*
 * Robolectric tests that drive the signed-in profile screen against the test backend. Each test
 * calls openProfile, which launches the app, signs in, opens Profile from the drawer and returns
 * the main activity; the test keeps that activity in the main field. shown, longPress and isLogin
 * read the fragment container of that activity, so they work only after openProfile has returned.
 * pick and row find a view by its text and then climb its parents, to a ListView row or to the
 * first long-clickable row. Content that arrives after a screen opens is waited for with
 * App.waitUntil rather than asserted at once.
 */
package com.mirotra.customer.core.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import backend.Backend;

import com.mirotra.customer.core.auth.Ui;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.PreferencesHelper;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.profile.activities.AddInfoActivity;
import com.mirotra.customer.core.profile.activities.EditProfileActivity;
import com.mirotra.customer.core.profile.network.dtos.Contact;
import com.mirotra.customer.core.promo.fragments.PromoListContainerFragment;
import com.yumasoft.ypos.tashkent.customer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import support.App;
import support.AppTestRunner;

/**
 * The qualifiers give a screen 411dp wide and 2000dp tall, so the long profile list is laid out
 * tall enough for its rows to be read and tapped by text.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ProfileTest {

    /**
     * Set by each test from openProfile and read by shown, longPress and isLogin, which all look
     * inside its container view.
     */
    private MainActivity main;

    /** The seed user, signed in with a texted code, opens Profile from the drawer. */
    static MainActivity openProfile() {
        // The same as openProfile(App::signIn): the only sign-in step is the plain one.
        return openProfile(App::signIn);
    }

    /** The launcher's activity openProfile started. */
    static ActivityController<MainActivity> controller;

    /**
     * The signIn step runs after launch and before the drawer is opened, so a test can also
     * prepare backend state there, as the contact test does. That state is then loaded by the
     * profile when it first opens. The controller is kept in the static field so the caller can
     * drive the activity's lifecycle afterwards.
     */
    static MainActivity openProfile(Runnable signIn) {
        controller = App.launch(App.launcherIntent());
        MainActivity main = controller.get();
        signIn.run();
        // Pausing and resuming after sign-in cycles the activity, so whatever it refreshes on
        // resume runs with the signed-in user.
        controller.pause().resume();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        View drawer = main.findViewById(R.id.left_drawer_layout);
        // The Profile row is clicked only after "Log out" appears, which shows that the drawer has
        // been rebuilt with its signed-in rows.
        App.waitUntil("the signed-in rows", () -> App.texts(drawer).contains("Log out"));
        App.click(drawer, "Profile");
        // The "My addresses" row is the sign that the profile screen has loaded.
        App.waitUntil("the profile", () -> Ui.shows(main, "My addresses"));
        return main;
    }

    /** Taps the row with the text in a shown list: a dialog's list or a popup menu. */
    static void pick(String text) {
        // Idles first so that a dialog or popup opened by the previous click is already attached
        // before the windows are searched.
        App.idle();
        // The private mViews list of WindowManagerGlobal holds the root view of every attached
        // window. This includes dialogs and popup menus, which are not inside the activity's own
        // hierarchy.
        List<View> roots = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(ProfileTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        // Windows are searched from last to first, so the newest one (the dialog or popup) wins
        // over the activity underneath, which may show the same text.
        for (int r = roots.size() - 1; r >= 0; r--) {
            View row = App.find(roots.get(r), text);
            // Climbs from the matched text to the ListView's direct child. If the text is not
            // inside a list, row ends as null and the next window is tried.
            while (row != null && !(row.getParent() instanceof ListView)) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            if (row != null) {
                ListView list = (ListView) row.getParent();
                int position = list.getPositionForView(row);
                // performItemClick with the row's position and id fires the list's item-click
                // listener the way a tap would.
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                App.idle();
                return;
            }
        }
        // Reached only when no attached window shows the text inside a ListView.
        throw new AssertionError("No list shows " + text);
    }

    /**
     * Returns the texts under the main activity's container in layout order; the first test
     * compares this whole list.
     */
    private List<String> shown() {
        return App.texts(main.findViewById(R.id.container));
    }

    @Test
    public void showsTheCardPointsBonusesAndContactsAndOpensThePromosOfTheBonuses() {
        main = openProfile();
        // The list is compared with equals, so any extra, missing or reordered row fails the wait.
        List<String> rows = List.of("Card 700100200300", "120 points", "Personal", "Alex Morgan", "Name", "12 April", "Birthday",
                "alex@example.com", "+1 555-010-0001", "Passcode", "My addresses", "Edit addresses", "Delete account");
        // The points and the bonuses load apart from the rows.
        App.waitUntil("the rows " + rows, () -> shown().equals(rows));
        // The barcode image for the card must have been drawn.
        assertNotNull(((ImageView) main.findViewById(R.id.profile_barcode)).getDrawable());
        // The card number is kept for the offline card.
        assertEquals("700100200300", PreferencesHelper.getPreferences().getString("card_id", null));
        // Tapping the Personal bonus row switches the main activity to the promotions fragment.
        Ui.tap(main, "Personal");
        App.waitUntil("the promos", () -> main.getCurrentFragment() instanceof PromoListContainerFragment);
    }

    @Test
    public void editsTheNameAndAvatarButNotTheBirthdayOnceSet() throws Exception {
        main = openProfile();
        main.findViewById(R.id.edit).performClick();
        EditProfileActivity edit = Ui.next(main);
        App.waitUntil("the form", () -> Ui.shows(edit, "Alex"));
        // The seed user already has a birthday (12 April), so the birthday field is disabled.
        assertFalse(edit.findViewById(R.id.birthday_edit).isEnabled());
        Ui.type(edit, R.id.first_name_edit, "Alexa");
        edit.findViewById(R.id.profile_avatarHolder).performClick();
        // Choosing a photo starts the picker activity, whose intent is read back by
        // getNextStartedActivity below.
        pick("Choose photo");
        // A real 40x30 PNG is written to a temporary file so the app receives an image it can
        // decode as the picked photo.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file's URI is delivered as the result of the picker intent that edit started.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The photo result makes edit start a crop activity. The test launches it itself and hands
        // its result code and intent back to edit.
        Intent crop = shadowOf(edit).getNextStartedActivity();
        Activity cropper = App.launch(crop).get();
        shadowOf(edit).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Done saves the form; back then returns to the profile, which must show the new first
        // name with the old last name.
        Ui.tap(edit, "Done");
        Ui.back(edit);
        App.waitUntil("the new name", () -> shown().contains("Alexa Morgan"));
        // The result intent's profile extra is JSON, and its imageId must begin with img-.
        assertTrue(shadowOf(edit).getResultIntent().getStringExtra("profile").contains("\"imageId\":\"img-"));
    }

    @Test
    public void addsAnEmailThenEditsIt() {
        main = openProfile();
        // Nothing in the profile starts the add form (Navigation.startAddInfo has no caller): started as the profile would.
        Navigation.startAddInfo(main);
        AddInfoActivity add = Ui.next(main);
        // The info-type control opens a list, and Email is picked from it.
        add.findViewById(R.id.infoType).performClick();
        pick("Email");
        Ui.type(add, R.id.profile_emailText, "sam@");
        add.findViewById(R.id.submit).performClick();
        // The address "sam@" is refused with an error on the field itself, and the form stays
        // open.
        assertEquals("Invalid email address", String.valueOf(((TextView) add.findViewById(R.id.profile_emailText)).getError()));
        Ui.type(add, R.id.profile_emailText, "sam@example.com");
        add.findViewById(R.id.submit).performClick();
        // After the valid address is submitted, back returns to the profile, which must list it.
        Ui.back(add);
        App.waitUntil("the new e-mail", () -> shown().contains("sam@example.com"));
        // Tapping a contact row opens the same AddInfoActivity, prefilled with the contact's
        // value.
        Ui.tap(main, "sam@example.com");
        AddInfoActivity edit = Ui.next(main);
        assertEquals("sam@example.com", ((TextView) edit.findViewById(R.id.profile_emailText)).getText().toString());
        Ui.type(edit, R.id.profile_emailText, "sam@example.org");
        edit.findViewById(R.id.submit).performClick();
        Ui.back(edit);
        // The check needs the new address present and the old one gone, so an edit that added a
        // second contact instead would fail.
        App.waitUntil("the changed e-mail", () -> shown().contains("sam@example.org") && !shown().contains("sam@example.com"));
    }

    @Test
    public void aConfirmedContactBecomesTheLoginAndTheOldOneCanBeRemoved() {
        // A second e-mail, added and confirmed with its texted code (as the contact screen and the verify dialog do).
        Contact sam = new Contact();
        // A contact needs both its value and its type before addContact2 and confirmContact2 can
        // use it.
        sam.contactValue = "sam@example.com";
        sam.contactType = Contact.ContactType.EMAIL;
        // The contact is added and confirmed inside the sign-in step, so it already exists when
        // the profile loads. Backend.lastCode gives the code the backend recorded for that value.
        main = openProfile(() -> {
            App.signIn();
            // A one-element array because a lambda can only capture effectively final locals. It
            // takes either the result or the error, so the wait ends on either outcome.
            Object[] done = new Object[1];
            Application.getAppComponent().getProfileRepository().addContact2(sam).toSingle()
                    .flatMap(r -> Application.getAppComponent().getProfileRepository()
                            .confirmContact2(sam.contactValue, Backend.lastCode(sam.contactValue), sam.contactType))
                    .subscribe(r -> done[0] = r, e -> done[0] = e);
            App.waitUntil("the confirmed contact", () -> done[0] != null);
        });
        // A long press on a contact row opens its menu, and "Use for sign in" moves the login to
        // that contact.
        longPress("sam@example.com");
        pick("Use for sign in");
        // Waits until the marker has moved, shown on sam's row and hidden on alex's.
        App.waitUntil("the login moved", () -> isLogin("sam@example.com") && !isLogin("alex@example.com"));
        longPress("alex@example.com");
        pick("Remove contact");
        // Removing a contact asks for confirmation first.
        Ui.dialog("OK");
        App.waitUntil("the old e-mail gone", () -> !shown().contains("alex@example.com") && shown().contains("sam@example.com"));
    }

    /** The long-clickable row showing the text. */
    static View row(View root, String text) {
        // Precondition: the text is shown and sits inside a long-clickable row. The climb stops at
        // the first long-clickable ancestor, which is the contact row itself.
        View view = App.find(root, text);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void longPress(String text) {
        row(main.findViewById(R.id.container), text).performLongClick();
    }

    /**
     * The login contact is the one whose row shows its defaultMarker.
     */
    private boolean isLogin(String text) {
        return row(main.findViewById(R.id.container), text).findViewById(R.id.defaultMarker).getVisibility() == View.VISIBLE;
    }
}
