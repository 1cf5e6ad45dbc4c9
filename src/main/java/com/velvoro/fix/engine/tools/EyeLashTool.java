/*
 * Draws an eyelash pattern onto an image through the native makeup engine, using the CVBaseTool
 * lifecycle. setEyeLash decodes one or two pattern images from assets and fills the two
 * EyeLinerData slots with each image's alpha plane, its size and four eye anchor points. process
 * then clones the incoming Mat and passes that clone, the slots, the mask count, the color bytes
 * and the intensity to the engine's EyeLash call. init must run before the setters redraw or
 * process does any work, and m_bProcess makes setters return early while an engine call is
 * running.
 */
package com.velvoro.fix.engine.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import androidx.annotation.NonNull;

import com.velvoro.fix.GlobalObject;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.engine.CVBaseTool;
import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.element.FilterToolsBar;
import com.velvoro.fix.utils.xmlparse.MaskInfo;
import com.velvoro.fix.utils.xmlparse.PatternInfo;
import com.talmenia.MakeupEngine.EyeLinerData;

import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class EyeLashTool extends CVBaseTool {
	public int m_Color = Color.WHITE;
	/**
	 * Slot 0 always takes the first mask (position 0) and slot 1 the second (position 1); both are
	 * created in the constructor, so the engine never sees a null entry.
	 */
	public EyeLinerData[] m_Eyeliner_data;
	/**
	 * Taken from the pattern's mask list size and passed to the engine as the number of valid
	 * slots.
	 */
	int m_MaskCount = 0;
	public float intensity = 0.7f;

	private boolean m_bInited = false;
	private boolean m_bNone = false;
	/**
	 * True only during the engine call in process; setters check it and return without touching
	 * state, except setColor, which stores the color first.
	 */
	private boolean m_bProcess = false;

	private Context context;

	/**
	 * Receive the four channels from splitting each pattern image; realData stores the native
	 * address of the alpha Mat held here, so these lists keep that plane alive after the source
	 * Mat is released.
	 */
	List<Mat> m_matRgba1 = new ArrayList<Mat>(4);
	List<Mat> m_matRgba2 = new ArrayList<Mat>(4);

	Rect rtROI = new Rect();

	public EyeLashTool(@NonNull Context context, FilterToolsBar filterToolsBar) {
		super();
		TYPE = Tools.TOOLS_TYPE.EYE_LASH;

		resetROIRect();

		this.context = context;

		m_Eyeliner_data = new EyeLinerData[2];
		for (int index = 0; index < 2; ++index) {
			m_Eyeliner_data[index] = new EyeLinerData();
		}
	}

	@Override
	public void drawGui(Canvas canvas, Matrix matrix) {
		super.drawGui(canvas, matrix);
	}

	@Override
	public Rect getROIRect() {
		return rtROI;
	}

	@Override
	public void init(Bitmap mBitmap) throws OutOfMemoryError {
		super.init(mBitmap);

		m_bInited = true;
	}

	/**
	 * Returns preMask unchanged before init; otherwise preMask is released and a clone of mask is
	 * returned, so the input is never modified and the caller owns the result. The engine draws
	 * into the clone in place through its native address, and the clone comes back undrawn if the
	 * engine is not ready, a call is running, the clone is empty or setNone was chosen.
	 */
	@Override
	public Mat process(Mat mask, Mat preMask, org.opencv.core.Rect rROI) {
		if (m_bInited == false)
			return preMask;

		byte[] ColorByte = com.velvoro.fix.utils.Utils.getColorByte_3(this.m_Color);

		if (preMask != null) {
			preMask.release();
		}

		Mat Src = mask.clone();

		if (GlobalObject.getInstance().getMakeupInited() && !m_bProcess) {
			m_bProcess = true;

			if (!Src.empty() && !m_bNone) {
				TalmeniaApp.getMakeupEngineInterface().EyeLash(Src.getNativeObjAddr(), m_Eyeliner_data, m_MaskCount, ColorByte,
						intensity);
			}

			m_bProcess = false;
		}

		return Src;
	}

	@Override
	public void resetROIRect() {
		rtROI.setEmpty();
	}

	/**
	 * Checks that dst is mutable and matches src in size and config, then copies mDst into it; if
	 * mDst has another size, a scaled copy of dst receives the pixels and that copy is returned
	 * instead of dst.
	 */
	@Override
	public Bitmap getMaskedImage(Bitmap dst) {
		if (this.src == null) {
			throw new IllegalStateException("Tool not initialized");
		}

		if (!dst.isMutable()) {
			throw new InvalidParameterException("Destination bitmap must be mutable.");
		}
		if (dst.getWidth() != src.getWidth() || dst.getHeight() != src.getHeight()
				|| !dst.getConfig().equals(src.getConfig())) {
			throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
		}

		if (dst.getWidth() != mDst.width() || dst.getHeight() != mDst.height()) {
			dst = Bitmap.createScaledBitmap(dst, mDst.width(), mDst.height(), false);
		}
		Utils.matToBitmap(mDst, dst);
		return dst;
	}

	@Override
	public void setBitmapFromHistory(Bitmap bitmap) {

	}

	@Override
	public Bitmap getBitmapForHistory(Rect rect) {
		return null;
	}

	/**
	 * The color is stored even while busy or before init, so the next process run picks it up;
	 * only the redraw is skipped.
	 */
	public void setColor(int color) {
		m_Color = color;

		if (m_bProcess)
			return;

		if (m_bInited == false)
			return;

		invalidate(null);
	}

	/**
	 * Does nothing while processing; otherwise clears m_bNone and reloads the slots. If opening or
	 * decoding an asset fails, the stack trace is printed and that slot keeps its previous data.
	 */
	public void setEyeLash(PatternInfo info) {
		if (m_bProcess)
			return;

		m_bNone = false;

		ArrayList<MaskInfo> MI = info.getMaskInfoList();
		AssetManager am = this.context.getAssets();
		MaskInfo MI1 = MI.get(0);
		// Set before any loading, so it matches the list size even when an image fails to load.
		m_MaskCount = MI.size();
		try {
			InputStream stream = am.open("talmenia/" + MI1.getSrc());
			Bitmap image = BitmapFactory.decodeStream(stream);

			Mat mat = new Mat(image.getHeight(), image.getWidth(), CvType.CV_8UC4);

			Utils.bitmapToMat(image, mat, false);

			// the alpha channel of the pattern image serves as the mask
			Core.split(mat, m_matRgba1);
			m_Eyeliner_data[0].realData = m_matRgba1.get(3).getNativeObjAddr();
			m_Eyeliner_data[0].width = mat.cols();
			m_Eyeliner_data[0].height = mat.rows();
			m_Eyeliner_data[0].eyeleft.x = MI1.getEye_left().x;
			m_Eyeliner_data[0].eyeleft.y = MI1.getEye_left().y;
			m_Eyeliner_data[0].eyetop.x = MI1.getEye_top().x;
			m_Eyeliner_data[0].eyetop.y = MI1.getEye_top().y;
			m_Eyeliner_data[0].eyeright.x = MI1.getEye_right().x;
			m_Eyeliner_data[0].eyeright.y = MI1.getEye_right().y;
			m_Eyeliner_data[0].eyebottom.x = MI1.getEye_bottom().x;
			m_Eyeliner_data[0].eyebottom.y = MI1.getEye_bottom().y;
			m_Eyeliner_data[0].position = 0;

			mat.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Slot 1 is reloaded only when the pattern has exactly two masks; with one mask the count
		// of 1 tells the engine to use slot 0 alone.
		if (m_MaskCount == 2) {
			MaskInfo MI2 = MI.get(1);
			try {
				InputStream stream = am.open("talmenia/" + MI2.getSrc());
				Bitmap image = BitmapFactory.decodeStream(stream);

				Mat mat = new Mat(image.getHeight(), image.getWidth(), CvType.CV_8UC4);

				Utils.bitmapToMat(image, mat, false);

				Core.split(mat, m_matRgba2);
				m_Eyeliner_data[1].realData = m_matRgba2.get(3).getNativeObjAddr();
				m_Eyeliner_data[1].width = mat.cols();
				m_Eyeliner_data[1].height = mat.rows();
				m_Eyeliner_data[1].eyeleft.x = MI2.getEye_left().x;
				m_Eyeliner_data[1].eyeleft.y = MI2.getEye_left().y;
				m_Eyeliner_data[1].eyetop.x = MI2.getEye_top().x;
				m_Eyeliner_data[1].eyetop.y = MI2.getEye_top().y;
				m_Eyeliner_data[1].eyeright.x = MI2.getEye_right().x;
				m_Eyeliner_data[1].eyeright.y = MI2.getEye_right().y;
				m_Eyeliner_data[1].eyebottom.x = MI2.getEye_bottom().x;
				m_Eyeliner_data[1].eyebottom.y = MI2.getEye_bottom().y;
				m_Eyeliner_data[1].position = 1;

				mat.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The slots are filled even before init, so a pattern chosen early is used once init has
		// run.
		if (m_bInited == false)
			return;

		invalidate(null);
	}

	public void setIntensity(float value) {
		intensity = value;

		if (m_bInited == false)
			return;

		if (m_bProcess)
			return;

		invalidate(null);
	}

	/**
	 * Drawing stays off until the next setEyeLash clears m_bNone; process still returns a fresh
	 * clone of the mask.
	 */
	public void setNone() {
		if (m_bProcess)
			return;

		if (m_bInited == false)
			return;

		m_bNone = true;

		invalidate(null);
	}
}
