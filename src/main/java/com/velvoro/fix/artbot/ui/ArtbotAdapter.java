/*
 * Shows a horizontal strip of filter thumbnails in which a null item stands for the unfiltered
 * original. Card width comes from the host view's element width when the adapter is attached. Each
 * caption is tinted by the item's group, and a premium badge marks premium items. A tap moves the
 * highlight, scrolls the strip and tells the group adapter the item's group. It then either hands
 * the listener a cached bitmap from loadBitmapPair or asks the listener to compute the filter.
 * selectedPosition is the only selection state and is read by bind and getSelectedIndex.
 */
package com.velvoro.fix.artbot.ui;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;
import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.activities.FiltersActivity;
import com.velvoro.fix.editor.callbacks.ArtbotItemListener;
import com.velvoro.fix.artbot.group.GroupAdapter;
import com.velvoro.fix.features.artbot.model.ArtbotItem;
import com.velvoro.fix.gui.element.HorizontalRecyclerView;
import com.velvoro.fix.gui.listener.CountProvider;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;


public class ArtbotAdapter extends RecyclerView.Adapter<ArtbotAdapter.ArtbotViewHolder> implements CountProvider {

  /**
   * Resource colors in reverse order, indexed by group index modulo their count.
   */
  private ArrayList<String> colors;
  private Context context;
  /**
   * Starts at 0, so the first item is highlighted before any tap; bind treats -1 as no selection.
   */
  private int selectedPosition = 0;
  private HorizontalRecyclerView horizontalView;
  private int thumbWidth;
  private int thumbHeight;
  private ArrayList<ArtbotItem> items = new ArrayList<>();
  private boolean restricted;

  /**
   * Read from preferences at construction; markPremium only flips this flag, so cards already
   * bound keep their badge until they are rebound.
   */
  private boolean premiumUser;
  private ArtbotItemListener listener;
  /**
   * The view given to the constructor, separate from horizontalView; if its adapter is a
   * GroupAdapter, it is told the selected item's group.
   */
  private RecyclerView recyclerView;

  public ArtbotAdapter(Context context, boolean restricted, HorizontalRecyclerView recyclerView,
                       ArtbotItemListener listener) {
    this.context = context;
    this.restricted = restricted;
    String[] col = context.getResources().getStringArray(R.array.filters_colors);
    colors = new ArrayList<>(Arrays.asList(col));
    Collections.reverse(colors);
    this.listener = listener;
    this.recyclerView = recyclerView;
    this.premiumUser = AppPrefs.isUserPremium(context);
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    horizontalView = (HorizontalRecyclerView) recyclerView;
    int recyclerViewWidth = horizontalView.getElementWidth();
    int recyclerViewHeight = horizontalView.getElementHeight();
    Timber.d("recyclerViewElementWidth %s", recyclerViewWidth);
    Timber.d("recyclerViewElementHeight %s", recyclerViewHeight);

    // Cards are a fifth of the element width, so an element 1000 px wide gives 200 px cards;
    // onCreateViewHolder applies this width.
    thumbWidth = (int) (recyclerViewWidth * 0.2f);
    thumbHeight = recyclerViewWidth;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  public void markPremium() {
    premiumUser = true;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public ArtbotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(context);
    int layoutId = R.layout.artbot_thumbnail_new;
    View view = inflater.inflate(layoutId, parent, false);
    view.getLayoutParams().width = thumbWidth;
    ArtbotViewHolder holder = new ArtbotViewHolder(view);
    // The position is read at click time through getAdapterPosition, so it stays correct after
    // items move.
    holder.card.setOnClickListener(v -> onItemClick(holder, v));
    return holder;
  }

  private void onItemClick(ArtbotViewHolder h, View v) {
    int position = h.getAdapterPosition();
    h.onSelect(items.get(position), position);
  }

  /**
   * Replaces the contents and rebinds all cards; selectedPosition is left unchanged.
   */
  public void setItems(ArrayList<ArtbotItem> artbotItemList) {
    items.clear();
    items.addAll(artbotItemList);
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(ArtbotViewHolder holder, int position) {
    holder.bind(items.get(position));
  }

  @Override
  public int getSelectedIndex() {
    return selectedPosition;
  }

  class ArtbotViewHolder extends RecyclerView.ViewHolder {
    MaterialCardView card;
    ImageView thumbnail;
    ImageView premiumIcon;
    TextView caption;

    ArtbotViewHolder(View itemView) {
      super(itemView);
      card = itemView.findViewById(R.id.thumbnail_artbot_container);
      thumbnail = itemView.findViewById(R.id.thumbnail_image_artbot);
      premiumIcon = itemView.findViewById(R.id.premium_icon_artbot);
      caption = itemView.findViewById(R.id.tv_caption);
    }

    /**
     * Does nothing when the tapped card is already selected. Otherwise the new card is highlighted
     * at once, and the old position is marked changed before selectedPosition moves, so when the
     * old card rebinds it no longer matches and gets normal colors.
     */
    private void onSelect(ArtbotItem item, int position) {
      try {
        if (selectedPosition != getAdapterPosition()) {
          highlightSelected();

          notifyItemChanged(selectedPosition);
          selectedPosition = getAdapterPosition();
          horizontalView.smoothScrollTowards(card, selectedPosition);
          // A null item is the original: the listener gets no item and no bitmap, and the premium
          // banner is hidden.
          if (item == null) {
            if (listener != null) {
              Timber.d("Original");
              listener.onArtbotItemChosen(null, null);
            }
            if (context instanceof FiltersActivity) {
              ((FiltersActivity) context).hidePremiumBanner();
            }
          } else {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof GroupAdapter) {
              ((GroupAdapter) adapter).setSelectedPosition(item.getGroupIndex());
            }

            // A cache hit has already been passed to the listener, so the debounce and the fresh
            // request are skipped.
            if (applyCachedFilter(item)) {
              return;
            }

            ViewHelper.debounceClick(card);
            listener.onArtbotItemChosen(item, null);
          }
        } else {
          Timber.d("-> artbot filter already applied");
        }
      } catch (Exception e) {
        // Any failure during selection is logged and shown as a toast instead of propagating out
        // of the click handler.
        Timber.e(e);
        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
      }
    }

    /**
     * Fills the caption, color, badge, highlight and image for one card; a null item shows the
     * original with the footer color and no badge.
     */
    void bind(ArtbotItem item) {
      int groupIdx;
      String filterName;

      if (item == null) {
        filterName = context.getString(R.string.original);
        groupIdx = -1;
      } else {
        item.getPosition();
        groupIdx = item.getGroupIndex();
        filterName = item.getFilterName();
        item.getGroupName();
      }
      caption.setText(filterName);
      if (item == null) {
        caption.setBackgroundColor(context.getColor(R.color.footerBackground));
        premiumIcon.setVisibility(View.INVISIBLE);
      } else {
        // Group indexes wrap around the palette; for example, with 5 colors, group 7 uses entry 2.
        if (groupIdx != -1) {
          caption.setBackgroundColor(Color.parseColor(
              colors.get(groupIdx % colors.size())));
        }
        // The badge appears only for a premium item when the user is not premium and the adapter
        // is not restricted.
        if (item.isPremium() && !premiumUser && !restricted) {
          premiumIcon.setVisibility(View.VISIBLE);
        } else {
          premiumIcon.setVisibility(View.INVISIBLE);
        }
      }

      // With -1 nothing is highlighted and the caption keeps its group color; the selected card
      // gets accent colors, and other cards get a white stroke and the normal text color.
      if (selectedPosition == -1) {
        Timber.d("none selected in artbot filters");
      } else if (selectedPosition == getAdapterPosition()) {
        highlightSelected();
      } else {
        final int colorFilterTextNormal = ContextCompat.getColor(context, R.color.tool_text_color);

        caption.setTextColor(colorFilterTextNormal);
        card.setStrokeColor(Color.WHITE);
        card.setContentPadding(0, 0, 0, 0);
      }
      if (item == null) {
        try {
          loadOriginal(thumbnail, context);
        } catch (Exception e) {
          Timber.e(e);
          Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
      } else {

        // Filter thumbnails come from item.getThumb(), center-cropped, with a placeholder shown
        // while loading.
        RequestOptions requestOptions =
            new RequestOptions().centerCrop().placeholder(R.drawable.icon_item_placeholder);

        Glide.with(context)
            .load(item.getThumb())
            .apply(requestOptions)
            .into(thumbnail);
      }

    }

    private void highlightSelected() {
      final int accentColor = ContextCompat.getColor(context, R.color.colorAccent);
      caption.setBackgroundColor(accentColor);
      int strokeWidth =
          context.getResources().getDimensionPixelSize(R.dimen.filter_item_border_selected);
      card.setStrokeWidth(strokeWidth);

      card.setStrokeColor(accentColor);
      card.setContentPadding(0, 0, 0, 0);
    }
  }

  /**
   * Loads the current source bitmap from FaceState as the original's thumbnail, skipping Glide's
   * memory cache and allowing all disk caching.
   */
  private static void loadOriginal(ImageView imageView, Context context) {
    Bitmap bitmap = FaceState.getInstance().getSourceBitmap();
    RequestBuilder<Drawable> bitmapRequest = Glide.with(context)
        .load(bitmap)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .skipMemoryCache(true)
        .placeholder(R.drawable.icon_item_placeholder);

    bitmapRequest.listener(new RequestListener<Drawable>() {
      // Returning false from either callback lets Glide go on updating the target as usual.
      @Override
      public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                       boolean isFirstResource) {
        return false;
      }

      @Override
      public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                       boolean isFirstResource) {
        // Fallback text when Glide passes no exception.
        String msg = "GlideException";
        if (e != null) {
          msg = e.getMessage();
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        Timber.e(e, "Error loading image");
        return false;
      }
    });

    bitmapRequest.into(imageView);
  }

  /**
   * Returns true on a cache hit, after updating the banner and handing the cached bitmap to the
   * listener; false means the caller must request the filter. The pair's second value says whether
   * the filter came from history.
   */
  private boolean applyCachedFilter(ArtbotItem item) {
    String transform = item.getTransform();
    Pair<Bitmap, Boolean> cached = listener.loadBitmapPair(transform);
    if (cached != null) {
      Bitmap bitmap = cached.first;
      boolean artbotFilterFromHistory = cached.second;
      Timber.d("artbot_cached: %s - artbotFilterFromHistory? %s", transform, cached);

      updateFiltersActivity(artbotFilterFromHistory);

      // start cached bitmap
      listener.onArtbotItemChosen(item, bitmap);
      return true;
    }
    return false;
  }

  private void updateFiltersActivity(boolean artbotFilterFromHistory) {
    if (context instanceof FiltersActivity) {
      // The banner is shown only for a filter from history in an unrestricted adapter; every other
      // case hides it.
      boolean showPremium = (artbotFilterFromHistory && !restricted);
      FiltersActivity filtersActivity = (FiltersActivity) context;
      if (showPremium) {
        filtersActivity.setShowPremiumBanner(true);
        filtersActivity.showPremiumBannerView();
      } else {
        filtersActivity.setShowPremiumBanner(false);
        filtersActivity.hidePremiumBanner();
      }
    }
  }

  /**
   * A negative position returns null; a position at or past the end makes ArrayList throw
   * IndexOutOfBoundsException.
   */
  public ArtbotItem getItem(int position) {
    if (position >= 0) {
      return items.get(position);
    } else {
      return null;
    }
  }
}
