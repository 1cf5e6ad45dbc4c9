/*
 * Checks two rules without any UI: how StickerCategoryParser turns a JSON catalogue into
 * categories, and RateUsHelper's time gate on asking again.
 */
package com.velvoro.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvoro.fix.rateus.RateUsHelper;
import com.velvoro.fix.sticker.StickerCategory;
import com.velvoro.fix.sticker.StickerCategoryParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on: the sticker catalogue, and when rate-us may ask again. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void stickerCategoriesKeepTheirStickersWithoutOrderAndIcon() {
        // The keys order and icon are metadata, not stickers, and the numbered keys become the
        // sticker list; hearts, listed first, is expected first.
        List<StickerCategory> categories = StickerCategoryParser.parseCategories(
                "{\"hearts\":{\"order\":\"2\",\"icon\":\"i.png\",\"1\":\"a.png\",\"2\":\"b.png\"},\"stars\":{\"1\":\"c.png\"}}");
        assertEquals("hearts", categories.get(0).getName());
        assertEquals("i.png", categories.get(0).getIcon());
        assertEquals(Arrays.asList("a.png", "b.png"), categories.get(0).getStickers());
        assertEquals(Arrays.asList("c.png"), categories.get(1).getStickers());
    }

    @Test
    public void rateUsAsksAgainOnlyAfterTwoDays() {
        long now = System.currentTimeMillis();
        assertTrue("never shown", RateUsHelper.shouldShowRateUsByTime(-1));
        // 48 hours is 172,800,000 ms; one second past that passes, while 47 hours does not.
        assertTrue(RateUsHelper.shouldShowRateUsByTime(now - 48L * 60 * 60 * 1000 - 1000));
        assertFalse(RateUsHelper.shouldShowRateUsByTime(now - 47L * 60 * 60 * 1000));
    }
}
