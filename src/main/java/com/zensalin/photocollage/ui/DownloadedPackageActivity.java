/*
 * Lets the user gather downloaded package files (backgrounds, stickers and similar) into a
 * horizontal strip, then returns the chosen paths as the "selectedImages" result.
 * PackageListFragment and its detail screens are hosted in the fragment container and report picks
 * through onItemAdded. Tapping an entry in the strip calls onPathClick, which removes it. The
 * selection list is shared with PathAdapter, so each change is followed by notifyDataSetChanged
 * and a refresh of the count title. How many items may be picked depends only on the "packageType"
 * extra.
 */
package com.zensalin.photocollage.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.AppLayouts;
import app.resources.AppMenus;
import app.resources.AppStrings;
import app.resources.ViewIds;
import app.ui.adapters.PathAdapter;
import com.zensalin.photocollage.ui.frame.PackageDetailFragment;
import com.zensalin.photocollage.ui.frame.PackageListFragment;

import java.io.File;
import java.util.ArrayList;

public class DownloadedPackageActivity extends BaseActivity implements PathAdapter.OnPathClickListener, PackageDetailFragment.PackageDetailListener {

    /**
     * Kept in pick order with no duplicates. The adapter reads this same list, so changes show up
     * only after a notify call.
     */
    private ArrayList<String> selectedItems = new ArrayList<>();
    private RecyclerView packageList;
    private PathAdapter packageAdapter;
    private int maxCount = 0;
    private boolean unlimited = false;
    private TextView titleView;
    private String titleFormat;
    private String limitMessage;
    /**
     * This default is replaced in onCreate by the intent extra, which may be null.
     */
    private String packageType = "background";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activityDownloadedPackage);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        // Setting up toolbar as the ActionBar
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(AppStrings.actionBarText);
        }
        Intent intent = getIntent();
        maxCount = intent.getIntExtra("imageCount", 0);
        unlimited = intent.getBooleanExtra("isMaxImageCount", false);
        packageType = intent.getStringExtra("packageType");
        // The package type overrides both count extras read just above. "background" allows
        // exactly one item. Any other type, including null, gets a cap of 20 and is marked
        // unlimited, so Done works with any number of items.
        if ("background".equals(packageType)) {
            maxCount = 1;
            unlimited = false;
        } else {
            maxCount = 20;
            unlimited = true;
        }

        initCommonViews();
        packageList = (RecyclerView) findViewById(ViewIds.selectedRecyclerView);
        titleView = (TextView) findViewById(ViewIds.selectedCountText);
        // With a fixed count, the format string gets maxCount, for example 1 for backgrounds.
        // Otherwise a plain title is used. The running count, such as "(0)", is added to the end
        // each time.
        if (!unlimited) {
            titleFormat = String.format(getString(AppStrings.selectCountFormat), maxCount);
        } else {
            titleFormat = getString(AppStrings.selectImages);
        }
        titleView.setText(titleFormat.concat("(" + 0 + ")"));
        limitMessage = String.format(getString(AppStrings.maxCountFormat), maxCount);
        packageList.setHasFixedSize(true);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        packageList.setLayoutManager(layoutManager);
        packageAdapter = new PathAdapter(selectedItems, this);
        // Only stickers are fit-centered in the strip, and every other type is drawn with
        // fit-center off.
        if ("sticker".equals(packageType)) {
            packageAdapter.setFitCenter(true);
        } else
            packageAdapter.setFitCenter(false);
        packageList.setAdapter(packageAdapter);

        // The type is passed on so the list fragment can show the matching packages. replace() is
        // used without addToBackStack, so this list is the root screen that onBackPressed tests
        // for.
        Fragment fragment = new PackageListFragment();
        Bundle args = new Bundle();
        args.putString("packageType", packageType);
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment).commit();
    }

    @Override
    public void onPathClick(String path) {
        selectedItems.remove(path);
        packageAdapter.notifyDataSetChanged();
        titleView.setText(titleFormat.concat("(" + selectedItems.size() + ")"));
    }

    @Override
    public void onItemAdded(String path) {
        // The limit is checked before the duplicate test. Once the list is full, picking an item
        // already present still shows the limit message. Background picks stop at 1 and other
        // types stop at 20.
        if (selectedItems.size() == maxCount) {
            Toast.makeText(this, limitMessage, Toast.LENGTH_SHORT).show();
        } else {
            // Removing before adding moves a repeated pick to the end, so the list never holds
            // duplicates and its size grows only for new paths.
            selectedItems.remove(path);
            selectedItems.add(path);
            packageAdapter.notifyDataSetChanged();
            titleView.setText(titleFormat.concat("(" + selectedItems.size() + ")"));
        }
    }

    @Override
    public void onBackPressed() {
        // If a detail screen is showing, Back returns to the list. Only from the list, or from a
        // container whose fragment is PackageListFragment, does Back leave the activity.
        Fragment fragment = getFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        if (fragment == null || !(fragment instanceof PackageListFragment)) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(AppMenus.selectMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == ViewIds.actionDone) {
            // Only background selection has a required count. With zero picks, Done shows the
            // title text as a hint and the screen stays open.
            if (selectedItems.size() < maxCount && !unlimited) {
                Toast.makeText(this, titleFormat, Toast.LENGTH_SHORT).show();

            } else {
                Intent intent = new Intent();
                // The whole list is placed in the result, which may be empty for types other than
                // background.
                intent.putExtra("selectedImages", selectedItems);
                setResult(RESULT_OK, intent);
                if (selectedItems != null && selectedItems.size() > 0) {
                    for (String item1 : selectedItems) {
                        if (packageType != null && item1 != null && packageType.length() > 0 && item1.length() > 0) {
                            String categoryId = packageType.concat("/");
                            File file = new File(item1);
                            if (file.getParentFile() != null)
                                categoryId = categoryId.concat(file.getParentFile().getName());
                            String contentId = categoryId.concat("_").concat(file.getName());
                            Bundle params = new Bundle();
                            params.putString("content_type", contentId);
                            params.putString("item_id", item1);
                            params.putString("item_name", item1);
                        }
                    }
                }
                // The result is set before finish() so the caller receives it.
                finish();
            }
            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
