/*
 * Runs a scheduled background check for new traffic fines. onStartJob reads the stored city choice
 * and vehicle details through SharedReference, then loads one city's fines form in a WebView that
 * is inflated but never attached to a window. For each city, a WebViewClient fills in and submits
 * the form, and a JavaScript interface registered as HTMLOUT receives the page HTML back. The
 * volatile flags JsLoadedErbil and EnumberChek carry state between page loads, and the
 * WebViewClient hands the page to showHTML only once the flag holds the expected value. showHTML
 * counts the fines, compares the count with the stored "finesSum", saves the HTML and notifies
 * when the count grew, then ends the job.
 */
package com.calrevik.Kurdistantrafic;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Keeps one job run's state in instance fields that the load methods write and the inner clients
 * and interfaces read, so a load method must fill the vehicle fields before it starts its page
 * load.
 */
public class jobservice extends JobService {

    /**
     * Set by any onReceivedError and passed to jobFinished as the reschedule flag; while it is
     * true, showHTML skips the fines comparison.
     */
    private boolean isCancled = false;
    private NotificationManagerCompat notificationManagerCompat;
    /**
     * Filled from SharedReference by the chosen city's load method and pasted as-is into the
     * JavaScript that fills the form; only loadIraq reads iqcity, which indexes the city array.
     */
    private String PlateNum,SanNum,Snif,iqcity,carletter;
    int IraqCity;
    private SharedReference ref;
    private JobParameters jobP;
    /**
     * Flag for the Sulymani and Iraq flows: HTMLCheckS sets 3 when a result page is seen, while
     * the Iraq client moves it from 0 to 1 after its first page finishes.
     */
    volatile short EnumberChek = 0;
    /**
     * Shared by the Erbil and Duhok flows; HTMLCheckE or HTMLCheckD sets it to 3 on a result page.
     * It is volatile because JavaScript interface methods run on a WebView background thread,
     * while onPageFinished runs on the main thread.
     */
    volatile short JsLoadedErbil = 0;
    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        // Kept so that callbacks arriving long after this method returns can still end this run.
        jobP= jobParameters;
        ref = new SharedReference(getApplicationContext());
        Log.d("sss","onStartJob");
        // The stored city selects the flow: "0" Duhok, "1" Erbil, "2" Sulymani, and any number
        // from 3 up, such as "4", selects Iraq.
        if (ref.LoadData("city").equals("0")){
            loadDuhok();

        }else   if (ref.LoadData("city").equals("1")){

            loadErbil();

        }else if (ref.LoadData("city").equals("2")){

            // On a run with firstTime "0" only the flag is set to "1", no page is loaded and the
            // job finishes, so checks start from the next run.
            if (!"0".equals(ref.LoadData("firstTime"))){
                loadSulymani();

            }else{
                ref.SaveData("firstTime","1");
                jobFinished(jobP, false);

            }

        }else if (Integer.parseInt(ref.LoadData("city")) >=3){

            // A non-numeric city value makes parseInt above throw before this branch is reached.
            if (!"0".equals(ref.LoadData("firstTime"))){



                loadIraq();

            }else{
                ref.SaveData("firstTime","1");
                jobFinished(jobP, false);

            }


        }


        // Returning true keeps the job running after this method returns. It ends only when
        // jobFinished is called from showHTML or onReceivedError, or above on a first run.
        return true;
    }

    /**
     * Returning true asks the scheduler to run the job again when the system stops it early.
     */
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        isCancled = false;
        return true;
    }

    /**
     * Drives the Erbil form. Each finished load either submits the form again or, once a result
     * has been seen, passes the page to showHTML.
     */
    public class WebViewController extends WebViewClient {


        /**
         * Every navigation loads in this same WebView, so the flow keeps receiving onPageFinished
         * for each page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Marks the run as failed so that showHTML skips any later compare, and ends the job
            // with a reschedule request.
            isCancled = true;
            jobFinished(jobP,isCancled);

        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Until HTMLCheckE has seen a result block, every finished load refills and submits
            // the form.
            if (JsLoadedErbil != 3 ) {

                // Fill in the search form and submit it, then check whether a result page arrived
                view.evaluateJavascript("javascript:document.getElementById('Sinif').value = '" + Snif + "';" +
                        "document.getElementById('plate').value = '" + PlateNum + "';" +
                        "document.getElementById('SanNumber').value = '" + SanNum + "';" +
                        "document.getElementById('PlateChar').value = '" + carletter + "';" +
                        "document.getElementById('goform').click();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.e("", " ======>  HTML String S : " );
                        // The check is queued before the reload, so it reads the page left by the
                        // click. The reload then fires onPageFinished again, which either submits
                        // again or, once the flag is 3, sends the page to showHTML.
                        view.loadUrl("javascript:window.HTMLOUT.HTMLCheckE('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                        view.loadUrl("https://htp.moi.gov.krd/fines_form.php#");

                    }
                });


            }

            else if (JsLoadedErbil == 3 ) {
                // Reached on the first load that finishes after HTMLCheckE set 3; showHTML then
                // compares the counts and ends the job.
                view.loadUrl("javascript:window.HTMLOUT.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }


        }

    }

    /**
     * Exposed to page JavaScript as HTMLOUT by loadErbil; its methods are invoked from the
     * javascript: URLs in WebViewController.
     */
    public  class MyJavaScriptInterface {

        @android.webkit.JavascriptInterface
        public void showHTML(String html) {

            if (JsLoadedErbil == 3) {
                if (!isCancled) {

                    // Example: a result table with a header and 3 filled rows gives realSum 3; a
                    // stored "finesSum" of "2" gives 3 > 2, so a notification is sent, while a
                    // stored "3" sends nothing. A non-numeric stored value makes Integer.valueOf
                    // throw.
                    int realSum = ParseHtmlFile(html);
                    int oldSum = Integer.valueOf(ref.LoadData("finesSum"));

                    if (oldSum < realSum) {
                        // Only a page whose count grew is stored under htmlData.
                        ref.SaveData("htmlData",html);
                        // Re-applies the stored language to the resources, so the getString calls
                        // below resolve in that locale; any stored value other than "ku" becomes
                        // "ar".
                        onLanguage(ref.LoadData("language").equals("ku"));
                        notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());

                        Intent intent = new Intent(jobservice.this.getBaseContext(), MainActivity.class);
                        // Request code 0 and no flags; tapping the notification opens
                        // MainActivity.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

                        // On Android 8.0 and later the notification appears only if a channel with
                        // id App.Channal_1_id exists.
                        Notification notification = new NotificationCompat.Builder(getApplicationContext(), App.Channal_1_id)
                                .setSmallIcon(R.drawable.ic_notify)
                                .setContentTitle(getApplicationContext().getString(R.string.newFinesNotifyTitle))
                                .setContentText(getApplicationContext().getString(R.string.newFinesNotifyText))
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                                .build();
                        // All four city paths notify with id 1, so a newer notification replaces
                        // an unread older one.
                        notificationManagerCompat.notify(1, notification);

                    }


                }
            }

            // Ends the job whether or not a notification was sent; on this path isCancled is false
            // unless an error came first, so no reschedule is asked.
            jobFinished(jobP,isCancled);

        }

        @JavascriptInterface
        public void HTMLCheckE(String html) {

            Log.e("", " ======>  HTML CheckE : " );
            Document doc = Jsoup.parse(html);
            // Text in either block marks a page as a search result, whether it lists fines or only
            // shows the info alert.
            Elements finesBlock = doc.getElementsByClass("container mb-1");
            Elements resultAlert = doc.getElementsByClass("container mb-3 alert alert-info");

            if (finesBlock.hasText() || resultAlert.hasText() ) {

                // From now on, the next finished load of WebViewController goes to showHTML
                // instead of submitting again.
                JsLoadedErbil = 3;

                Log.e("", " ======>  HTML CheckE :true " );

            } else {
                Log.e("", " ======>  HTML CheckE :false " );

            }



        }



    }

    /**
     * Same submit-check-reload loop as WebViewController, for the Duhok form, checked by
     * HTMLCheckD.
     */
    public class WebViewControllerD extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isCancled = true;
            jobFinished(jobP,isCancled);

        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (JsLoadedErbil != 3 ) {

                view.evaluateJavascript("javascript:document.getElementById('Sinif').value = '" + Snif + "';" +
                        "document.getElementById('plate').value = '" + PlateNum + "';" +
                        "document.getElementById('SanNumber').value = '" + SanNum + "';" +
                        "document.getElementById('PlateChar').value = '" + carletter + "';" +
                        "document.getElementById('goform').click();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.e("", " ======>  HTML String S : " );
                        // The check is queued before the reload, so it sees the page after the
                        // click; the reload's onPageFinished then submits again or, once the flag
                        // is 3, calls showHTML.
                        view.loadUrl("javascript:window.HTMLOUT.HTMLCheckD('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                        view.loadUrl("https://dtp.moi.gov.krd/fines_form.php#");
                    }
                });


            }

            else if (JsLoadedErbil == 3 ) {
                view.loadUrl("javascript:window.HTMLOUT.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }


        }

    }

    /**
     * Exposed as HTMLOUT by loadDuhok; it counts fines with ParseHtmlFile, as the Erbil interface
     * does.
     */
    public  class MyJavaScriptInterfaceD {

        @android.webkit.JavascriptInterface
        public void showHTML(String html) {

            if (JsLoadedErbil == 3) {
                if (!isCancled) {

                    int realSum = ParseHtmlFile(html);
                    int oldSum = Integer.valueOf(ref.LoadData("finesSum"));

                    if (oldSum < realSum) {
                        ref.SaveData("htmlData",html);
                        Log.e("", "  Spermission : " );
                        onLanguage(ref.LoadData("language").equals("ku"));
                        notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());

                        Intent intent = new Intent(jobservice.this.getBaseContext(), MainActivity.class);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

                        // Unlike the other paths, the text ends with the fines count, parsed a
                        // second time: with 3 rows, the string resource is followed by "3".
                        Notification notification = new NotificationCompat.Builder(getApplicationContext(), App.Channal_1_id)
                                .setSmallIcon(R.drawable.ic_notify)
                                .setContentTitle(getApplicationContext().getString(R.string.newFinesNotifyTitle))
                                .setContentText(getApplicationContext().getString(R.string.newFinesNotifyText)+ParseHtmlFile(html))
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                                .build();
                        notificationManagerCompat.notify(1, notification);

                    }


                }
            }

            jobFinished(jobP,isCancled);

        }

        @JavascriptInterface
        public void HTMLCheckD(String html) {

            Elements finesBlock = Jsoup.parse(html).getElementsByClass("container mb-1");
            Elements resultAlert = Jsoup.parse(html).getElementsByClass("container mb-3 alert alert-info");

            // Either block having text means the search returned a result page, so the next
            // finished load goes to showHTML.
            if (finesBlock.hasText() || resultAlert.hasText() ) {

                JsLoadedErbil = 3;

            }


        }


    }

    /**
     * Reads the vehicle fields, builds an off-screen WebView from the layout, enables JavaScript,
     * attaches the Erbil client and interface, and starts the load; the job keeps running until a
     * callback calls jobFinished.
     */
    public void loadErbil(){


        Snif= ref.LoadData("snif");

        PlateNum =ref.LoadData("PlateNum");
        SanNum = ref.LoadData("SanNum");
        carletter = ref.LoadData("carletter");

        WebView wbv ;

        LayoutInflater li = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View vView = li.inflate( R.layout.activity_login, null );

        wbv = vView.findViewById( R.id.w );

        wbv.getSettings().setJavaScriptEnabled(true);
        wbv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wbv.setWebViewClient(new jobservice.WebViewController());
        wbv.loadUrl("https://htp.moi.gov.krd/fines_form.php");


        wbv.addJavascriptInterface(new jobservice.MyJavaScriptInterface() ,
                "HTMLOUT");
        wbv.getSettings().setUseWideViewPort(true);
        wbv.getSettings().setLoadWithOverviewMode(true);
        wbv.getSettings().setDomStorageEnabled(true);
        wbv.getSettings().setDatabaseEnabled(true);



    }

    /**
     * Copies the cell texts of each table row into hRow, starting again at index 0 for every row;
     * a row with more than 10 cells throws ArrayIndexOutOfBoundsException. Nothing is returned or
     * stored.
     */
    private void eParseHtml(String realhtml){

        Iterator<Element> tdrows;

        String[] hRow = new String[10];
        Document htmlDrive = Jsoup.parse(realhtml);
        Elements trElementList = htmlDrive.getElementsByClass("table table-hover table-striped").select("tr");
        for(Element tableRow : trElementList){

            tdrows = tableRow.select("td").iterator();

            int i =0;
                while (tdrows.hasNext()){
                    hRow[i++]=  tdrows.next().text();

                }


        }




    }

    /**
     * Same setup as loadErbil, but with the Duhok client and interface and without the viewport
     * and storage settings.
     */
    public void loadDuhok(){

        Snif= ref.LoadData("snif");

        PlateNum =ref.LoadData("PlateNum");
        SanNum = ref.LoadData("SanNum");
        carletter = ref.LoadData("carletter");

        WebView wbv ;

        LayoutInflater li = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View vView = li.inflate( R.layout.activity_login, null );

        wbv = vView.findViewById( R.id.w );

        wbv.getSettings().setJavaScriptEnabled(true);
        wbv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wbv.setWebViewClient(new WebViewControllerD());
        wbv.loadUrl("https://dtp.moi.gov.krd/fines_form.php");


        wbv.addJavascriptInterface(new MyJavaScriptInterfaceD() ,
                "HTMLOUT");



    }

    /**
     * Walks the rows like eParseHtml, copying each row's cells into a 10-slot local array that the
     * next row overwrites.
     */
    private void dParseHtml(String realhtml){

        Document document = Jsoup.parse(realhtml);
        Elements elements = document.getElementsByClass("table table-hover table-striped").select("tr");

        String[] hRow = new String[10];
        Iterator<Element> trElementList = elements.iterator();
        Iterator<Element> tdrows;
        while (trElementList.hasNext()){


            tdrows = trElementList.next().select("td").iterator();

            int i =0;
            while (tdrows.hasNext()){
                hRow[i++]=  tdrows.next().text();
            }



        }





    }

    /**
     * Sets up the Sulymani flow; its client keys off EnumberChek instead of JsLoadedErbil.
     */
    public void loadSulymani(){
        Snif= ref.LoadData("snif");

        PlateNum =ref.LoadData("PlateNum");
        SanNum = ref.LoadData("SanNum");
        carletter = ref.LoadData("carletter");


        WebView wbv ;

        LayoutInflater li = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View vView = li.inflate( R.layout.activity_login, null );

        wbv = vView.findViewById( R.id.w );

        wbv.getSettings().setJavaScriptEnabled(true);
        wbv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wbv.setWebViewClient(new WebViewController2());
        wbv.loadUrl("https://www.sultraffic.com/fines");


        wbv.addJavascriptInterface(new MyJavaScriptInterface2() ,
                "HTMLOUT");
    }

    /**
     * The Iraq form takes the registration city instead of SanNum, so only the stored IraqCity
     * index is read here.
     */
    public void loadIraq(){
        Snif= ref.LoadData("snif");

        PlateNum =ref.LoadData("PlateNum");
        carletter = ref.LoadData("carletter");
        iqcity = ref.LoadData("IraqCity");

        LayoutInflater li = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        WebView wbv = li.inflate( R.layout.activity_login, null ).findViewById( R.id.w );

        wbv.getSettings().setJavaScriptEnabled(true);
        wbv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wbv.setWebViewClient(new WebViewControllerIraq());
        wbv.loadUrl("https://itp.gov.iq/fines20");

        wbv.addJavascriptInterface(new MyJavaScriptInterfaceIraq() ,
                "HTMLOUT");
    }

    /**
     * Example: a grid with a header and 2 fine rows has 3 tr elements and returns 2; without the
     * grid it returns -1, which is below any stored count of -1 or more.
     */
    private int sParseHtml(String realhtml){

        Document document = Jsoup.parse(realhtml);
        // A page without the grid has no rows.
        Elements elements = document.select("#maincontent_GridView1 tr");

        Iterator<Element> trElementList = elements.iterator();
        int j =0;
        while (trElementList.hasNext()){

            trElementList.next();
            j++;

        }

        // The first row is the table header
        return j-1;

    }

    /**
     * Drives the Sulymani form by checking a car-type radio button, filling the fields and calling
     * the page's postback function.
     */
    public class WebViewController2 extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isCancled = true;
            jobFinished(jobP,isCancled);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (EnumberChek != 3 ) {

                // Map the stored car type to the radio button index on the page
                String radioid = "";
                // Stored car types "1" to "6" map to page radio indexes 0, 2, 4, 1, 3, 5; for
                // example "4" becomes case 3 and selects radio "1". Any other number leaves
                // radioid empty, and a non-numeric value makes parseInt throw.
                switch (Integer.parseInt(Snif)-1){
                    case 0:
                        radioid= "0"; break;
                    case 1:
                        radioid="2";break;
                    case 2:
                        radioid="4";break;
                    case 3:
                        radioid="1";break;
                    case 4:
                        radioid="3";break;
                    case 5:
                        radioid="5";break;
                }

                // "0" stands for no plate letter, so the field gets the plate number alone;
                // carletter stays cleared for the rest of this run.
                if ("0".equals(carletter)){
                    carletter = "";
                }
                view.evaluateJavascript("javascript:document.getElementById('maincontent_RadioButtonList1_"+radioid+"').checked = true;" +
                        "document.getElementById('maincontent_CarNoTxt').value = '"+carletter+PlateNum+"';" +
                        "document.getElementById('maincontent_AnoalNoTxt').value = '"+SanNum+"';" +
                        "javascript:WebForm_DoPostBackWithOptions(new WebForm_PostBackOptions(\"ctl00$maincontent$searchbtn\", \"\", true, \"\", \"\", false, true))", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.e("", " ======>  HTML String S : " );
                        // No reload here, unlike the Erbil flow: the postback's own page load
                        // fires onPageFinished again, which repeats the submit or, once HTMLCheckS
                        // has set 3, calls showHTML.
                        view.loadUrl("javascript:window.HTMLOUT.HTMLCheckS('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                    }
                });


            }

            else if (EnumberChek == 3 ) {
                // Reached once HTMLCheckS has seen a result alert.
                view.loadUrl("javascript:window.HTMLOUT.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }

        }

    }

    /**
     * Exposed as HTMLOUT by loadSulymani; it counts fines with sParseHtml, which drops the header
     * row.
     */
    public  class MyJavaScriptInterface2 {

        @android.webkit.JavascriptInterface
        public void showHTML(String html) {

            if (EnumberChek == 3) {
                if (!isCancled) {

                    // Example: a grid with a header and 4 rows gives 4; against a stored
                    // "finesSum" of "4" nothing is sent.
                    int realSum = sParseHtml(html);
                    int oldSum = Integer.valueOf(ref.LoadData("finesSum"));

                    if (oldSum < realSum) {
                        ref.SaveData("htmlData",html);
                        onLanguage(ref.LoadData("language").equals("ku"));
                        notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());

                        Intent intent = new Intent(jobservice.this.getBaseContext(), MainActivity.class);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

                        Notification notification = new NotificationCompat.Builder(getApplicationContext(), App.Channal_1_id)
                                .setSmallIcon(R.drawable.ic_notify)
                                .setContentTitle(getApplicationContext().getString(R.string.newFinesNotifyTitle))
                                .setContentText(getApplicationContext().getString(R.string.newFinesNotifyText))
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                                .build();
                        notificationManagerCompat.notify(1, notification);

                    }


                }
            }

            jobFinished(jobP,isCancled);
        }


        @JavascriptInterface
        public void HTMLCheckS(String html) {

            // A success alert or a white alert with text marks the page as a search result,
            // whether or not fines were listed.
            Elements noFinesAlert = Jsoup.parse(html).getElementsByClass("alert alert-success");
            Elements finesAlert = Jsoup.parse(html).getElementsByClass("alert alert-white");

            if (noFinesAlert.hasText() || finesAlert.hasText() ) {


                EnumberChek = 3;


            } else {
                Log.e("", " ======>  HTML CheckE :false " );
            }


        }


    }

    /**
     * Drives the Iraq form by load count rather than by page content: the first finished load
     * submits, and every later one sends the page to showHTML.
     */
    public class WebViewControllerIraq extends WebViewClient {


                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Log.d("sss","onReceivedError");
                    isCancled = true;
                    jobFinished(jobP,isCancled);

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Example: snif "2" selects CarType[1] and IraqCity "0" selects cityArray[0];
                    // out-of-range stored values throw ArrayIndexOutOfBoundsException. The script
                    // is built on every finish, even when it is not used.
                    String cityArray [] = getResources().getStringArray(R.array.city);
                    String CarType [] = getResources().getStringArray(R.array.IraqCarTypes);
                    String js = "javascript:document.getElementsByName('CarLetter')[0].value = '"+carletter+"';" +
                            "document.getElementsByName('CarNumber')[0].value = '"+PlateNum+"';" +
                            "document.getElementsByName('CarType')[0].value = '"+CarType[Integer.parseInt(Snif)-1]+"';" +
                            "document.getElementsByName('CarReg')[0].value = '"+cityArray[Integer.parseInt(iqcity)]+"';"+
                            "document.getElementsByName('submit')[0].click();";

                    // First load submits the form, the next one reads the result page
                    if(EnumberChek == 0) {view.loadUrl(js); }
                    Log.d("job=  ", js );


                    // True on any finish after the first, which is expected to be the result page
                    // of the submit.
                    if (EnumberChek == 1) {
                        Log.d("job", "dscdfdfdffffff");
                        view.loadUrl("javascript:window.HTMLOUT.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");

                    }

                // Set after the checks above, so a value of 0 holds only during the first finished
                // load.
                EnumberChek =1;
                }

    }


    /**
     * Exposed as HTMLOUT by loadIraq; it counts fines with sParseHtmlIraq.
     */
    public  class MyJavaScriptInterfaceIraq {

        @android.webkit.JavascriptInterface
        public void showHTML(String html) {

            // 1 is the value the Iraq client leaves after its first page load.
            if (EnumberChek ==1) {
                if (!isCancled) {

                    int realSum = sParseHtmlIraq(html);
                    // Example: 2 counted rows against a stored "1" sends a notification; a
                    // non-numeric stored value makes parseInt throw.
                    int oldSum = Integer.parseInt(ref.LoadData("finesSum"));

                    if (oldSum < realSum) {
                        ref.SaveData("htmlData",html);
                        onLanguage(ref.LoadData("language").equals("ku"));
                        notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());

                        Intent intent = new Intent(jobservice.this.getBaseContext(), MainActivity.class);
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

                        Notification notification = new NotificationCompat.Builder(getApplicationContext(), App.Channal_1_id)
                                .setSmallIcon(R.drawable.ic_notify)
                                .setContentTitle(getApplicationContext().getString(R.string.newFinesNotifyTitle))
                                .setContentText(getApplicationContext().getString(R.string.newFinesNotifyText))
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                                .build();
                        notificationManagerCompat.notify(1, notification);

                    }


                }
            }
            jobFinished(jobP,isCancled);

        }

        /**
         * Sets EnumberChek to 3 when the page has result_message text; since showHTML here acts
         * only on 1, a later showHTML call would then skip the comparison.
         */
        @JavascriptInterface
        public void HTMLCheck(String html) {
            Log.d("sss", "htmlcheck:" );
            Elements resultMessage = Jsoup.parse(html).getElementsByClass("result_message");



            if (resultMessage.hasText()) {
                Log.d("sss", "htmlchecked" );

                EnumberChek = 3;

            }


        }


    }

    /**
     * Counts the rows of the blueTable tables whose fourth cell is non-empty and whose first and
     * third cells exist. Example: a header row of th cells leaves hRow all null and is skipped; a
     * row whose fourth cell is "x" counts. A row with more than 7 cells throws
     * ArrayIndexOutOfBoundsException.
     */
    private int  sParseHtmlIraq(String realhtml){

        Document document = Jsoup.parse(realhtml);
        Elements elements = document.getElementsByClass("blueTable").select("table").select("tr");

        String[] hRow = new String[7];
        Iterator<Element> trElementList = elements.iterator();
        Iterator<Element> tdrows;
        int j =0;
        while (trElementList.hasNext()){
            int i =0;
            tdrows = trElementList.next().select("td").iterator();

            while (tdrows.hasNext()){
                Element td = tdrows.next();
                if (td.text() != null) {
                    hRow[i++] = td.text();
                }
            }
            // A row with fewer than 4 cells leaves hRow[3] null and is not counted.
            if (hRow[3] != null && hRow[2] !=null && hRow[0] != null){
                if (!hRow[3].isEmpty()){
                    j++;
                }
            }
            // Clear the whole row, so a shorter next row keeps no cells of this one
            Arrays.fill(hRow, null);

        }

        return j ;
    }

    /**
     * true stores "ku" and false stores "ar", then resets the locale of this service's resources
     * so that strings read afterwards resolve in that language.
     */
    public void onLanguage(boolean state) {

        if (state) {

            ref.SaveData("language", "ku");


            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            conf.setLocale(new Locale("ku"));
            res.updateConfiguration(conf, dm);

        } else {


            ref.SaveData("language", "ar");


            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            conf.setLocale(new Locale("ar"));
            res.updateConfiguration(conf, dm);

        }

    }

    /**
     * Shared by the Erbil and Duhok interfaces. A header row of th cells has empty td text and is
     * skipped, so a header plus 3 filled rows gives 3; without the table it returns 0.
     */
    private int ParseHtmlFile( String realhtml ) {


        Document document = Jsoup.parse(realhtml);
        Elements elements = document.getElementsByClass("table table-hover table-striped").select("tr");

        Iterator<Element> trElementList = elements.iterator();
        int j =0;
        // Count the rows whose cells hold any text
        while (trElementList.hasNext()) {

            if (!trElementList.next().select("td").text().isEmpty()){
                j++;
            }


        }

        return j;
    }

}
