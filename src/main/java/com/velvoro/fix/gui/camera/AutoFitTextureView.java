package com.velvoro.fix.gui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView, который можно настроить на определенное соотношение сторон.
 */
public class AutoFitTextureView extends TextureView {

    /**
     * Zero in either field means no ratio is set, and onMeasure keeps the requested size
     * unchanged.
     */
    private int aspectWidth = 0;
    private int aspectHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fits the largest box with ratio aspectWidth:aspectHeight inside the requested size, using
     * truncating integer division. Example: ratio 4:3 and request 1000x900 gives 900*4/3 = 1200,
     * which exceeds 1000, so the result is 1000x750.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int requestedWidth = MeasureSpec.getSize(widthMeasureSpec);
        int requestedHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (0 == aspectWidth || 0 == aspectHeight) {
            setMeasuredDimension(requestedWidth, requestedHeight);
        } else {

            // Сравним запрошенное соотношение сторон со
            // запрошенными размерами измерений.
            if (requestedWidth < requestedHeight * aspectWidth / aspectHeight) {
                // Пытаемся получить заданную ширину.
                setMeasuredDimension(requestedWidth, requestedWidth * aspectHeight / aspectWidth);
            } else {
                // Пытаемся получить заданную высоту.
                setMeasuredDimension(requestedHeight * aspectWidth / aspectHeight, requestedHeight);
            }
        }
    }

    /**
     * Задает соотношение сторон для этого представления текстуры.
     *
     * @param width  Соотношение ширины, например значение ширины 4
     * @param height Соотношение высоты, например значение высоты 3
     */
    public void setAspectRatio(int width, int height) {
        // Zero is accepted and turns fitting off, since onMeasure checks for it. Negative values
        // are rejected.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        aspectWidth = width;
        aspectHeight = height;
        // Makes onMeasure run again with the new ratio.
        requestLayout();
    }

}
