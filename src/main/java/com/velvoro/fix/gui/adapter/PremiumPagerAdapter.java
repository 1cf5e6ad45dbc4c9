/*
 * Shows one rounded image page for each drawable resource id in the array. instantiateItem creates
 * the view, adds it to the container and returns it as the page key. isViewFromObject matches by
 * identity, and destroyItem removes that same view.
 */
package com.velvoro.fix.gui.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velvoro.fix.R;

public class PremiumPagerAdapter extends PagerAdapter {

    private Context mContext;
    private int[] mImgResArray;
    public PremiumPagerAdapter(Context context, int[] imgResArray){
        this.mImgResArray = imgResArray;
        this.mContext = context;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mImgResArray.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new view is made for every page and is never reused.
        RoundedImageView imageView = new RoundedImageView(mContext);

        imageView.setAdjustViewBounds(true);
        container.addView(imageView);

        imageView.setImageResource(mImgResArray[position]);
        imageView.setCornerRadiusDimen(R.dimen.dimen_round_corner);

        return imageView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
