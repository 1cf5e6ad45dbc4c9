/*
 * Makes the welcome fragment's player view visible once ExoPlayer reaches the ready state, hiding
 * loading frames.
 */
package com.velvoro.fix.ui.welcome.fragment

import com.google.android.exoplayer2.Player

class PlayerStateListener(
    private val fragment: WelcomeFragment
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            fragment.playerView.alpha = 1f
        }
    }
}
