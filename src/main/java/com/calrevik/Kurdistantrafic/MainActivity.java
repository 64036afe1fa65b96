package com.calrevik.Kurdistantrafic;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

/**
 * Home of a registered driver: the fines of the saved page, or NoFinesFragment when it holds none.
 * The action bar's menu opens InfoFragment and SittingsFragment; Back returns to the fines.
 */
public class MainActivity extends AppCompatActivity implements SittingsFragment.onLanguageCall {

    private RecyclerView finesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedReference ref = new SharedReference(this);
        onLanguage(ref.LoadData("language").equals("ku"));
        setContentView(R.layout.activity_main);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // The saved page is read by its site's parser, which leaves the rows in Login.fines.
        String html = ref.LoadData("htmlData");
        int city = Integer.parseInt(ref.LoadData("city"));
        if (city == 0)
            Login.dParseHtml(html);
        else if (city == 1)
            Login.eParseHtml(html);
        else if (city == 2)
            Login.sParseHtml(html);
        else
            Login.eParseHtmlIraq(html);

        long price = 0;
        for (Fines fine : Login.fines) {
            String digits = fine.price.replaceAll("\\D", "");
            if (!digits.isEmpty())
                price += Long.parseLong(digits);
        }
        // The background check notifies only when a page holds more fines than finesSum.
        ref.SaveData("finesSum", String.valueOf(Login.fines.size()));
        ref.SaveData("finesPrice", String.valueOf(price));

        finesList = findViewById(R.id.finesList);
        finesList.setLayoutManager(new LinearLayoutManager(this));
        finesList.setAdapter(new FinesAdapter(this, Login.fines));
        if (Login.fines.isEmpty())
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new NoFinesFragment())
                    .commit();
        getSupportFragmentManager().addOnBackStackChangedListener(this::showList);
        showList();
    }

    /** The list shows on the home page alone, and only when it holds fines. */
    private void showList() {
        boolean home = getSupportFragmentManager().getBackStackEntryCount() == 0;
        finesList.setVisibility(home && !Login.fines.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.info && item.getItemId() != R.id.settings)
            return super.onOptionsItemSelected(item);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, item.getItemId() == R.id.info ? new InfoFragment() : new SittingsFragment())
                .addToBackStack(null)
                .commit();
        return true;
    }

    /** Saves the language, "ku" for Kurdish and "ar" for Arabic, and switches the locale to it. */
    @Override
    public void onLanguage(boolean lan) {
        String language = lan ? "ku" : "ar";
        new SharedReference(this).SaveData("language", language);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(language));
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }
}
