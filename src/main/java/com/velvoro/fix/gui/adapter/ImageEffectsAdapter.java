/*
 * Shows a strip of effect thumbnails, each made by running one GPUImage filter over a small
 * cropped and scaled copy of the bitmap being edited. setColumnDimensions supplies the sizes, so
 * it has to run before the first row is created. onCreateViewHolder posts a task to the looper
 * thread that builds the shared source bitmap once. onBindViewHolder posts, to the same handler, a
 * task that filters that source for the row's model, caches the result by label and hands it to
 * the main thread through updateImage. Taps go to the listener with the model and position, and
 * setOutline chooses which position gets the selection border.
 */
package com.velvoro.fix.gui.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velvoro.fix.R;
import com.velvoro.fix.engine.thread.LooperThread;
import com.velvoro.fix.gui.cache.ThumbnailCache;
import com.velvoro.fix.gui.holder.ImageFilterHolder;
import com.velvoro.fix.gui.interfaces.OnImageEffectSelected;
import com.velvoro.fix.gui.model.ImageEffectModel;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class ImageEffectsAdapter extends RecyclerView.Adapter<ImageFilterHolder> {

    OnImageEffectSelected effectSelectedListener;
    Context context;
    private ArrayList<ImageEffectModel> effectsList;
    private GPUImage mGPUImage;
    private Bitmap m_bmpProcess;
    private ThumbnailCache thumbnailCache;
    private LooperThread looperThread;
    private int columnWidth;
    private float imgPreviewRatio;

    private float imgPreviewCropWidthRatio;
    private float imgPreviewCropHeightRatio;

    private int columnHeight;
    private Bitmap originalBitmap;

    private boolean m_bFirst = true;
    private int m_nDefaultPosition = 1;

    /**
     * If GPUImage cannot be created, mGPUImage stays null and only a toast is shown. Later uses of
     * it then throw NullPointerException, which the catch blocks in createCroppedScaleBitmap and
     * onBindViewHolder handle by closing the activity.
     */
    public ImageEffectsAdapter(final Context context, LooperThread looperThread, @NonNull OnImageEffectSelected effectSelectedListener, ArrayList<ImageEffectModel> effectsList, Bitmap bmpProcess) {

        this.context = context;

        try {
            mGPUImage = new GPUImage(context);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();

            mGPUImage = null;

            Toast.makeText(context, "OpenGL ES 2.0 is not supported on this phone.", Toast.LENGTH_LONG).show();

        }

        m_bmpProcess = bmpProcess;

        this.effectsList = effectsList;
        this.effectSelectedListener = effectSelectedListener;

        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final int memClass = activityManager.getMemoryClass();
        // The memory class is in megabytes, so this gives bytes: for a class of 64 it is
        // 67,108,864, and a quarter of that, 16,777,216, is what the thumbnail cache gets.
        int cacheSize = 1024 * 1024 * memClass;

        thumbnailCache = new ThumbnailCache(cacheSize / 4);

        this.looperThread = looperThread;
    }

    /**
     * The preview layout must carry PercentRelativeLayout params, or the cast throws. Its height
     * percent is returned.
     */
    private float calculateHeightInPercent(View rowLayout) {
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) rowLayout.getLayoutParams();
        float percentWidthHolder = params.getPercentLayoutInfo().heightPercent;

        return percentWidthHolder;
    }

    /**
     * Target height is columnHeight times the percent and width is that height times
     * imgPreviewRatio: for 200, 0.7 and 0.75 that gives 140 and 105. The top-left region is cut
     * using the smaller crop ratio, so a 1000×1500 bitmap with ratios 0.8 and 0.9 keeps 800×1200.
     * That region is scaled to 105×140 and becomes the GPUImage input. This runs on the looper
     * thread, so the failure toast and finish are sent to the UI thread.
     */
    private void createCroppedScaleBitmap(float percentHeightHolder) {
        final int columnImageHeight = (int)(columnHeight * percentHeightHolder);

        final int columnImageWidth = (int)(columnImageHeight * imgPreviewRatio);

        try{

            float minFactor = Math.min(imgPreviewCropWidthRatio, imgPreviewCropHeightRatio);

            int width = (int)(m_bmpProcess.getWidth()  * minFactor);
            int height = (int)(m_bmpProcess.getHeight() * minFactor);

            originalBitmap = Bitmap.createBitmap(m_bmpProcess, 0, 0, width, height);

            originalBitmap = Bitmap.createScaledBitmap(originalBitmap, columnImageWidth, columnImageHeight, true);

            mGPUImage.setImage(originalBitmap);
        }
        catch (RuntimeException e){
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Low Memory..", Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                }
            });

            e.printStackTrace();

        }
        catch ( OutOfMemoryError e){
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Low Memory..", Toast.LENGTH_SHORT).show();
                    ((Activity)context).finish();
                }
            });

            e.printStackTrace();
        }
    }

    private void updateImage(ImageFilterHolder holder, Bitmap resultBitmap){

        // Called from the looper thread, so the bitmap is set through a handler on the main
        // looper, where views may be touched.
        Handler handler = new Handler(context.getMainLooper());

        handler.post(() -> {
            holder.imageFilterPreview.setImageBitmap(resultBitmap);
        });
    }

    @Override
    public int getItemCount() {
        return effectsList != null ? effectsList.size() : 0;
    }

    public ArrayList<ImageEffectModel> getItemList() {
        return effectsList;
    }

    /**
     * Clears cached thumbnails and recycles the source. The field keeps pointing at the recycled
     * bitmap.
     */
    public void recycle(){
        thumbnailCache.evictAll();

        if(originalBitmap != null){
            originalBitmap.recycle();
        }
    }

    @Override
    public void onBindViewHolder(final ImageFilterHolder holder, final int position) {
        final ImageEffectModel model = effectsList.get(position);

        // The model keeps the holder of its most recent bind.
        model.setHolder(holder);

        // Posted so the view has been laid out, because getWidth and getHeight are 0 before that.
        // The view is fitted to the bitmap's aspect: a 120×160 view with a 1000×1500 bitmap gives
        // min(0.12, 0.1067), so the view becomes 106×160.
        holder.imageFilterPreview.post(()-> {
            int width = holder.imageFilterPreview.getWidth();
            int height = holder.imageFilterPreview.getHeight();

            int nBmp_height = m_bmpProcess.getWidth();
            int nBmp_width = m_bmpProcess.getHeight();

            float factor = Math.min(width / (float)nBmp_height, height / (float)nBmp_width);

            ViewGroup.LayoutParams params = holder.imageFilterPreview.getLayoutParams();
            params.width = (int)(nBmp_height * factor);
            params.height = (int)(nBmp_width * factor);

            holder.imageFilterPreview.setLayoutParams(params);

        });

        holder.title.setText(model.getLabel());
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // Only the position set through setOutline (1 by default) gets the border.
        if( position == m_nDefaultPosition)
            holder.imageFilterPreview.setBorderWidth(R.dimen.filter_item_border_selected);
        else
            holder.imageFilterPreview.setBorderWidth(0.0f);

        // Posted after the resize, and its filter work goes to the handler after any crop task
        // queued earlier from onCreateViewHolder.
        holder.imageFilterPreview.post(() -> {
            holder.imageFilterPreview.invalidate();

            if (looperThread != null) {
                looperThread.handler.post(() -> {

                    try{
                        // The "Neutral" label shows the unfiltered source. Every other label is
                        // rendered once and then taken from the cache by label.
                        if (!"Neutral".equals(model.getLabel())) {
                            Bitmap resultBitmap = thumbnailCache.get(model.getLabel());

                            if (resultBitmap == null) {
                                // setFilter and the render share one task, so the bitmap returned
                                // belongs to this model's filter.
                                mGPUImage.setFilter(model.getFilter());

                                resultBitmap = mGPUImage.getBitmapWithFilterApplied();

                                thumbnailCache.put(model.getLabel(), resultBitmap);
                            }
                            updateImage(holder, resultBitmap);
                        }
                        else{
                            updateImage(holder, originalBitmap);
                        }
                    }
                    catch (NullPointerException e){
                        e.printStackTrace();

                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(context, "Low Memory", Toast.LENGTH_SHORT).show();
                                ((Activity)context).finish();
                            }
                        });
                    }
                });
            }

            // The click reports the position captured at this bind.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (effectSelectedListener != null)
                        effectSelectedListener.imageEffectSelected(model, position);
                }
            });
        });

    }

    @Override
    public ImageFilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup mParentLayout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.image_filter_row, parent, false);

        ImageFilterHolder holder = new ImageFilterHolder(mParentLayout);

        ViewGroup.LayoutParams mParams = mParentLayout.getLayoutParams();
        // Rows take the width given to setColumnDimensions.
        mParams.width = columnWidth;

        if ( looperThread != null && looperThread.handler != null){

            looperThread.handler.post(() -> {

                // The source is built only once, so rows created after the first skip the crop.
                if( originalBitmap != null)
                    return;

                View rowLayout = mParentLayout.findViewById(R.id.rl_preview);
                float percentHeightHolder = calculateHeightInPercent(rowLayout);

                createCroppedScaleBitmap(percentHeightHolder);
            });
        }

        mParentLayout.setTag(holder);

        return holder;
    }

    public void setColumnDimensions(float imgRatio, int columnWidth, int columnHeight, float cropWidthRatio, float cropHeightRatio) {
        imgPreviewRatio = imgRatio;

        this.columnWidth = columnWidth;
        this.columnHeight = columnHeight;

        imgPreviewCropWidthRatio = cropWidthRatio;
        imgPreviewCropHeightRatio = cropHeightRatio;
    }

    /**
     * Only stores the position. Rows show the new border when they are next bound.
     */
    public void setOutline(int nPosition){
        m_nDefaultPosition = nPosition;
    }
}
