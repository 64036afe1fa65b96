/*
 * Drives MainActivity from a saved search. home writes the preferences a registered driver would
 * hold and builds the activity, which parses htmlData with the parser its city selects, fills the
 * fines list and saves finesSum and finesPrice. Further tests open InfoFragment and
 * SittingsFragment from the menu and check that Back brings the list back. They also cover the job
 * scheduling, sign-out and language switch in the settings, and the about screen's rating. The
 * 1000dp height gives the list room to lay out the rows that the tests read with getChildAt.
 */
package com.calrevik.Kurdistantrafic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A driver registered by a search of the city, whose saved page is the given one. */
    private MainActivity home(int city, String html) {
        SharedReference ref = new SharedReference(app);
        ref.SaveData("language", "ku");
        ref.SaveData("city", String.valueOf(city));
        ref.SaveData("htmlData", html);
        ref.SaveData("snif", "2");
        ref.SaveData("PlateNum", "12345");
        ref.SaveData("carletter", "A");
        ref.setRegistered(true);
        // setup() runs onCreate, which reads the language, city and htmlData saved above. Those
        // values must therefore be written before the activity is built.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing the looper one second runs tasks posted during start, including delayed ones
        // up to that time, before the test reads views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A null result means the container holds no fragment, which is the state in which showList
     * shows the fines list.
     */
    private static Fragment page(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void theSavedPageShowsTheCarEachFineAndTheTotal() throws Exception {
        // The Duhok page holds two fines, and the list's four items include a car row at 0, a fine
        // at 1 and a total at 3. MainActivity strips every non-digit before summing, so "50,000"
        // adds 50000 to finesPrice.
        MainActivity main = home(0, SearchTest.page("duhok-fines.html"));
        RecyclerView list = main.findViewById(R.id.finesList);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("A 12345\nدهۆک - کرێ", text(list.getChildAt(0), R.id.carNum));
        View fine = list.getChildAt(1);
        assertEquals("1", text(fine, R.id.textNum));
        assertEquals("2026-03-14", text(fine, R.id.date));
        assertEquals("خێرایی 120 km/h", text(fine, R.id.type));
        assertEquals("50,000", text(fine, R.id.price));
        assertEquals("دهۆک ڕێگای زاخۆ", text(fine, R.id.place));
        assertEquals("75000", text(list.getChildAt(3), R.id.finesPrice));
        assertEquals("2", new SharedReference(app).LoadData("finesSum"));
        assertNull(page(main));
    }

    @Test
    public void sulaymaniAndIraqPagesAreReadByTheirOwnParsers() throws Exception {
        // City 2 goes through sParseHtml and city 3 through eParseHtmlIraq. finesPrice 105000 is
        // the digit sum of the Sulaymani fines.
        RecyclerView sulaymani = home(2, SearchTest.page("sulaymani-fines.html")).findViewById(R.id.finesList);
        assertEquals(4, sulaymani.getAdapter().getItemCount());
        assertEquals("مۆبایل", text(sulaymani.getChildAt(1), R.id.type));
        assertEquals("105000", new SharedReference(app).LoadData("finesPrice"));

        RecyclerView iraq = home(3, SearchTest.page("iraq-fines.html")).findViewById(R.id.finesList);
        assertEquals("A 12345\nبغداد - أجرة", text(iraq.getChildAt(0), R.id.carNum));
        assertEquals("الوقوف الخاطئ", text(iraq.getChildAt(2), R.id.type));
        // finesSum is 2 for the Iraq page, so its shorter total row is not counted as a fine.
        assertEquals("2", new SharedReference(app).LoadData("finesSum"));
    }

    @Test
    public void aPageWithoutFinesShowsNoFinesFragment() throws Exception {
        // A page holding only the success alert leaves Login.fines empty. onCreate therefore puts
        // NoFinesFragment in the container and showList hides the list, while finesSum is saved as
        // "0".
        MainActivity main = home(2, "<html><div class=\"alert alert-success\">هیچ سەرپێچییەک نییە</div></html>");
        assertTrue(page(main) instanceof NoFinesFragment);
        assertEquals(View.GONE, main.findViewById(R.id.finesList).getVisibility());
        assertEquals("A 12345\nسلێمانی - کرێ", text(page(main).getView(), R.id.noFinesText));
        assertEquals("0", new SharedReference(app).LoadData("finesSum"));
    }

    @Test
    public void infoShowsTheCarTheTotalAndTheNumberOfFines() throws Exception {
        MainActivity main = home(1, SearchTest.page("erbil-fines.html"));
        // InfoFragment goes on the back stack, so the listener's showList hides the list. Back
        // pops it, the count returns to zero and the list shows again; the three Erbil fines total
        // 160000.
        shadowOf(main).clickMenuItem(R.id.info);
        View info = page(main).getView();
        assertEquals("A 12345\nهەولێر - کرێ", text(info, R.id.carNum));
        assertEquals("160000", text(info, R.id.finesPrice));
        assertEquals("3", text(info, R.id.finesSum));
        assertEquals(View.GONE, main.findViewById(R.id.finesList).getVisibility());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertNull(page(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.finesList).getVisibility());
    }

    private View settings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.settings);
        return page(main).getView();
    }

    /** Picks the check interval; returns the jobs then scheduled. */
    private List<JobInfo> checkEvery(View settings, int position) {
        ((Spinner) settings.findViewById(R.id.chechTime)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return app.getSystemService(JobScheduler.class).getAllPendingJobs();
    }

    @Test
    public void settingsScheduleTheCheckAndShowInfoAndAbout() throws Exception {
        MainActivity main = home(0, SearchTest.page("duhok-fines.html"));
        View settings = settings(main);
        // Position 2 saves days "2" and schedules a periodic jobservice run every seven days: 7 ×
        // 86400000 ms = 604800000 ms.
        JobInfo job = checkEvery(settings, 2).get(0);
        assertEquals(7 * 86400000L, job.getIntervalMillis());
        assertEquals(jobservice.class.getName(), job.getService().getClassName());
        assertEquals("2", new SharedReference(app).LoadData("days"));

        // The info button must show a dialog whose message is sittingsInfo, and about must start
        // Main2Activity.
        settings.findViewById(R.id.infoButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.sittingsInfo), shadowOf(dialog).getMessage().toString());

        settings.findViewById(R.id.about).performClick();
        assertEquals(Main2Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signOutCancelsTheCheckAndReturnsToLogin() throws Exception {
        MainActivity main = home(0, SearchTest.page("duhok-fines.html"));
        View settings = settings(main);
        // One job is pending after position 1 is chosen. Sign-out must cancel it, clear the
        // registered flag, start Login and finish.
        assertEquals(1, checkEvery(settings, 1).size());
        settings.findViewById(R.id.signOut).performClick();
        assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
        assertFalse(new SharedReference(app).isRegistred());
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theLanguageSwitchSavesItAndRelaunchesTheFines() throws Exception {
        MainActivity main = home(0, SearchTest.page("duhok-fines.html"));
        // The Arabic button must save "ar" and restart MainActivity. The new activity's onCreate
        // passes the saved language to onLanguage, so info then resolves to its Arabic string.
        settings(main).findViewById(R.id.arabic).performClick();
        assertEquals("ar", new SharedReference(app).LoadData("language"));
        Intent relaunch = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(main.isFinishing());
        MainActivity arabic = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        assertEquals("معلومات", arabic.getString(R.string.info));
    }

    @Test
    public void aboutOpensTheStorePageWhenRated() {
        new SharedReference(app).SaveData("language", "ar");
        // A five-star rating must start a view intent on the store-page URI for the app's own
        // package id.
        Main2Activity about = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ((RatingBar) about.findViewById(R.id.ratingBar)).setRating(5);
        assertEquals("market://details?id=com.calrevik.Kurdistantrafic",
                shadowOf(about).getNextStartedActivity().getData().toString());
    }
}
