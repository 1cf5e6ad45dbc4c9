package com.zensalin.photocollage.ui.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.velvoro.fix.R;

import app.ui.adapters.ImageNameAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The images of one package (the "packageFolder" argument), by file name; a tap hands the image's
 * path to the activity, which must be a PackageDetailListener.
 */
public class PackageDetailFragment extends BaseFragment {
    public interface PackageDetailListener {
        void onItemAdded(String path);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.collage_fragment_package_detail, container, false);
        List<String> paths = new ArrayList<>();
        File[] files = new File(getArguments().getString("packageFolder")).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        grid.setAdapter(new ImageNameAdapter(activity, paths));
        grid.setOnItemClickListener((parent, view, position, id) ->
                ((PackageDetailListener) activity).onItemAdded(paths.get(position)));
        return grid;
    }
}
