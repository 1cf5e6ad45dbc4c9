/*
 * Lets the user pick one of four languages from a list and apply it. The choice is kept in
 * selectedIndex as a 1-based position, with 0 meaning nothing chosen. It starts from
 * LanguageSettings and moves with list clicks. On apply it is logged and saved through
 * LanguageSettings, and the app is relaunched through SplashActivity.
 */
package com.velvoro.fix.settings;

import timber.log.Timber;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.velvoro.fix.R;
import com.velvoro.fix.activities.PurchaseBaseActivity;
import com.velvoro.fix.gui.splash.SplashActivity;
import com.velvoro.fix.settings.language.LanguageSettings;
import com.velvoro.fix.util.EventTracker;

import java.util.ArrayList;

public class SettingLanguageActivity extends PurchaseBaseActivity {
    private int selectedIndex;
    private ListView listView;
    private LanguageAdapter adapter;
    private ArrayList<LanguageItem> languages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_language);

        // populateLanguages must run before setupList, which wraps the languages list and
        // reapplies the loaded selectedIndex. setupToolbar must also run before setupList, because
        // it assigns listView.
        populateLanguages();

        setupToolbar();

        setupList();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            String settingLanguage = getString(R.string.setting_language);
            Timber.d("settingLanguage_? %s", settingLanguage);
            actionBar.setTitle(settingLanguage);
        }

        listView = findViewById(R.id.lv_language);
        listView.setOnItemClickListener((adapterView, view, i, l) -> onLanguageClicked(adapterView, view, i, l));
    }

    private void populateLanguages() {
        loadCurrentLanguage();

        languages = new ArrayList<>();
        languages.add(new LanguageItem(getString(R.string.setting_language_en), getString(R.string.setting_language_english_en)));
        languages.add(new LanguageItem(getString(R.string.setting_language_pt), getString(R.string.setting_language_english_pt)));
        languages.add(new LanguageItem(getString(R.string.setting_language_ru), getString(R.string.setting_language_english_ru)));
        languages.add(new LanguageItem(getString(R.string.setting_language_zh), getString(R.string.setting_language_english_zh)));
    }

    private void onLanguageClicked(AdapterView<?> adapterView, View view, int i, long l) {
        // Converts the 0-based row position to the 1-based selectedIndex, so tapping the second
        // row (position 1) stores 2.
        selectLanguage(i + 1);
    }

    private void selectLanguage(int i) {
        selectedIndex = i;

        for (int j = 0; j < languages.size(); j++) {
            // With selectedIndex 2 only item 1 is marked; with 0 no item matches, so no check mark
            // shows.
            languages.get(j).selected = (j == selectedIndex - 1);
        }

        adapter.notifyDataSetChanged();
    }

    private void setupList() {
        adapter = new LanguageAdapter(this, languages);
        listView.setAdapter(adapter);

        // Marks the item for the language loaded from LanguageSettings, so the saved choice shows
        // checked when the screen opens.
        selectLanguage(selectedIndex);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                finish();
                break;
            case R.id.action_language_apply:
                applyLanguage();
                break;
        }
        // Both handled cases still fall through to super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void applyLanguage() {
        // With nothing chosen the language is left unchanged, but the splash screen is relaunched
        // either way.
        if (selectedIndex > 0) {
            EventTracker.logSelectedLanguage(this, languages.get(selectedIndex - 1).englishName);
            // setLanguage receives the 1-based list position, so the order of entries in
            // populateLanguages decides which language each stored number names.
            LanguageSettings.getInstance(this).setLanguage(this, selectedIndex);
        }
        SplashActivity.launchSplash(this);
    }

    private void loadCurrentLanguage() {
        selectedIndex = LanguageSettings.getInstance(this).getSelectedLanguage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_language, menu);
        return true;
    }
}
