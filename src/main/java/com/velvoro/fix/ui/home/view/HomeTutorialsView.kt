/*
 * Shows home tutorials as a horizontal, snapping list and plays a looping video for the card that
 * scrolling settles on, using one shared player and one player view that move between cards. While
 * the list scrolls, the player view is hidden. When scrolling stops, playVideoAt loads that item's
 * raw video resource and moves the view into the item's container, showing it only once the player
 * is ready. bindLifecycle ties play, pause and release to a host lifecycle.
 */
package com.velvoro.fix.ui.home.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.m_2
import base.BaseListAdapter
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import databinding.ItemHomeTutorialBinding
import decoration.SpaceItemDecoration
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import model.HomeTutorial
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.MediaItem
import utils.DimenUtils

class HomeTutorialsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle) {

    /**
     * Attached during construction, so findSnapView in getSnapPosition works from the first
     * scroll.
     */
    private val snapHelper = m_2().also { it.attachToRecyclerView(this) }

    /**
     * Declared before playerView because playerView's initializer reads this property; swapping
     * them would hand the view an unset player.
     */
    private val player: ExoPlayer = ExoPlayer.b_2(context).g().apply {
        // 1 = repeat the current item
        repeatMode = 1
        k(true)
        // The listener reads playerView, which is initialized after player, so no callback may
        // arrive before construction completes.
        I(object : Player.d_2 {
            override fun D(state: Int) {
                // 3 = ready to play
                if (state == 3) playerView.alpha = 1f
            }
        })
    }

    private val playerView = StyledPlayerView(context).apply {
        player = this@HomeTutorialsView.player
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        useController = false
        // A transparent shutter and no controls let the card show through until video frames
        // render.
        setShutterBackgroundColor(Color.TRANSPARENT)
    }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = TutorialsAdapter()
        h(SpaceItemDecoration(DimenUtils.dpToPx(8)))
    }

    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.a(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> player.play()
                    Lifecycle.Event.ON_PAUSE -> player.pause()
                    // The player is released here and is not recreated, so this view cannot play
                    // again afterwards.
                    Lifecycle.Event.ON_DESTROY -> {
                        player.release()
                        lifecycle.c(this)
                    }
                    else -> Unit
                }
            }
        })
    }

    fun setTutorials(tutorials: List<HomeTutorial>) {
        (adapter as? TutorialsAdapter)?.submitList(tutorials) {
            // Posted to a later main-thread pass so the new items can be laid out before position
            // 0 is looked up.
            post { playVideoAt(0) }
        }
    }

    override fun P0(state: Int) {
        super.P0(state)
        // Video is reloaded only when scrolling settles; in any other state the player view is
        // hidden so the old clip doesn't sit over a moving card.
        if (state == SCROLL_STATE_IDLE) {
            playVideoAt(getSnapPosition())
        } else {
            playerView.alpha = 0f
        }
    }

    private fun playVideoAt(position: Int) {
        playerView.alpha = 0f
        (playerView.parent as? ViewGroup)?.removeView(playerView)
        // If no view comes back for this position, the method ends with the player view detached
        // and transparent.
        val view = layoutManager?.E(position) ?: return
        val holder = h0(view) as BaseListAdapter.BaseViewHolder<*>
        val container = (holder.binding as ItemHomeTutorialBinding).playerViewContainer
        val tutorial = (adapter as TutorialsAdapter).currentList[position]
        val uri = RawResourceDataSource.buildRawResourceUri(tutorial.videoRes)
        val mediaItem = MediaItem.e(uri)
        // Stops the previous clip before swapping in and preparing the new one; alpha stays zero
        // until the ready-state check sets it to 1.
        player.stop()
        player.g(mediaItem)
        player.prepare()
        container.addView(playerView)
    }

    /**
     * Yields RecyclerView.NO_POSITION when there is no layout manager or no snapped view.
     */
    private fun getSnapPosition() = layoutManager
        ?.let { manager -> snapHelper.findSnapView(manager)?.let { manager.l0(it) } }
        ?: RecyclerView.NO_POSITION

    class TutorialsAdapter : BaseListAdapter<HomeTutorial, ItemHomeTutorialBinding>(ItemHomeTutorialBinding::inflate) {
        override fun onViewHolderCreated(holder: BaseListAdapter.BaseViewHolder<ItemHomeTutorialBinding>) {
            // Clips children, including the moved-in player view, to the card root's outline.
            holder.binding.root.clipToOutline = true
        }

        override fun onBindItem(
            item: HomeTutorial,
            position: Int,
            itemCount: Int,
            binding: ItemHomeTutorialBinding,
            context: Context,
        ) {
            binding.autoShineTextView.setText(item.title)
            binding.videoPreview.setBackgroundResource(item.previewRes)
        }
    }
}
