/*
 * Applies a brightness offset to a source bitmap on a background thread and shows each result in
 * an ImageView. The constructor prepares a work bitmap and captures a Handler. adjustBrightness is
 * called from outside and publishes a new Paint, then raises the running flag. run polls that flag
 * until the thread is interrupted, redraws the source through the current Paint into a fresh
 * bitmap, and posts that bitmap to the Handler for display.
 */
package com.velvoro.fix.engine.thread;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.widget.ImageView;

public class PictureThread extends Thread{

		private ImageView m_ivImage;
		private volatile Paint	mPaint;
		private ColorMatrix	mColorMatrix;
		private ColorMatrixColorFilter	mColorFilter;
	    private Handler m_Handler;
	    
	    private Bitmap m_bmpSource, m_bmpWork;
	    private Canvas mCanvas;
	    
		/**
		 * Set when a redraw is pending. It starts true, so the first pass of run draws an
		 * unfiltered copy with the plain Paint.
		 */
		private volatile boolean m_bRunning;

		public PictureThread(ImageView ivImage, Bitmap bitmap) {
            m_ivImage = ivImage;
            
            m_bmpSource = bitmap;
            m_bmpWork = Bitmap.createBitmap(m_bmpSource.getWidth(), m_bmpSource.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(m_bmpWork);
            mPaint = new Paint(); 
	        // A Handler made with no arguments is bound to the Looper of the thread that runs the
	        // constructor, so setImageBitmap runs there and not on this worker.
	        m_Handler = new Handler();
            m_bRunning = true;
		}
		
		/**
		 * The matrix adds nValue to red, green and blue and leaves alpha unchanged. For example,
		 * nValue 40 turns a red value of 100 into 140, and ColorMatrix clamps results to the range
		 * 0 to 255.
		 */
		public void adjustBrightness(int nValue) {
			mColorMatrix = new ColorMatrix(new float[] {
					  1, 0, 0, 0, nValue,
					  0, 1, 0, 0, nValue,
					  0, 0, 1, 0, nValue,
					  0, 0, 0, 1, 0}
			);	
			mColorFilter = new ColorMatrixColorFilter(mColorMatrix);
			Paint paint = new Paint();
			paint.setColorFilter(mColorFilter);
			// The new Paint is assigned before the flag is raised, so a pass that sees the flag
			// also reads this Paint through the volatile field.
			mPaint = paint;
			m_bRunning = true;
		}
		
		@Override
		public void run() {
		    while (!isInterrupted()) {
		    	if(m_bRunning) {
		    	    m_bRunning = false;
		    	    // Each pass draws into a new bitmap, so a bitmap that has already been posted
		    	    // to the ImageView is never drawn over.
		    	    m_bmpWork = Bitmap.createBitmap(m_bmpSource.getWidth(), m_bmpSource.getHeight(), Bitmap.Config.ARGB_8888);
		    	    mCanvas = new Canvas(m_bmpWork);
		    	    mCanvas.drawBitmap(m_bmpSource, 0 , 0 , mPaint); 
		    	    // A final local is captured so the posted Runnable shows this pass's bitmap
		    	    // even if a later pass replaces m_bmpWork.
		    	    final Bitmap bmpShown = m_bmpWork;
		    	    
			        m_Handler.post(new Runnable() {
				        @Override
				        public void run() {
			            	m_ivImage.setImageBitmap(bmpShown);				    
			            	// The worker clears the flag before drawing, so the loop draws
			            	// again only after the next adjustBrightness call.
				        }
			        });		    	    
		    	}
		    }
		}
}
