/*
 * Runs the Login search against each city's site by playing its WebView events by hand. search
 * fills the Kurdish form for a city and presses search, and pageFinished, answer and playForm
 * replay loads, script callbacks and HTMLOUT calls in the order a site would produce them. Each
 * city test first feeds a page for an unknown plate and expects no MainActivity start. It then
 * feeds a page with fines and expects the exact form script, the saved htmlData and a start of
 * MainActivity. Iraq's flow skips playForm, taking two loads and no check callback.
 */
package com.calrevik.Kurdistantrafic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The four sites cannot be reached, so these tests play the page: they report the loads that
 * finish, run the callback of the script that the code evaluated, and hand the stand-in pages of
 * stubs/pages to the HTMLOUT method that the code's script calls.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Login login;
    private WebView web;
    private ShadowWebView site;

    /**
     * The path is relative, so it resolves against the working directory of the test run. Bytes
     * are read as UTF-8 because the pages hold Arabic-script text.
     */
    static String page(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/pages", name)), StandardCharsets.UTF_8);
    }

    /** Fills the Kurdish search form and presses search. */
    private void search(int city, String plate, String san, int letter) {
        // Each call builds a fresh Login, so a second search in one test starts on a new activity.
        // The login, web and site fields then point at the latest one.
        login = AppStartTest.searchForm(true);
        View form = AppStartTest.shown(login).getView();
        // The city goes first because selecting it swaps the letter spinner's list. The letter
        // position is then set on that city's list.
        AppStartTest.selectCity(form, city);
        ((Spinner) form.findViewById(R.id.carletter)).setSelection(letter);
        ((TextView) form.findViewById(R.id.PlateNum)).setText(plate);
        ((TextView) form.findViewById(R.id.SanNum)).setText(san);
        form.findViewById(R.id.search).performClick();
        web = login.findViewById(R.id.w);
        site = shadowOf(web);
    }

    static void pageFinished(WebView web) {
        // Reports the last loaded address as finished to the client the code set, as a WebView
        // would after a load.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    /** The page calls HTMLOUT on the WebView's own thread, as a WebView does, not on the main one. */
    static void answer(WebView web, String method, String html) throws Exception {
        Object out = shadowOf(web).getJavascriptInterface("HTMLOUT");
        // A lambda cannot assign a local, so a one-slot array carries any exception out of the
        // thread. join waits for the thread and the error is rethrown on the test thread. The idle
        // afterwards runs whatever the method posted to the main looper.
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                // Reflection calls the named method with the HTML, as the page's script would
                // through the bridge.
                out.getClass().getMethod(method, String.class).invoke(out, html);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        if (thrown[0] != null)
            throw new AssertionError(thrown[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A Kurdistan site: the form page loads and the code fills and submits it; the result page
     * checks itself and, once the code has seen a result, hands over its HTML. Returns the form
     * script.
     */
    static String playForm(WebView web, String check, String html) throws Exception {
        ShadowWebView site = shadowOf(web);
        pageFinished(web);
        String form = site.getLastEvaluatedJavascript();
        // The form script's callback gets "null", the value a script with no result reports. The
        // page's check method is called only after that.
        site.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        answer(web, check, html);
        // A load finish follows the check. If the code answered it by loading the showHTML script,
        // the HTML is handed over again through showHTML.
        pageFinished(web);
        if (site.getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.showHTML("))
            answer(web, "showHTML", html);
        return form;
    }

    private void assertFound(String html) {
        SharedReference ref = new SharedReference(login);
        // A found plate must save the exact page as htmlData, set the registered flag and start
        // MainActivity.
        assertEquals(html, ref.LoadData("htmlData"));
        assertTrue(ref.isRegistred());
        assertEquals(MainActivity.class.getName(), AppStartTest.started(login));
    }

    private void assertWrongPlate() {
        assertEquals(login.getString(R.string.errorNumTost), ShadowToast.getTextOfLatestToast());
        assertFalse(new SharedReference(login).isRegistred());
        assertNull(AppStartTest.started(login));
    }

    @Test
    public void duhokFillsTheFormAndTellsAKnownPlateFromAWrongOne() throws Exception {
        search(0, "999", "1", 0);
        assertEquals("https://dtp.moi.gov.krd/", site.getLastLoadedUrl());
        playForm(web, "HTMLCheckD", page("duhok-wrong.html"));
        assertWrongPlate();

        // SanNum "0678" becomes '678' in the script, letter position 1 gives 'A', and Sinif is
        // filled with '1'. The saved PlateNum, SanNum, carletter and city match those values.
        search(0, "12345", "0678", 1);
        assertEquals("javascript:document.getElementById('Sinif').value = '1';"
                + "document.getElementById('plate').value = '12345';"
                + "document.getElementById('SanNumber').value = '678';"
                + "document.getElementById('PlateChar').value = 'A';"
                + "document.getElementById('goform').click();", playForm(web, "HTMLCheckD", page("duhok-fines.html")));
        assertFound(page("duhok-fines.html"));
        SharedReference ref = new SharedReference(login);
        assertEquals("12345", ref.LoadData("PlateNum"));
        assertEquals("678", ref.LoadData("SanNum"));
        assertEquals("A", ref.LoadData("carletter"));
        assertEquals("0", ref.LoadData("city"));
    }

    @Test
    public void erbilFillsTheFormAndTellsAKnownPlateFromAWrongOne() throws Exception {
        search(1, "999", "1", 0);
        assertEquals("https://htp.moi.gov.krd/fines_form.php", site.getLastLoadedUrl());
        playForm(web, "HTMLCheckE", page("erbil-wrong.html"));
        assertWrongPlate();

        // For Erbil, letter position 0 fills PlateChar with '0'.
        search(1, "54321", "99", 0);
        assertTrue(playForm(web, "HTMLCheckE", page("erbil-fines.html"))
                .contains("document.getElementById('plate').value = '54321';document.getElementById('SanNumber').value = '99';document.getElementById('PlateChar').value = '0';"));
        assertFound(page("erbil-fines.html"));
    }

    @Test
    public void sulaymaniChecksTheClassRadioAndTellsAKnownPlateFromAWrongOne() throws Exception {
        search(2, "999", "1", 0);
        assertEquals("https://www.sultraffic.com/fines", site.getLastLoadedUrl());
        playForm(web, "HTMLCheckS", page("sulaymani-wrong.html"));
        // For the wrong Sulaymani plate the code loads no showHTML script. A toast appears only
        // after 40 seconds of looper time, and no screen starts.
        assertFalse(site.getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.showHTML("));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(AppStartTest.started(login));

        search(2, "777", "5", 2);
        // Letter position 2 puts 'B' before the plate, giving 'B777', and the first class radio is
        // checked. The form is then posted through the page's own postback call.
        assertEquals("javascript:document.getElementById('maincontent_RadioButtonList1_0').checked = true;"
                + "document.getElementById('maincontent_CarNoTxt').value = 'B777';"
                + "document.getElementById('maincontent_AnoalNoTxt').value = '5';"
                + "javascript:WebForm_DoPostBackWithOptions(new WebForm_PostBackOptions(\"ctl00$maincontent$searchbtn\", \"\", true, \"\", \"\", false, true))",
                playForm(web, "HTMLCheckS", page("sulaymani-fines.html")));
        assertFound(page("sulaymani-fines.html"));
    }

    @Test
    public void iraqFillsTheFormAndTellsAKnownPlateFromAWrongOne() throws Exception {
        // City position 4 with plate "1" and no SanNum takes two finished loads before showHTML
        // receives the wrong-plate page.
        search(4, "1", "", 0);
        assertEquals("https://itp.gov.iq/fines20", site.getLastLoadedUrl());
        pageFinished(web);
        pageFinished(web);
        answer(web, "showHTML", page("iraq-wrong.html"));
        assertWrongPlate();

        search(3, "4567", "", 1);
        pageFinished(web);
        assertEquals("javascript:document.getElementsByName('CarLetter')[0].value = 'أ';"
                + "document.getElementsByName('CarNumber')[0].value = '4567';"
                + "document.getElementsByName('CarType')[0].value = 'خصوصي';"
                + "document.getElementsByName('CarReg')[0].value = 'بغداد';"
                + "document.getElementsByName('submit')[0].click();", site.getLastLoadedUrl());
        pageFinished(web);
        assertTrue(site.getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.showHTML("));
        answer(web, "showHTML", page("iraq-fines.html"));
        assertFound(page("iraq-fines.html"));
        // IraqCity is saved as "3", the position selected on the city spinner.
        assertEquals("3", new SharedReference(login).LoadData("IraqCity"));
    }

    @Test
    public void aSiteThatDoesNotAnswerInTimeGivesTheTimeoutToast() {
        // City position 5 shows the wait view, and no page event is played. After ten seconds of
        // looper time a toast appears, the wait view becomes invisible and nothing starts.
        search(5, "4567", "", 1);
        assertEquals(View.VISIBLE, login.findViewById(R.id.wait).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.wait).getVisibility());
        assertNull(AppStartTest.started(login));
    }
}
