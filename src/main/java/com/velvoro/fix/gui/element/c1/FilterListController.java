/*
 * Builds the list of toggleable filters from three resource arrays plus a saved flag string and
 * shows it in a horizontal RecyclerView through MagicFilterAdapter. Every item tap reports the
 * whole on/off array to the callback. setup must run before any tap, because it creates the
 * filters list and the adapter that the other methods read. Arrow taps scroll by about one item
 * width and snap to item edges. A scroll listener refreshes the arrows through ScrollArrowUtils.
 */
package com.velvoro.fix.gui.element.c1;

import timber.log.Timber;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.adapter.MagicFilterAdapter;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.model.MagicFilterItem;
import com.velvoro.fix.gui.listener.BooleanArrayCallback;
import com.velvoro.fix.gui.listener.ViewClickListener;
import com.velvoro.fix.tools.parser.BooleanArrayParser;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.ScrollArrowUtils;

import java.util.ArrayList;
import java.util.Arrays;


public class FilterListController implements ViewClickListener, View.OnClickListener {

  private Context context;
  private WindowManager windowManager;
  private HorizontalRecyclerView recyclerView;
  private MagicFilterAdapter       adapter;
  private ArrayList<MagicFilterItem> filters;
  private BooleanArrayCallback     listener;
  private ImageView                arrowLeft;
  private ImageView                arrowRight;
  /**
   * When false, the arrows get no click listeners, but the scroll listener still refreshes them.
   */
  private boolean                  arrowsEnabled;

  public FilterListController(Context context, WindowManager windowManager, HorizontalRecyclerView recyclerView, BooleanArrayCallback listener, ImageView arrowLeft, ImageView arrowRight, boolean fixArrows) {
    this.context = context;
    this.windowManager = windowManager;
    this.recyclerView = recyclerView;
    this.listener = listener;
    this.arrowLeft = arrowLeft;
    this.arrowRight = arrowRight;
    this.arrowsEnabled = fixArrows;
  }

  /**
   * Scrolls to the left edge of the item before the one at the current offset. With item width 100
   * and offset 250: 250/100-1 = 1, the target is 100, and the delta is -150. At offset 200 the
   * delta is -100, exactly one item.
   */
  private void scrollBackward() {
    int scrolledDx      = recyclerView.computeHorizontalScrollOffset();
    int leftIconNumber  = scrolledDx / adapter.getItemWidth() - 1;
    int positionInPx    = leftIconNumber * adapter.getItemWidth();
    int deltaXToIconPos = positionInPx - scrolledDx;
    recyclerView.smoothScrollBy(deltaXToIconPos, 0);
  }

  /**
   * Moves so that the right screen edge lands on an item boundary. screenWidth holds the screen
   * width modulo the item width. With screen 1080 and item 200: 80, remainder 120. At offset 250:
   * (3*200... that is 2*200-250)+120 = 270, and 270 % 200 = 70. The new offset 320 puts the right
   * edge at 1400, which is 7 items.
   */
  private void scrollForward() {
    int screenWidth           = adapter.getScreenWidth() % adapter.getItemWidth();
    int remainder             = adapter.getItemWidth() - screenWidth;
    int scrolledDx            = recyclerView.computeHorizontalScrollOffset();
    int leftIconNumber        = scrolledDx / adapter.getItemWidth() + 1;
    int mDeltaXToNextPosition = (((leftIconNumber * adapter.getItemWidth()) - scrolledDx)) + remainder;
    // The modulo keeps the step below one item width.
    mDeltaXToNextPosition %= adapter.getItemWidth();
    // Zero means the right edge already sits on a boundary, so a whole item is scrolled instead of
    // nothing.
    if (mDeltaXToNextPosition <= 0) {
      mDeltaXToNextPosition += adapter.getItemWidth();
    }
    recyclerView.smoothScrollBy(mDeltaXToNextPosition, 0);
  }

  @Override
  public void onViewClick(View view, int position) {
    // position indexes the same list that was given to the adapter.
    MagicFilterItem filterItem = filters.get(position);
    // XOR with true flips the flag.
    filterItem.enabled ^= true;
    adapter.notifyDataSetChanged();
    if (listener != null) {
      int       size        = filters.size();
      boolean[] filterArray = new boolean[size];
      // The reported array follows the resource order of the filters.
      for (int i = 0; i < size; i++) {
        filterArray[i] = filters.get(i).enabled;
      }
      listener.onResult(filterArray);
    }
  }

  public void setup() {
    // All three arrays are read by the same index, and the loop length comes from the icons array.
    // Titles and activations therefore need an entry for every icon.
    TypedArray               magicFilterIcons  = context.getResources().obtainTypedArray(R.array.magicFilterIcons);
    TypedArray               magicFilterTitles = context.getResources().obtainTypedArray(R.array.magicFilterLabels);
    TypedArray               filterActivations = context.getResources().obtainTypedArray(R.array.magicFilterActivation);
    String                   filtersString     = AppPrefs.getMagicFilterString(context);
    Timber.d("magicFilterArrayAsString__ %s", filtersString);
    // The result may be null, which the loop checks before using it.
    Boolean[] magicFilterArray = BooleanArrayParser.parse(filtersString);
    Timber.d("magicFilterArray__ %s", Arrays.toString(magicFilterArray));

    filters = new ArrayList<>();
    for (int i = 0; i < magicFilterIcons.length(); i++) {
      String   filterName       = context.getString(magicFilterTitles.getResourceId(i, 0));
      int      iconRes          = magicFilterIcons.getResourceId(i, 0);
      MagicFilterItem item             = new MagicFilterItem(filterName, iconRes);
      // The resource default applies first, and is true when the entry is missing.
      item.enabled = filterActivations.getBoolean(i, true);
      // Saved flags override the defaults index by index. A shorter saved array leaves the later
      // filters at their defaults, and null leaves all of them at the defaults.
      if (magicFilterArray != null && i < magicFilterArray.length) {
        item.enabled = magicFilterArray[i];
      }
      filters.add(item);
    }

    // Without a recycler view the filters are still built but no adapter is created or shown.
    if (recyclerView != null) {
      adapter = new MagicFilterAdapter(context, windowManager, filters, this, recyclerView);
      recyclerView.setAdapter(adapter);
      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          ScrollArrowUtils.updateScrollArrows(recyclerView, arrowLeft, arrowRight);
        }
      });
    }
    // Both arrow views must be non-null when arrows are enabled.
    if (arrowsEnabled) {
      arrowLeft.setOnClickListener(this);
      arrowRight.setOnClickListener(this);
    }
    // Recycling happens after every read. The arrays must not be touched after this.
    magicFilterIcons.recycle();
    magicFilterTitles.recycle();
    filterActivations.recycle();
  }


  @Override
  public void onClick(View view) {
    // Dispatch is by view id. Clicks from any other view are ignored.
    int id = view.getId();
    if (id == R.id.iv_arrow_left) {
      scrollBackward();
    } else if (id == R.id.iv_arrow_right) {
      scrollForward();
    }
  }
}
