/*
 * Keeps an undo/redo history of image snapshots in a list, with currentPos as a cursor into it.
 * addElement drops redo entries past the cursor, evicts entries from other tools and caps the list
 * size, then appends the new snapshot and moves the cursor onto it. getPrevElement and
 * getNextElement step the cursor and return the snapshot there. Snapshot bitmaps are freed through
 * recycle on several of these removal paths and by clear2.
 */
package com.velvoro.fix.brush;

import timber.log.Timber;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velvoro.fix.FaceState;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import java.util.ArrayList;
import java.util.Iterator;

public class HistoryManager
{
	private int           currentPos = 0;  // currentPos 为当前位置。当new 一个时，则表示新的位置
	private ArrayList<HistoryElement> elements=new ArrayList<>();

	/**
	 * Snapshot of one history step. toolType may be null, and the manager treats null-tool entries
	 * differently from tool entries in both addElement and getPrevElement.
	 */
	public class HistoryElement
	{
		public Bitmap bitmap;
		public Bitmap srcBitmap;
		public int faceCount,curFace,rotation;
		public boolean flipped;
		public Rect rect;
		public FaceDetectionResult[] faces;
		public ToolType toolType;
		private String serverImageId;

		/**
		 * Bitmaps are stored by reference, while faces and rect are copied so later changes by the
		 * caller leave the snapshot intact. faces1 needs at least nFaceCnt entries. With nFaceCnt
		 * 0, faces stays null, and a null slot in faces1 becomes an empty FaceDetectionResult.
		 */
		HistoryElement(Bitmap bmp, Bitmap srcbmp, FaceDetectionResult[] faces1, int nFaceCnt, int nCurFace, int rotation, boolean flipped, Rect rect, ToolType toolType) {

			this.bitmap = bmp;
			this.srcBitmap = srcbmp;

			if(nFaceCnt >= 1)
				faces = new FaceDetectionResult[nFaceCnt];

			for( int i = 0; i < nFaceCnt; i++) {
				faces[i] = new FaceDetectionResult();
				if (faces1[i] != null)
					faces[i].copyFrom(faces1[i]);
			}

			this.faceCount = nFaceCnt;
			this.curFace = nCurFace;
			this.rotation = rotation;
			this.flipped = flipped;

			if (rect == null) {
                this.rect = null;
            } else {
                this.rect = new Rect(rect.left, rect.top, rect.right, rect.bottom);
            }

			this.toolType = toolType;
		}

		public String getServerImageId() {
			return serverImageId;
		}

		/**
		 * bitmap is nulled only when it was still live here, while srcBitmap is nulled either way.
		 */
		public void recycle()
		{
			if(this.bitmap != null && !this.bitmap.isRecycled())
			{
				this.bitmap.recycle();
				this.bitmap = null;
			}

			if(this.srcBitmap != null)
			{
				if(!this.srcBitmap.isRecycled())
					this.srcBitmap.recycle();

				this.srcBitmap = null;
			}

			for( int i = 0; i < faceCount; i++) {
				faces[i] = null;
			}
			faces = null;
		}

		public void setServerImageId(String serverImageId) {
			this.serverImageId = serverImageId;
		}

		@Override
		public String toString() {
			return "HistoryElement{" +
					"bitmap=" + bitmap +
					", srcBitmap=" + srcBitmap +
					", nFaceCnt=" + faceCount +
					", nCurFace=" + curFace +
					", rotation=" + rotation +
					", flipped=" + flipped +
					", rect=" + rect +
					", toolType=" + toolType +
					", serverImageId=" + serverImageId +
					'}';
		}
	}

	/**
	 * Returns false without changing anything when a null-tool bitmap is rejected: either the last
	 * entry has no bitmap, or it is also null-tool and holds the same picture. Otherwise it
	 * returns true after appending.
	 */
	public boolean addElement(Bitmap bmp, Bitmap srcbmp, FaceDetectionResult[] faces, int nFaceCnt, int nCurFace, int rotation, boolean flipped, Rect rect, ToolType toolType, String serverImageId)
	{
		// check if the pic is the same
		if (toolType == null && !this.elements.isEmpty()) {
			HistoryElement currentHistoryElement = elements.get(elements.size() - 1);

			if (currentHistoryElement == null || currentHistoryElement.bitmap == null) {
				return false;
			}

			if (currentHistoryElement.toolType == null && ImageUtils.isSameBitmap(bmp, currentHistoryElement.bitmap)) {
				return false;
			}
		}

		// Clear old elements ahead of current position
		try {
			// Math.min keeps fromIndex within size. For example, five entries with currentPos 2
			// lose indices 3 and 4.
			elements.subList(Math.min(currentPos + 1, elements.size()), elements.size()).clear();
		} catch (Exception ex) {
			Timber.e(ex, "ConcurrentModificationException");
			FirebaseCrashlytics.getInstance().recordException(ex);
		}

		// A tool entry evicts and recycles every entry of a different tool, so all remaining tool
		// entries share one tool while null-tool entries stay.
		if (toolType != null) {
			for (Iterator<HistoryElement> itr = elements.iterator(); itr.hasNext(); ) {
				HistoryElement historyElement = itr.next();

				if (historyElement.toolType != null && historyElement.toolType != toolType) {
					historyElement.recycle();
					itr.remove();
				}
			}
		}

		int aiToolUsableCount = 10;

		// Maintain only 10 usable items in history: count only the AI tools !null
		if (elements.size() > aiToolUsableCount) {
			int numAiFiltersInHistory = 0;

			for (HistoryElement historyElement : elements) {
				if (historyElement.toolType != null) {
					numAiFiltersInHistory++;
				}
			}

			// Removes the oldest tool entries, numAiFiltersInHistory minus 11 of them when that is
			// positive; with 14 tool entries, i runs from 1 to 3 and three are removed. Breaking
			// right after each removal keeps the for-each from advancing its iterator over the
			// changed list.
			for (int i = 1; i < numAiFiltersInHistory - aiToolUsableCount; i++) {
				for (HistoryElement historyElement : elements) {
					if (historyElement.toolType != null) {
						elements.remove(historyElement);
						break;
					}
				}
			}

			// remove not AI tool after initial
			if (elements.size() > aiToolUsableCount) {
				// Index 0 is kept, so the entry after it is the one recycled and dropped.
				elements.get(1).recycle();
				elements.remove(1);
			}
		}

		// Move position to end of list
		currentPos = elements.size();
		// currentPos now equals the size before the append, which is exactly the index the new
		// element receives.
		HistoryElement historyElement = new HistoryElement(bmp, srcbmp, faces, nFaceCnt, nCurFace, rotation, flipped, rect, toolType);
		historyElement.setServerImageId(serverImageId);
		elements.add(historyElement);
		Timber.d("historyElement: %s", historyElement);
		Timber.d("HistoryTest addElement, toolType: " + toolType + " currentPos: " + currentPos);
		return true;
	}

	/**
	 * Afterwards getCurrentElement returns null and getCurrentPos returns -1 until the next
	 * addElement.
	 */
	public void clear2()
	{
		currentPos = 0;
		for (HistoryElement element : elements) {
			element.recycle();
		}
		elements.clear();
		System.gc();
	}

	public HistoryElement getCurrentElement()
	{
		return (elements == null || elements.size() == 0) ? null : elements.get(currentPos);
	}

	public int getCurrentPos()
	{
		return (elements == null || elements.size() == 0) ? -1 : currentPos;
	}

	public int getCount()
	{
		return elements.size();
	}

	/**
	 * Only the upper bound is checked, so a negative nPos throws from ArrayList.
	 */
	public HistoryElement getElement(int nPos)
	{
		if( nPos >= elements.size())
			return null;

		return elements.get(nPos);
	}

	public HistoryElement getNextElement()
	{
		Timber.d("before 'currentPos++': currentPos of history is %s", currentPos);

		// At the last entry, or on an empty list where size-1 is -1, the cursor stays where it is
		// and null is returned.
		if(currentPos >= elements.size()-1) {
			Timber.d("currentPos of history is >= %s", elements.size()-1);
			return null;
		}

		currentPos++;

		Timber.i("HistoryTest getNextElement, toolType: " + elements.get(currentPos).toolType + " currentPos: " + currentPos);

		return elements.get(currentPos);
	}

	public HistoryElement getPrevElement()
	{
		Timber.d("before 'currentPos--': currentPos of history is %s", currentPos);

		if(currentPos == 0) {
			Timber.d("currentPos of history is 0");
			return null;
		}

		currentPos--;

		Timber.i("HistoryTest getPrevElement, toolType: " + elements.get(currentPos).toolType + " currentPos: " + currentPos);

		// Stepping back onto an entry with no tool discards every tool entry. currentPos is then
		// set to that entry's new index, because earlier removals shift it.
		if (elements.get(currentPos).toolType == null) {
			HistoryElement current = elements.get(currentPos);
			for (Iterator<HistoryElement> itr = elements.iterator(); itr.hasNext(); ) {
				HistoryElement historyElement = itr.next();

				if (historyElement.toolType != null) {
					historyElement.recycle();
					itr.remove();
				}
			}

			currentPos = elements.indexOf(current);
		}

		return elements.get(currentPos);
	}

	public boolean hasMultipleFaces() {
		// Reads the global FaceState face count, not anything stored in this history.
		return FaceState.getInstance().getFaceCount() > 1;
	}

	public boolean hasNext() {
		return elements.size() > currentPos + 1;
	}

	public boolean hasPrev() {
		return currentPos > 0 && elements.size() > 1;
	}

	/**
	 * Applies the same bound as getNextElement but leaves the cursor unmoved.
	 */
	public HistoryElement peekNext()
	{
		if(currentPos+1 > elements.size()-1) {
			return null;
		}

		return elements.get(currentPos+1);
	}
}
