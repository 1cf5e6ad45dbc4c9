// Stand-in for the Matisse gallery picker (not served): told when the original-size box changes.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
