/*
 * Runs the about screen: it applies the stored language, forces right-to-left layout, turns
 * several TextViews into tappable external links and asks the user to rate the app. Touching the
 * rating bar sends the user to the app's store page through rateMe. The AppRate library tracks
 * launches and may also show its own rating dialog. The toolbar up arrow is mapped to a normal
 * back press.
 */
package com.calrevik.Kurdistantrafic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import hotchemi.android.rate.AppRate;

import java.util.Locale;
import java.util.Random;

public class Main2Activity extends AppCompatActivity {
    private void forceRTLIfSupported()
    {
        // Sets the direction on the decor view whatever the chosen locale, so both the Kurdish and
        // Arabic screens lay out right to left.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Only the stored value "ku" selects Kurdish; any other value selects Arabic.
        onLanguage(new SharedReference(Main2Activity.this).LoadData("language").equals("ku"));
        // ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_main2);
        forceRTLIfSupported();

        RatingBar ratingBar = findViewById(R.id.ratingBar);
        TextView Linkfb = findViewById(R.id.textView8);
        Linkfb.setClickable(true);
        Linkfb.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "<a href='https://www.facebook.com/AppMaker'> AppMaker </a>";
        // Html.fromHtml turns the anchor into a clickable span, and the LinkMovementMethod set
        // just before lets taps open it; the same three steps repeat for every link below.
        Linkfb.setText(Html.fromHtml(text));

        TextView LinkfDPT = findViewById(R.id.textView9);
        LinkfDPT.setClickable(true);
        LinkfDPT.setMovementMethod(LinkMovementMethod.getInstance());
        String textDPT = "<a href='https://dtp.moi.gov.krd/fines_form.php'> dtp.moi.gov.krd </a>";
        LinkfDPT.setText(Html.fromHtml(textDPT));

        TextView Linksultraffic = findViewById(R.id.textView10);
        Linksultraffic.setClickable(true);
        Linksultraffic.setMovementMethod(LinkMovementMethod.getInstance());
        String textultraffic = "<a  href='https://www.sultraffic.com/fines'> www.sultraffic.com</a>";
        Linksultraffic.setText(Html.fromHtml(textultraffic));

        TextView LinkfDPHtp= findViewById(R.id.textView11);
        LinkfDPHtp.setClickable(true);
        LinkfDPHtp.setMovementMethod(LinkMovementMethod.getInstance());
        String textHtp = "<a href='https://htp.moi.gov.krd/fines_form.php'> htp.moi.gov.krd </a>";
        LinkfDPHtp.setText(Html.fromHtml(textHtp));

        TextView LinkDPItp= findViewById(R.id.textView12);
        LinkDPItp.setClickable(true);
        LinkDPItp.setMovementMethod(LinkMovementMethod.getInstance());
        String textItp = "<a href='https://itp.gov.iq/fines20'> www.itp.gov.iq </a>";
        LinkDPItp.setText(Html.fromHtml(textItp));


        TextView Privacylink= findViewById(R.id.textView13);
        Privacylink.setClickable(true);
        Privacylink.setMovementMethod(LinkMovementMethod.getInstance());
        String textPrivacyPolicy = "<a href='https://appmaker.example/privacy_policy/'> Privacy Policy \n سياسة الخصوصية </a>";
        Privacylink.setText(Html.fromHtml(textPrivacyPolicy));


        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                // Any change opens the store, including one made in code, because both rating and
                // fromUser are ignored.
                rateMe();
            }
        });

        // monitor records this launch so AppRate can decide on its own prompt, using no
        // install-day wait, 3 launches and a remind interval of 3.
        AppRate.with(this)
                .setInstallDays(0)      // يظهر من أول يوم تنصيب
                .setLaunchTimes(3)      // يطلع للمستخدم بعد 3 مرات فتح
                .setRemindInterval(3)
                .monitor();

        // يظهر نافذة التقييم أحيانًا بشكل عشوائي
        if(new Random().nextInt(11)<4) {
            // This is reached when nextInt(11), which gives 0 to 10, lands on 0 to 3, so about 4
            // of every 11 openings show the dialog directly.
            AppRate.with(this).showRateDialog(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; handling it as back returns to
        // the previous screen instead of opening a new one.
        if (item.getItemId() == android.R.id.home)  {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }





    public void onLanguage(boolean language) {
        // Any exception is swallowed, which leaves the current locale in place.
        try {
            if (language) {
                //Kurdish
                    Resources res = getResources();
                    // Change locale settings in the app.
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration conf = res.getConfiguration();
                    conf.setLocale(new Locale("ku".toLowerCase()));
                    // updateConfiguration changes this activity's Resources, so later string
                    // lookups use the new locale.
                    res.updateConfiguration(conf, dm);
                }

            else {
                //Arabic
                Resources res = getResources();

                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.setLocale(new Locale("ar".toLowerCase()));

                res.updateConfiguration(conf, dm);
            }
        } catch (Exception n) {
        }

    }

    public void rateMe() {
        try {
            // The market scheme opens the installed store app; if no app handles it, the catch
            // falls back to the web store page for the same package.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }




}
