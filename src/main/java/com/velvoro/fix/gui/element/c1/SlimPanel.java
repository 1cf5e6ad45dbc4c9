/*
 * Two-button selector between chin and width reshaping. init finds both buttons inside the root
 * layout, sets their icon and label, and styles chin as selected. A tap restyles both buttons so
 * only one has the clicked color, then tells the listener which one was chosen. The initial
 * selection made by init does not notify the listener. init must run before any tap or applyStyle
 * call, because it loads the colors and finds the views they use.
 */
package com.velvoro.fix.gui.element.c1;

import timber.log.Timber;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvoro.fix.R;
import com.velvoro.fix.util.BitmapHelper;


public class SlimPanel {
  private Context       context;
  private View          root;
  private SlimPanelListener      listener;
  private TextView chinTitle;
  private TextView widthTitle;
  private ImageView chinIcon;
  private ImageView widthIcon;
  private int       clickedColor;
  private int       unclickedColor;

  /**
   * The root arrives as a LinearLayout but is stored as a plain View, since only visibility and
   * lookups are needed.
   */
  public SlimPanel(Context context, LinearLayout root, SlimPanelListener listener) {
    this.context = context;
    this.root = root;
    this.listener = listener;
  }

  private void chinClicked(View view) {
    selectChin();
  }

  private void widthClicked(View view) {
    selectWidth();
  }

  /**
   * Both buttons are restyled before the listener is told, so the UI already shows the choice when
   * the callback runs.
   */
  private void selectChin() {
    applyStyle(chinTitle, chinIcon, true);
    applyStyle(widthTitle, widthIcon, false);
    if (listener != null) {
      listener.onChinSelected();
    }
  }

  private void selectWidth() {
    applyStyle(chinTitle, chinIcon, false);
    applyStyle(widthTitle, widthIcon, true);
    if (listener != null) {
      listener.onWidthSelected();
    }
  }

  /**
   * INVISIBLE keeps the panel's layout space, unlike GONE.
   */
  public void hide() {
    root.setVisibility(View.INVISIBLE);
  }

  public void init() {
    clickedColor = ContextCompat.getColor(context, R.color.slimClickedButton);
    unclickedColor = ContextCompat.getColor(context, R.color.slimUnclickedButton);
    RelativeLayout face_chin = (RelativeLayout) root.findViewById(R.id.rlFaceChin);
    RelativeLayout face_width = (RelativeLayout) root.findViewById(R.id.rlFaceWidth);

    // Both buttons use the same child ids, icon and title, so each lookup is scoped to its own
    // button layout.
    chinIcon = (ImageView) face_chin.findViewById(R.id.icon);
    chinTitle = (TextView) face_chin.findViewById(R.id.title);
    chinIcon.setImageResource(R.drawable.icon_face_chin);
    chinTitle.setText(R.string.slim_face_chin);

    widthIcon = (ImageView) face_width.findViewById(R.id.icon);
    widthTitle = (TextView) face_width.findViewById(R.id.title);
    widthIcon.setImageResource(R.drawable.icon_face_width);
    widthTitle.setText(R.string.slim_face_width);

    face_chin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        chinClicked(view);
      }
    });
    face_width.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        widthClicked(view);
      }
    });
    // Sets chin as the default selection without calling the listener.
    applyStyle(chinTitle, chinIcon, true);
    applyStyle(widthTitle, widthIcon, false);
  }
  /**
   * Text and icon get the same color. Any exception, such as views still null when init has not
   * run, is logged and swallowed.
   */
  public void applyStyle(TextView textView, ImageView imageView, boolean selected) {
    try {
      int textColor = selected ? clickedColor : unclickedColor;
      BitmapHelper.tintImageView(imageView, textColor);
      textView.setTextColor(textColor);
    } catch (Exception e) {
      Timber.e(e);
    }
  }

  public void show() {
    root.setVisibility(View.VISIBLE);
  }
  
  /**
   * Called after both buttons have been restyled.
   */
  public interface SlimPanelListener{
    void onChinSelected();
    void onWidthSelected();
  }
}
