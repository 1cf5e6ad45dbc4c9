/*
 * Lets the user enter a text caption and choose its color and font, then hands content, color and
 * font back to the calling screen as the activity result. Starting values come from the launching
 * intent's "content", "color" and "font" extras, and the same keys carry the result. Color changes
 * reach the activity through two listener callbacks, and both update the shared textColor field
 * and the live preview in the input box. Fonts are loaded off the main thread, so the font list is
 * empty until loading finishes.
 */
package com.zensalin.photocollage.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.resources.AppLayouts;
import app.resources.AppMenus;
import app.resources.AppStrings;
import app.resources.ViewIds;
import app.ui.adapters.FontListAdapter;
import app.collage.core.listener.ColorChangeListener;
import app.collage.core.util.FontUtils;
import com.zensalin.photocollage.model.FontItem;
import dauroi.photoeditor.colorpicker.ColorPickerDialog;

import java.util.List;

public class AddTextItemActivity extends BaseActivity implements
        ColorChangeListener, ColorPickerDialog.OnColorSelectedListener {
    private EditText textInput;
    private View colorButton;
    private ColorPickerDialog colorDialog;
    private Spinner fontSpinner;
    private List<FontItem> fonts;
    private String fontName;

    /**
     * Black is used only when the launching intent carries no "color" extra, because onCreate
     * passes this value as that extra's default.
     */
    private int textColor = Color.BLACK;

    /**
     * Reports the color currently held, so whoever notifies this listener can read the active text
     * color.
     */
    @Override
    public int getTextColor() {
        return textColor;
    }

    /**
     * The text is trimmed before it is returned, so input made only of spaces comes back as an
     * empty string. fontName stays null if no font came in and none was picked.
     */
    public void returnResult() {
        String text = textInput.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("content", text);
        intent.putExtra("color", textColor);
        intent.putExtra("font", fontName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called by the color picker dialog. It keeps the field and the preview in step, so
     * returnResult sends back what the user sees.
     */
    @Override
    public void onColorSelected(int color) {
        textColor = color;
        textInput.setTextColor(textColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activityAddTextItem);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(AppStrings.actionBarText);
        }

        initCommonViews();

        colorButton = findViewById(ViewIds.colorButton);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once on the first tap and reused after that, and the
                // listener is attached only at creation.
                if (colorDialog == null) {
                    colorDialog = new ColorPickerDialog(AddTextItemActivity.this, textColor);
                    colorDialog.setOnColorSelectedListener(AddTextItemActivity.this);
                }
                // The color is pushed again on every open, so a dialog created earlier shows the
                // latest color even if onColorChanged changed it in the meantime.
                colorDialog.setColor(textColor);
                if (!colorDialog.isShowing())
                    colorDialog.show();
            }
        });

        fontSpinner = (Spinner) findViewById(ViewIds.fontSpinner);
        textInput = (EditText) findViewById(ViewIds.contentEditText);

        // Each extra falls back to the current state: color keeps black, while font and content
        // become null if they are absent.
        textColor = getIntent().getIntExtra("color", textColor);
        fontName = getIntent().getStringExtra("font");
        String content = getIntent().getStringExtra("content");
        textInput.setTextColor(textColor);
        // Null or empty content leaves the input blank.
        if (content != null && content.length() > 0)
            textInput.setText(content);

        // Font loading runs on the thread pool instead of the default serial executor. fonts is
        // written on the worker thread and read only in onPostExecute, which runs on the main
        // thread after loading ends.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                fonts = FontUtils.loadFonts(AddTextItemActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                FontListAdapter fontAdapter = new FontListAdapter(AddTextItemActivity.this, fonts);
                fontSpinner.setAdapter(fontAdapter);
                fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the same fonts list the adapter was built from. The
                        // chosen name is kept for the result, and the preview switches to that
                        // typeface.
                        fontName = fonts.get(position).getFontName();
                        textInput.setTypeface(FontUtils.getTypeface(AddTextItemActivity.this, fontName));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Preselect the font that was passed in
                if (fontName != null && fontName.length() > 0) {
                    // The comparison ignores case, and the loop stops at the first match. Entries
                    // with a null name are skipped. If no name matches, the spinner keeps its
                    // default selection.
                    for (int i = 0; i < fonts.size(); i++) {
                        if (fonts.get(i).getFontName() != null && fonts.get(i).getFontName().equalsIgnoreCase(fontName)) {
                            fontSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(AppMenus.addTextMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == ViewIds.actionDone) {
            returnResult();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does the same work as onColorSelected for color changes that arrive through
     * ColorChangeListener.
     */
    @Override
    public void onColorChanged(int color) {
        textColor = color;
        textInput.setTextColor(textColor);
    }
}
