/*
 * Runs first-launch registration. The user picks a language, then enters vehicle details, and the
 * app checks them by driving the WebView with id w through a fines web form and reading the
 * result. onLogin validates the input and calls one of four loaders. Each loader installs a
 * WebViewClient subclass that fills and submits the form from onPageFinished, and a bridge object
 * exposed to page script as HTMLOUT that judges the returned HTML with Jsoup. The volatile
 * EnumberChek field is the state shared by the loader, the page callbacks, the bridge and a
 * delayed timeout check. On an accepted result, the entered values and page HTML are stored
 * through SharedReference and MainActivity replaces this activity.
 */
package com.calrevik.Kurdistantrafic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Acts as callback target for the fragments it hosts. onClickButton receives the language choice
 * and swaps in MainFragment. onLogin receives the vehicle details and starts a lookup. The static
 * parse methods rebuild the shared fines list from saved page HTML.
 */
public class Login extends AppCompatActivity implements MainFragment.onLoginCall, LanguageFragment.FragmentCallback, PolicyFragment.FragmentCallback {

    private AdView mAdView;
    /**
     * Decimal number string. The Sulmani and Iraq page callbacks run Integer.parseInt on it and
     * treat it as 1-based, so "1" selects the first entry in each.
     */
    private String Snif;
    private String PlateNum;
    /**
     * Assigned only by the index 0 to 2 branch of onLogin, after one leading zero is removed, yet
     * every showHTML saves it under SanNum.
     */
    private String SanNum;
    private SharedReference sharedReference;
    private boolean NetError = false;
    private boolean eNetError = false;
    /**
     * Letter code derived in onLogin from the raw letter string. The index 3+ branch gives "old"
     * or a first character; the index 0 to 2 branch gives "0" or a first character.
     */
    private String carletter;
    private ProgressBar progressBar;
    /**
     * Shared static list that each parse method replaces with a new ArrayList on every call, so it
     * only ever holds the rows of the last page parsed.
     */
    public static  ArrayList<Fines> fines;
    /**
     * Overlay shown while a lookup runs; hidden again by a showHTML that acts on a result, or by
     * the loader's timeout.
     */
    private LinearLayout wait;
    private String jsIraq;
    /**
     * Raw index chosen in onLogin (3 or more on this path). It picks the region string from the
     * city array in WebViewControllerIraq and is saved under IraqCity.
     */
    int IraqCity;
    /**
     * Lookup progress flag. It is 0 after a loader starts, 3 once a check method finds a result
     * block, and 1 after the first finished page on the Iraq path. It is volatile because the
     * HTMLOUT check methods write it on the WebView's script thread, while page callbacks and the
     * timeouts read it on the main thread.
     */
    private volatile short EnumberChek = 0;

    /**
     * Sends an already registered user straight to MainActivity. finish() only schedules closing,
     * so the setup below still runs in that case. Otherwise it loads the ad banner, prepares the
     * WebView with a first page, shows LanguageFragment, sets the action bar logo, forces
     * right-to-left layout and, on Android 13 and later, asks for notification permission.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Check if the user is already registered
        sharedReference = new SharedReference(this.getApplicationContext());
        if (sharedReference.isRegistred()) {
            startActivity();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Initialize views
        wait = findViewById(R.id.wait);
        progressBar = findViewById(R.id.LoginProgressbar);

        // Initialize AdMob
        mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        // The request carries no extra targeting; loadAd fetches a banner into the view that was
        // just made visible.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Set up WebView
        WebView webView = this.findViewById(R.id.w);
        // Script, DOM storage and database support are enabled because every lookup fills and
        // submits the forms with injected JavaScript, and the pages run their own scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.loadUrl("https://htp.moi.gov.krd/");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.setScrollbarFadingEnabled(false);
        // LOAD_NO_CACHE makes each lookup fetch the pages from the network, so a result never
        // comes from a stale cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient keeps navigation inside this view until a loader installs its own
        // client.
        webView.setWebViewClient(new WebViewClient());
        // Initial scale 1, together with wide viewport and overview mode, shows the page zoomed
        // out to fit the view's width.
        webView.setInitialScale(1);

        // Set initial fragment
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.fragment_container0, new LanguageFragment())
                .commit();
        // getSupportActionBar returns null when the activity theme has no action bar, so these
        // calls need a theme that provides one.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setLogo(R.drawable.ic_notify);
        actionBar.setDisplayUseLogoEnabled(true);

        forceRTLIfSupported();
        // POST_NOTIFICATIONS only exists as a runtime permission from API 33 (TIRAMISU), so older
        // releases skip the request. 101 is the request code that the permission result callback
        // would receive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.POST_NOTIFICATIONS}, 101);
        }



    }
    /**
     * Sets right-to-left direction on the whole window's decor view. It runs unconditionally, on
     * every API level and for both language choices.
     */
    private void forceRTLIfSupported() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * Stores "ku" or "ar" under "language"; every toast branch later reads this key to choose its
     * text. The chosen locale is applied to the app Resources before MainFragment replaces
     * LanguageFragment, so the new fragment inflates with the selected language's strings.
     */
    @Override
    public void onClickButton(boolean isKurdish) {

        // Change language based on button click
        if (isKurdish) {
            sharedReference.SaveData("language", "ku");
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.setLocale(new Locale("ku"));
            res.updateConfiguration(conf, dm);
        } else {
            sharedReference.SaveData("language", "ar");
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.setLocale(new Locale("ar"));
            res.updateConfiguration(conf, dm);
        }

        // Replace LanguageFragment with MainFragment
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.fragment_container0, new MainFragment())
                .commit();

        // Wait for 1.5 seconds and then hide progressBar
        new Thread(new Runnable() {
            // The 1.5 s wait runs on a background thread so the main thread isn't blocked. The
            // visibility change is posted back through runOnUiThread because views may only be
            // touched on the main thread.
            public void run() {
                try {
                    Thread.sleep(1500);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Stores the selected index under "city", then branches on it. Index 3 and above takes the
     * loadIraq path, which only needs a plate number. Index 0 to 2 also needs the registration
     * number and picks a loader by index. An empty required field gives a language-specific toast
     * and loads nothing. Accepted values are copied into fields because the page callbacks read
     * them later, asynchronously.
     */
    @Override
    public void onLogin(String Snif, String PlateNum, String san, int index,String carletter) {
        // Save the city selected
        sharedReference.SaveData("city", String.valueOf(index));

        // Check if the city is Iraq
        if (index >= 3) {

            // Check if the Plate number is empty
            if (PlateNum.isEmpty()) {
                // Show toast with the appropriate error message
                if (sharedReference.LoadData("language").equals("ar")) {
                    MakeToast(this.getApplicationContext().getString(R.string.errorNumTostArAiraq));
                } else {
                    MakeToast(this.getApplicationContext().getString(R.string.errorNumEmptyTostIraq));
                }
            } else {
                this.Snif = Snif;
                this.PlateNum = PlateNum;
                this.EnumberChek = 0;
                // Example: a three-character string such as "ABC" becomes "old", and "Kx" becomes
                // "K". An empty string reaches charAt(0) and throws
                // StringIndexOutOfBoundsException.
                if(carletter.length()==3)
                    this.carletter ="old";
                else
                    this.carletter =  String.valueOf(carletter.charAt(0));

                // Keeps the raw index so the Iraq page client can read cities[IraqCity] when it
                // builds its script.
                IraqCity=index ;
                progressBar.setVisibility(View.VISIBLE);
                loadIraq(); // Load Iraq
            }
        }

        // Check if the city is Kurdistan
        if (index <= 2) {

            // Check if the Plate number or the registration number is empty
            if (PlateNum.isEmpty() || san.isEmpty()) {
                // Show toast with the appropriate error message
                if (sharedReference.LoadData("language").equals("ar")) {
                    MakeToast(this.getApplicationContext().getString(R.string.errorNumEmptyAr));
                } else {
                    MakeToast(this.getApplicationContext().getString(R.string.errorNumEmptyTost));
                }
            } else {
                // Only one leading zero is removed: "0123" becomes "123", while "00123" becomes
                // "0123". The isEmpty check above guarantees that charAt(0) exists.
                if (san.charAt(0) == '0')
                    san = san.substring(1);

                this.Snif = Snif;
                this.PlateNum = PlateNum;
                this.SanNum = san;
                this.EnumberChek = 0;
                // The threshold differs from the index 3+ branch. Any string of three or fewer
                // characters maps to "0", and only a longer one contributes its first character;
                // for example, "Abcd" gives "A".
                if ( carletter.length()<=3)
                    this.carletter ="0";
                else
                    this.carletter = String.valueOf( carletter.charAt(0));;

                // Both indicators stay visible until a showHTML call acts on a result or the
                // loader's 40-second timeout hides them.
                wait.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Indexes 0, 1 and 2 each select their own site flow. The flows share the field
                // values but use different page clients and bridges.
                if (index == 0)
                    loadDuhok(); // Load Duhok
                else if (index == 1)
                    loadErbil();// Load Erbil
                else if (index == 2)
                    loadSulmani(); // Load Sulmani
            }
        }

    }


///////////////////////////////////////////////////////////

    public void MakeToast(String l) {
        // Shows a long toast with this activity as context. Its callers here reach it on the main
        // thread: directly, through a Handler, through WebViewClient callbacks, or through
        // runOnUiThread.
        Toast.makeText(this, l, Toast.LENGTH_LONG).show();
    }

///////////////////////////////////////////////////////////

    private void startActivity() {
        // Marks the user registered, opens MainActivity and finishes this activity, so Back does
        // not return to the login screen. It is called from onCreate for returning users and from
        // each showHTML after an accepted result.
        sharedReference.setRegistered(true);
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        this.finish();
    }

///////////////////////////////////////////////////////////
// Load Duhok
public void loadDuhok(){
    // Points the WebView at the Duhok form with WebViewControllerD, which fills and submits the
    // form on each finished page, and exposes MyJavaScriptInterfaceD as HTMLOUT. EnumberChek is
    // reset first so that a result flag left by an earlier attempt can't skip the submission.
    Log.e("e", " ======>  Load Duhok ");
    this.EnumberChek =0;;
    WebView webView = this.findViewById(R.id.w);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webView.setWebViewClient(new WebViewControllerD());
    webView.loadUrl("https://dtp.moi.gov.krd/");
    webView.addJavascriptInterface(new MyJavaScriptInterfaceD(), "HTMLOUT");
    // Handler() binds to the Looper of the calling thread, here the main one, so the delayed body
    // may touch views. After 40 000 ms, if no result was flagged (EnumberChek still not 3), it
    // shows a language-specific toast and hides both indicators; otherwise it does nothing.
    final Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
        @Override
        public void run() {
            if (EnumberChek!=3){
                if (sharedReference.LoadData("language").equals("ar")){
                    MakeToast("\u0627\u0644\u0645\u0648\u0642\u0639 \u0644\u0627 \u064a\u0633\u062a\u062c\u064a\u0628 \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0645\u0631\u0629 \u0627\u062e\u0631\u0649 \u0644\u0627\u062d\u0642\u0627.");
                }
                else{
                    MakeToast("\u062a\u0643\u0627\u064a\u06d5 \u062f\u0648\u0648\u0628\u0627\u0631\u06d5 \u0647\u06d5\u0648\u06b5 \u0628\u062f\u06d5.");
                }
                wait.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }, 40000);
}

    /**
     * Counts rows, under elements found by the full class string, that hold at least one td cell;
     * a header row made only of th cells does not count. Example: a header plus two fine rows
     * gives 2, so the result is true.
     */
    private boolean dhasFines(String html) {
        int count = 0;
        Document doc = Jsoup.parse(html);
        // Count the rows in the table that contain at least one cell
        for (Element row : doc.getElementsByClass("table table-hover table-striped").select("tr")) {
            if (row.select("td").iterator().hasNext())
                count++;
        }
        Log.e("", " ======>  fines count : " + count);

        // Check if fines exist
        if (count > 0) return true;
        return false;
    }

    /**
     * Treats the alert container's combined text as a wrong-details message when it is 30
     * characters or fewer. This includes a missing container, whose text is empty. Example: 0
     * characters gives true, and a 45-character result message gives false. showHTML runs this
     * check before the fine checks.
     */
    private boolean dwrongInfo(String html) {
        Document doc = Jsoup.parse(html);
        Elements elements = doc.getElementsByClass("container mb-3 alert alert-info");
        String text = elements.text();

        int length = text.length();

        if (length <= 30) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when any text-danger element has text; showHTML accepts that as a valid answer
     * even without a fines table.
     */
    private boolean dNoFines(String html) {
        Document doc = Jsoup.parse(html);
        Elements elements = doc.getElementsByClass("text-danger");
        String text = elements.text();

        if (text.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Rebuilds the static fines list from a saved results page. The td buffer is reused across
     * rows and never cleared. Rows before the first data row leave td[0] null and are skipped,
     * while later rows overwrite the slots they have cells for. Each fine takes cell 0, cells 3
     * and 4 joined by a space, cell 1, and cells 2 and 5 joined by a space.
     */
    static void dParseHtml(String html) {
        fines = new ArrayList<>();
        // Room for seven cells per row; the constructor call below reads indexes 0 to 5.
        String[] td = new String[7];
        // Parse HTML document using Jsoup
        Document doc = Jsoup.parse(html);
        // Get each row in the table
        for (Element row : doc.getElementsByClass("table table-hover table-striped").select("tr")) {
            int i = 0;
            // Get each cell in the row
            for (Element col : row.select("td")) {
                td[i] = col.text();
                i++;
            }
            if (td[0] != null) {
                Log.d("my", td[0] + "  " + td[3] + td[4] + "  " + td[2] + td[5]);
                // Example: cells a, b, c, d, e, f give Fines("a", "d e", "b", "c f").
                fines.add(new Fines(td[0], td[3] + " " + td[4], td[1], td[2] + " " + td[5]));
            }
        }

    }

    /**
     * Page client for the Duhok flow. While no result is flagged, every finished page submits the
     * form again. Once EnumberChek is 3, the next finished page sends its HTML to showHTML.
     */
    public class WebViewControllerD extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String Url) {
            // Loading the URL here and returning true keeps every navigation inside this WebView,
            // with this client still attached.
            view.loadUrl(Url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error only shows a network toast and sets eNetError. The lookup itself keeps
            // going, so the loader's timeout still applies.
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Show toast with the error message
            if (sharedReference.LoadData("language").equals("ar")) {
                MakeToast(getApplicationContext().getString(R.string.NetErrorTostAr));
            } else {
                MakeToast(getApplicationContext().getString(R.string.NetErrorTost));
            }
            eNetError = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Fills the form fields by element id and submits by clicking goform. The values are
            // placed inside single-quoted script literals, so a quote character in any of them
            // breaks the script.
            if (EnumberChek != 3){
                // Execute JavaScript code to populate form fields and submit
                String js = "javascript:" +
                        "document.getElementById('Sinif').value = '" + Snif + "';" +
                        "document.getElementById('plate').value = '" + PlateNum + "';" +
                        "document.getElementById('SanNumber').value = '" + SanNum + "';" +
                        "document.getElementById('PlateChar').value = '" + carletter + "';" +
                        "document.getElementById('goform').click();";
                Log.e("td", js);

                // Once the script has run, the callback queues a call that hands the current
                // document to HTMLCheckD, then reloads the form page. That reload fires
                // onPageFinished again, which resubmits until HTMLCheckD has set EnumberChek to 3.
                view.evaluateJavascript(js,new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String html) {
                        Log.e("", " ======>  HTML String S : Duhok ");
                        // Pass the page HTML to HTMLCheckD, then reload the form page
                        view.loadUrl("javascript:window.HTMLOUT.HTMLCheckD('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                        view.loadUrl("https://dtp.moi.gov.krd/fines_form.php#");

                    }
                });


            } else if (EnumberChek == 3) {
                // Load HTML data from form submission result page
                view.loadUrl("javascript:window.HTMLOUT.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        }
    }


    /**
     * Duhok bridge registered as HTMLOUT. HTMLCheckD flags that a result block appeared, and
     * showHTML judges the page and completes registration.
     */
    public class MyJavaScriptInterfaceD {

        /**
         * Saves the HTML, then judges it in order. A short or missing alert text means wrong
         * details. Otherwise, a fines table or a text-danger message means the details were
         * accepted, so they are stored and MainActivity starts. Anything else also gets the
         * wrong-details toast. Both indicators are hidden in every branch.
         */
        @JavascriptInterface
        public void showHTML(String myhtml) {
            // HTMLOUT is called on the WebView's own thread; views and toasts belong to the main one.
            runOnUiThread(new Runnable() { public void run() {
            // Save the HTML data
            sharedReference.SaveData("htmlData", myhtml);
            if (dwrongInfo(myhtml)) {
                // Display error message if the information provided is wrong
                if (sharedReference.LoadData("language").equals("ar")) {
                    MakeToast(getApplicationContext().getString(R.string.errorNumTostAr));
                } else {
                    MakeToast(getApplicationContext().getString(R.string.errorNumTost));
                }
            } else if (dhasFines(myhtml) || dNoFines(myhtml)) {
                // Save the entered information and start the next activity
                sharedReference.SaveData("snif", Snif);
                sharedReference.SaveData("PlateNum", PlateNum);
                sharedReference.SaveData("SanNum", SanNum);
                sharedReference.SaveData("carletter", carletter);
                startActivity();
            } else {
                // Display error message if the information provided is wrong
                if (sharedReference.LoadData("language").equals("ar")) {
                    MakeToast(getApplicationContext().getString(R.string.errorNumTostAr));
                } else {
                    MakeToast(getApplicationContext().getString(R.string.errorNumTost));
                }
            }

            wait.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            }});
        }

        /**
         * Runs on the WebView's script thread and only writes EnumberChek. Setting it to 3 makes
         * the next onPageFinished send the page to showHTML instead of resubmitting, and it
         * cancels the timeout's toast. Only a loader sets it back to 0.
         */
        @JavascriptInterface
        public void HTMLCheckD(String html) {
            Document doc = Jsoup.parse(html);

            Elements finesBlock = doc.getElementsByClass("container mb-1");
            Elements resultAlert = doc.getElementsByClass("container mb-3 alert alert-info");

            // Check if the document contains any of the expected classes
            if (finesBlock.hasText() || resultAlert.hasText()) {
                EnumberChek = 3;
                Log.e("", " ======>  HTML CheckE :true ");

            } else {
                Log.e("", " ======>  HTML CheckE :false ");

            }
        }


    }



///////////////////////////////////////////////////////////
    public void loadErbil(){
        // Same sequence as loadDuhok against the Erbil form, using WebViewController and
        // MyJavaScriptInterface (whose check method is HTMLCheckE), with the same 40-second
        // timeout on EnumberChek != 3.
        Log.e("e", " ======>  Load Erbil ");
        this.EnumberChek =0;;
        WebView webView = this.findViewById(R.id.w);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewController());
        webView.loadUrl("https://htp.moi.gov.krd/fines_form.php");
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (EnumberChek!=3){
                    if (sharedReference.LoadData("language").equals("ar")){
                        MakeToast("\u0627\u0644\u0645\u0648\u0642\u0639 \u0644\u0627 \u064a\u0633\u062a\u062c\u064a\u0628 \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0645\u0631\u0629 \u0627\u062e\u0631\u0649 \u0644\u0627\u062d\u0642\u0627.");
                    }
                    else{
                        MakeToast("\u062a\u0643\u0627\u064a\u06d5 \u062f\u0648\u0648\u0628\u0627\u0631\u06d5 \u0647\u06d5\u0648\u06b5 \u0628\u062f\u06d5.");
                    }
                    wait.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }, 40000);
    }

    /**
     * Same algorithm and column mapping as dParseHtml: a seven-slot buffer shared across rows,
     * skipping rows while td[0] is still null. It also replaces the static fines list.
     */
    static void eParseHtml(String html) {
        fines = new ArrayList<>();
        String[] td = new String[7];
        // Parse HTML document using Jsoup
        Document doc = Jsoup.parse(html);
        // Get each row in the table
        for (Element row : doc.getElementsByClass("table table-hover table-striped").select("tr")) {
            int i = 0;
            // Get each cell in the row
            for (Element col : row.select("td")) {
                td[i] = col.text();
                i++;
            }
            if (td[0] != null) {
                Log.d("my", td[0] + "  " + td[3] + td[4] + "  " + td[2] + td[5]);
                fines.add(new Fines(td[0], td[3] + " " + td[4], td[1], td[2] + " " + td[5]));
            }
        }

    }

    /**
     * Same row count as dhasFines: the result is true as soon as one row in the striped table has
     * a td cell.
     */
    private boolean ehasFines(String html) {
        int count = 0;
        Document doc = Jsoup.parse(html);
        // Count the rows in the table that contain at least one cell
        for (Element row : doc.getElementsByClass("table table-hover table-striped").select("tr")) {
            if (row.select("td").iterator().hasNext())
                count++;
        }
        Log.e("", " ======>  fines count : " + count);

        // Check if fines exist
        if (count > 0) return true;
        return false;
    }

    /**
     * Like dwrongInfo but with a 25-character limit. Text of 25 characters or fewer, or no alert
     * at all, counts as wrong details; 26 or more lets showHTML go on to the fine checks.
     */
    private boolean ewrongInfo(String html) {
        Document doc = Jsoup.parse(html);
        Elements elements = doc.getElementsByClass("container mb-3 alert alert-info");
        String text = elements.text();

        int length = text.length();

        if (length <= 25) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when any text-danger element has text, which showHTML accepts as a valid
     * answer.
     */
    private boolean eNoFines(String html) {
        Document doc = Jsoup.parse(html);
        Elements elements = doc.getElementsByClass("text-danger");
        String text = elements.text();

        if (text.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Erbil page client. It behaves like WebViewControllerD but calls HTMLCheckE and reloads the
     * Erbil form page after each check.
     */
    public class WebViewController extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String Url) {
            view.loadUrl(Url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Show toast with the error message
            if (sharedReference.LoadData("language").equals("ar")) {
                MakeToast(getApplicationContext().getString(R.string.NetErrorTostAr));
            } else {
                MakeToast(getApplicationContext().getString(R.string.NetErrorTost));
            }
            eNetError = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (EnumberChek != 3){
                // Execute JavaScript code to populate form fields and submit
                String js = "javascript:" +
                        "document.getElementById('Sinif').value = '" + Snif + "';" +
                        "document.getElementById('plate').value = '" + PlateNum + "';" +
                        "document.getElementById('SanNumber').value = '" + SanNum + "';" +
                        "document.getElementById('PlateChar').value = '" + carletter + "';" +
                        "document.getElementById('goform').click();";
                Log.e("td", js);

                // The reload after the check re-enters onPageFinished, so submission repeats until
                // HTMLCheckE sets EnumberChek to 3.
                view.evaluateJavascript(js,new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String html) {
                        Log.e("", " ======>  HTML String S : ");
                        // Pass the page HTML to HTMLCheckE, then reload the form page
                        view.loadUrl("javascript:window.HTMLOUT.HTMLCheckE('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                        view.loadUrl("https://htp.moi.gov.krd/fines_form.php#");

                    }
                });


            } else if (EnumberChek == 3) {
                // Load HTML data from form submission result page
                view.loadUrl("javascript:window.HTMLOUT.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        }
    }


    /**
     * Erbil bridge. showHTML follows the same order of checks as the Duhok one, using the
     * e-prefixed helpers.
     */
    public class MyJavaScriptInterface {

        @JavascriptInterface
        public void showHTML(String myhtml) {
            // HTMLOUT is called on the WebView's own thread; views and toasts belong to the main one.
            runOnUiThread(new Runnable() { public void run() {
            // Save the HTML data
            sharedReference.SaveData("htmlData", myhtml);
            // ewrongInfo runs first, so a page without enough alert text is rejected before the
            // fines table or text-danger message is looked at.
            if (ewrongInfo(myhtml)) {
                // Display error message if the information provided is wrong
                if (sharedReference.LoadData("language").equals("ar")) {
                    MakeToast(getApplicationContext().getString(R.string.errorNumTostAr));
                } else {
                    MakeToast(getApplicationContext().getString(R.string.errorNumTost));
                }
            } else if (ehasFines(myhtml) || eNoFines(myhtml)) {
                // Save the entered information and start the next activity
                sharedReference.SaveData("snif", Snif);
                sharedReference.SaveData("PlateNum", PlateNum);
                sharedReference.SaveData("SanNum", SanNum);
                sharedReference.SaveData("carletter", carletter);
                startActivity();
            } else {
                // Display error message if the information provided is wrong
                if (sharedReference.LoadData("language").equals("ar")) {
                    MakeToast(getApplicationContext().getString(R.string.errorNumTostAr));
                } else {
                    MakeToast(getApplicationContext().getString(R.string.errorNumTost));
                }
            }

            wait.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            }});
        }

        /**
         * Logs the whole HTML it receives. It sets EnumberChek to 3 when the fines block or the
         * result alert has text, and runs on the WebView's script thread.
         */
        @JavascriptInterface
        public void HTMLCheckE(String html) {
            Log.e("", " ======>  HTML CheckE : " + html);
            Document doc = Jsoup.parse(html);

            Elements finesBlock = doc.getElementsByClass("container mb-1");
            Elements resultAlert = doc.getElementsByClass("container mb-3 alert alert-info");

            // Check if the document contains any of the expected classes
            if (finesBlock.hasText() || resultAlert.hasText()) {
                EnumberChek = 3;
                Log.e("", " ======>  HTML CheckE :true ");

            } else {
                Log.e("", " ======>  HTML CheckE :false ");

            }
        }


    }



////////////////////////////////////////////////////////////
public void loadSulmani(){
    // Starts the Sulmani flow with WebViewController2 and MyJavaScriptInterface2. Unlike the Duhok
    // and Erbil flows, its page client does not reload the form after each check. It uses the same
    // 40-second timeout on EnumberChek != 3.
    this.EnumberChek = 0;
    final WebView webView = this.findViewById(R.id.w);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webView.setWebViewClient(new WebViewController2());
    webView.loadUrl("https://www.sultraffic.com/fines");
    webView.addJavascriptInterface(new MyJavaScriptInterface2(), "HTMLOUT");
    final Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
        @Override
        public void run() {
            if (EnumberChek!=3){
                if (sharedReference.LoadData("language").equals("ar")){
                    MakeToast("\u0627\u0644\u0645\u0648\u0642\u0639 \u0644\u0627 \u064a\u0633\u062a\u062c\u064a\u0628 \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0645\u0631\u0629 \u0627\u062e\u0631\u0649 \u0644\u0627\u062d\u0642\u0627.");
                }
                else{
                    MakeToast("\u062a\u0643\u0627\u064a\u06d5 \u062f\u0648\u0648\u0628\u0627\u0631\u06d5 \u0647\u06d5\u0648\u06b5 \u0628\u062f\u06d5.");
                }
                wait.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }, 40000);
}


    /**
     * Returns true when any alert-success element has text; together with shasFines, it decides
     * whether the lookup was accepted.
     */
    private boolean sNoFines(String html) {
        Document doc = Jsoup.parse(html);
        Elements elements = doc.getElementsByClass("alert alert-success");
        String text = elements.text();

        if (text.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when any alert-white element has text.
     */
    private boolean shasFines(String html) {
        Document doc = Jsoup.parse(html);
        Elements elements = doc.getElementsByClass("alert alert-white");
        String text = elements.text();

        if (text.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Rebuilds the static fines list from rows of the element with id maincontent_GridView1,
     * reading only cells with class text-default. Each fine takes cell 0, cell 2 with a fixed
     * leading literal removed, cell 1, and cell 3 with another fixed literal removed. The buffer
     * is shared across rows and is not cleared.
     */
    static void sParseHtml(String html) {
        fines=new ArrayList<>();
        // Five slots, of which indexes 0 to 3 feed the constructor, so a data row is expected to
        // carry at least four text-default cells.
        String[] td = new String[5];
        // Parse HTML document using Jsoup
        Document doc = Jsoup.parse(html);
        // Get each row in the table; a page without the grid has none
        for (Element row : doc.select("#maincontent_GridView1 tr")) {
            // Only cells with class text-default are read, so other cells in the row don't shift
            // the indexes.
            Elements columns = row.getElementsByClass("text-default");
            int i = 0;
            // Get each cell in the row
            for (Element col : columns) {
                td[i] = col.text();
                Log.d("td=  " , col.text());
                i++;
            }
            // The header row has no text-default cell
            if(td[0] != null && !td[0].isEmpty())
                fines.add(new Fines(td[0], td[2].replace("\u062c\u06c6\u0631\u06cc \u0633\u06d5\u0631\u067e\u06ce\u0686\u06cc :",""), td[1], td[3].replace("\u0634\u0648\u06ce\u0646\u06cc \u0633\u06d5\u0631\u067e\u06ce\u0686\u06cc :","")));

        }

    }



    /**
     * Sulmani page client. It fills the form, triggers the page's own postback for the search
     * button and then asks HTMLCheckS to look for a result. Once EnumberChek is 3, the next
     * finished page goes to showHTML.
     */
    public class WebViewController2 extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String Url) {
            view.loadUrl(Url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Show toast with the error message
            if (sharedReference.LoadData("language").equals("ar")) {
                MakeToast(getApplicationContext().getString(R.string.NetErrorTostAr));
            } else {
                MakeToast(getApplicationContext().getString(R.string.NetErrorTost));
            }
            eNetError = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (EnumberChek != 3){
                // Integer.parseInt throws NumberFormatException when Snif is not a decimal
                // integer.
                int sinif = Integer.parseInt(Snif);

                sinif--;
                // Map the vehicle class to the index of its radio button on the page
                String sinifPart = "";
                // After the decrement, values 0 to 5 map to radio button suffixes that are not in
                // order. Example: Snif "2" gives 1, which picks suffix "2", and Snif "3" picks
                // "1". Any other value leaves sinifPart empty, so the id ends in an underscore.
                switch (sinif){
                    case 0:
                        sinifPart="0";
                        break;
                    case 1:
                        sinifPart="2";
                        break;  case 2:
                        sinifPart="1";
                        break;
                    case 3:
                        sinifPart="4";
                        break;
                    case 4:
                        sinifPart="3";
                        break;
                    case 5:
                        sinifPart="5";
                        break;
                }
                if(carletter=="0")
                    carletter="";
                // Prepare the JavaScript code to interact with the webpage and execute it using the evaluateJavascript() method
                String js = "javascript:" +
                        "document.getElementById('maincontent_RadioButtonList1_" + sinifPart + "').checked = true;" +
                        "document.getElementById('maincontent_CarNoTxt').value = '" + carletter + PlateNum + "';" +
                        "document.getElementById('maincontent_AnoalNoTxt').value = '" + SanNum + "';" +
                        "javascript:WebForm_DoPostBackWithOptions(new WebForm_PostBackOptions(\"ctl00$maincontent$searchbtn\", \"\", true, \"\", \"\", false, true))";
                // The plate field receives the letter and the number joined: carletter "A" with
                // PlateNum "12345" gives "A12345". The search is started by calling the page's
                // postback function with the search button's control name rather than by clicking.
                Log.e("", " ======>  SHTML String S : " + js);
                // The callback only sends the document to HTMLCheckS. No reload follows here, so
                // any further onPageFinished comes from the navigation that the postback itself
                // causes.
                view.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String html) {
                        Log.e("", " ======>  HTML String S : ");
                        // Pass the page HTML to HTMLCheckS to detect a result
                        view.loadUrl("javascript:window.HTMLOUT.HTMLCheckS('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                    }
                });


            } else if (EnumberChek == 3) {
                // A result was found; hand the page HTML to showHTML
                view.loadUrl("javascript:window.HTMLOUT.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        }
    }


    /**
     * Sulmani bridge registered as HTMLOUT. HTMLCheckS flags a result, and showHTML saves and
     * accepts it.
     */
    public class MyJavaScriptInterface2 {

        @JavascriptInterface
        public void showHTML(String myhtml) {
            // HTMLOUT is called on the WebView's own thread; views and toasts belong to the main one.
            runOnUiThread(new Runnable() { public void run() {
            // Calls made before HTMLCheckS flagged a result are ignored, and the indicators then
            // stay visible until the timeout hides them.
            if (EnumberChek == 3) {
                // Store the HTML code
                sharedReference.SaveData("htmlData", myhtml);

                // Either alert with text counts as an accepted lookup: alert-success or
                // alert-white.
                if (sNoFines(myhtml) || shasFines(myhtml)) {
                    Log.d("when save" , String.valueOf(Snif));
                    sharedReference.SaveData("snif", Snif);
                    sharedReference.SaveData("PlateNum", PlateNum);
                    sharedReference.SaveData("SanNum", SanNum);
                    sharedReference.SaveData("htmlData", myhtml);
                    sharedReference.SaveData("carletter", carletter);

                    // Start the main activity
                    startActivity();

                } else {
                    // Show an error message based on the language preference
                    if (sharedReference.LoadData("language").equals("ar")) {
                        MakeToast(getApplicationContext().getString(R.string.errorNumTostAr));
                    } else {
                        MakeToast(getApplicationContext().getString(R.string.errorNumTost));
                    }
                }

                // Hide the progress bars
                wait.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
            }});
        }


        /**
         * Runs on the WebView's script thread. It sets EnumberChek to 3 when either alert has
         * text, which switches the next onPageFinished to showHTML.
         */
        @JavascriptInterface
        public void HTMLCheckS(String html) {
            Document doc = Jsoup.parse(html);
            Elements noFinesAlert = doc.getElementsByClass("alert alert-success");
            Elements finesAlert = doc.getElementsByClass("alert alert-white");
            if (noFinesAlert.hasText() || finesAlert.hasText()) {
                EnumberChek = 3;
            } else {
                Log.e("", " ======>  HTML CheckE :false ");
            }
        }


    }


///////////////////////////////////////////////////////////
    public void loadIraq() {
        // Starts the Iraq flow. Unlike the other loaders, it leaves WebSettings as onCreate set
        // them, and its progress values are 0 and 1 rather than 3. The first finished page submits
        // the form and sets 1; each later one sends its HTML to showHTML.
        this.EnumberChek = 0;

        // Show progress bars to indicate the loading state
        wait.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        WebView webView = this.findViewById(R.id.w);
        // WebViewControllerIraq drives submission; MyJavaScriptInterfaceIraq receives the result
        // HTML through HTMLOUT.
        webView.setWebViewClient(new WebViewControllerIraq());
        webView.loadUrl("https://itp.gov.iq/fines20");
        webView.addJavascriptInterface(new MyJavaScriptInterfaceIraq(), "HTMLOUT");

        // Show a timeout message if Iraq hasn't responded after 10 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timeout here is 10 s and tests EnumberChek != 1, which only checks whether
                // the first page has finished loading, not whether a result arrived.
                if (EnumberChek != 1) {

                    if (sharedReference.LoadData("language").equals("ar")) {
                        MakeToast("\u0645\u0648\u0642\u0639 \u0645\u062f\u064a\u0631\u064a\u0629 \u0627\u0644\u0645\u0631\u0648\u0631 \u062a\u062d\u062a \u0627\u0644\u0635\u064a\u0627\u0646\u0629 \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0645\u0631\u0629 \u0627\u062e\u0631\u0649 \u0644\u0627\u062d\u0642\u0627.");
                    } else {
                        MakeToast("\u062a\u0643\u0627\u064a\u06d5 \u062f\u0648\u0648\u0628\u0627\u0631\u06d5 \u0647\u06d5\u0648\u06b5 \u0628\u062f\u06d5.");
                    }

                    // Hide the progress bars if Iraq hasn't loaded after 10 seconds
                    wait.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }, 10000);
    }

    /**
     * Counts rows of tables inside blueTable elements that hold at least one td cell; a single
     * such row makes the result true.
     */
    private boolean hasFinesIraq(String html) {
        Log.d("saa","dscdfdfdffffff");
        // Initialize a counter for the number of fines found
        int count = 0;

        Document doc = Jsoup.parse(html);

        // Count the rows in the table that contain at least one cell
        for (Element row : doc.getElementsByClass("blueTable").select("table").select("tr")) {
            if (row.select("td").iterator().hasNext()) {
                count++;
            }
        }

        // Check if any fines were found
        if (count > 0) return true;
        else return false;
    }


    /**
     * Unlike the e and d versions, empty text does not count. "" gives false, a 12-character alert
     * gives true, and a 26-character one gives false.
     */
    private boolean wrongInfoIraq(String html) {
        Document doc = Jsoup.parse(html);
        // Locate the HTML elements with the given class name
        Elements elements = doc.getElementsByClass("container mb-3 alert alert-info");

        // Extract the text content of the located elements
        String text = elements.text();

        // A short, non-empty message means the information is wrong
        if (text.length() <= 25 && !text.isEmpty()) {
            return true; // There is wrong information
        } else {
            return false; // No wrong information found
        }
    }


    /**
     * Treats the combined text of elements with class center as a no-fines message when it has 25
     * or more characters. Example: 24 characters gives false, and 25 gives true.
     */
    private boolean NoFinesIraq(String html) {
        Document doc = Jsoup.parse(html);
        Elements elements = doc.getElementsByClass("center");
        String text = elements.text();
        if (text.length() >= 25) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the static fines list from rows of tables inside blueTable elements. Unlike the
     * other parse methods, the buffer is reset for each row. A row becomes a fine only when cells
     * 0, 2 and 3 exist and cell 3 has text. It uses cells 1 to 4 and leaves out cell 0.
     */
    static void eParseHtmlIraq(String html) {
        fines = new ArrayList<>();
        // Eight slots, one per td cell of a row; index 4 may stay null for a four-cell row.
        final String[] td = new String[8];
        Document doc = Jsoup.parse(html);
        Elements elements = doc.getElementsByClass("blueTable").select("table").select("tr");
        for (Element row : elements) {
            int i = 0;
            // A shorter row leaves no cells of the row before it; it is a fine by jobservice's rule.
            Arrays.fill(td, null);
            Elements columns = row.select("td");
            for (Element column : columns) {
                td[i] = column.text();
                i++;
            }
            if (td[0] != null && td[2] != null && td[3] != null && !td[3].isEmpty()) {
                Log.d("saa", td[3] + "  " + td[2] + " " + td[1] + "  " + td[4]);
                // Example: cells n, a, b, c, d give Fines("a", "b", "c", "d").
                fines.add(new Fines(td[1], td[2], td[3], td[4]));
            } }
    }


    /**
     * Iraq bridge registered as HTMLOUT. showHTML only acts once EnumberChek is 1.
     */
    public class MyJavaScriptInterfaceIraq {

        @JavascriptInterface
        public void showHTML(String myhtml) {
            // HTMLOUT is called on the WebView's own thread; views and toasts belong to the main one.
            runOnUiThread(new Runnable() { public void run() {
            Log.d("td=  " , String.valueOf(EnumberChek));
            // EnumberChek is 1 for every page after the first, because onPageFinished sets it
            // unconditionally, so every later finished page is judged here.
            if (EnumberChek == 1) {
                Log.d("td=  " , "show html1");
                // Store the HTML code
                sharedReference.SaveData("htmlData", myhtml);

                // Check if there are any fines or messages on the webpage
                if (hasFinesIraq(myhtml) || NoFinesIraq(myhtml)) {
                    // Store the license plate and other data
                    sharedReference.SaveData("snif", Snif);
                    sharedReference.SaveData("PlateNum", PlateNum);
                    sharedReference.SaveData("SanNum", SanNum);
                    sharedReference.SaveData("carletter", carletter);
                    // Only the Iraq path also saves the chosen region index, as a string, under
                    // IraqCity.
                    sharedReference.SaveData("IraqCity",  String.valueOf(IraqCity));


                    // Start the main activity
                    startActivity();

                }  else {
                    // Show an error message based on the language preference
                    if (sharedReference.LoadData("language").equals("ar")) {
                        MakeToast(getApplicationContext().getString(R.string.errorNumTostAr));
                    } else {
                        MakeToast(getApplicationContext().getString(R.string.errorNumTost));
                    }
                }

                // Hide the progress bars
                wait.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
            }});
        }
        /**
         * Runs on the WebView's script thread. The Iraq page client branches only on 0 and 1 and
         * then sets the flag to 1 again, so a 3 set here lasts only until the next finished page.
         */
        @JavascriptInterface
        public void HTMLCheck(String html) {
            // Parse the given HTML using Jsoup library
            Document doc = Jsoup.parse(html);

            // Check if the parsed HTML document contains the element with class name "result_message"
            if (doc.getElementsByClass("result_message").hasText()) {
                // If it does, set the value of the counter variable to 3
                EnumberChek = 3;
            }
        }
    }

    /**
     * Iraq page client. It has no shouldOverrideUrlLoading override, so navigations use
     * WebViewClient's default handling and stay in this WebView.
     */
    public class WebViewControllerIraq extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Show an error message based on the language preference
            if (sharedReference.LoadData("language").equals("ar")) {
                MakeToast(getApplicationContext().getString(R.string.NetErrorTostAr));
            } else {
                MakeToast(getApplicationContext().getString(R.string.NetErrorTost));
            }

            // Set the flag to indicate a network error occurred
            eNetError = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);


            // The script is rebuilt on every finished page. Snif "1" selects arrayCarType[0], and
            // IraqCity indexes the city array directly, so that array needs an entry at the chosen
            // index.
            String[] arrayCarType  = getResources().getStringArray(R.array.IraqCarTypes);
            String[] cities  = getResources().getStringArray(R.array.city);
            // إنشاء كود JavaScript لإدخال بيانات تسجيل المركبة وإرسال الطلب
            jsIraq = "javascript:" +
                    "document.getElementsByName('CarLetter')[0].value = '"+carletter+"';" +
                    "document.getElementsByName('CarNumber')[0].value = '" + PlateNum + "';" +
                    "document.getElementsByName('CarType')[0].value = '" + arrayCarType[Integer.parseInt(Snif) - 1] + "';" +
                    "document.getElementsByName('CarReg')[0].value = '" + cities[IraqCity] + "';" +
                    "document.getElementsByName('submit')[0].click();";

            Log.d("td=  " , jsIraq);


            // The value is read before being overwritten below. On the first finished page (0) the
            // form is filled and submitted.
            if (EnumberChek==0)
                // تنفيذ كود JavaScript في WebView
                view.loadUrl(jsIraq);

            // Every later finished page (1) hands the whole document to showHTML for judging.
            if (EnumberChek==1) {
                Log.d("saa","dscdfdfdffffff");
                // استرداد صفحة HTML بعد إرسال الطلب
                view.loadUrl("javascript:window.HTMLOUT.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }


            // Set after both checks, so only the very first finished page after loadIraq submits
            // the form.
            EnumberChek=1;
        }

    }

}
