/*
 * Fills a horizontal toolbar with tools and turns taps into actions on a ToolActionListener.
 * loadTools reads the stored tool order, filters it, optionally sorts it and installs a fresh
 * FilterButtonAdapter2 that reports clicks back to this class; until then state is -1 and item
 * clicks are ignored. A click hides the menu and goes through openTool, where createClickAction
 * picks a handler from the tool's icon resource, along with a flag that routes it to onViewConsume
 * or onViewAction. The arrow views scroll the list in item steps, and on the first app launch the
 * right arrow pulses until the first scroll or right-arrow tap. Opening a tool requires
 * setListener to have run.
 */
package com.velvoro.fix.gui.element;

import timber.log.Timber;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.util.Pair;

import com.velvoro.fix.R;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.gui.adapter.FilterButtonAdapter2;
import com.velvoro.fix.gui.listener.ItemClickListener;
import com.velvoro.fix.gui.listener.ToolActionListener;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.tools.ToolOrderLoader;
import com.velvoro.fix.tools.ToolRegistry;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.ScrollArrowUtils;

import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.stream.Stream;


public class ToolBarController implements
        ItemClickListener,
        View.OnClickListener
{
    /**
     * Receives the tool actions; it is set through setListener, not the constructor.
     */
    private ToolActionListener listener;

    private Context context;
    private ArrayList<ToolObject> tools;
    private FilterButtonAdapter2 adapter;
    /**
     * The ItemClickListener given to the constructor; onItemClick returns early when it is null,
     * and the default handler reports selections to it.
     */
    private ItemClickListener callback;
    private HorizontalRecyclerView recyclerView;
    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * Static, so every instance shares the hint state; each constructor resets it and turns it on
     * only on the first app entry.
     */
    private static boolean arrowHintActive = false;
    private boolean locked;
    private boolean scrolled = false;
    /**
     * -1 until loadTools sets 0; onItemClick acts only at 0.
     */
    private int state = -1;

    private int firstToolId = -1;
    private ToolType firstToolType = null;

    /**
     * Each handler forwards the tool to one ToolActionListener method; createClickAction decides
     * which handler a tool gets.
     */
    private void onLandmarkMenuClick(ToolObject tool, View view) {
        listener.onToolHide(tool);
    }

    private void onToolCartoonClick(ToolObject tool, View view) {
        listener.onToolEdit(tool);
    }

    /**
     * Fallback for unmatched icons: it clears the state that openTool reported and passes the tool
     * and lastToolIsVisible to the constructor's ItemClickListener.
     */
    private void onDefaultToolClick(ToolObject tool, boolean lastToolIsVisible, View view) {
        listener.onStateChanged(null);
        callback.onItemSelected(tool, lastToolIsVisible);
    }

    private void onInpaintingClick(ToolObject tool, View view) {
        listener.onToolPreview(tool);
    }

    private void onCropClick(ToolObject tool, View view) {
        listener.onToolSelect(tool);
    }

    private void on3dMotionClick(ToolObject tool, View view) {
        listener.onToolRename(tool);
    }

    private void onCollageClick(ToolObject tool, View view) {
        listener.onToolReset(tool);
    }

    private void onTextClick(ToolObject tool, View view) {
        listener.onToolMove(tool);
    }

    private void onHairColorClick(ToolObject tool, View view) {
        listener.onToolLock(tool);
    }

    private void onBackgroundRemovalClick(ToolObject tool, View view) {
        listener.onToolUnlock(tool);
    }

    private void onLightingEffectsClick(ToolObject tool, View view) {
        listener.onToolShare(tool);
    }

    private void onFiltersClick(ToolObject tool, View view) {
        listener.onToolFavorite(tool);
    }

    private void onArtbotClick(ToolObject tool, View view) {
        listener.onToolDuplicate(tool);
    }

    private void onStickersClick(ToolObject tool, View view) {
        listener.onToolOpen(tool);
    }

    private void onImageTuneClick(ToolObject tool, View view) {
        listener.onToolDelete(tool);
    }

    private void onBgFrameClick(ToolObject tool, View view) {
        listener.onToolSave(tool);
    }

    public ToolBarController(
            Context context,
            WindowManager windowManager,
            ItemClickListener listener,
            HorizontalRecyclerView recyclerView,
            ImageView leftArrow,
            ImageView rightArrow,
            boolean locked)
    {
        this.context = context;
        tools = new ArrayList<>();

        this.recyclerView = recyclerView;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;

        leftArrow.setOnClickListener(ToolBarController.this);
        rightArrow.setOnClickListener(ToolBarController.this);

        // Reset on each construction, so a hint left active by an earlier instance does not carry
        // over.
        arrowHintActive = false;

        // The first-entry pref is cleared at once, so the pulsing hint appears on one launch only.
        if (AppPrefs.isFirstEnterApp(context)) {
            arrowHintActive = true;
            animateColor(rightArrow, "colorFilter", Color.parseColor("#aaaaaa"), Color.parseColor("#555555"));
            AppPrefs.setFirstEnterApp(context, false);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any scroll state change counts as scrolled and ends an active hint.
                scrolled = true;

                if (arrowHintActive) {
                    updateArrows();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ScrollArrowUtils.updateScrollArrows(recyclerView, leftArrow, rightArrow);
            }
        });

        this.callback = listener;
        this.locked = locked;
    }

    /**
     * Moves back to the item boundary before the current one: an item width of 200 and an offset
     * of 450 give dx = 200 - 450 = -250. A zero item width or a missing adapter throws here, and
     * onClick logs it.
     */
    private void scrollLeft() {
        int offset = recyclerView.computeHorizontalScrollOffset();

        int itemNum = offset / adapter.getItemWidth();
        int dx = (itemNum - 1) * adapter.getItemWidth() - offset;

        recyclerView.smoothScrollBy(dx, 0);
    }

    /**
     * Steps forward so the list's right edge lands on an item boundary, where the element width is
     * the visible width. With an item width of 200 and an element width of 900, oddX is 100. At
     * offset 450, dx = 600 - 450 = 150, then (150 + 100) % 200 = 50, giving offset 500 with the
     * edge at 1400.
     */
    private void scrollRight() {
        // A right-arrow tap also ends the first-launch hint.
        if (arrowHintActive) { updateArrows(); }

        if (adapter.getItemWidth() == 0) { return; }

        int oddX = adapter.getItemWidth() - adapter.getElementWidth() % adapter.getItemWidth();

        int offset = recyclerView.computeHorizontalScrollOffset();

        int itemNum = offset / adapter.getItemWidth();
        int dx = (itemNum + 1) * adapter.getItemWidth() - offset;

        dx = (dx + oddX) % adapter.getItemWidth();

        if (dx <= 0) {
            // always move forward by at least one item
            dx += adapter.getItemWidth();
        }

        recyclerView.smoothScrollBy(dx, 0);
    }

    /**
     * Passes the flag straight to setNoFacesDetected; reloadTools sends the inverse of locked.
     */
    private void applyLock(boolean enabled) {
        adapter.setNoFacesDetected(enabled);
    }

    /**
     * Plays start to finish and back, 500 each way, as one set that restarts from its end listener
     * while the hint is active. Once the hint is off, the last run sets the right arrow's
     * visibility the same way updateArrows does, and the loop stops.
     */
    private void animateColor(View view, String propertyName, int startColor, int finishColor) {
        ValueAnimator backgroundAnimator = ObjectAnimator.ofObject(view, propertyName,
                new ArgbEvaluator(),
                startColor, finishColor
        ).setDuration(500);

        ValueAnimator animatorBack = ObjectAnimator.ofObject(view, propertyName,
                new ArgbEvaluator(),
                finishColor,
                startColor
        ).setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();

        // after() makes the return leg follow the forward leg.
        animatorSet.play(animatorBack)
                .after(backgroundAnimator);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (arrowHintActive) {
                    animatorSet.start();
                } else {
                    if (adapter.getItemWidth() == 0) { return; }

                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findLastVisibleItemPosition();
                    int itemCount = recyclerView.getAdapter().getItemCount();
                    int remainD = recyclerView.computeHorizontalScrollOffset() % adapter.getItemWidth();
                    int oddX = adapter.getItemWidth() - adapter.getElementWidth() % adapter.getItemWidth();

                    if (lastVisibleItemPosition >= itemCount - 1 && remainD == oddX) {
                        rightArrow.setClickable(false);
                        rightArrow.setVisibility(View.INVISIBLE);
                    } else {
                        rightArrow.setClickable(true);
                        rightArrow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        animatorSet.start();
    }

    /**
     * Ends the hint and shows the right arrow unless the list sits at its very end. The end is
     * when the last item is visible and offset % item width equals oddX. With 10 items of 200 and
     * an element width of 900, the maximum offset is 1100, 1100 % 200 = 100, and oddX = 200 - 100
     * = 100.
     */
    private void updateArrows() {
        arrowHintActive = false;
        rightArrow.clearAnimation();
        rightArrow.animate().cancel();

        if (adapter.getItemWidth() == 0) { return; }

        int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findLastVisibleItemPosition();
        int itemCount = recyclerView.getAdapter().getItemCount();
        int remainD = recyclerView.computeHorizontalScrollOffset() % adapter.getItemWidth();
        int oddX = adapter.getItemWidth() - adapter.getElementWidth() % adapter.getItemWidth();

        if (lastVisibleItemPosition >= itemCount - 1 && remainD == oddX) {
            rightArrow.setClickable(false);
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            rightArrow.setClickable(true);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    private void onToolClick(View view, ToolObject model) {
        openTool(view, model, false);
    }

    /**
     * Out-of-range positions are logged and give null, which onItemClick skips.
     */
    private ToolObject getTool(int position) {
        try {
            return tools.get(position);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * Matches on the icon resource, so tools that share an icon share a handler. The Boolean is
     * true where the action goes through onViewConsume and false for onViewAction; unmatched icons
     * get the default handler.
     */
    private Pair<Consumer<View>, Boolean> createClickAction(ToolObject tool, boolean lastToolIsVisible) {
        int iconRes = tool.getToolIconRes();

        if (iconRes == R.drawable.icon_filters) {
            return new Pair<>(view -> onFiltersClick(tool, view), false);
        } else if (iconRes == R.drawable.icon_artbot) {
            return new Pair<>(view -> onArtbotClick(tool, view), true);
        } else if (iconRes == R.drawable.icon_inpainting) {
            return new Pair<>(view -> onInpaintingClick(tool, view), true);
        } else if (iconRes == R.drawable.icon_crop) {
            return new Pair<>(view -> onCropClick(tool, view), true);
        } else if (iconRes == R.drawable.icon_3d_motion) {
            return new Pair<>(view -> on3dMotionClick(tool, view), true);
        } else if (iconRes == R.drawable.icon_collage) {
            return new Pair<>(view -> onCollageClick(tool, view), true);
        } else if (iconRes == R.drawable.icon_text) {
            return new Pair<>(view -> onTextClick(tool, view), true);
        } else if (iconRes == R.drawable.icon_hair_color) {
            return new Pair<>(view -> onHairColorClick(tool, view), true);
        } else if (iconRes == R.drawable.icon_background_removal) {
            return new Pair<>(view -> onBackgroundRemovalClick(tool, view), true);
        } else if (iconRes == R.drawable.icon_lighting_effects) {
            return new Pair<>(view -> onLightingEffectsClick(tool, view), true);
        } else if (iconRes == R.drawable.icon_stickers) {
            return new Pair<>(view -> onStickersClick(tool, view), true);
        } else if (iconRes == R.drawable.icon_image_tune) {
            return new Pair<>(view -> onImageTuneClick(tool, view), true);
        } else if (iconRes == R.drawable.icon_bg_frame) {
            return new Pair<>(view -> onBgFrameClick(tool, view), false);
        } else if (iconRes == R.drawable.icon_landmark_dots_menu) {
            return new Pair<>(view -> onLandmarkMenuClick(tool, view), false);
        } else if (iconRes == R.drawable.icon_tool_cartoon) {
            return new Pair<>(view -> onToolCartoonClick(tool, view), true);
        } else {
            return new Pair<>(view -> onDefaultToolClick(tool, lastToolIsVisible, view), false);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // While the menu is hidden after a click, further clicks are dropped until unlockClicks
        // shows it again.
        if (!adapter.isMenuVisible() && state == 0) {
            Timber.d("items are not clickable");
            return;
        }

        if (callback == null) {
            return;
        }

        Timber.d("onItemClickListener - position %s", position);

        if (state == 0) {
            ToolObject tool = getTool(position);
            // Hidden even when getTool returns null or listener is unset, so in those cases clicks
            // also stay blocked until unlockClicks.
            adapter.setMenuVisible(false);

            if (listener != null && tool != null) {
                onToolClick(view, tool);
            }
        }
    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Order matters: loadTools creates the adapter that applyLock and notifyAdapter then use.
     */
    public void reloadTools(boolean locked) {
        loadTools(locked);
        applyLock(!locked);
        notifyAdapter();
    }

    /**
     * Matches tools by their serialized type name and marks them highlighted; neither this method
     * nor unlockTools notifies the adapter.
     */
    public void lockTools(ArrayList<String> toolsToBeLocked_) {
        Timber.d("toolsToBeLocked_ %s", toolsToBeLocked_);

        tools.forEach(tool -> {
            if (toolsToBeLocked_.contains(tool.getToolType().getSerializedName())) {
                tool.setHighlighted();
            }
        });
    }

    /**
     * Same matching as lockTools, but the matched tools get the premium badge.
     */
    public void unlockTools(ArrayList<String> toolsToBeUnlocked_) {
        Timber.d("toolsToBeLocked_ %s", toolsToBeUnlocked_);

        tools.forEach(tool -> {
            if (toolsToBeUnlocked_.contains(tool.getToolType().getSerializedName())) {
                tool.setWithPremiumBadge();
            }
        });
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setListener(ToolActionListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the list and the adapter; a null tool order leaves the toolbar empty. Outside the
     * prod flavor, unavailable tools are dropped, while main-tool filtering applies in both. The
     * argument decides only the face sort; the adapter gets the locked field from the constructor
     * or setLocked.
     */
    public void loadTools(boolean locked) {
        // The flavor comes from a string resource, compared without regard to case.
        boolean isProd = "prod".equalsIgnoreCase(
                context.getString(R.string.notification_qa_flavor));

        state = 0;

        tools.clear();
        tools = new ArrayList<>();

        ArrayList<String> toolKeys = ToolOrderLoader.loadToolOrder(context);
        if (toolKeys != null) {
            Stream<ToolObject> toolStream = ToolOrderLoader.parseToolKeys(toolKeys);

            if (isProd) {
                // prod
                Timber.d("setAvailableOnlyOnDebug");
            } else {
                // qa
                toolStream = toolStream.filter(ToolObject::isAvailable);
            }

            toolStream
                    .filter(ToolObject::isMainTool)
                    .forEach(tools::add);
        }

        if (!locked) {
            ToolRegistry.sortByMustHaveFace(tools);
        }

        // With no tools these fall back to -1 and null. firstToolId is the icon
        // resource, the same key createClickAction uses to identify tools.
        firstToolId = tools.isEmpty() ? -1 : tools.get(0).getToolIconRes();
        firstToolType = tools.isEmpty() ? null : tools.get(0).getToolType();

        // A new adapter replaces the old one on every load.
        adapter = new FilterButtonAdapter2(
                context, ToolBarController.this, tools, recyclerView, this.locked, firstToolType);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reports the tool's type as the new state before running its action; a null model does
     * nothing.
     */
    public void openTool(View view, ToolObject model, boolean lastToolIsVisible) {
        if (model == null) {
            return;
        }

        listener.onStateChanged(model.getToolType());

        Pair<Consumer<View>, Boolean> clickAction = createClickAction(model, lastToolIsVisible);

        Consumer<View> viewConsumer = clickAction.first;
        Boolean consume = clickAction.second;

        if (viewConsumer != null) {
            if (consume != null && consume) {
                listener.onViewConsume(view, viewConsumer);
            } else {
                listener.onViewAction(view, viewConsumer);
            }
        }
    }

    /**
     * Delegates to the adapter's toggle; like every adapter call here, it needs loadTools to have
     * run first.
     */
    public void resetSelection() {
        adapter.toggleNoFacesDetected();
    }

    public void unlockClicks() {
        adapter.setMenuVisible(true);
    }

    public int getFirstToolId() {
        return firstToolId;
    }

    public ToolType getFirstToolType() {
        return firstToolType;
    }

    @Override
    public void onClick(View v) {
        // Scroll failures, such as having no adapter before loadTools, are logged rather than
        // thrown.
        switch (v.getId()) {
            case R.id.iv_arrow_left: {
                try {
                    scrollLeft();
                } catch (Exception e) {
                    Timber.e(e);
                }
                break;
            }
            case R.id.iv_arrow_right: {
                try {
                    scrollRight();
                } catch (Exception e) {
                    Timber.e(e);
                }
                break;
            }
        }
    }

    /**
     * True after any scroll state change since construction.
     */
    public boolean isScrolled() {
        return scrolled;
    }

    /**
     * Null when the position is not laid out.
     */
    public View getViewAt(int position) {
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Long presses skip the state and menu checks of onItemClick and open the tool directly.
     */
    @Override
    public void onItemLongClick(View view, ToolObject model) {
        openTool(view, model, false);
    }
}
