/*
 * Shows a bottom-anchored dialog of seven on/off items and reports the chosen set of flags to a
 * MagicDialogCallback. The caller passes an already inflated content view, and init() must run
 * before the dialog is shown, because it binds each item's icon and title, wires the click
 * listeners and sizes the window. Each item click flips one slot of m_bFilterArray and recolors
 * that item, while m_bPrevFilterArray holds the set last reported. Pressing Apply and cancelling
 * both compare the two arrays. Only if they differ do they copy current into previous and deliver
 * the current flags to the callback 300 ms later.
 */
package com.velvoro.fix.gui.element;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvoro.fix.R;

public class MagicDialog extends Dialog {
    private Context context;
    private MagicDialogCallback magicDialogCallback;
    private View contentView;

    /**
     * Current toggle state, one slot per item: 0 eye bag, 1 teeth, 2 smooth, 3 sharpen, 4 eye
     * scale, 5 slim, 6 brighten. This order matches the magic* handlers and the onShow recoloring,
     * and the array is public, so a caller can read or preset it.
     */
    public boolean[] m_bFilterArray;
    /**
     * Snapshot of the flags last delivered to the callback; isChanged compares against it, and it
     * is updated only when a delivery is scheduled.
     */
    public boolean[] m_bPrevFilterArray;
    private Button btnApply;

    private ImageView ivMagicEyeBag;
    private ImageView ivMagicTeeth;
    private ImageView ivMagicSmooth;
    private ImageView ivMagicSharpen;
    private ImageView ivMagicEyeScale;
    private ImageView ivMagicSlim;
    private ImageView ivMagicBrighten;

    private TextView tvMagicEyeBag;
    private TextView tvMagicTeeth;
    private TextView tvMagicSmooth;
    private TextView tvMagicSharpen;
    private TextView tvMagicEyeScale;
    private TextView tvMagicSlim;
    private TextView tvMagicBrighten;

    /**
     * Resolved from resources in init and used by setButtonAsClicked for items that are on and off
     * respectively.
     */
    private int clickedButtonColor;
    private int unclickedButtonColor;

    private RelativeLayout rlMagicEyeBag;
    private RelativeLayout rlMagicTeeth;
    private RelativeLayout rlMagicSmooth;
    private RelativeLayout rlMagicSharpen;
    private RelativeLayout rlMagicEyeScale;
    private RelativeLayout rlMagicSlim;
    private RelativeLayout rlMagicBrighten;

    /**
     * Stores the collaborators only; no view is touched until init(). All seven flags start true
     * in both arrays, so an Apply with no clicks reports nothing.
     */
    public MagicDialog(Context context, View contentView, MagicDialogCallback magicDialogCallback) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.contentView = contentView;
        this.magicDialogCallback = magicDialogCallback;

        m_bFilterArray = new boolean[7];
        m_bPrevFilterArray = new boolean[7];
        for (int nI = 0; nI < m_bFilterArray.length; nI++) {
            m_bPrevFilterArray[nI] = true;
            m_bFilterArray[nI] = true;
        }
    }

    /**
     * Must run once before show(). Each item layout must contain R.id.icon and R.id.title
     * children, and contentView must already carry layout params, because the resize below writes
     * into them.
     */
    public void init() {
        clickedButtonColor = ContextCompat.getColor(context, R.color.magicClickedButton);
        unclickedButtonColor = ContextCompat.getColor(context, R.color.magicUnclickedButton);

        rlMagicEyeBag = contentView.findViewById(R.id.rlMagicEyeBag);
        rlMagicTeeth = contentView.findViewById(R.id.rlMagicTeeth);
        rlMagicSmooth = contentView.findViewById(R.id.rlMagicSmooth);
        rlMagicSharpen = contentView.findViewById(R.id.rlMagicSharpen);
        rlMagicEyeScale = contentView.findViewById(R.id.rlMagicEyeScale);
        rlMagicSlim = contentView.findViewById(R.id.rlMagicSlim);
        rlMagicBrighten = contentView.findViewById(R.id.rlMagicBrighten);

        // Every item reuses the same child ids, so each lookup is scoped to that item's
        // RelativeLayout rather than the whole content view.
        ivMagicEyeBag = (ImageView) rlMagicEyeBag.findViewById(R.id.icon);
        tvMagicEyeBag = (TextView) rlMagicEyeBag.findViewById(R.id.title);
        ivMagicEyeBag.setImageResource(R.drawable.icon_eyebag);
        tvMagicEyeBag.setText(R.string.eyebag);

        ivMagicTeeth = (ImageView) rlMagicTeeth.findViewById(R.id.icon);
        tvMagicTeeth = (TextView) rlMagicTeeth.findViewById(R.id.title);
        ivMagicTeeth.setImageResource(R.drawable.icon_teeth);
        tvMagicTeeth.setText(R.string.whiten);

        ivMagicSmooth = (ImageView) rlMagicSmooth.findViewById(R.id.icon);
        tvMagicSmooth = (TextView) rlMagicSmooth.findViewById(R.id.title);
        ivMagicSmooth.setImageResource(R.drawable.icon_smooth);
        tvMagicSmooth.setText(R.string.smooth);

        ivMagicSharpen = (ImageView) rlMagicSharpen.findViewById(R.id.icon);
        tvMagicSharpen = (TextView) rlMagicSharpen.findViewById(R.id.title);
        ivMagicSharpen.setImageResource(R.drawable.icon_details);
        tvMagicSharpen.setText(R.string.sharpen);

        ivMagicEyeScale = (ImageView) rlMagicEyeScale.findViewById(R.id.icon);
        tvMagicEyeScale = (TextView) rlMagicEyeScale.findViewById(R.id.title);
        ivMagicEyeScale.setImageResource(R.drawable.icon_eye_scale);
        tvMagicEyeScale.setText(R.string.eye_scale);

        ivMagicSlim = (ImageView) rlMagicSlim.findViewById(R.id.icon);
        tvMagicSlim = (TextView) rlMagicSlim.findViewById(R.id.title);
        ivMagicSlim.setImageResource(R.drawable.icon_slim);
        tvMagicSlim.setText(R.string.slim);

        ivMagicBrighten = (ImageView) rlMagicBrighten.findViewById(R.id.icon);
        tvMagicBrighten = (TextView) rlMagicBrighten.findViewById(R.id.title);
        ivMagicBrighten.setImageResource(R.drawable.icon_brighten_face);
        tvMagicBrighten.setText(R.string.facebrighten);

        rlMagicEyeBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magicEyeBag();
            }
        });
        rlMagicTeeth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magicTeeth();
            }
        });
        rlMagicSmooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magicSmooth();
            }
        });
        rlMagicSharpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magicSharpen();
            }
        });
        rlMagicEyeScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magicEyeScale();
            }
        });
        rlMagicSlim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magicSlim();
            }
        });
        rlMagicBrighten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magicBrighten();
            }
        });

        btnApply = (Button) contentView.findViewById(R.id.btnMagicApply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magicApply();
            }
        });

        // Cancelling, by back key or touch outside (both enabled below), goes through the same
        // change check as Apply, so dismissing this way still reports toggled flags.
        setOnCancelListener(new CancelListener());
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Recolors every item from the current flags each time the dialog appears, since
                // the flags may have changed while it was hidden or been set through the public
                // array.
                setButtonAsClicked(tvMagicEyeBag, ivMagicEyeBag, m_bFilterArray[0]);
                setButtonAsClicked(tvMagicTeeth, ivMagicTeeth, m_bFilterArray[1]);
                setButtonAsClicked(tvMagicSmooth, ivMagicSmooth, m_bFilterArray[2]);
                setButtonAsClicked(tvMagicSharpen, ivMagicSharpen, m_bFilterArray[3]);
                setButtonAsClicked(tvMagicEyeScale, ivMagicEyeScale, m_bFilterArray[4]);
                setButtonAsClicked(tvMagicSlim, ivMagicSlim, m_bFilterArray[5]);
                setButtonAsClicked(tvMagicBrighten, ivMagicBrighten, m_bFilterArray[6]);
            }
        });

        // Resets both arrays to all true again, discarding any flags set between construction and
        // init.
        for (int n = 0; n < m_bFilterArray.length; n++) {
            m_bPrevFilterArray[n] = true;
            m_bFilterArray[n] = true;
        }

        setContentView(contentView);
        // The panel takes the full screen width and a quarter of the screen height; on a 1080x1920
        // display it is 1080x480 pixels, anchored to the bottom.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = context.getResources().getDisplayMetrics().heightPixels / 4;
        contentView.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        getWindow().setDimAmount(0.2f);
    }

    /**
     * Does what magicApply does except the hide(), since the dialog is already going away.
     */
    private class CancelListener implements OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (isChanged()) {
                for (int n = 0; n < m_bFilterArray.length; n++) {
                    m_bPrevFilterArray[n] = m_bFilterArray[n];
                }

                // The no-argument Handler binds to the calling thread's looper, here the thread
                // dispatching the cancel event, and runs the callback 300 ms later.
                Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (magicDialogCallback != null)
                            magicDialogCallback.onMagicApply(m_bFilterArray);
                    }
                }, 300);
            }
        }
    }

    /**
     * Returns true at the first slot that differs from the last delivered snapshot, and false when
     * all seven match.
     */
    public boolean isChanged() {
        for (int n = 0; n < m_bFilterArray.length; n++) {
            if (m_bFilterArray[n] != m_bPrevFilterArray[n])
                return true;
        }

        return false;
    }

    /**
     * Hides rather than dismisses, so the same dialog and views can be shown again. The snapshot
     * is updated before the delayed post, so a second Apply within the 300 ms sees no change and
     * schedules nothing.
     */
    public void magicApply() {
        hide();
        if (isChanged()) {
            for (int n = 0; n < m_bFilterArray.length; n++) {
                m_bPrevFilterArray[n] = m_bFilterArray[n];
            }

            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The callback receives m_bFilterArray itself rather than a copy, so toggles
                    // made after delivery change the array the receiver holds.
                    if (magicDialogCallback != null)
                        magicDialogCallback.onMagicApply(m_bFilterArray);
                }
            }, 300);
        }
    }

    /**
     * Each magic* handler flips one fixed slot and recolors only its own item; two clicks on
     * brighten return slot 6 to its old value, and isChanged then sees no change there.
     */
    public void magicBrighten() {
        m_bFilterArray[6] = !m_bFilterArray[6];
        setButtonAsClicked(tvMagicBrighten, ivMagicBrighten, m_bFilterArray[6]);
    }

    public void magicEyeBag() {
        m_bFilterArray[0] = !m_bFilterArray[0];
        setButtonAsClicked(tvMagicEyeBag, ivMagicEyeBag, m_bFilterArray[0]);
    }

    public void magicEyeScale() {
        m_bFilterArray[4] = !m_bFilterArray[4];
        setButtonAsClicked(tvMagicEyeScale, ivMagicEyeScale, m_bFilterArray[4]);
    }

    public void magicSharpen() {
        m_bFilterArray[3] = !m_bFilterArray[3];
        setButtonAsClicked(tvMagicSharpen, ivMagicSharpen, m_bFilterArray[3]);
    }

    public void magicSlim() {
        m_bFilterArray[5] = !m_bFilterArray[5];
        setButtonAsClicked(tvMagicSlim, ivMagicSlim, m_bFilterArray[5]);
    }

    public void magicSmooth() {
        m_bFilterArray[2] = !m_bFilterArray[2];
        setButtonAsClicked(tvMagicSmooth, ivMagicSmooth, m_bFilterArray[2]);
    }

    public void magicTeeth() {
        m_bFilterArray[1] = !m_bFilterArray[1];
        setButtonAsClicked(tvMagicTeeth, ivMagicTeeth, m_bFilterArray[1]);
    }

    /**
     * SRC_ATOP paints the color over the icon's visible pixels while keeping its transparent
     * areas, and the label gets the same color. Any exception, such as views not yet bound by
     * init, is ignored, and the flag the caller already toggled stays toggled.
     */
    public void setButtonAsClicked(TextView textView, ImageView imageView, boolean clicked) {
        try {
            int color = clickedButtonColor;
            if (!clicked) {
                color = unclickedButtonColor;
            }
            Drawable drawable = imageView.getDrawable();
            ColorFilter cf = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            drawable.setColorFilter(cf);
            textView.setTextColor(color);
        } catch (Exception ignored) {
        }
    }

    /**
     * Receives the seven flags in the index order of m_bFilterArray.
     */
    public interface MagicDialogCallback {
        void onMagicApply(boolean[] filters);
    }
}
