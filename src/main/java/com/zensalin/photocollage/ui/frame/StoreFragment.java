/*
 * Shows a tabbed store list of StoreItems fetched from StoreApi in pages of 50, with a separate
 * cached list, next-request offset and fully-loaded flag for each of five types: background,
 * sticker, filter, crop and frame. Tab clicks, the adapter's end-of-list callback and the refresh
 * menu item all go through loadStoreItems. Its AsyncTask fetches off the main thread, then
 * onPostExecute appends the page to that type's list, sets each item's status from the download
 * and paid checkers, and copies the selected type's list into displayedItems, the list the adapter
 * draws. Lists are saved as JSON in SharedPreferences in onDestroy and read back by restoreItems
 * in onCreateView before the first fetch.
 */
package com.zensalin.photocollage.ui.frame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.zensalin.photocollage.ui.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.resources.AppDrawables;
import app.resources.AppLayouts;
import app.resources.AppMenus;
import app.resources.ViewIds;
import app.resources.toolbar.EditorToolbar;

import logging.core.Logger;

import lib.core.AppColors;
import lib.core.AppIcons;
import lib.core.adapter.StoreItemAdapter;
import lib.core.api.StoreApi;
import lib.core.data.table.DownloadedItemChecker;
import lib.core.data.table.PaidItemChecker;
import lib.core.listener.ItemPackageListener;
import lib.core.utils.AppEvents;
import lib.core.utils.JsonHelper;

import dauroi.photoeditor.api.response.StoreItem;
import dauroi.photoeditor.api.response.StoreItemResponse;
import dauroi.photoeditor.model.ItemPackageInfo;
import dauroi.photoeditor.receiver.NetworkStateReceiver;
import dauroi.photoeditor.ui.activity.StoreItemDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends BaseFragment
        implements ItemPackageListener, SearchView.OnQueryTextListener, NetworkStateReceiver.NetworkStateListener {
    private View headerView;
    private View bannerView;
    private View backgroundTab;
    private ImageView backgroundIcon;
    private TextView backgroundLabel;
    private View stickerTab;
    private ImageView stickerIcon;
    private TextView stickerLabel;
    private View cropTab;
    private ImageView cropIcon;
    private TextView cropLabel;
    private View filterTab;
    private ImageView filterIcon;
    private TextView filterLabel;
    private View frameTab;
    private ImageView frameIcon;
    private TextView frameLabel;
    private ListView itemList;
    private View emptyView;
    private View sectionFooter, sectionHeader;
    /**
     * Built over displayedItems, which is only ever cleared and refilled in place, each time
     * followed by notifyDataSetChanged.
     */
    private StoreItemAdapter adapter;
    private MenuItem progressMenuItem;
    /**
     * Both flags are kept so onCreateOptionsMenu can apply state that was set before the menu
     * existed; progress starts shown because the first fetch begins in onCreateView.
     */
    private boolean progressVisible = true;
    private boolean refreshVisible = true;
    private MenuItem refreshMenuItem;
    private SearchView searchView;

    private Parcelable listState;
    /**
     * Selected type, compared case-insensitively and defaulting to "background" when the argument
     * is missing or empty; any other unrecognised value is handled as background by the fetch,
     * display and refresh branches.
     */
    private String itemType;
    /**
     * Per-type caches, grown page by page and saved in onDestroy; displayedItems holds the same
     * StoreItem objects as whichever cache is selected.
     */
    private List<StoreItem> backgroundItems = new ArrayList<>();
    private List<StoreItem> stickerItems = new ArrayList<>();
    private List<StoreItem> filterItems = new ArrayList<>();
    private List<StoreItem> cropItems = new ArrayList<>();
    private List<StoreItem> frameItems = new ArrayList<>();
    private List<StoreItem> displayedItems = new ArrayList<>();

    /**
     * Count of items fetched so far for each type, used as the next request offset; 0 means the
     * next page replaces that type's list instead of being appended.
     */
    private int backgroundOffset = 0;
    private int stickerOffset = 0;
    private int filterOffset = 0;
    private int cropOffset = 0;
    private int frameOffset = 0;
    /**
     * Set when an error-free fetch returns a null or empty page, which makes loadStoreItems skip
     * the type until refresh clears the flag.
     */
    private boolean backgroundLoaded = false;
    private boolean stickerLoaded = false;
    private boolean filterLoaded = false;
    private boolean cropLoaded = false;
    private boolean frameLoaded = false;

    /**
     * Assigned in onCreateView before restoreItems reads it; onDestroy writes through it.
     */
    private SharedPreferences prefs;

    /**
     * Starts one background fetch of the next page for itemType unless that type is already marked
     * fully loaded; a null or empty itemType skips this check. Calls can overlap, as with repeated
     * end-of-list callbacks, and onPostExecute drops any late page. Example: two requests both
     * start at sticker offset 0; the first lands and moves the offset to 50, so the second, still
     * holding 0, is discarded.
     */
    private void loadStoreItems(final String itemType) {
        Logger.debug("asyncLoadStoreItems, itemType=" + itemType);
        if (itemType != null && itemType.length() > 0) {
            if (stickerLoaded && itemType.equalsIgnoreCase("sticker")) {
                return;
            }
            if (frameLoaded && itemType.equalsIgnoreCase("frame")) {
                return;
            }
            if (filterLoaded && itemType.equalsIgnoreCase("filter")) {
                return;
            }
            if (cropLoaded && itemType.equalsIgnoreCase("crop")) {
                return;
            }
            if (backgroundLoaded && itemType.equalsIgnoreCase("background")) {
                return;
            }
        }
        // Runs on THREAD_POOL_EXECUTOR, so fetches for different tabs do not queue behind each
        // other; onPreExecute and onPostExecute run on the main thread.
        new AsyncTask<Void, Void, List<StoreItem>>() {
            // Set only when the fetch throws; a non-null value makes onPostExecute skip every list
            // update, leaving offsets and flags untouched so the same page is requested again next
            // time.
            private String errorMessage = null;
            // Offset captured when the request is made; onPostExecute compares it with the live
            // field to detect a stale page.
            private int offset;

            @Override
            protected List<StoreItem> doInBackground(Void... params) {
                try {
                    // Used when itemType is null or empty; a non-empty unknown type also ends up
                    // on backgroundOffset in the else branch below.
                    offset = backgroundOffset;
                    if (itemType != null && itemType.length() > 0) {
                        if (itemType.equalsIgnoreCase("sticker")) {
                            offset = stickerOffset;
                        } else if (itemType.equalsIgnoreCase("frame")) {
                            offset = frameOffset;
                        } else if (itemType.equalsIgnoreCase("filter")) {
                            offset = filterOffset;
                        } else if (itemType.equalsIgnoreCase("crop")) {
                            offset = cropOffset;
                        } else {
                            offset = backgroundOffset;
                        }
                    }
                    Logger.debug("asyncLoadStoreItems, offset=" + offset + ", itemType=" + itemType);
                    // Passes null, the type, "en", the offset and 50 as the page size.
                    final StoreItemResponse response = StoreApi.fetchStoreItems(null,
                            itemType, "en", offset, 50);
                    if (response != null) {
                        // Only the new page is returned. onPostExecute adds it to the type's
                        // cached list and treats an empty page as the end of this type's catalogue.
                        return new ArrayList<>(response.getItems());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, whether network or parsing, ends with errorMessage set and a
                    // null result.
                    errorMessage = e.getMessage();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<StoreItem> result) {
                super.onPostExecute(result);
                // A task that outlives the fragment must not touch views or the adapter, so its
                // result is simply lost and offsets stay as they were.
                if (!isFragmentActive()) {
                    return;
                }
                // Reached for failed and empty fetches too, so the refresh item always comes back
                // while the fragment is active.
                setProgressVisible(false);
                setRefreshVisible(true);
                // On error nothing else changes: the tab keeps what it showed, and the next
                // end-of-list or refresh retries the same offset.
                if (errorMessage == null) {
                    if (result != null) {
                        // Stays empty for a null or empty itemType, so the status loop does
                        // nothing and the page is stored in no cache.
                        List<StoreItem> arrayList = new ArrayList<>();
                        if (itemType != null && itemType.length() > 0) {
                            if (itemType.equalsIgnoreCase("sticker")) {
                                // A page requested at an offset that has changed since, by an
                                // overlapping fetch or a refresh, is dropped.
                                if (stickerOffset != offset) {
                                    return;
                                }
                                // Offset 0 means a first page or a refresh, so restored or older
                                // items are replaced. Example: 80 stickers were restored, refresh
                                // sets the offset to 0, and a page of 50 arrives; the list is
                                // cleared, holds those 50, and the offset becomes 50.
                                if (stickerOffset == 0) {
                                    stickerItems.clear();
                                }
                                // Advances by the real page size, so a short page of 12 after 50
                                // makes the next request start at 62.
                                stickerOffset += result.size();
                                stickerItems.addAll(result);
                                arrayList = stickerItems;
                            } else if (itemType.equalsIgnoreCase("frame")) {
                                if (frameOffset != offset) {
                                    return;
                                }
                                if (frameOffset == 0) {
                                    frameItems.clear();
                                }
                                frameOffset += result.size();
                                frameItems.addAll(result);
                                arrayList = frameItems;
                            } else if (itemType.equalsIgnoreCase("filter")) {
                                if (filterOffset != offset) {
                                    return;
                                }
                                if (filterOffset == 0) {
                                    filterItems.clear();
                                }
                                filterOffset += result.size();
                                filterItems.addAll(result);
                                arrayList = filterItems;
                            } else if (itemType.equalsIgnoreCase("crop")) {
                                if (cropOffset != offset) {
                                    return;
                                }
                                if (cropOffset == 0) {
                                    cropItems.clear();
                                }
                                cropOffset += result.size();
                                cropItems.addAll(result);
                                arrayList = cropItems;
                            } else {
                                if (backgroundOffset != offset) {
                                    return;
                                }
                                if (backgroundOffset == 0) {
                                    backgroundItems.clear();
                                }
                                backgroundOffset += result.size();
                                backgroundItems.addAll(result);
                                arrayList = backgroundItems;
                            }
                        }

                        // Status is recomputed for the whole cached list, not only the new page,
                        // so earlier pages pick up downloads or purchases recorded since they
                        // arrived. An item gets 1 when the download checker holds its id and 0
                        // otherwise; the paid check runs second, so 2 wins over 1.
                        DownloadedItemChecker downChecker = new DownloadedItemChecker(getActivity());
                        PaidItemChecker paidChecker = new PaidItemChecker(getActivity());
                        for (StoreItem item : arrayList) {
                            if (downChecker.containsItem(item.getId(), true)) {
                                item.setStatus(1);
                            } else {
                                item.setStatus(0);
                            }
                            if (paidChecker.containsItem(item.getId(), true)) {
                                item.setStatus(2);
                            }
                        }
                    }
                    // A non-empty page redraws the list; a null or empty page without error goes
                    // to the else branch, which ends paging for the type.
                    if (result != null && result.size() > 0) {
                        // A page for a tab that is no longer selected only updates its cache.
                        if (itemType != null && !itemType.equalsIgnoreCase(StoreFragment.this.itemType)) {
                            return;
                        }
                        // Rebuilt from the whole cached list rather than just the new page, so the
                        // adapter shows every page fetched so far.
                        displayedItems.clear();
                        if (itemType != null && itemType.length() > 0) {
                            if (itemType.equalsIgnoreCase("sticker") && stickerItems.size() > 0) {
                                displayedItems.addAll(stickerItems);
                                highlightTab(stickerTab);
                            } else if (itemType.equalsIgnoreCase("frame") && frameItems.size() > 0) {
                                displayedItems.addAll(frameItems);
                                highlightTab(frameTab);
                            } else if (itemType.equalsIgnoreCase("filter") && filterItems.size() > 0) {
                                displayedItems.addAll(filterItems);
                                highlightTab(filterTab);
                            } else if (itemType.equalsIgnoreCase("crop") && cropItems.size() > 0) {
                                displayedItems.addAll(cropItems);
                                highlightTab(cropTab);
                            } else {
                                displayedItems.addAll(backgroundItems);
                                highlightTab(backgroundTab);
                            }
                        } else {
                            displayedItems.addAll(backgroundItems);
                            highlightTab(backgroundTab);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // For the four named types the flag is set only if something is already
                        // cached, so a first fetch that returns nothing can be retried; any other
                        // type is marked loaded on any empty page.
                        if (itemType != null && itemType.length() > 0) {
                            if (itemType.equalsIgnoreCase("sticker") && stickerItems.size() > 0) {
                                stickerLoaded = true;
                            } else if (itemType.equalsIgnoreCase("frame") && frameItems.size() > 0) {
                                frameLoaded = true;
                            } else if (itemType.equalsIgnoreCase("filter") && filterItems.size() > 0) {
                                filterLoaded = true;
                            } else if (itemType.equalsIgnoreCase("crop") && cropItems.size() > 0) {
                                cropLoaded = true;
                            } else if (!itemType.equalsIgnoreCase("sticker") && !itemType.equalsIgnoreCase("frame")
                                    && !itemType.equalsIgnoreCase("filter") && !itemType.equalsIgnoreCase("crop")) {
                                backgroundLoaded = true;
                            }
                        }
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows progress and hides refresh while the fetch runs; onPostExecute reverses
                // both only if the fragment is still active.
                setProgressVisible(true);
                setRefreshVisible(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void clearPending() {
        if (adapter == null) {
            return;
        }
    }

    /**
     * Appends the JSON lists saved by onDestroy to the caches and shows the selected type's list
     * at once, ahead of the network. All offsets are still 0 here, so the first page fetched for a
     * type clears what this method restored. Filter items live under the "effectItems" key.
     */
    private void restoreItems() {
        Gson gson = JsonHelper.getGson();
        // The TypeToken keeps the generic element type, so Gson builds StoreItem objects rather
        // than maps.
        Type listType = new TypeToken<List<StoreItem>>() {
        }.getType();

        String backgroundItemsStr = prefs.getString("backgroundItems", null);
        // A missing or empty key, or JSON that parses to null or to an empty list such as "[]",
        // leaves the cache as it was.
        if (backgroundItemsStr != null && backgroundItemsStr.length() > 0) {
            List<StoreItem> items = gson.fromJson(backgroundItemsStr, listType);
            if (items != null && items.size() > 0) {
                backgroundItems.addAll(items);
            }
        }

        String stickerItemsStr = prefs.getString("stickerItems", null);
        if (stickerItemsStr != null && stickerItemsStr.length() > 0) {
            List<StoreItem> items = gson.fromJson(stickerItemsStr, listType);
            if (items != null && items.size() > 0) {
                stickerItems.addAll(items);
            }
        }

        String frameItemsStr = prefs.getString("frameItems", null);
        if (frameItemsStr != null && frameItemsStr.length() > 0) {
            List<StoreItem> items = gson.fromJson(frameItemsStr, listType);
            if (items != null && items.size() > 0) {
                frameItems.addAll(items);
            }
        }

        String cropItemsStr = prefs.getString("cropItems", null);
        if (cropItemsStr != null && cropItemsStr.length() > 0) {
            List<StoreItem> items = gson.fromJson(cropItemsStr, listType);
            if (items != null && items.size() > 0) {
                cropItems.addAll(items);
            }
        }

        String effectItemsStr = prefs.getString("effectItems", null);
        if (effectItemsStr != null && effectItemsStr.length() > 0) {
            List<StoreItem> items = gson.fromJson(effectItemsStr, listType);
            if (items != null && items.size() > 0) {
                filterItems.addAll(items);
            }
        }

        // Unlike onPostExecute there is no size check, so a selected type with nothing restored
        // shows an empty list.
        displayedItems.clear();
        if (itemType != null && itemType.length() > 0) {
            if (itemType.equalsIgnoreCase("sticker")) {
                displayedItems.addAll(stickerItems);
                highlightTab(stickerTab);
            } else if (itemType.equalsIgnoreCase("frame")) {
                displayedItems.addAll(frameItems);
                highlightTab(frameTab);
            } else if (itemType.equalsIgnoreCase("filter")) {
                displayedItems.addAll(filterItems);
                highlightTab(filterTab);
            } else if (itemType.equalsIgnoreCase("crop")) {
                displayedItems.addAll(cropItems);
                highlightTab(cropTab);
            } else {
                displayedItems.addAll(backgroundItems);
                highlightTab(backgroundTab);
            }
        } else {
            displayedItems.addAll(backgroundItems);
            highlightTab(backgroundTab);
        }
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(AppLayouts.storeFragment, container, false);
        setHasOptionsMenu(true);
        headerView = view.findViewById(ViewIds.header);
        bannerView = view.findViewById(ViewIds.banner);

        backgroundTab = view.findViewById(ViewIds.backgroundTab);
        backgroundIcon = view.findViewById(ViewIds.backgroundIcon);
        backgroundLabel = view.findViewById(ViewIds.backgroundLabel);
        // Each tab click selects its type, highlights the tab and shows the cached list at once,
        // before any fetch finishes.
        backgroundTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemType = "background";
                highlightTab(backgroundTab);

                displayedItems.clear();
                displayedItems.addAll(backgroundItems);
                adapter.notifyDataSetChanged();

                // An offset below 1 means nothing has been paged in since creation or refresh, so
                // a tab holding only restored items still fetches its first page.
                if (backgroundItems == null || backgroundItems.isEmpty() || backgroundOffset < 1) {
                    loadStoreItems(itemType);
                }
            }
        });

        stickerTab = view.findViewById(ViewIds.stickerTab);
        stickerIcon = view.findViewById(ViewIds.stickerIcon);
        stickerLabel = view.findViewById(ViewIds.stickerLabel);
        stickerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemType = "sticker";
                highlightTab(stickerTab);
                displayedItems.clear();
                displayedItems.addAll(stickerItems);
                adapter.notifyDataSetChanged();

                if (stickerItems == null || stickerItems.isEmpty() || stickerOffset < 1) {
                    loadStoreItems(itemType);
                }
            }
        });

        emptyView = view.findViewById(ViewIds.emptyView);
        sectionFooter = view.findViewById(ViewIds.sectionFooter);
        sectionHeader = view.findViewById(ViewIds.sectionHeader);

        cropTab = view.findViewById(ViewIds.cropTab);
        cropIcon = view.findViewById(ViewIds.cropIcon);
        cropLabel = view.findViewById(ViewIds.cropLabel);
        cropTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemType = "crop";
                highlightTab(cropTab);
                displayedItems.clear();
                displayedItems.addAll(cropItems);
                adapter.notifyDataSetChanged();

                if (cropItems == null || cropItems.isEmpty() || cropOffset < 1) {
                    loadStoreItems(itemType);
                }
            }
        });

        filterTab = view.findViewById(ViewIds.filterTab);
        filterIcon = view.findViewById(ViewIds.filterIcon);
        filterLabel = view.findViewById(ViewIds.filterLabel);
        filterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemType = "filter";
                highlightTab(filterTab);
                displayedItems.clear();
                displayedItems.addAll(filterItems);
                adapter.notifyDataSetChanged();

                if (filterItems == null || filterItems.isEmpty() || filterOffset < 1) {
                    loadStoreItems(itemType);
                }

            }
        });

        frameTab = view.findViewById(ViewIds.frameTab);
        frameIcon = view.findViewById(ViewIds.frameIcon);
        frameLabel = view.findViewById(ViewIds.frameLabel);
        frameTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemType = "frame";
                highlightTab(frameTab);
                displayedItems.clear();
                displayedItems.addAll(frameItems);
                adapter.notifyDataSetChanged();

                if (frameItems == null || frameItems.isEmpty() || frameOffset < 1) {
                    loadStoreItems(itemType);
                }

            }
        });

        itemList = view.findViewById(ViewIds.itemList);
        // The "itemType" argument picks the starting tab; restoreItems applies the matching
        // highlight later.
        if (getArguments() != null) {
            itemType = getArguments().getString("itemType");
        }

        if (itemType == null || itemType.length() < 1) {
            itemType = "background";
        }

        adapter = new StoreItemAdapter(getActivity(), displayedItems,
                new StoreItemAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(StoreItem item) {
                        Activity act = activity;
                        if (act instanceof BaseActivity) {
                            EditorToolbar toolbar = ((BaseActivity) act).getEditorToolbar();
                            if (toolbar != null) {
                                toolbar.setMode(5);
                                toolbar.hide();
                            }
                        }

                        Intent intent = new Intent(getActivity(), StoreItemDetailActivity.class);
                        // Passing the item as an extra requires StoreItem to be Serializable or
                        // Parcelable.
                        intent.putExtra("storeItem", item);
                        startActivity(intent);
                    }

                    @Override
                    public void onItemLongClick(StoreItem item) {
                        item.download();
                    }
                });
        // Each end-of-list callback asks for another page; loadStoreItems itself stops once the
        // type is marked loaded.
        adapter.setEndListListener(new StoreItemAdapter.EndListListener() {
            @Override
            public void onEndList(int position) {
                Logger.debug("onEndList, position=" + position);
                if (itemType != null && itemType.length() > 0) {
                    loadStoreItems(itemType);
                }
            }
        });
        itemList.setAdapter(adapter);
        clearPending();

        if (listState != null) {
            itemList.onRestoreInstanceState(listState);
        }

        // Written in onDestroy under the keys backgroundItems, stickerItems, frameItems, cropItems
        // and effectItems.
        prefs = getActivity().getSharedPreferences("storeItemPref", android.content.Context.MODE_PRIVATE);

        // AppEvents registration is undone in onDestroy, the network receiver's in onDestroyView.
        AppEvents.getInstance().getListeners().add(this);
        NetworkStateReceiver.register(this);

        restoreItems();
        // Fetches the first page for the starting type; at offset 0 its result replaces the items
        // restoreItems just showed.
        loadStoreItems(itemType);

        return view;
    }

    /**
     * The flag is stored even when the menu item does not exist yet, for onCreateOptionsMenu to
     * apply.
     */
    public void setProgressVisible(boolean visible) {
        this.progressVisible = visible;
        if (progressMenuItem != null) {
            progressMenuItem.setVisible(visible);
        }
    }

    public void setRefreshVisible(boolean visible) {
        this.refreshVisible = visible;
        if (refreshMenuItem != null) {
            refreshMenuItem.setVisible(visible);
        }
    }

    /**
     * Sets status 1 on the cached item with the package's id, searching only the list for the
     * package's type; unknown types search backgrounds. The list on screen updates because
     * displayedItems holds the same objects as the caches.
     */
    @Override
    public void onItemPackageUpdated(ItemPackageInfo packageInfo, boolean succeeded) {
        //refresh adapter
        if ("sticker".equalsIgnoreCase(packageInfo.getType())) {
            for (StoreItem pack : stickerItems) {
                if (pack.getId().equals(packageInfo.getId())) {
                    pack.setStatus(1);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if ("frame".equalsIgnoreCase(packageInfo.getType())) {
            for (StoreItem pack : frameItems) {
                if (pack.getId().equals(packageInfo.getId())) {
                    pack.setStatus(1);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if ("filter".equalsIgnoreCase(packageInfo.getType())) {
            for (StoreItem pack : filterItems) {
                if (pack.getId().equals(packageInfo.getId())) {
                    pack.setStatus(1);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if ("crop".equalsIgnoreCase(packageInfo.getType())) {
            for (StoreItem pack : cropItems) {
                if (pack.getId().equals(packageInfo.getId())) {
                    pack.setStatus(1);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            for (StoreItem pack : backgroundItems) {
                if (pack.getId().equals(packageInfo.getId())) {
                    pack.setStatus(1);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onItemPackageRemoved(ItemPackageInfo packageInfo) {
        // No status is changed here; only a redraw is requested.
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets all five tabs to the unselected icon and colour, then selects one; any view other
     * than the first four tabs, null included, selects the filter tab.
     */
    private void highlightTab(View tab) {
        backgroundIcon.setImageResource(AppDrawables.backgroundTab);
        backgroundLabel.setTextColor(getResources().getColor(AppColors.tabUnselected));

        stickerIcon.setImageResource(AppDrawables.stickerTab);
        stickerLabel.setTextColor(getResources().getColor(AppColors.tabUnselected));

        cropIcon.setImageResource(AppIcons.cropTool);
        cropLabel.setTextColor(getResources().getColor(AppColors.tabUnselected));

        frameIcon.setImageResource(AppIcons.frameTool);
        frameLabel.setTextColor(getResources().getColor(AppColors.tabUnselected));

        filterIcon.setImageResource(AppIcons.filterTool);
        filterLabel.setTextColor(getResources().getColor(AppColors.tabUnselected));

        if (tab == backgroundTab) {
            backgroundIcon.setImageResource(AppDrawables.backgroundTabSelected);
            backgroundLabel.setTextColor(getResources().getColor(AppColors.tabSelected));
        } else if (tab == stickerTab) {
            stickerIcon.setImageResource(AppDrawables.stickerTabSelected);
            stickerLabel.setTextColor(getResources().getColor(AppColors.tabSelected));
        } else if (tab == cropTab) {
            cropIcon.setImageResource(AppIcons.cropToolSelected);
            cropLabel.setTextColor(getResources().getColor(AppColors.tabSelected));
        } else if (tab == frameTab) {
            frameIcon.setImageResource(AppIcons.frameToolSelected);
            frameLabel.setTextColor(getResources().getColor(AppColors.tabSelected));
        } else {
            filterIcon.setImageResource(AppIcons.filterToolSelected);
            filterLabel.setTextColor(getResources().getColor(AppColors.tabSelected));
        }
    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onNetworkDisconnected() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(AppMenus.storeMenu, menu);

        MenuItem searchMenuItem = menu.findItem(ViewIds.searchMenuItem);
        if (searchMenuItem != null) {
            searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
            if (searchView != null) {
                searchView.setOnQueryTextListener(this);
            }
        }

        progressMenuItem = menu.findItem(ViewIds.progressMenuItem);
        if (progressMenuItem != null) {
            progressMenuItem.setVisible(progressVisible);
        }

        refreshMenuItem = menu.findItem(ViewIds.refreshMenuItem);
        if (refreshMenuItem != null) {
            refreshMenuItem.setVisible(refreshVisible);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.refreshMenuItem) {
            if (itemType != null && itemType.length() > 0) {
                if (itemType.equalsIgnoreCase("sticker")) {
                    stickerOffset = 0;
                    stickerLoaded = false;
                } else if (itemType.equalsIgnoreCase("frame")) {
                    frameOffset = 0;
                    frameLoaded = false;
                } else if (itemType.equalsIgnoreCase("filter")) {
                    filterOffset = 0;
                    filterLoaded = false;
                } else if (itemType.equalsIgnoreCase("crop")) {
                    cropOffset = 0;
                    cropLoaded = false;
                } else {
                    backgroundOffset = 0;
                    backgroundLoaded = false;
                }
            }
            loadStoreItems(itemType);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Gson gson = JsonHelper.getGson();
        if (backgroundItems != null) {
            String backgroundItemsStr = gson.toJson(backgroundItems);
            prefs.edit().putString("backgroundItems", backgroundItemsStr).commit();
        }

        if (stickerItems != null) {
            String stickerItemsStr = gson.toJson(stickerItems);
            prefs.edit().putString("stickerItems", stickerItemsStr).commit();
        }

        if (cropItems != null) {
            String cropItemsStr = gson.toJson(cropItems);
            prefs.edit().putString("cropItems", cropItemsStr).commit();
        }

        if (frameItems != null) {
            String frameItemsStr = gson.toJson(frameItems);
            prefs.edit().putString("frameItems", frameItemsStr).commit();
        }

        if (filterItems != null) {
            String lightEffectItemsStr = gson.toJson(filterItems);
            prefs.edit().putString("effectItems", lightEffectItemsStr).commit();
        }

        AppEvents.getInstance().getListeners().remove(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the NetworkStateReceiver.register call in onCreateView.
        NetworkStateReceiver.unregister(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
