/*
 * Applies a focus-style blur around a movable circle. init stores the image's longer side and
 * centers the circle, then precomputes a 15x15 box-blurred copy of the source. process hands
 * source, output and that copy to the native blurFilter with the center and two radii. One-finger
 * drags move the center, a pinch scales the inner radius and the seek bar sets the band between
 * the two circles. drawGui outlines both circles, and needProcess lets the native filter run only
 * after a gesture or seek-bar touch ends, not on every redraw.
 */
package com.velvoro.fix.engine.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.velvoro.fix.engine.CVBaseTool;
import com.velvoro.fix.engine.JniTools.JniTools;
import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.element.FilterToolsBar;
import com.velvoro.fix.gui.interfaces.IFilterToolbarListener;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class BlurTool extends CVBaseTool implements IFilterToolbarListener
{
	static final int NONE = 0;
	static final int PAN = 1;
	static final int ZOOM = 2;

	private int mode = NONE;
	private int pointerCount = 0;
	
	/**
	 * Longer side of the source in pixels; it is 0 until init runs, so both radii draw and process
	 * as 0 before then.
	 */
	private int MAX_SIDE;
	private View.OnTouchListener onTouchListener;
	
	private FilterToolsBar filterToolsBar;
	
	private	float xPosCenter = 0, yPosCenter = 0;
	
	/**
	 * Fractions of half of MAX_SIDE: radius1 sets the inner circle, and radius2 sets the width of
	 * the band outside it.
	 */
	private	float radius1 = 0, radius2 = 0;
	private	ScaleGestureDetector scaleDetector;
		
	private Mat blurMat;
	
	/**
	 * Stays true until one native pass runs, then false until a touch ends or the seek bar is
	 * released; in between, process returns dst untouched.
	 */
	private boolean needProcess = true;
	
	/**
	 * Lets setVerticalIntensity skip its first call, so the starting radius2 from the constructor
	 * is kept.
	 */
	private boolean bFirst = true;

	public BlurTool(Context context, FilterToolsBar filterToolsBar) 
	{
		TYPE = Tools.TOOLS_TYPE.BLUR;
        TOOLBAR_TYPE = FilterToolsBar.Type.SeekBar;
    	unSupportsMultitouch = true;

		this.onTouchListener = new BlurToolTouchListener();

		//Create the gesture detector
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

		this.filterToolsBar = filterToolsBar;
		this.radius1 = 0.7f;
		// Starting band width is the toolbar's finger radius as a fraction of its maximum radius.
		this.radius2 = (filterToolsBar.getFingerRadius() / (float)filterToolsBar.getMaxToolsRadius());
		
		setFilterToolsListener(this);
		
		intensityManual = 0.3f;
	}

	@Override
	public void drawGui(Canvas canvas, Matrix matrix) 
	{
		super.drawGui(canvas, matrix);
		
		// The circles are drawn in image pixel coordinates, so the view matrix is applied to map
		// them onto the screen.
		canvas.concat(matrix);
		Paint paint = new Paint();
	    paint.setColor(Color.WHITE);
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeWidth(5.0f);
	    // With MAX_SIDE 1000, radius1 0.7 and radius2 0.3, inR = 0.7*500 = 350 and outR = 350 +
	    // 0.3*500 = 500.
	    float inR = radius1*(float)MAX_SIDE/2.0f;
	    float outR =  inR + radius2*(float)MAX_SIDE/2.0f;
	    canvas.drawCircle(xPosCenter, yPosCenter, inR, paint);
	    canvas.drawCircle(xPosCenter, yPosCenter, outR, paint);
	    
	    // Canvas.restore throws when it has no matching save, so the failure is logged instead of
	    // ending the draw.
	    try
	    {
	    	canvas.restore();
	    }
	    catch (Exception e) 
	    {
			e.printStackTrace();
		}
	}

	@Override
	public Bitmap getMaskedImage(Bitmap bitmapForHistory) 
	{
		return bitmapForHistory;
	}

	@Override
	public Rect getROIRect() 
	{
		return null;
	}

	@Override
	public View.OnTouchListener getTouchListener() 
	{
		return onTouchListener;
	}

	@Override
	public void init(Bitmap bitmap) throws OutOfMemoryError
	{
		super.init(bitmap);
		// Radii scale by the longer side, so the circles keep the same relative size in portrait
		// and landscape images.
		MAX_SIDE = Math.max(mSrc.rows(), mSrc.cols());

		xPosCenter = (float)(mSrc.size().width/2);
		yPosCenter = (float)(mSrc.size().height/2);
		
		blurMat = new Mat();
		// The blurred copy is made once per init, and each later pass reuses it; only center and
		// radii change between passes.
		Imgproc.blur(mSrc, blurMat, new Size(15,15));
	}

	@Override
	public Mat process(Mat src, Mat dst, org.opencv.core.Rect roi) 
	{
		try
		{
			if(needProcess)
			{
				float inR = radius1*this.MAX_SIDE/2.0f;
			    float outR =  inR + radius2*this.MAX_SIDE/2.0f;
				JniTools.blurFilter(src.getNativeObjAddr(), dst.getNativeObjAddr(), blurMat.getNativeObjAddr(), xPosCenter, yPosCenter, inR, outR);
			    needProcess = false;
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		return dst;
	}

	@Override
	public void resetROIRect() 
	{
		
	}

	@Override
	public void setAutoMode(boolean isAuto)
	{
		
	}
	
	private class BlurToolTouchListener implements View.OnTouchListener
    {
		float xPosLast = 0, yPosLast = 0;
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			//Let the ScaleGestureDetector inspect all events.
	        scaleDetector.onTouchEvent(event);
	        
			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) 
	        {
		        case MotionEvent.ACTION_DOWN:
		        {
		           	xPosLast = event.getX();
		        	yPosLast = event.getY();
		        	// A new first finger always starts a pan, even if the previous gesture ended
		        	// in ZOOM.
		        	mode = PAN;
		        	pointerCount = 1;
		        	break;
		        }
	
		        case MotionEvent.ACTION_MOVE:
		        {
		        	pointerCount = event.getPointerCount();
		        	
        			if(mode == PAN)
        			{
        				//drag circle
    					xPosCenter += (event.getX() -  xPosLast);
    					yPosCenter += (event.getY() -  yPosLast);
    					
    					if(mSrc != null )
    					{
        					// Clamping keeps the center inside the image: on a 800x600 image, a
        					// drag to x = -20 stops at 0 and y = 650 stops at 600.
        					xPosCenter = Math.min((float) mSrc.size().width, Math.max(xPosCenter, 0));
        					yPosCenter = Math.min((float) mSrc.size().height, Math.max(yPosCenter, 0));
    					}

			        	xPosLast = event.getX();
			        	yPosLast = event.getY();
        			}
        			
		            invalidate(null);
		            return true;
		        }
		        case MotionEvent.ACTION_UP:
		        case MotionEvent.ACTION_CANCEL:
		        case MotionEvent.ACTION_POINTER_UP:
		        case MotionEvent.ACTION_POINTER_2_UP:
		        {
		        	pointerCount = 0;
		        	// After a pinch, mode stays ZOOM, so a finger left on screen does not pan
		        	// until the next ACTION_DOWN.
		        	if(mode == PAN)
		        		mode = NONE;
		        	// Ending any gesture marks the image for one fresh native pass with the new
		        	// center or radius.
		        	needProcess = true;
		            break;
		        }
		        case MotionEvent.ACTION_POINTER_DOWN:
		        {
		        	// A second finger stops panning and sets pointerCount to 2, which the
		        	// ScaleListener requires.
		        	mode = ZOOM;
		        	pointerCount = 2;
		        	invalidate(null);
		            return true;
		        }
			}
			invalidate(null);
		    return true;
		}
    }

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener 
	{
	    //When it has started the scaling
	    @Override
	    public boolean onScaleBegin(ScaleGestureDetector detector) 
	    {
		    // The detector can start a scale on events not seen as a two-finger gesture here;
		    // those are refused.
		    if(pointerCount != 2)
		    	return false;

		    mode = ZOOM;
    	    return true;
	    }
	
	    //Scale the inner radius
	    @Override
	    public boolean onScale(ScaleGestureDetector detector) 
	    {
	    	if(pointerCount != 2)
	    		return false;
	    	
	    	if(mode != ZOOM)
	    		return false;
		
    		radius1 *= detector.getScaleFactor();
    		// The inner radius stays between 0.05 and 1.0: 0.7 times a factor of 1.2 gives 0.84,
    		// while 0.9 times 1.2 would give 1.08 and is cut to 1.0.
    		radius1 = Math.max(0.05f, Math.min(1.0f, radius1));
    			
	    	return true;
	    }
	}

	@Override
	public void onSeekBarStartTracking() 
	{
		
	}

	@Override
	public void onSeekBarChanged(int intensity, boolean isInverted) 
	{		
		// Seek-bar values map to percent: 40 gives radius2 = 0.4, a band of 0.2 times MAX_SIDE.
		// Only the circles redraw; the blur waits for onSeekBarEndTouch.
		radius2 = (float)intensity/100.0f;
	    invalidate(null);
	}
	
	@Override
	public void setVerticalIntensity(int intensity)
	{
		if(!bFirst)
		{
			radius2 = (float)intensity/100.0f;
		    invalidate(null);		
		}

		bFirst = false;
	}
	
	@Override
	public void onSeekBarEndTouch() 
	{
	    needProcess = true;
	    invalidate(null);
	}	
}
