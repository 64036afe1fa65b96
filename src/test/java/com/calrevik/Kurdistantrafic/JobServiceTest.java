/*
 * Runs jobservice's background check against each city's site and checks when it notifies. saved
 * writes the preferences a search would have left, and start creates the service and calls
 * onStartJob. The LastWebView shadow captures the WebView the job builds, so the test can play its
 * page through SearchTest's helpers. Each test then reads whether the job finished, whether it
 * asked for a reschedule, and which notifications were posted. In the cases shown, a notification
 * follows only when the page holds more fines than the saved finesSum.
 */
package com.calrevik.Kurdistantrafic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/** The job's WebView is never shown; the shadow below keeps it so that the test can play its page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobServiceTest.LastWebView.class)
public class JobServiceTest {

    @Implements(WebView.class)
    public static class LastWebView extends ShadowWebView {
        /**
         * The field is static so start can read the WebView after the job has created it. start
         * resets it to null, so a run that sets no client yields null.
         */
        static WebView last;
        @RealObject WebView real;

        @Override
        @Implementation
        protected void setWebViewClient(WebViewClient client) {
            super.setWebViewClient(client);
            last = real;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedReference ref = new SharedReference(app);
    private jobservice job;

    /** What a search of the city saved, and the fines that the driver has seen. */
    private void saved(String city, String finesSum) {
        ref.SaveData("city", city);
        ref.SaveData("finesSum", finesSum);
        // The plate, SanNum and letter saved here reappear in the form scripts that the Duhok and
        // Sulaymani tests check. For example, letter "A" and plate "12345" become 'A12345'.
        ref.SaveData("snif", "1");
        ref.SaveData("PlateNum", "12345");
        ref.SaveData("SanNum", "678");
        ref.SaveData("carletter", "A");
        ref.SaveData("language", "ku");
    }

    private WebView start() {
        LastWebView.last = null;
        job = Robolectric.setupService(jobservice.class);
        // Returning true means the work goes on after onStartJob returns, and the job reports its
        // end through jobFinished, which assertFinished reads.
        assertTrue(job.onStartJob(null));
        return LastWebView.last;
    }

    private List<Notification> notified() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private void assertFinished(boolean reschedule) {
        // getIsJobFinished turns true once jobFinished was called, and getIsRescheduleNeeded holds
        // the reschedule flag passed with it.
        assertTrue(shadowOf(job).getIsJobFinished());
        assertEquals(reschedule, shadowOf(job).getIsRescheduleNeeded());
    }

    @Test
    public void erbilNotifiesOnlyWhenThePageHoldsMoreFinesThanFinesSum() throws Exception {
        // The Erbil page holds three fines, the count InfoFragment shows for it in
        // MainActivityTest. A finesSum of 3 leaves nothing new, while 2 gives one notification.
        saved("1", "3");
        WebView web = start();
        assertEquals("https://htp.moi.gov.krd/fines_form.php", shadowOf(web).getLastLoadedUrl());
        SearchTest.playForm(web, "HTMLCheckE", SearchTest.page("erbil-fines.html"));
        assertFinished(false);
        assertTrue(notified().isEmpty());

        saved("1", "2");
        SearchTest.playForm(start(), "HTMLCheckE", SearchTest.page("erbil-fines.html"));
        assertFinished(false);
        Notification notification = notified().get(0);
        assertEquals(app.getString(R.string.newFinesNotifyTitle), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The job also replaces htmlData with the page it read, so MainActivity, which the
        // notification's intent opens, parses the new fines.
        assertEquals(SearchTest.page("erbil-fines.html"), ref.LoadData("htmlData"));
    }

    @Test
    public void duhokFillsTheSavedPlateAndCountsTheFinesInItsNotification() throws Exception {
        saved("0", "1");
        WebView web = start();
        assertEquals("https://dtp.moi.gov.krd/fines_form.php", shadowOf(web).getLastLoadedUrl());
        assertTrue(SearchTest.playForm(web, "HTMLCheckD", SearchTest.page("duhok-fines.html"))
                .contains("document.getElementById('plate').value = '12345';document.getElementById('SanNumber').value = '678';"));
        assertFinished(false);
        // The text ends with the number of fines on the Duhok page, 2, the same count MainActivity
        // saves as finesSum for that page.
        assertEquals(app.getString(R.string.newFinesNotifyText) + "2",
                notified().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theFirstSulaymaniOrIraqRunOnlySetsFirstTime() {
        // For Sulaymani ("2") and Iraq ("4"), a firstTime of "0" makes the run save "1" and set no
        // WebView client, so start returns null.
        for (String city : new String[] {"2", "4"}) {
            saved(city, "0");
            ref.SaveData("firstTime", "0");
            assertNull(start());
            assertEquals("1", ref.LoadData("firstTime"));
        }
    }

    @Test
    public void sulaymaniNotifiesForNewFinesAndNotForAPageWithoutTheGrid() throws Exception {
        // With firstTime at "1" the check runs. A page holding only a success alert and no fines
        // grid posts nothing, even with finesSum 0.
        saved("2", "0");
        ref.SaveData("firstTime", "1");
        SearchTest.playForm(start(), "HTMLCheckS", "<html><div class=\"alert alert-success\">0</div></html>");
        assertFinished(false);
        assertTrue(notified().isEmpty());

        // The same saved state then meets the Sulaymani fines page and its fines are reported in
        // one notification.
        WebView web = start();
        assertEquals("https://www.sultraffic.com/fines", shadowOf(web).getLastLoadedUrl());
        assertTrue(SearchTest.playForm(web, "HTMLCheckS", SearchTest.page("sulaymani-fines.html"))
                .contains("document.getElementById('maincontent_CarNoTxt').value = 'A12345';"));
        assertFinished(false);
        assertEquals(1, notified().size());
    }

    @Test
    public void iraqSearchesTheSavedGovernorateAndNotifiesOnlyOfNewFines() throws Exception {
        // The page's two fines are followed by a shorter total row, which is no fine.
        for (String finesSum : new String[] {"2", "1"}) {
            // This check runs before each pass. With finesSum "2" the page's two fines are not new
            // and nothing may be posted; "1" then gives the single notification counted after the
            // loop.
            assertTrue(notified().isEmpty());
            saved("4", finesSum);
            ref.SaveData("firstTime", "1");
            // IraqCity "4" picks the governorate that the first finished load fills into CarReg.
            ref.SaveData("IraqCity", "4");
            WebView web = start();
            assertEquals("https://itp.gov.iq/fines20", shadowOf(web).getLastLoadedUrl());
            // Iraq takes two load events. The first fills and submits the form, and the second
            // leads to the showHTML call that answer plays.
            SearchTest.pageFinished(web);
            assertTrue(shadowOf(web).getLastLoadedUrl().contains("document.getElementsByName('CarReg')[0].value = 'البصرة';"));
            SearchTest.pageFinished(web);
            SearchTest.answer(web, "showHTML", SearchTest.page("iraq-fines.html"));
            assertFinished(false);
        }
        assertEquals(1, notified().size());
    }

    @Test
    public void aPageErrorFinishesTheJobAskingForAReschedule() {
        saved("1", "0");
        WebView web = start();
        // A host lookup error reported to the job's client must end the job with a reschedule
        // request and no notification.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://htp.moi.gov.krd/fines_form.php");
        assertFinished(true);
        assertTrue(notified().isEmpty());
    }
}
