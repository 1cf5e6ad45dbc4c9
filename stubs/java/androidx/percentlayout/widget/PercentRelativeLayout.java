// Stand-in for AndroidX's PercentRelativeLayout (androidx.percentlayout is not served): a
// RelativeLayout whose children may take a percentage of its width or height, from
// app:layout_widthPercent / app:layout_heightPercent or from their PercentLayoutInfo.
package androidx.percentlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unlike PercentRelativeLayout, this uses the full size without subtracting the layout's
        // padding. It also leaves the computed size in the child's params, where the library
        // restores them after layout, and it reads no percent margins or aspect ratio.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof LayoutParams) {
                PercentLayoutInfo info = ((LayoutParams) params).getPercentLayoutInfo();
                if (info.widthPercent >= 0) {
                    params.width = Math.round(width * info.widthPercent);
                }
                if (info.heightPercent >= 0) {
                    params.height = Math.round(height * info.heightPercent);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        private final PercentLayoutInfo info = new PercentLayoutInfo();

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            info.widthPercent = readFraction(context, attrs, "layout_widthPercent");
            info.heightPercent = readFraction(context, attrs, "layout_heightPercent");
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public PercentLayoutInfo getPercentLayoutInfo() {
            return info;
        }

        private static float readFraction(Context context, AttributeSet attrs, String name) {
            int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
            if (attr == 0 || attrs == null) {
                return -1f;
            }
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{attr});
            float value = array.getFraction(0, 1, 1, -1f);
            array.recycle();
            return value;
        }
    }
}
