/*
 * Fills up to five fixed slots with the sub-tools of one face tool, taken from paired title and
 * icon resource arrays, and maps each slot to a value of that tool's mode enum. Slots whose title
 * equals the dummy string are hidden. The first visible slot maps to enum index zero, so slot
 * index minus firstRealIndex picks the mode. A tap highlights the slot and gives the host a
 * ModeCallback. When the host calls apply, the matching mode and the FaceReshapeHistory go to the
 * ModeListener method for that tool.
 */
package com.velvoro.fix.gui.element.c1;

import timber.log.Timber;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvoro.fix.R;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.beauty.EyeTool;
import com.velvoro.fix.beauty.EyebrowTool;
import com.velvoro.fix.beauty.LipsTool;
import com.velvoro.fix.beauty.NoseTool;
import com.velvoro.fix.beauty.SlimTool;
import com.velvoro.fix.effects.history.FaceReshapeHistory;
import com.velvoro.fix.util.BitmapHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


public class SpecialReshapePanel {
  private Context context;
  private View                root;
  private ToolType            tool;
  private ModePicker          host;
  private ModeListener         modeListener;
  private FaceReshapeHistory    settings;
  private ArrayList<ImageView> iconViews;
  private ArrayList<TextView> titleViews;
  private List<Enum<?>>        modes;
  /**
   * Example: slot 0 is a dummy and slot 1 is the first visible one, so firstRealIndex is 1 and
   * slot 3 maps to modes[2]. Hidden slots after the first visible one still count in this
   * subtraction.
   */
  private int firstRealIndex = 0;
  private int       selectedColor;
  private int       unselectedColor;

  public SpecialReshapePanel(Context context, View root, ToolType tool, ModePicker host, ModeListener listener, FaceReshapeHistory settings) {
    // A null tool returns before any field is set, leaving the lists, context and views null.
    if (tool == null) {
      return;
    }
    iconViews = new ArrayList<>();
    titleViews = new ArrayList<>();
    modes = new ArrayList<>();

    this.context = context;
    this.root = root;
    this.tool = tool;
    this.host = host;
    this.modeListener = listener;
    this.settings = settings;
    buildTools();
  }
  
  /**
   * Zero width plus a weight makes the parent LinearLayout share its width by weight. The existing
   * layout params are replaced entirely.
   */
  private void setWeight(RelativeLayout layout, float weight){
    layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight));
  }

  /**
   * An offset outside the list falls back to the first mode. For example, index 0 with
   * firstRealIndex 1 gives -1, which becomes modes[0].
   */
  private Enum<?> modeAt(int index) {
    int offset = index - firstRealIndex;
    if (offset < 0 || offset >= modes.size()) {
      offset = 0;
    }
    return modes.get(offset);
  }

  private void buildTools() {
    selectedColor = ContextCompat.getColor(context, R.color.magicClickedButton);
    unselectedColor = ContextCompat.getColor(context, R.color.magicUnclickedButton);
    
    int iconsArr, titlesArr;
    // There are five slot ids, so at most five sub-tools can be shown.
    int[] tools = {R.id.special_reshape_item0, R.id.special_reshape_item1, R.id.special_reshape_item2,
        R.id.special_reshape_item3, R.id.special_reshape_item4};
    switch (tool) {
      case LIPS:
        titlesArr = R.array.special_reshape_lips;
        iconsArr = R.array.special_reshape_lips_icons;
        modes = Arrays.asList(LipsTool.LipsMode.values());
        break;
      case NOSE:
        titlesArr = R.array.special_reshape_nose;
        iconsArr = R.array.special_reshape_nose_icons;
        modes = Arrays.asList(NoseTool.NoseMode.values());
        break;
      case EYE:
        titlesArr = R.array.special_reshape_eye;
        iconsArr = R.array.special_reshape_eye_icons;
        modes = Arrays.asList(EyeTool.EyeMode.values());
        break;
      case EYEBROW_RESHAPE:
        titlesArr = R.array.special_reshape_eyebrow;
        iconsArr = R.array.special_reshape_eyebrow_icons;
        modes = Arrays.asList(EyebrowTool.EyebrowMode.values());
        break;
      case SLIM:
        titlesArr = R.array.special_reshape_chin_jaw;
        iconsArr = R.array.special_reshape_chin_jaw_icons;
        modes = Arrays.asList(SlimTool.SlimTarget.values());
        break;
      // Any other tool leaves the modes empty and touches no views, so nothing is highlighted.
      default:
        modes = new ArrayList<>();
        return;
    }
    TypedArray toolsIcons = context.getResources().obtainTypedArray(iconsArr);
    String  toolsTitles[] = context.getResources().getStringArray(titlesArr);
    Timber.d("selectedTool %s, titles %s", tool, Arrays.toString(toolsTitles));

    boolean isFirstItem = true;
    // Extra titles beyond five are ignored. With fewer titles, the later slots are left as they
    // are in the layout.
    final int size      = Math.min(5, toolsTitles.length);
    for (int i = 0; i < size; i++) {
      RelativeLayout item = (RelativeLayout) root.findViewById(tools[i]);
      // The slim tool widens the first slot to 1.5 and narrows the last to 0.5. The five weights
      // still sum to 5.
      if(tool == ToolType.SLIM && (i == 0 || i == 4)){
        setWeight(item, i == 0 ? 1.5f : 0.5f);
      }else{
        setWeight(item, 1.0f);
      }
      ImageView iconView = (ImageView) item.findViewById(R.id.icon);
      TextView  titleView = (TextView) item.findViewById(R.id.title);
      // Views are added for every slot, hidden ones included, so both lists stay indexed by slot.
      // highlightTool relies on this.
      iconViews.add(iconView);
      titleViews.add(titleView);
      String title = toolsTitles[i];
      // The comparison ignores case. Hidden slots get no icon, text or click listener.
      if (title.equalsIgnoreCase(context.getString(R.string.dummy))) {
        item.setVisibility(View.INVISIBLE);
      } else {
        if (isFirstItem) {
          isFirstItem = false;
          firstRealIndex = i;
          Timber.d("firstRealItemIndex in %s is %s", tool, i);
        }
        item.setVisibility(View.VISIBLE);
        final int index = i;
        // The icons array is read at the same index as the titles, so it needs an entry for every
        // visible title.
        iconView.setImageDrawable(toolsIcons.getDrawable(i));
        titleView.setText(title);
        item.setOnClickListener(view -> onToolClicked(index, size, view));
      }
    }
    // If every title is a dummy, firstRealIndex stays 0 and the hidden slot 0 gets the highlight.
    highlightTool(firstRealIndex, size);
    toolsIcons.recycle();
  }

  private void onToolClicked(int index, int size, View view) {
    // Any exception is logged so that a tap cannot crash the panel.
    try {
        highlightTool(index, size);
        openModes(this.tool, index);
    } catch (Exception e) {
      Timber.e(e);
    }
  }

  /**
   * Without a host, a tap only highlights the slot and no mode is applied.
   */
  private void openModes(final ToolType type, final int index) {
    if (host != null) {
      host.showModes(new ModeCallback() {
        @Override
        public Enum<?> currentMode() {
          // currentMode clamps through modeAt, while apply goes through setSubTool, which clamps
          // negatives to 0 but skips indexes that are too large.
          return modeAt(index);
        }

        @Override
        public void apply() {
          setSubTool(type, index);
        }
      });
    }
  }

  /**
   * size limits the loop to the slots filled in buildTools, which matches the length of both view
   * lists.
   */
  private void highlightTool(int index, int size) {
    for (int i = 0; i < size; i++) {
      int textColor = i == index ? selectedColor : unselectedColor;
      titleViews.get(i).setTextColor(textColor);
      BitmapHelper.tintImageView(iconViews.get(i), textColor);
    }
  }

  /**
   * Turns a slot index into a mode index. With firstRealIndex 1, index 3 gives modes[2], and index
   * 0 gives -1, which is clamped to 0.
   */
  private void setSubTool(ToolType mode, int index) {
    Timber.d("setSubTool_ index %s, firstRealItemIndex %s", index, firstRealIndex);
    index -= firstRealIndex;
    if (index < 0) {
      index = 0;
    }
    // A null listener or an index past the end of the modes only logs, and no mode is applied.
    if (modeListener != null && index < modes.size()) {
      Enum toolMode = modes.get(index);
      Timber.e("modes %s, index %s", modes, index);
      Timber.e("selectedTool is %s", mode);
      Timber.e("selected_toolMode is %s", toolMode);
      // The casts hold only when mode is the tool the panel was built for, because modes came from
      // that tool's enum. Other tool types call nothing.
      switch (mode) {
        case LIPS:
          modeListener.applyLips((LipsTool.LipsMode) toolMode, settings);
          break;
        case NOSE:
          modeListener.applyNose((NoseTool.NoseMode) toolMode, settings);
          break;
        case EYE:
          modeListener.applyEye((EyeTool.EyeMode) toolMode, settings);
          break;
        case EYEBROW_RESHAPE:
          modeListener.applyEyebrow((EyebrowTool.EyebrowMode) toolMode, settings);
          break;
        case SLIM:
          modeListener.applyChinJaw((SlimTool.SlimTarget) toolMode, settings);
          break;
      }
    } else {
      Timber.d("error_in_index %s", index);
    }
  }

  /**
   * Index 0 always clamps to the first mode, whatever firstRealIndex is.
   */
  public void selectTool(ToolType tool) {
    setSubTool(tool, 0);
  }

  /**
   * The host decides when, and whether, to call apply on the callback it receives.
   */
  public interface ModePicker {
    void showModes(ModeCallback callback);
  }
  
  /**
   * currentMode reports the mode the tapped slot maps to, and apply sends that slot's mode to the
   * ModeListener.
   */
  public interface ModeCallback {
    Enum<?> currentMode();

    void apply();
  }
  
  public interface ModeListener {
    void applyLips(LipsTool.LipsMode mode, FaceReshapeHistory settings);

    void applyNose(NoseTool.NoseMode mode, FaceReshapeHistory settings);

    void applyEyebrow(EyebrowTool.EyebrowMode mode, FaceReshapeHistory settings);

    void applyChinJaw(SlimTool.SlimTarget mode, FaceReshapeHistory settings);

    void applyEye(EyeTool.EyeMode mode, FaceReshapeHistory settings);
  }

}
