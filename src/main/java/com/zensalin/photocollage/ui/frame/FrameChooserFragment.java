/*
 * Shows nine frame thumbnails and, when one is tapped, swaps this screen for a CreateFrameFragment
 * configured with that thumbnail's index. The frame width and height arrive in this fragment's
 * arguments, are read in onAttach, and are passed on unchanged in openFrame, so the arguments must
 * be set before the fragment is attached.
 */
package com.zensalin.photocollage.ui.frame;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import app.resources.AppLayouts;
import app.resources.AppStrings;
import app.resources.ViewIds;

public class FrameChooserFragment extends BaseFragment {

	private ImageView thumbnail0;
	private ImageView thumbnail1;
	private ImageView thumbnail2;
	private ImageView thumbnail3;
	private ImageView thumbnail4;
	private ImageView thumbnail5;
	private ImageView thumbnail6;
	private ImageView thumbnail7;
	private ImageView thumbnail8;

	/**
	 * Both stay 0 when no arguments are supplied, and Bundle.getInt also yields 0 for a missing
	 * key.
	 */
	private int frameWidth = 0;
	private int frameHeight = 0;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		if (getArguments() != null) {
			frameWidth = getArguments().getInt("width");
			frameHeight = getArguments().getInt("height");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		View view = inflater.inflate(AppLayouts.frameChooserLayout, container,
				false);

		// Each thumbnail is bound to a fixed index from 0 to 8, so the order of these IDs decides
		// which frame a tap opens.
		thumbnail0 = (ImageView) view.findViewById(ViewIds.frameThumbnail0);
		thumbnail0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openFrame(0);
			}
		});

		thumbnail1 = (ImageView) view.findViewById(ViewIds.frameThumbnail1);
		thumbnail1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openFrame(1);
			}
		});

		thumbnail2 = (ImageView) view.findViewById(ViewIds.frameThumbnail2);
		thumbnail2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openFrame(2);
			}
		});

		thumbnail3 = (ImageView) view.findViewById(ViewIds.frameThumbnail3);
		thumbnail3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openFrame(3);
			}
		});

		thumbnail4 = (ImageView) view.findViewById(ViewIds.frameThumbnail4);
		thumbnail4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openFrame(4);
			}
		});

		thumbnail5 = (ImageView) view.findViewById(ViewIds.frameThumbnail5);
		thumbnail5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openFrame(5);
			}
		});

		thumbnail6 = (ImageView) view.findViewById(ViewIds.frameThumbnail6);
		thumbnail6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openFrame(6);
			}
		});

		thumbnail7 = (ImageView) view.findViewById(ViewIds.frameThumbnail7);
		thumbnail7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openFrame(7);
			}
		});

		thumbnail8 = (ImageView) view.findViewById(ViewIds.frameThumbnail8);
		thumbnail8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openFrame(8);
			}
		});

		return view;
	}

	/**
	 * Builds the next fragment's arguments under the keys "frame", "width" and "height", then
	 * replaces the contents of the fragment container with it; it returns without any change while
	 * isReady() is false.
	 */
	public void openFrame(int index) {
		if (!isReady()) {
			return;
		}

		Fragment frameFragment = new CreateFrameFragment();

		Bundle args = new Bundle();
		args.putInt("frame", index);
		// For example, arguments of width 800 and height 600 with a tap on thumbnail 3 produce
		// frame=3, width=800, height=600.
		args.putInt("width", frameWidth);
		args.putInt("height", frameHeight);
		frameFragment.setArguments(args);

		FragmentTransaction transaction = getActivity().getFragmentManager()
				.beginTransaction();

		transaction.replace(ViewIds.fragmentContainer, frameFragment,
				"CREATE_FRAME_FRAGMENT");
		// Adding the transaction to the back stack lets the back button bring this chooser back.
		transaction.addToBackStack(null);

		transaction.commit();
		// The title is set right after commit, so it changes even though the transaction itself
		// runs later.
		getActivity().setTitle(AppStrings.frameTitle);
	}
}
