/*
 * Holds the dialog's show-animation id as one named constant.
 */
package collage.app.core;

import com.velvoro.fix.R;

/**
 * The collage screens' animations.
 */
public final class AppAnims {
    public static final int dialogShow = R.anim.collage_dialog_show;
}
