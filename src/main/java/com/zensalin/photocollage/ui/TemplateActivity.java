/*
 * Shows a list of collage templates, or frame templates when the launching intent sets frameImage,
 * lets the user narrow it by photo count through a category popup, and on a tap sends the user to
 * a photo picker and then to the matching detail editor. allTemplates holds everything loaded, and
 * filteredTemplates is the subset the adapter displays. The count filter, the frame flag and the
 * tapped index are saved and restored across recreation. onTemplateClick must run before
 * onActivityResult, because the result handler reads the index that the click stored.
 */
package com.zensalin.photocollage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.photo.collage.AppArrays;
import app.photo.collage.AppBools;
import app.photo.collage.AppColors;
import app.photo.collage.AppIntegers;
import app.resources.AppLayouts;
import app.resources.AppMenus;
import app.resources.AppStrings;
import app.resources.ViewIds;
import app.ui.adapters.SectionedTemplateAdapter;
import app.ui.adapters.TemplateAdapter;
import app.photo.collage.popup.ActionItem;
import app.photo.collage.popup.QuickActionPopup;
import app.photo.collage.template.TemplateProvider;
import app.photo.collage.template.frame.FrameTemplates;

import com.zensalin.photocollage.model.TemplateItem;
import com.zensalin.photocollage.template.PhotoItem;
import com.google.firebase.crash.FirebaseCrash;
import com.tonicartos.superslim.LayoutManager;

import java.util.ArrayList;

public class TemplateActivity extends BaseActivity implements TemplateAdapter.OnTemplateClickListener {
    private RecyclerHelper recyclerHelper;
    private SectionedTemplateAdapter templateAdapter;
    /**
     * Read from saved state or resources and passed to the adapter both as its header mode and as
     * its column count.
     */
    private int headerMode;
    private boolean marginsFixed;
    private QuickActionPopup categoryPopup;
    private TextView categoryLabel;
    /**
     * The same list instance is given to the adapter in onCreate, so it is cleared and refilled in
     * place rather than replaced.
     */
    private ArrayList<TemplateItem> filteredTemplates = new ArrayList<>();
    private ArrayList<TemplateItem> allTemplates = new ArrayList<>();
    private boolean frameImage = false;
    /**
     * Zero means no count filter; any other value keeps only templates with exactly that many
     * photo slots.
     */
    private int imageInTemplateCount = 0;
    /**
     * Position of the tapped template inside filteredTemplates, not inside allTemplates.
     */
    private int selectedTemplateIndex = 0;

    /**
     * Each action id equals its position in the category name array. Id 0 shows every template,
     * and id n keeps templates with exactly n photo items, so choosing id 3 leaves only three-slot
     * templates.
     */
    private void setupCategoryPopup() {
        categoryPopup = new QuickActionPopup(this, 1);
        categoryPopup.setColor(getResources().getColor(AppColors.popupBackground));

        String[] names = getResources().getStringArray(AppArrays.templateCategories);
        if (frameImage) {
            for (int i = 0; i < names.length; i++) {
                ActionItem item = new ActionItem(i, names[i]);
                categoryPopup.addActionItem(item);
            }
        } else {
            // templates only offer the first four categories
            for (int i = 0; i < 4; i++) {
                ActionItem item = new ActionItem(i, names[i]);
                categoryPopup.addActionItem(item);
            }
        }
        categoryPopup.setOnActionItemClickListener(new QuickActionPopup.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickActionPopup popupWindow, int position, int id) {
                ActionItem item = categoryPopup.getActionItem(position);
                // categoryLabel is bound in onCreateOptionsMenu, and the popup only opens from a
                // click on that label.
                categoryPopup.dismiss();
                categoryLabel.setText(item.getTitle());
                // Resetting the count to 0 makes loadTemplates and onActivityResult treat the list
                // as unfiltered again.
                if (item.getActionId() == 0) {
                    filteredTemplates.clear();
                    filteredTemplates.addAll(allTemplates);
                    imageInTemplateCount = 0;
                } else {
                    filteredTemplates.clear();
                    imageInTemplateCount = item.getActionId();
                    for (TemplateItem templateItem : allTemplates) {
                        if (templateItem.getPhotoItemList().size() == item.getActionId()) {
                            filteredTemplates.add(templateItem);
                        }
                    }
                }
                templateAdapter.setItems(filteredTemplates);
            }
        });
        // The dismiss listener is left empty.
        categoryPopup.setOnDismissListener(new QuickActionPopup.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * The current count filter is reapplied after loading. This lets a count restored from saved
     * state rebuild the same filtered list, for example only the two-slot templates when
     * imageInTemplateCount is 2.
     */
    private void loadTemplates(boolean loadDefault) {
        allTemplates.clear();
        if (loadDefault) {
            allTemplates.addAll(TemplateProvider.getTemplates());
        } else {
            allTemplates.addAll(FrameTemplates.load(this));
        }

        filteredTemplates.clear();
        if (imageInTemplateCount > 0) {
            for (TemplateItem templateItem : allTemplates) {
                if (templateItem.getPhotoItemList().size() == imageInTemplateCount) {
                    filteredTemplates.add(templateItem);
                }
            }
        } else {
            filteredTemplates.addAll(allTemplates);
        }
    }

    @Override
    public void onTemplateClick(TemplateItem item) {
        if (!item.isLocked()) {
            // indexOf relies on TemplateItem equality. The index is kept so that the template can
            // be found again once the picker returns, even after the activity is recreated.
            selectedTemplateIndex = filteredTemplates.indexOf(item);
            Intent intent = new Intent(this, SelectPhotoActivity.class);
            intent.putExtra("imageCount", item.getPhotoItemList().size());
            // The request code 789 is the one onActivityResult checks before handling the picked
            // images.
            startActivityForResult(intent, 789);
        }
    }

    @Override
    protected void initSettings() {
        optionEnabled = false;
    }

    /**
     * The keys match those written in onSaveInstanceState. Header mode and margins fall back to
     * resource defaults, while the count and index fall back to 0, which means no filter and the
     * first template.
     */
    protected void restoreState(Bundle savedInstanceState) {
        headerMode = savedInstanceState.getInt("key_header_mode", getResources().getInteger(
                AppIntegers.defaultHeaderMode));
        marginsFixed = savedInstanceState.getBoolean("key_margins_fixed", getResources().getBoolean(
                AppBools.defaultMarginsFixed));
        frameImage = savedInstanceState.getBoolean("frameImage", false);
        imageInTemplateCount = savedInstanceState.getInt("mImageInTemplateCount");
        selectedTemplateIndex = savedInstanceState.getInt("mSelectedTemplateIndex");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 789 && resultCode == RESULT_OK) {
            try {
                // The template's photo items are changed in place, so the chosen paths stay on the
                // shared TemplateItem object.
                ArrayList<String> imagePaths = data.getStringArrayListExtra("selectedImages");
                TemplateItem item = filteredTemplates.get(selectedTemplateIndex);
                // Only min(slots, chosen images) paths are assigned. Extra images are ignored, and
                // slots past the chosen images are cleared here.
                int count = Math.min(item.getPhotoItemList().size(), imagePaths.size());
                for (int i = 0; i < item.getPhotoItemList().size(); i++) {
                    item.getPhotoItemList().get(i).imagePath = i < count ? imagePaths.get(i) : null;
                }
                // frameImage picks which editor opens, and it is also forwarded so that the editor
                // knows the mode.
                Intent intent = frameImage ? new Intent(this, FrameDetailActivity.class) : new Intent(this, TemplateDetailActivity.class);
                intent.putExtra("imageInTemplateCount", item.getPhotoItemList().size());
                intent.putExtra("frameImage", frameImage);
                // With no filter, selectedTemplateIndex counts every template, so it is recomputed
                // among the templates with the same slot count. For example, with [1-slot A,
                // 2-slot B, 1-slot C, 2-slot D], tapping D stores 3, but D is index 1 among the
                // two-slot templates. With a filter active, the list already holds only that size,
                // so the stored index is passed unchanged.
                if (imageInTemplateCount == 0) {
                    // index within the templates that hold the same number of images
                    ArrayList<TemplateItem> templateItems = new ArrayList<>();
                    for (TemplateItem ti : filteredTemplates) {
                        if (ti.getPhotoItemList().size() == item.getPhotoItemList().size()) {
                            templateItems.add(ti);
                        }
                    }
                    intent.putExtra("selectedTemplateIndex", templateItems.indexOf(item));
                } else {
                    intent.putExtra("selectedTemplateIndex", selectedTemplateIndex);
                }

                ArrayList<String> imagePathList = new ArrayList<>();

                // A null path becomes an empty string, so the list has one entry per slot. That
                // empty string is also written back into the template's item.
                for (PhotoItem photoItem : item.getPhotoItemList()) {
                    if (photoItem.imagePath == null) {
                        photoItem.imagePath = "";
                    }
                    imagePathList.add(photoItem.imagePath);
                }
                intent.putExtra("imagePaths", imagePathList);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrash.report(e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout, the restored state and the recycler must all be in place before the
        // templates load and the adapter is built over filteredTemplates.
        super.onCreate(savedInstanceState);

        // create view
        setContentView(AppLayouts.activityTemplate);
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(AppStrings.templateTitle);
        }

        // restore state
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            headerMode = getResources().getInteger(AppIntegers.defaultHeaderMode);
            marginsFixed = getResources().getBoolean(AppBools.defaultMarginsFixed);
        }

        // setup recycler view
        setupLayout(ViewIds.contentLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);
        recyclerHelper = new TemplateActivity.RecyclerHelper(recyclerView);
        recyclerHelper.configureLayout(new LayoutManager(this));

        // The frame flag is read from the intent after restoreState, so the intent's value
        // replaces the saved one.
        frameImage = getIntent().getBooleanExtra("frameImage", false);
        if (frameImage)
            loadTemplates(false);
        else
            loadTemplates(true);

        // filteredTemplates was just filled by loadTemplates, so the adapter starts on the current
        // filter.
        templateAdapter = new SectionedTemplateAdapter(this, headerMode, filteredTemplates, this);
        templateAdapter.setFullWidth(marginsFixed);
        templateAdapter.setColumns(headerMode);
        recyclerHelper.attachAdapter(templateAdapter);

        // The popup is built last because the number of categories it offers depends on
        // frameImage.
        setupCategoryPopup();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Binds categoryLabel, which the popup's click handler later updates with the chosen
        // category title.
        getMenuInflater().inflate(AppMenus.templateMenu, menu);
        MenuItem item = menu.findItem(ViewIds.actionCategory);
        categoryLabel = (TextView) item.getActionView().findViewById(ViewIds.categoryText);
        categoryLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryPopup.show(categoryLabel);
            }
        });
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must stay in step with the keys read in restoreState.
        super.onSaveInstanceState(outState);
        outState.putInt("key_header_mode", headerMode);
        outState.putBoolean("key_margins_fixed", marginsFixed);
        outState.putBoolean("frameImage", frameImage);
        outState.putInt("mImageInTemplateCount", imageInTemplateCount);
        outState.putInt("mSelectedTemplateIndex", selectedTemplateIndex);
    }

    /**
     * Helper class for managing layout and adapter binding to the RecyclerView.
     */
    private class RecyclerHelper {
        private final RecyclerView recyclerView;

        public RecyclerHelper(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }


        /**
         * Called from onCreate before attachAdapter, so the SuperSLim layout manager is set before
         * any items are bound.
         */
        public void configureLayout(LayoutManager lm) {
            recyclerView.setLayoutManager(lm);
        }

        public void attachAdapter(RecyclerView.Adapter<?> adapter) {
            recyclerView.setAdapter(adapter);
        }

    }

}
