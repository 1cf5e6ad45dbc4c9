// Stand-in for the Matisse gallery picker fork (not served): asks the app whether the user is
// premium.
package com.zhihu.matisse.listener;

public interface PremiumChecker {
    boolean isPremium();
}
