/*
 * Drives the home screen: a horizontal album strip that fills an image grid with a camera tile, a
 * tutorials row and a row of unsaved images, switched between three layouts by gallery permission
 * and a stored preference flag. onViewCreated wires the adapters, picks a layout, starts
 * collecting view model flows and handles a one-shot URI or shortcut from the navigation
 * arguments. Permission and camera requests go through activity result launchers registered as
 * fields, and their callbacks either re-run updateLayoutState or open the taken picture. A
 * SharedPreferences listener, live only while the view exists, re-picks the layout when the
 * edit-screen flag changes.
 */
package com.velvoro.fix.ui.home.fragment

import timber.log.Timber
import adapter.GalleryAlbumsAdapter
import adapter.GalleryImagesAdapter
import adapter.UnsavedImagesAdapter

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.crazylegend.viewbinding.viewBinding
import com.velvoro.fix.R
import com.velvoro.fix.databinding.FragmentHomeBinding
import com.velvoro.fix.ui.home.model.GalleryAlbumModel

import common.showToast

import dagger.hilt.android.AndroidEntryPoint

import data.UnsavedImage

import extensions.cleanup
import extensions.dpToPx
import extensions.galleryPermissions
import extensions.handleAdjustImageResult
import extensions.hasGalleryPermission
import extensions.launchInViewScope
import extensions.lazyFast
import extensions.openImageUri
import extensions.openTakenPicture
import extensions.openUnsavedImage
import extensions.processPermissionResult

import helpers.hasSeenEditScreen
import helpers.initHomeScreen
import helpers.preferences

import navigation.openGallery

import widget.GridSpacingItemDecoration
import widget.SpacingItemDecoration
import widget.TakePictureContract

/**
 * The home screen of the app.
 */
@AndroidEntryPoint
class HomeFragment : Fragment(R.layout.fragment_home) {

    private val binding by viewBinding(FragmentHomeBinding::bind)

    private val args by navArgs<HomeFragmentArgs>()

    private val viewModel by viewModels<HomeViewModel>()

    private val albumsAdapter by lazyFast { GalleryAlbumsAdapter() }
    private val albumsLayoutManager by lazyFast { LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false) }
    private val albumThumbnailAdapter by lazyFast { SpacingItemDecoration(dpToPx(4)) }

    private val galleryImagesAdapter by lazyFast { GalleryImagesAdapter() }
    /**
     * Lazy, so spanCount is read on first access in onViewCreated, after the constructor has set
     * it to 3; an eager initializer here would run before spanCount is assigned and read 0.
     */
    private val galleryImagesLayoutManager by lazyFast { GridLayoutManager(requireContext(), spanCount) }
    private val galleryImagesDecoration by lazyFast {
        GridSpacingItemDecoration(
            spanCount,
            dpToPx(5),
        )
    }
    private val spanCount: Int = 3

    private val unsavedImagesAdapter by lazyFast { UnsavedImagesAdapter() }
    private val tutorialsLayoutManager by lazyFast { LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false) }
    private val tutorialsAdapter by lazyFast { SpacingItemDecoration(dpToPx(5)) }

    /**
     * Kept in a field because SharedPreferences holds its listeners weakly, so a lambda passed
     * inline could be collected. Any other key is ignored.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "EDIT_SCREEN_SEEN") {
            updateLayoutState(hasGalleryPermission(), hasGalleryAccess())
        }
    }

    /**
     * Registered as field initializers because AndroidX requires result launchers to be registered
     * before the fragment is created; launching happens later from click handlers.
     */
    private val permissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), ::handlePermissionResult)
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), ::onCameraPermissionResult)
    /**
     * Both camera launchers share one result callback and differ only in the flag given to
     * TakePictureContract; openCamera tries this one first.
     */
    private val cameraLauncher = registerForActivityResult(TakePictureContract(true), ::takePictureContractResult)
    private val fallbackCameraLauncher = registerForActivityResult(TakePictureContract(false), ::takePictureContractResult)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireContext().preferences()
            .registerOnSharedPreferenceChangeListener(preferenceListener)

        // Adapters are set before updateLayoutState below, because showFullLayout reads
        // unsavedImagesAdapter.currentList.
        with(binding) {
            galleryAlbums.adapter = albumsAdapter.apply {
                setOnAlbumSelectedListener(::onGalleryAlbumSelected)
            }
            galleryAlbums.layoutManager = albumsLayoutManager
            galleryAlbums.addItemDecoration(albumThumbnailAdapter)

            galleryImages.adapter = galleryImagesAdapter.apply {
                setOnCameraClickListener(::requestCameraPermission)
                setOnImageClickListener { image -> openUri(image.uri) }
            }
            galleryImages.layoutManager = galleryImagesLayoutManager
            galleryImages.addItemDecoration(galleryImagesDecoration)
            galleryImagesAdapter.initialize()

            unsavedImages.adapter = unsavedImagesAdapter.apply {
                setOnItemClickListener { _, item, _ -> openImage(item) }
            }
            unsavedImages.layoutManager = tutorialsLayoutManager
            unsavedImages.addItemDecoration(tutorialsAdapter)

            noPermission.continueBtn.clipToOutline = true
            noPermission.continueBtn.setOnClickListener(
                object : View.OnClickListener {
                    // Time of the last accepted click; starting at 0 lets the first click through.
                    private var b: Long = 0

                    override fun onClick(v: View) {
                        // Ignore clicks that follow the previous one within 400 ms
                        val time = System.currentTimeMillis()
                        if (time - b > 400) {
                            launchGalleryPicker()
                            b = time
                        }
                    }
                },
            )
        }

        // Permission is read once so the layout choice and the shortcut/refresh gate below agree.
        val hasAccess = hasGalleryPermission()

        updateLayoutState(
            hasAccess = hasAccess,
            hasStorage = hasGalleryAccess(),
        )

        collectGalleryAlbums()
        collectUnsavedImages()

        openPendingUri()

        // Without permission, neither the shortcut nor the refresh runs and "action_handled" stays
        // unset, so the shortcut is retried on a later view creation that has access.
        if (hasAccess) {
            handleShortcut()
            viewModel.refresh()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply for this fragment's own request code reaches handleEditorResult;
        // other codes and cancellations are ignored.
        if (requestCode == RESULT_CODE_ADJUST_IMAGE && resultCode == Activity.RESULT_OK) {
            handleEditorResult(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireContext().initHomeScreen()
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView so the binding still points at live views; the listener
        // is removed here to match its registration in onViewCreated.
        binding.galleryAlbums.cleanup()
        binding.galleryImages.cleanup()
        binding.unsavedImages.cleanup()
        requireContext().preferences()
            .unregisterOnSharedPreferenceChangeListener(preferenceListener)
        super.onDestroyView()
    }

    /**
     * Collects the gallery albums from the view model.
     */
    private fun collectGalleryAlbums() {
        launchInViewScope {
            viewModel.albums.collect { albums ->
                if (albums == null) return@collect
                albumsAdapter.setAlbums(albums)
            }
        }
    }

    /**
     * Collects the unsaved images from the view model.
     */
    private fun collectUnsavedImages() {
        launchInViewScope {
            viewModel.galleryItems.collect(::setUnsavedImages)
        }
    }

    /**
     * If the Fragment was opened with a specific URI, open it.
     */
    private fun openPendingUri() {
        // Marked as handled in the arguments, so a recreated view doesn't open it again.
        if (requireArguments().getBoolean("uri_handled")) return
        requireArguments().putBoolean("uri_handled", true)
        args.uri?.let(::openUri)
    }

    /**
     * If the Fragment was opened as a result of a shortcut, handle it.
     */
    private fun handleShortcut() {
        // Same one-shot flag pattern as openPendingUri, stored in the arguments bundle so a
        // recreated view doesn't repeat the action.
        if (requireArguments().getBoolean("action_handled")) return
        requireArguments().putBoolean("action_handled", true)
        when (args.action) {
            "SHORTCUT_GALLERY" -> openGallery()
            "SHORTCUT_CAMERA" -> requestCameraPermission()
        }
    }

    /**
     * Handles permission results for the gallery.
     */
    private fun handlePermissionResult(result: Map<String, Boolean>) {
        processPermissionResult(
            result,
            R.string.error_permission_gallery,
            onGranted = {
                updateLayoutState(true, hasGalleryAccess())
                viewModel.refresh()
            },
        )
    }

    /**
     * Handles camera permission grant results.
     */
    private fun onCameraPermissionResult(granted: Boolean?) {
        // The single nullable result is wrapped in a one-entry map so the shared gallery/camera
        // helper can process it.
        processPermissionResult(
            mapOf(Manifest.permission.CAMERA to granted),
            R.string.error_permission_camera,
            onGranted = ::openCamera,
        )
    }

    /**
     * Opens the camera for the user to take a new photo.
     *
     * @see requestCameraPermission
     */
    private fun openCamera() {
        val uri = viewModel.outputUri
        // Falls back to the second contract only on ActivityNotFoundException; if that also
        // throws, the error is logged and a toast is shown instead of crashing.
        try {
            cameraLauncher.launch(uri)
        } catch (error: ActivityNotFoundException) {
            try {
                fallbackCameraLauncher.launch(uri)
            } catch (error: ActivityNotFoundException) {
                Timber.e(error)
                requireContext().showToast(R.string.home_error_camera_not_found)
            }
        }
    }

    /**
     * Requests the camera permission before opening the camera.
     */
    private fun requestCameraPermission() {
        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    /**
     * Handles the result of the camera app.
     */
    private fun takePictureContractResult(result: Boolean) {
        if (result) {
            // The picture is opened from getStorageFileUri, not from outputUri, and only when the
            // camera reports success.
            val uri = viewModel.getStorageFileUri()
            requireContext().openTakenPicture(uri)
        }
    }

    /**
     * Requests the gallery permissions.
     */
    private fun launchGalleryPicker() {
        permissionsLauncher.launch(galleryPermissions())
    }

    private fun updateLayoutState(hasAccess: Boolean, hasStorage: Boolean) {
        // Permission wins over the preference flag: with permission but hasGalleryAccess false,
        // e.g. before the edit screen is seen, the gallery-only layout is shown; both true gives
        // the full layout.
        if (!hasAccess) {
            showNoPermissionLayout()
        } else if (!hasStorage) {
            showGalleryLayout()
        } else {
            showFullLayout()
        }
    }

    private fun setUnsavedImages(images: List<UnsavedImage>) {
        // Needs all three conditions, so an empty list or a missing flag hides the row even in the
        // full layout.
        val isVisible = hasGalleryPermission() && hasGalleryAccess() && images.isNotEmpty()
        binding.unsavedImagesLabel.visibility = if (isVisible) View.VISIBLE else View.GONE

        binding.unsavedImages.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The scroll runs in the commit callback, after the new list is applied, so position 0
        // refers to the new first item.
        unsavedImagesAdapter.submitList(images) {
            binding.unsavedImages.scrollToPosition(0)
        }
    }

    private fun handleEditorResult(intent: Intent?) {
        requireContext().handleAdjustImageResult(intent)
    }

    /**
     * Supplies the hasStorage argument of updateLayoutState from the stored edit-screen flag
     * rather than from any permission.
     */
    private fun hasGalleryAccess(): Boolean {
        return requireContext().hasSeenEditScreen()
    }

    private fun onGalleryAlbumSelected(album: GalleryAlbumModel) {
        // Replaces the grid contents and scrolls back to the top so a new album isn't shown
        // mid-scroll.
        galleryImagesAdapter.setImages(album.images)
        binding.galleryImages.scrollToPosition(0)
    }

    private fun openUri(uri: Uri) {
        // Uri.EMPTY is skipped so an argument set to the empty URI opens nothing.
        if (uri != Uri.EMPTY) {
            requireContext().openImageUri(uri)
        }
    }

    private fun openImage(image: UnsavedImage) {
        requireContext().openUnsavedImage(image)
    }

    private fun showNoPermissionLayout() = binding.run {
        // In this layout the no-permission panel shows and the albums, tutorials and unsaved rows
        // are hidden.
        noPermission.root.isVisible = true

        galleryAlbums.isVisible = false
        // The image container fills its parent in this layout and in the gallery layout;
        // showFullLayout sets the height to 0 instead.
        galleryImagesContainer.updateLayoutParams<ViewGroup.LayoutParams> {
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        (galleryHeader.parent as ViewGroup).removeView(galleryHeader)
        // The header must first leave its current parent, since Android throws when adding a view
        // that already has one; index 0 keeps it above the grid.
        galleryContainer.addView(galleryHeader, 0)

        tutorialsLabel.isVisible = false
        tutorials.isVisible = false
        unsavedImagesLabel.isVisible = false
        unsavedImages.isVisible = false
    }

    /**
     * Same arrangement as the no-permission layout except the panel is hidden and the album strip
     * is shown.
     */
    private fun showGalleryLayout() = binding.run {
        noPermission.root.isVisible = false

        galleryAlbums.isVisible = true
        galleryImagesContainer.updateLayoutParams<ViewGroup.LayoutParams> {
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        (galleryHeader.parent as ViewGroup).removeView(galleryHeader)
        galleryContainer.addView(galleryHeader, 0)

        tutorialsLabel.isVisible = false
        tutorials.isVisible = false
        unsavedImagesLabel.isVisible = false
        unsavedImages.isVisible = false
    }

    private fun showFullLayout() = binding.run {
        noPermission.root.isVisible = false

        galleryAlbums.isVisible = true
        galleryImagesContainer.updateLayoutParams<ViewGroup.LayoutParams> {
            // Height 0 replaces MATCH_PARENT, so the container no longer fills its parent as it
            // does in the other two layouts.
            height = 0
        }

        (galleryHeader.parent as ViewGroup).removeView(galleryHeader)
        // Appended at the end of contentContainer rather than placed first in galleryContainer as
        // in the other layouts.
        contentContainer.addView(galleryHeader)

        tutorialsLabel.isVisible = true
        tutorials.isVisible = true
        // Runs on every switch into this layout, including re-runs triggered by the preference
        // listener.
        tutorials.bindLifecycle(viewLifecycleOwner.lifecycle)
        tutorials.setTutorials(viewModel.tutorials)

        // Visibility comes from the adapter's current list, since setUnsavedImages may already
        // have run before this layout was chosen.
        unsavedImagesLabel.isVisible = unsavedImagesAdapter.currentList.isNotEmpty()
        unsavedImages.isVisible = unsavedImagesAdapter.currentList.isNotEmpty()
    }

    private companion object {

        /**
         * Request code matched in onActivityResult to pick out the adjust-image result.
         */
        private const val RESULT_CODE_ADJUST_IMAGE = 9999
    }
}
