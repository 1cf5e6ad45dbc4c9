/*
 * Drives the settings screens under Robolectric. Two tests walk from the editor through the picker
 * and settings to the language screen, press apply, follow the restart into a new editor and check
 * its locale. A third test shows the consent dialog on a bare activity, recreates it, and checks
 * that the dialog's fragment is gone.
 */
package com.velvoro.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvoro.fix.activities.MainActivity;
import com.velvoro.fix.activities.SettingsActivity;
import com.velvoro.fix.settings.SettingLanguageActivity;
import com.velvoro.fix.util.PrivacyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /** From the editor's picker, settings change the language, and the app starts again in it. */
    @Test
    public void changesTheLanguageAndRestartsInIt() throws Exception {
        Activity languages = openLanguages();
        ListView list = languages.findViewById(R.id.lv_language);
        // The row view is built fresh from the adapter rather than taken from the list on screen,
        // and position 1 doubles as its id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // Português
        shadowOf(languages).clickMenuItem(R.id.action_language_apply);
        // getNextStartedActivity hands back the intent that apply started, so the editor checked
        // here is the one the restart launched.
        MainActivity restarted = Editor.follow(shadowOf(languages).getNextStartedActivity(), MainActivity.class);
        assertEquals("pt", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** Apply with no row picked keeps the device's language and starts the app again. */
    @Test
    public void applyWithoutAPickRestarts() throws Exception {
        Activity languages = openLanguages();
        shadowOf(languages).clickMenuItem(R.id.action_language_apply);
        MainActivity restarted = Editor.follow(shadowOf(languages).getNextStartedActivity(), MainActivity.class);
        // With no row picked, the expected language is the host's default locale, "en".
        assertEquals("en", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** The session analytics consent can't keep its actions across a recreated screen, so it closes instead of showing no button. */
    @Test
    public void recreatedConsentDialogCloses() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        PrivacyHelper.showSubscriptionDialog(controller.get(), true, true);
        // Idling lets the fragment transaction commit before the dialog is looked up by its tag.
        Editor.idle(100);
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("appsee_consent"));
        // Recreation destroys and rebuilds the activity, and its fragment manager restores saved
        // fragments, so the tag would still be found if the dialog stayed open.
        controller.recreate();
        Editor.idle(100);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("appsee_consent"));
    }

    /**
     * Each hop clicks a control and then takes the activity it started, and the instanceof checks
     * make a wrong hop fail here instead of later.
     */
    private static Activity openLanguages() throws Exception {
        MainActivity editor = Editor.open();
        editor.findViewById(R.id.btnBack).performClick();
        Activity picker = Editor.next(editor);
        Editor.tapText(picker.getWindow().getDecorView(), "Settings");
        Activity settings = Editor.next(picker);
        assertTrue(settings instanceof SettingsActivity);
        clickRow(settings.findViewById(R.id.lv_setting), settings.getString(R.string.setting_language));
        Activity languages = Editor.next(settings);
        assertTrue(languages instanceof SettingLanguageActivity);
        return languages;
    }

    /**
     * Rows are matched on title text, so a renamed or translated title reaches the AssertionError
     * below.
     */
    private static void clickRow(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (title.contentEquals(((TextView) row.findViewById(R.id.tv_title_setting)).getText())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
