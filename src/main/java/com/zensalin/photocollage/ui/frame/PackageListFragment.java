/*
 * Lists the downloaded packages of one type from the download table and lets the user open or
 * delete them. onCreateView builds the table helper and the adapter that the two
 * PackageActionListener callbacks later use, so those callbacks rely on the view having been
 * created first. Selecting a package swaps in a detail fragment for its folder. Removing one
 * clears its table row, then its files, then its adapter row, and finally tells AppEvents'
 * listeners.
 */
package com.zensalin.photocollage.ui.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvoro.fix.R;

import app.editor.core.listeners.PackageActionListener;
import app.ui.adapters.PackageListAdapter;
import dauroi.photoeditor.model.ItemPackageInfo;
import lib.core.data.table.DownloadedItemChecker;
import lib.core.utils.AppEvents;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded packages of the "packageType" argument: select opens a package's images, remove
 * deletes it.
 */
public class PackageListFragment extends BaseFragment implements PackageActionListener {
    private PackageListAdapter adapter;
    private DownloadedItemChecker checker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collage_fragment_package_list, container, false);
        // Without arguments, or without the type among them, the list starts empty and the
        // layout's empty view shows.
        String type = getArguments() != null ? getArguments().getString("packageType") : null;
        checker = new DownloadedItemChecker(activity);
        List<ItemPackageInfo> packages = type != null ? checker.getItems(type) : new ArrayList<>();
        ListView list = view.findViewById(R.id.packageList);
        list.setEmptyView(view.findViewById(R.id.emptyView));
        adapter = new PackageListAdapter(activity, packages, this);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onPackageSelect(int position, ItemPackageInfo packageInfo) {
        if (!isReady()) {
            return;
        }
        PackageDetailFragment fragment = new PackageDetailFragment();
        Bundle args = new Bundle();
        args.putString("packageFolder", packageInfo.getFolder());
        fragment.setArguments(args);
        // The back stack entry makes Back return to this list.
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onPackageRemove(int position, ItemPackageInfo packageInfo) {
        checker.removeItem(packageInfo.getId());
        // listFiles gives null when the folder is missing, so nothing is deleted then; only files
        // directly inside the folder are removed.
        File[] files = new File(packageInfo.getFolder()).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        // File.delete removes a directory only once it is empty, which is why the files go first.
        new File(packageInfo.getFolder()).delete();
        adapter.removePackage(packageInfo);
        AppEvents.getInstance().notifyItemPackageRemoved(packageInfo);
    }
}
