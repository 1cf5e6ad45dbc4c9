/*
 * Drives a pager of demo images listed in the R.array.demoImages typed array: each page is a
 * DemoImageFragment built from the resource id at that position. The Select button, or a tap on an
 * image, hands that id to the DemosViewPagerCallbacks listener. The arrow image views step one
 * page at a time, and setButtonStatus greys out and disables whichever arrow has no page left in
 * its direction. init must run after construction, because it loads the array and creates the
 * adapter that the listeners and setButtonStatus read.
 */
package com.velvoro.fix.gui.element;

import android.content.res.TypedArray;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.androidpagecontrol.PageControl;
import com.velvoro.fix.R;
import com.velvoro.fix.gui.app.DemoImageFragment;

public class DemosViewPagerManager implements DemoImageFragment.DemoImagesFragmentCallbacks {
    /**
     * Receives the drawable resource id of the chosen demo image; when no listener is given,
     * selection does nothing.
     */
    public interface DemosViewPagerCallbacks {
        public void onImageSelected(int imgId);
    }

    private ViewPager vpDemos;
    private PageControl pivDemos;
    private Button btnSelect;
    private ImageView ivLeft;
    private ImageView ivRight;
    /**
     * Loaded in init; its length is the page count, and its entry at a position is the image id
     * for that page.
     */
    private TypedArray demoImagesArr;
    private AppCompatActivity activity;

    private DemosViewPagerCallbacks demosViewPagerCallbacks;

    DemosAdapter adapter;

    public DemosViewPagerManager(AppCompatActivity activity,
                                 ViewPager vpDemos,
                                 PageControl  pivDemos,
                                 Button btnSelect,
                                 ImageView ivLeft,
                                 ImageView ivRight,
                                 DemosViewPagerCallbacks demosViewPagerCallbacks) {
        this.btnSelect = btnSelect;
        this.ivLeft = ivLeft;
        this.ivRight = ivRight;
        this.vpDemos = vpDemos;
        this.pivDemos = pivDemos;
        this.activity = activity;
        this.demosViewPagerCallbacks = demosViewPagerCallbacks;
    }

    public void init() {
        demoImagesArr = activity.getResources().obtainTypedArray(R.array.demoImages);

        adapter = new DemosAdapter(activity.getSupportFragmentManager());
        vpDemos.setAdapter(adapter);
        pivDemos.setViewPager(vpDemos);

        vpDemos.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swipes change the page too, so the arrows are refreshed here as well as in their
                // own click handlers.
                setButtonStatus();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (demosViewPagerCallbacks != null) {
                    // getResourceId falls back to 0 when the entry at the current page is not a
                    // resource reference.
                    demosViewPagerCallbacks.onImageSelected(demoImagesArr.getResourceId(vpDemos.getCurrentItem(),0));
                }
            }
        });

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = vpDemos.getCurrentItem();

                // On the first page the index stays at 0; setButtonStatus makes this arrow
                // unclickable there.
                if (n > 0) {
                    vpDemos.setCurrentItem(n - 1);
                }

                setButtonStatus();
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = vpDemos.getCurrentItem();
                int cnt = adapter.getCount();

                // No upper bound is checked here; ViewPager clamps setCurrentItem to the last
                // page, and setButtonStatus makes this arrow unclickable on that page.
                vpDemos.setCurrentItem(n + 1);

                setButtonStatus();
            }
        });
    }

    /**
     * Reads adapter, so init must have run first. Example with three images: page 0 disables left
     * and enables right, page 1 enables both, page 2 enables left and disables right; with one
     * image both arrows are disabled.
     */
    public void setButtonStatus() {
        int n = vpDemos.getCurrentItem();
        int cnt = adapter.getCount();
        if (n == 0) {
            ivLeft.setClickable(false);
            ivLeft.setImageResource(R.drawable.ic_menu_left_disable);
        }
        else {
            ivLeft.setClickable(true);
            ivLeft.setImageResource(R.drawable.ic_menu_left_enable);
        }
        if (n == (cnt - 1)) {
            ivRight.setClickable(false);
            ivRight.setImageResource(R.drawable.ic_menu_right_disable);
        }
        else {
            ivRight.setClickable(true);
            ivRight.setImageResource(R.drawable.ic_menu_right_enable);
        }
    }

    /**
     * FragmentStatePagerAdapter keeps only fragments near the current page and rebuilds the others
     * through getItem, so each call creates a fresh fragment from the array.
     */
    public class DemosAdapter extends FragmentStatePagerAdapter {
        public DemosAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return DemoImageFragment.newInstance(demoImagesArr.getResourceId(position,0));
        }

        @Override
        public int getCount() {
            return demoImagesArr.length();
        }
    }

    /**
     * Forwards the tapped image's id to the selection listener, so tapping an image and pressing
     * Select both end in onImageSelected.
     */
    @Override
    public void onImageClicked(int imgId) {
        if (demosViewPagerCallbacks != null) {
            demosViewPagerCallbacks.onImageSelected(imgId);
        }
    }
}
