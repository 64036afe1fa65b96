/*
 * Starts the app under Robolectric and checks what a first launch shows. It covers the
 * notification channel that App creates, Login as the launcher, the language screen with its
 * notification permission request, and the search form that choosing a language opens. The static
 * helpers shown, started, searchForm and selectCity idle the main looper before reading state, and
 * SearchTest reuses them to reach the form. A driver whose registered flag is already saved skips
 * all of this and is sent to MainActivity.
 */
package com.calrevik.Kurdistantrafic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling first lets queued fragment transactions and posted clicks run. The fragment read from
     * fragment_container0 is then the one the last action committed; without the idle, the
     * previous fragment could come back.
     */
    static Fragment shown(Login login) {
        shadowOf(Looper.getMainLooper()).idle();
        return login.getSupportFragmentManager().findFragmentById(R.id.fragment_container0);
    }

    /** The class of the screen that the activity started, passing the permission request by. */
    static String started(Activity activity) {
        // Started intents are drained in order, and any without a component is skipped. The first
        // explicit screen is returned, or null once the queue is empty.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            if (i.getComponent() != null)
                return i.getComponent().getClassName();
        return null;
    }

    @Test
    public void appMakesTheChannelAndLoginIsTheLauncher() {
        assertTrue(app instanceof App);
        // The channel is looked up by its exact id string, so it must match the id that App
        // registers.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("Chanal 1"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void firstStartShowsTheLanguageScreen() {
        // setup() runs create, start and resume, so whatever Login commits during those steps is
        // in place once shown idles the looper.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Fragment fragment = shown(login);
        assertTrue(fragment instanceof LanguageFragment);
        TextView privacy = fragment.getView().findViewById(R.id.textView20);
        assertTrue(privacy.getText().toString().contains("سياسة الاستخدام والخصوصية"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.adView).getVisibility());
        // The last permission request must name notification posting alone; any extra permission
        // in the request breaks the array match.
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(login).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void choosingArabicSavesItSwitchesTheLocaleAndShowsTheSearchForm() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The Arabic button must save "ar", switch the resources' locale and replace the language
        // screen with MainFragment. The string lookup confirms that resources now resolve to
        // Arabic values.
        shown(login).getView().findViewById(R.id.onArabic).performClick();
        assertEquals("ar", new SharedReference(app).LoadData("language"));
        assertEquals("ar", login.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(shown(login) instanceof MainFragment);
        assertEquals("بحث", login.getString(R.string.search));
    }

    /** Login with the search form shown in the chosen language. */
    static Login searchForm(boolean kurdish) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        shown(login).getView().findViewById(kurdish ? R.id.onKurdish : R.id.onArabic).performClick();
        // The second shown call idles again, so the transaction queued by the click has committed
        // before the caller reads the form.
        shown(login);
        return login;
    }

    static void selectCity(View form, int city) {
        Spinner spinner = form.findViewById(R.id.city);
        // setSelection only posts the item-selected callback; idling runs it, so the form has
        // swapped its lists and visibility before the caller asserts.
        spinner.setSelection(city);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCitySwitchesTheClassAndLetterLists() {
        View form = shown(searchForm(true)).getView();
        Spinner snif = form.findViewById(R.id.snif);
        Spinner letter = form.findViewById(R.id.carletter);
        String[] iraqTypes = app.getResources().getStringArray(R.array.IraqCarTypes);
        // Position 3 makes the class spinner take every entry of IraqCarTypes and the letter
        // spinner take car_letter2, and it hides SanNum. Position 2 then restores Sinif and
        // car_letter and shows SanNum again.
        selectCity(form, 3);
        assertEquals(iraqTypes.length, snif.getAdapter().getCount());
        assertEquals(iraqTypes[0], snif.getAdapter().getItem(0));
        assertEquals(app.getResources().getStringArray(R.array.car_letter2)[1], letter.getAdapter().getItem(1));
        assertEquals(View.GONE, form.findViewById(R.id.SanNum).getVisibility());
        selectCity(form, 2);
        assertEquals(app.getResources().getStringArray(R.array.Sinif)[0], snif.getAdapter().getItem(0));
        assertEquals(app.getResources().getStringArray(R.array.car_letter)[1], letter.getAdapter().getItem(1));
        assertEquals(View.VISIBLE, form.findViewById(R.id.SanNum).getVisibility());
    }

    @Test
    public void anEmptyPlateGivesAToastInTheChosenLanguage() {
        View arabic = shown(searchForm(false)).getView();
        ((TextView) arabic.findViewById(R.id.SanNum)).setText("678");
        arabic.findViewById(R.id.search).performClick();
        assertEquals(app.getString(R.string.errorNumEmptyAr), ShadowToast.getTextOfLatestToast());

        Login login = searchForm(true);
        View kurdish = shown(login).getView();
        // The Kurdish form picks position 4 and leaves every field empty. Both the Kurdish toast
        // text and the address the WebView loaded are checked.
        selectCity(kurdish, 4);
        kurdish.findViewById(R.id.search).performClick();
        assertEquals("ژمارەی ئۆتۆمبێل بنووسە", ShadowToast.getTextOfLatestToast());
        WebView web = login.findViewById(R.id.w);
        assertEquals("https://htp.moi.gov.krd/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aRegisteredDriverGoesStraightToTheFines() {
        // With the registered flag saved beforehand, Login must start MainActivity and finish
        // itself during setup.
        new SharedReference(app).setRegistered(true);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());
    }
}
