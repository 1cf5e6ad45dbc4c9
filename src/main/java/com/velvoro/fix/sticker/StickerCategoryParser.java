/*
 * Turns a JSON object of categories into StickerCategory objects, one for each top-level key,
 * using the key as the category name.
 */
package com.velvoro.fix.sticker;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

public class StickerCategoryParser {
    public static ArrayList<StickerCategory> parseCategories(final String json) {
        final ArrayList<StickerCategory> categories = new ArrayList<>();

        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Each category value must be a flat object of strings, because Gson reads it as
        // Map<String, String>.
        Map<String, Map<String, String>> catsGson = gson.fromJson(json, new TypeToken<Map<String, Map<String, String>>>() {
        }.getType());

        catsGson.forEach((name, categoryObject) -> {
            // "order" and "icon" are taken out; every remaining value is a sticker
            String order = categoryObject.remove("order");
            String icon = categoryObject.remove("icon");

            StickerCategory category = new StickerCategory(name, icon, order);
            ArrayList<String> categoryStickers = new ArrayList<>();
            // Sticker keys are discarded, and only the values become sticker paths, in the map's
            // iteration order.
            categoryObject.forEach((key, value) -> {
                categoryStickers.add(value);
            });
            category.setStickers(categoryStickers);

            categories.add(category);
        });

        return categories;
    }
}
