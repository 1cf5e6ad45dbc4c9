/*
 * Wires up a bar of four edit tiles, crop, rotate, mirror and blur, inside a given container and
 * forwards taps on them to an EditBarCallback. The constructor only stores references; init must
 * run before the tiles have icons, labels or click handlers. Each tile is looked up by id, then
 * its icon and title children are found by shared ids and given an image, label, 12sp text size
 * and the unclicked colour. Each tap goes to a matching on method, which calls the callback only
 * if one was supplied.
 */
package com.velvoro.fix.gui.element;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvoro.fix.R;

public class EditBar {
    private View vwContainer;
    private Context mContext;
    private RelativeLayout rlEditCrop;
    private RelativeLayout rlEditRotate;
    private RelativeLayout rlEditMirror;
    private RelativeLayout rlEditBlur;
    private ImageView ivEditCrop;
    private ImageView ivEditRotate;
    private ImageView ivEditMirror;
    private ImageView ivEditBlur;
    private TextView tvEditCrop;
    private TextView tvEditRotate;
    private TextView tvEditMirror;
    private TextView tvEditBlur;
    EditBarCallback mEditBarCallback;

    public EditBar(Context context, LinearLayout vwContainer, EditBarCallback editBarCallback) {
        this.vwContainer = vwContainer;
        this.mContext = context;
        this.mEditBarCallback = editBarCallback;
    }

    /**
     * INVISIBLE rather than GONE, so the bar keeps its space in the layout while hidden.
     */
    public void hide() {
        vwContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Every tile layout must contain child views with ids icon and title, since the same two ids
     * are looked up inside each tile.
     */
    public void init() {
        rlEditCrop = vwContainer.findViewById(R.id.rlEditCrop);
        rlEditRotate = vwContainer.findViewById(R.id.rlEditRotate);
        rlEditMirror = vwContainer.findViewById(R.id.rlEditMirror);
        rlEditBlur = vwContainer.findViewById(R.id.rlEditBlur);

        ivEditCrop = rlEditCrop.findViewById(R.id.icon);
        tvEditCrop = rlEditCrop.findViewById(R.id.title);
        ivEditCrop.setImageResource(R.drawable.icon_crop);
        tvEditCrop.setText(R.string.crop);

        ivEditRotate = rlEditRotate.findViewById(R.id.icon);
        tvEditRotate = rlEditRotate.findViewById(R.id.title);
        ivEditRotate.setImageResource(R.drawable.icon_rotate);
        tvEditRotate.setText(R.string.edit_rotate);

        ivEditMirror = rlEditMirror.findViewById(R.id.icon);
        tvEditMirror = rlEditMirror.findViewById(R.id.title);
        ivEditMirror.setImageResource(R.drawable.icon_mirror);
        tvEditMirror.setText(R.string.edit_mirror);

        ivEditBlur = rlEditBlur.findViewById(R.id.icon);
        tvEditBlur = rlEditBlur.findViewById(R.id.title);
        ivEditBlur.setImageResource(R.drawable.icon_blur);
        tvEditBlur.setText(R.string.blur);

        tvEditCrop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        tvEditCrop.setTextColor(ContextCompat.getColor(mContext, R.color.footerUnclickedButton));

        tvEditRotate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        tvEditRotate.setTextColor(ContextCompat.getColor(mContext, R.color.footerUnclickedButton));

        tvEditMirror.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        tvEditMirror.setTextColor(ContextCompat.getColor(mContext, R.color.footerUnclickedButton));

        tvEditBlur.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        tvEditBlur.setTextColor(ContextCompat.getColor(mContext, R.color.footerUnclickedButton));

        // Taps reach the callback through the public on methods, so callers can also trigger an
        // action directly without a tap.
        rlEditCrop.setOnClickListener(view -> { onCrop();});
        rlEditRotate.setOnClickListener(view -> { onRotate();});
        rlEditMirror.setOnClickListener(view -> { onMirror();});
        rlEditBlur.setOnClickListener(view -> { onBlur();});
    }

    public void onBlur(){
        if (mEditBarCallback != null) {
            mEditBarCallback.onEditBarBlurClicked();
        }
    }

    public void onCrop(){
        if (mEditBarCallback != null) {
            mEditBarCallback.onEditBarCropClicked();
        }
    }

    public void onMirror(){
        if (mEditBarCallback != null) {
            mEditBarCallback.onEditBarMirrorClicked();
        }
    }

    public void onRotate(){
        if (mEditBarCallback != null) {
            mEditBarCallback.onEditBarRotateClicked();
        }
    }

    public void show(){
        vwContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Receives one call per tile tap; EditBar never passes arguments, so the implementer supplies
     * the image and state to act on.
     */
    public interface EditBarCallback{
        public void onEditBarCropClicked();
        public void onEditBarRotateClicked();
        public void onEditBarMirrorClicked();
        public void onEditBarBlurClicked();
    }
}
