/*
 * Shows a pager of welcome pages with a continue button that leaves the screen, playing a looping
 * raw-resource video for the current page. One ExoPlayer and one StyledPlayerView are shared
 * across all pages. When a page change settles, the view is moved into that page's adapter view
 * and the player is reloaded with the page's clip. The view stays transparent until
 * PlayerStateListener sees STATE_READY. Playback follows onResume and onPause, and the player is
 * released in onDestroy.
 */
package com.velvoro.fix.ui.welcome.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.crazylegend.viewbinding.viewBinding
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velvoro.fix.R
import com.velvoro.fix.databinding.FragmentWelcomeBinding
import com.velvoro.fix.ui.base.BaseFragment
import com.velvoro.fix.ui.welcome.adapter.WelcomeFeaturesAdapter
import dagger.hilt.android.AndroidEntryPoint
import delegates.fastLazy
import helpers.AppPrefs
import helpers.WelcomeAnalytics

@AndroidEntryPoint
class WelcomeFragment : BaseFragment(R.layout.fragment_welcome) {

    private val viewModel: WelcomeViewModel by viewModels()
    private val binding: FragmentWelcomeBinding by viewBinding(FragmentWelcomeBinding::bind)

    private var tabMediator: TabLayoutMediator? = null

    /**
     * Built on first access, which needs an attached context; playWhenReady makes each prepared
     * clip start on its own.
     */
    private val player: ExoPlayer by fastLazy {
        ExoPlayer.Builder(requireContext()).build()
            .apply {
                playWhenReady = true
                repeatMode = Player.REPEAT_MODE_ONE
                addListener(PlayerStateListener(this@WelcomeFragment))
            }
    }
    /**
     * Moved between page layouts by refreshVideo, so it must leave its old parent before each
     * addView.
     */
    internal val playerView: StyledPlayerView by fastLazy {
        StyledPlayerView(requireContext()).apply {
            useController = false
            setPlayer(player)
            alpha = 0f
            setShutterBackgroundColor(Color.TRANSPARENT)
        }
    }
    /**
     * -1 means no page has been chosen yet; the first onPageSelected relies on it to load the
     * initial video.
     */
    private var currentPage = -1

    /**
     * Stores that welcome should not show again, then goes to home if onboarding is done,
     * otherwise to onboarding.
     */
    private fun completeWelcome() {
        AppPrefs.setShowWelcome(requireContext(), false)
        if (AppPrefs.isOnboardingDone(requireContext())) {
            findNavController().navigate(Screens.toHome())
        } else {
            findNavController().navigate(Screens.toOnboarding(true))
        }
    }

    override fun onResume() {
        super.onResume()
        player.play()
    }

    override fun onPause() {
        player.pause()
        super.onPause()
    }

    /**
     * Released here rather than in onDestroyView because the player belongs to the fragment, not
     * its view.
     */
    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }

    override fun canGoBack(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = WelcomeFeaturesAdapter()
        adapter.setItems(viewModel.items)
        binding.pager.adapter = adapter

        // Attached after the adapter is set, since the mediator builds its tabs from the pager's
        // adapter.
        val mediator = TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
            onTabConfigured(tab, position)
        }
        mediator.attach()
        tabMediator = mediator

        binding.pager.registerOnPageChangeCallback(pageChangeCallback)

        binding.continueBtn.apply {
            setOnClickListener(object : View.OnClickListener {
                // Taps within 400 ms of the last accepted one are ignored. For example, taps at
                // 1000 and 1300 ms navigate once.
                private var lastClick = 0L
                override fun onClick(v: View) {
                    val currentClick = System.currentTimeMillis()
                    if (currentClick - lastClick > 400) {
                        completeWelcome()
                        lastClick = currentClick
                    }
                }

            })
        }
    }

    /**
     * Drops the pager's references to this fragment; super runs last so binding is still
     * reachable.
     */
    override fun onDestroyView() {
        tabMediator?.detach()
        tabMediator = null
        binding.pager.unregisterOnPageChangeCallback(pageChangeCallback)
        binding.pager.adapter = null
        super.onDestroyView()
    }

    private fun onTabConfigured(
        tab: TabLayout.Tab,
        position: Int
    ) {
        // Tabs keep their default appearance.
    }

    /**
     * Reloads the player with the clip for currentPage. Alpha returns to 0 so the listener reveals
     * the view only when the new clip is ready. The view is attached to the adapter's view for
     * that page, or not at all if that entry is null.
     */
    private fun refreshVideo() {
        val videoUri = RawResourceDataSource.buildRawResourceUri(viewModel.items[currentPage].videoRes)
        val mediaItem = MediaItem.fromUri(videoUri)
        player.stop()
        player.setMediaItem(mediaItem)
        player.prepare()
        playerView.alpha = 0f
        (playerView.parent as? ViewGroup)?.removeView(playerView)
        val adapter = binding.pager.adapter as WelcomeFeaturesAdapter
        (adapter.views[currentPage] as ViewGroup?)?.addView(playerView)
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Each position is logged at most once for this callback instance.
        private val loggedPages = mutableSetOf<Int>()
        override fun onPageSelected(position: Int) {
            // Only the first selection loads video here; later changes wait for the scroll to
            // settle.
            if (currentPage == -1) {
                currentPage = position
                refreshVideo()
            }
            if (!loggedPages.contains(position)) {
                loggedPages.add(position)
                WelcomeAnalytics.logPageShown(requireContext(), position)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            // State 0 is idle, so the video switches only after a swipe ends on a different page.
            if (binding.pager.currentItem != currentPage && state == 0) {
                currentPage = binding.pager.currentItem
                refreshVideo()
            }
        }
    }
}
