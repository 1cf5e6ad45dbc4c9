/*
 * Gson target for one store page; the list starts empty, so a missing field gives no items.
 */
package dauroi.photoeditor.api.response;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the store's packages.
 */
public class StoreItemResponse {
    private List<StoreItem> items = new ArrayList<>();

    public List<StoreItem> getItems() {
        return items;
    }
}
