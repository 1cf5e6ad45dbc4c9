/*
 * Fetches the Artbot filter catalogue, a map of named groups each holding a map of named items,
 * and reshapes it for the editor. Both entry points request it off the main thread, deliver
 * results on the main thread through a callback interface, and send failures to
 * DownloadErrorHandler under their own tag. loadFlattenedFilters keeps only items whose names
 * match a given list and returns name and transform pairs. loadFiltersInGroups numbers every item
 * and records where each group starts, so a tab strip and an item list can be kept in step. Both
 * write each map key into its item as the filter name.
 */
package com.velvoro.fix.editor.artbot;

import timber.log.Timber;
import android.content.Context;
import android.util.Pair;

import com.velvoro.fix.features.artbot.model.ArtbotGroup;
import com.velvoro.fix.features.artbot.model.ArtbotItem;
import com.velvoro.fix.features.artbot.model.ArtbotResult;
import com.velvoro.fix.network.ArtbotClient;
import com.velvoro.fix.network.ArtbotRequests;
import com.velvoro.fix.network.DownloadErrorHandler;
import com.velvoro.fix.callback.BooleanCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ArtbotFilterLoader {
    /**
     * Flattens every group's items into one list of name and transform pairs, keeping only items
     * whose key equals one of the strings in anime, ignoring case. An empty anime array yields an
     * empty list, and group names are not kept.
     */
    public static void loadFlattenedFilters(
            Context context,
            String[] anime,
            FlatFiltersCallback callback) {
        // The request runs on the IO scheduler and results are observed on the Android main
        // thread, so the callback can touch views directly.
        Object disposable = ArtbotClient.getService()
                .fetchArtbotFilters(ArtbotRequests.currentMinute())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                map -> {
                    Stream<Supplier<Stream<Map.Entry<String, ArtbotItem>>>> mapStream = map.values().stream()
                            .map(artbotGroup -> () -> artbotGroup.getFilters().entrySet().stream());
                    Stream<ArtbotItem> artbotItemStream = mapStream
                            .flatMap(supplier -> supplier.get()
                                    .map(entry -> {
                                        ArtbotItem value = entry.getValue();
                                        // The item's own name comes from its key in the group map,
                                        // and the filter step below reads it, so this assignment
                                        // must happen first.
                                        value.setFilterName(entry.getKey());
                                        return value;
                                    })
                            );
                    Stream<ArtbotItem> itemStream = artbotItemStream
                            .filter(artbotItem -> {
                                String itemName = artbotItem.getFilterName();
                                // For example, with anime {"Anime"} an item keyed "anime" passes
                                // and one keyed "Toon" is dropped.
                                boolean contains = Arrays.stream(anime)
                                        .anyMatch(itemName::equalsIgnoreCase);
                                return contains;
                            });


                    Stream<Pair<String, String>> pairStream = itemStream
                                    .map(artbotItem -> new Pair<>(
                                            artbotItem.getFilterName(),
                                            artbotItem.getTransform()
                                    ));

                    ArrayList<Pair<String, String>> filters = pairStream
                            .collect(Collectors.toCollection(ArrayList::new));
                    callback.onFiltersLoaded(filters);
                },
                error -> DownloadErrorHandler.showDownloadError(context, error, "getArtbotFiltersFlattened")
        );
        Timber.d("disposable? %s", disposable);
    }

    /**
     * Receives the name and transform pairs built by loadFlattenedFilters.
     */
    public interface FlatFiltersCallback {
        void onFiltersLoaded(ArrayList<Pair<String, String>> filters);
    }

    /**
     * Loads all groups for the tabbed picker. callback2 receives true when the request subscribes
     * and false when it ends, on success or error, and ArtbotFragment uses this to show and hide
     * its progress bar. Unless faceDetected is true, the group whose key equals animeFilter is
     * left out.
     */
    public static void loadFiltersInGroups(
            Context context,
            boolean faceDetected,
            String animeFilter,
            GroupedFiltersCallback callback,
            BooleanCallback callback2
    ) {
        Object disposable = ArtbotClient.getService()
                .fetchArtbotFilters(ArtbotRequests.currentMinute())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> callback2.accept(true))
                .doFinally(() -> callback2.accept(false))
                .subscribe(
                map -> {
                    // For each non-empty group in order, holds the list position of its first
                    // item.
                    final ArrayList<Integer> groupIndices = new ArrayList<>();

                    // On duplicate keys the later group wins
                    final Map<String, ArtbotGroup> filteredMap = map
                            .entrySet()
                            .stream()
                            .filter(anime -> faceDetected || !anime.getKey().equals(animeFilter))
                            .collect(Collectors.toMap(
                                    Map.Entry::getKey,
                                    Map.Entry::getValue,
                                    (oldGroup, newGroup) -> newGroup,
                                    LinkedHashMap::new));

                    // Tab names skip empty groups, so the i-th name lines up with the i-th entry
                    // of groupIndices and with the items whose group index is i.
                    final ArrayList<String> names = filteredMap.entrySet().stream()
                            .filter(e -> !e.getValue().getFilters().isEmpty())
                            .map(Map.Entry::getKey)
                            .collect(Collectors.toCollection(ArrayList::new));

                    // preIncrement holds the current group index and starts at -1, so the first
                    // non-empty group becomes 0. atomicInteger is the next item position and
                    // starts at 1, because index 0 of the final list is a placeholder. Both serve
                    // as mutable holders that the lambdas of this sequential stream can update.
                    AtomicInteger preIncrement = new AtomicInteger(-1);
                    AtomicInteger atomicInteger = new AtomicInteger(1);
                    // Worked example: group A with two items and group B with three items. A's
                    // items get positions 1 and 2 with group index 0. B's items get positions 3, 4
                    // and 5 with group index 1. groupIndices becomes [1, 3]. After the placeholder
                    // is inserted, each item's list index equals its position.
                    ArrayList<ArtbotItem> items = filteredMap.entrySet().stream()
                            .peek(e -> e.getValue()
                                    .getFilters()
                                    .values()
                                    .forEach(filter -> filter.setGroupName(e.getKey()))
                            )
                            .map(e -> (Supplier<Stream<Map.Entry<String, ArtbotItem>>>) () ->
                                    e.getValue().getFilters().entrySet().stream())
                            .flatMap(supplier -> {
                                // A Supplier is used because each group's entry stream is read
                                // twice, once for findFirst and once for mapping. An empty group
                                // adds no tab index and does not advance the group counter, and
                                // its name is left out of names.
                                Optional<Map.Entry<String, ArtbotItem>> first =
                                        supplier.get().findFirst();
                                first
                                        .ifPresent(entry -> {
                                            ArtbotItem value = entry.getValue();
                                            value.setAsFirstInGroup();
                                            preIncrement.incrementAndGet();
                                            // This is recorded before the mapping below advances
                                            // the counter, so it is the position the group's first
                                            // item is about to receive.
                                            groupIndices.add(atomicInteger.get());
                                        });
                                return supplier.get()
                                        .map(entry -> {
                                            ArtbotItem templateItem = entry.getValue();
                                            templateItem.setPosition(atomicInteger.getAndIncrement());
                                            templateItem.setGroupIndex(preIncrement.get());
                                            templateItem.setFilterName(entry.getKey());
                                            return templateItem;
                                        });
                            })
                            .collect(Collectors.toCollection(ArrayList::new));

                    // Placeholder entry at position 0, before the first group
                    items.add(0, null);

                    callback.onGroupsLoaded(
                            new ArtbotResult(names, groupIndices, items)
                    );
                },
                error -> DownloadErrorHandler.showDownloadError(context, error, "ArtbotFiltersInGroups")
        );
        Timber.d("disposable? %s", disposable);
    }

    /**
     * Receives the tab names, group start positions and numbered item list built by
     * loadFiltersInGroups.
     */
    public interface GroupedFiltersCallback {
        void onGroupsLoaded(ArtbotResult result);
    }
}
