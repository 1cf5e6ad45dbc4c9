/*
 * Shows an animated rating dialog fragment: a card with five tappable rating views and matching
 * face images, followed by a feedback form or, for the top rating, a store button. showRateDialog
 * adds the fragment when a stored preference allows it, and onStart waits for visibility before
 * playing the intro, whose end fades the faces out and pulses the last rating view. A rating tap
 * runs showRating, which builds one TransitionSet, begins it, and then changes the layout so the
 * transitions animate the difference. selectedRating holds the previous rating until
 * applyRatingLayout replaces it at the end. Submitting feedback plays the thanks and exit
 * animations, then closes and reports the text, while a restart after a rating plays the exit
 * animation and reports a dismissal.
 */
package tap.lib.rateus.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.rateus.core.R;
import app.rateus.core.listener.RateUsListener;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Every callback here runs on the main thread through transitions, click listeners and main-looper
 * handlers, so the flags below are read and written without locking.
 */
public final class RateUsDialog extends androidx.appcompat.app.AppCompatDialogFragment {
  private View cardView;
  private ConstraintLayout rootLayoutView;
  private CardView cardViewLayout;
  private ImageView ratingStar0;
  private ImageView ratingStar1;
  private ImageView ratingStar2;
  private ImageView ratingStar3;
  private ImageView ratingStar4;
  private ImageView faceImage0;
  private ImageView faceImage1;
  private ImageView faceImage2;
  private ImageView faceImage3;
  private ImageView faceImage4;
  private ImageView feedbackIcon;
  private TextView ratingMessage;
  private TextView feedbackSubtitle;
  private TextView titleText;
  private ViewGroup feedbackContainer;
  private TextView thanksText;
  private View inputGroup;
  private AppCompatEditText feedbackInput;
  private View feedbackDivider;
  private TextView submitButton;
  private DrawableTextView rateButton;
  private View ratingPanelView;
  private View laterPanel;
  private Circle ratingPanel;
  private Circle feedbackPanel;
  private ImageView rootLayout;
  private View cursorView;
  /**
   * Index i of ratingStarViews and faceImages belongs to rating i; bindViews fills both lists in
   * order 0 to 4, and the rating code indexes them directly by rating value.
   */
  private List<View> ratingStarViews = new ArrayList<>();
  private List<View> faceImages = new ArrayList<>();
  /**
   * Set once the intro has begun, so a later onStart does not replay it.
   */
  private boolean introShown = false;
  /**
   * Set on the first rating tap; it suppresses the pulse at the end of the intro and makes a later
   * onStart play the exit animation.
   */
  private boolean ratingSelected = false;
  /**
   * Previous rating, -1 before any tap; the animation helpers compare the new rating against it
   * before applyRatingLayout overwrites it.
   */
  private int selectedRating = -1;
  private String packageName = "";
  private RateUsListener callback;
  private String rateButtonText = null;
  private String submitButtonText = null;
  private String hintText = null;
  private String titleMessage = null;
  private String highRatingText = null;
  private String thanksMessage = null;
  private boolean dismissable = true;
  private String feedbackText;
  private Resources resources;
  /**
   * Becomes true when an intro or rating transition finishes; outside taps and back presses close
   * the dialog only after it is set, and never while rating 4 is chosen.
   */
  private boolean readyToDismiss;
  private boolean useFallbackLayout = false;
  /**
   * True from a rating tap until onRatingTransitionEnd; while it is set, the drawn cursor stays
   * hidden.
   */
  private boolean transitioning;
  /**
   * Set when rating 4 is chosen; after that every rating tap is ignored.
   */
  private boolean maxRatingReached = false;
  /**
   * Toggles the drawn cursor every 500 ms while blinking is allowed and hides it otherwise; it
   * reposts itself only while the feedback input is visible, so hiding the input ends the chain.
   */
  private Runnable cursorBlinker = new Runnable() {
    @Override public void run() {
      if (shouldBlinkCursor()) {
        if (cursorView.getVisibility() == View.VISIBLE) {
          cursorView.setVisibility(View.INVISIBLE);
        } else {
          cursorView.setVisibility(View.VISIBLE);
        }
      } else {
        cursorView.setVisibility(View.INVISIBLE);
      }
      if (feedbackInput.getVisibility() == View.VISIBLE) {
        handler.postDelayed(this, 500L);
      }
    }
  };
  /**
   * When the intro ends or is cancelled, revertRatingView starts and fades the faces back out.
   */
  private Transition.TransitionListener showListener = new Transition.TransitionListener() {
    @Override public void onTransitionCancel(Transition transition) {
      revertRatingView();
    }

    @Override public void onTransitionEnd(Transition transition) {
      revertRatingView();
    }

    @Override public void onTransitionPause(Transition transition) {
    }

    @Override public void onTransitionStart(Transition transition) {
    }

    @Override public void onTransitionResume(Transition transition) {
    }
  };
  /**
   * Created lazily on the first startCursorBlink, using the looper of the calling thread.
   */
  private Handler handler;
  /**
   * Used only for postWhenReady polling; onStop clears it, so no intro or exit starts while the
   * dialog is stopped.
   */
  private final Handler readyHandler = new Handler(Looper.getMainLooper());
  /**
   * Reacts to pause as well as cancel and end, so any one of the three completes the revert step.
   */
  private Transition.TransitionListener hideListener = new Transition.TransitionListener() {

    @Override public void onTransitionPause(Transition transition) {
      onTransitionFinished(this);
    }

    @Override public void onTransitionCancel(Transition transition) {
      onTransitionFinished(this);
    }

    @Override public void onTransitionEnd(Transition transition) {
      onTransitionFinished(this);
    }

    @Override public void onTransitionStart(Transition transition) {
    }

    @Override public void onTransitionResume(Transition transition) {
    }
  };
  /**
   * Ends a rating transition; showRating also calls onRatingTransitionEnd directly, so this work
   * runs once immediately and again when the set finishes.
   */
  private Transition.TransitionListener ratingListener = new Transition.TransitionListener() {

    @Override public void onTransitionPause(Transition transition) {
      onRatingTransitionEnd();
    }

    @Override public void onTransitionCancel(Transition transition) {
      onRatingTransitionEnd();
    }

    @Override public void onTransitionEnd(Transition transition) {
      onRatingTransitionEnd();
    }

    @Override public void onTransitionStart(Transition transition) {
    }

    @Override public void onTransitionResume(Transition transition) {
    }
  };
  /**
   * Once the thanks layout has animated in, chains into the delayed exit animation.
   */
  private Transition.TransitionListener thanksListener = new Transition.TransitionListener() {
    @Override public void onTransitionCancel(Transition transition) {
      animateThanks();
    }

    @Override public void onTransitionEnd(Transition transition) {
      animateThanks();
    }

    @Override public void onTransitionPause(Transition transition) {
    }

    @Override public void onTransitionStart(Transition transition) {
    }

    @Override public void onTransitionResume(Transition transition) {
    }
  };
  /**
   * Single pulse animator; startPulse replaces it only after cancelPulse has stopped the previous
   * one.
   */
  private ValueAnimator pulseAnimator;
  /**
   * While true, pulse updates are ignored and onTransitionFinished starts no new pulse; hideViews
   * and cancelPulse set it, and startPulse clears it.
   */
  private boolean animationStopped;
  /**
   * The revert set whose listener onTransitionFinished removes, so hideListener does not run again
   * for that set.
   */
  private TransitionSet pendingTransition;

  /**
   * When false, finishing the intro does not make the dialog dismissable, and revertRatingView
   * fades the rating panel in instead; returns this so calls can be chained.
   */
  public RateUsDialog setDismissable(boolean dismissable) {
    this.dismissable = dismissable;
    return this;
  }

  /**
   * Receives store, rating, feedback and dismiss events; every call site checks it for null, so it
   * is optional.
   */
  public RateUsDialog setListener(RateUsListener callback) {
    this.callback = callback;
    return this;
  }

  /**
   * Does nothing when the stored enabled flag is off. commitAllowingStateLoss lets the add go
   * through even after the host has saved its state, but the transaction can then be lost on
   * restore.
   */
  public void showRateDialog(Context context, androidx.fragment.app.FragmentManager fragmentManager, String packageName) {
    if (!isDialogEnabled(context)) return;
    this.packageName = packageName;
    androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.add(this, "rate_us_dialog");
    fragmentTransaction.commitAllowingStateLoss();
  }

  /**
   * Stops the pulse and the cursor handler before dismissing, so neither touches views afterwards;
   * notify controls whether onDismissed is reported, and the feedback path passes false.
   */
  public void closeDialog(boolean notify) {
    cancelPulse();
    cancelCursorBlink();
    super.dismissAllowingStateLoss();
    if (notify) {
      notifyDismissed();
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // requestFeature must run before the dialog content is set, which is why the title bar is
    // removed here rather than in onStart.
    if (getDialog().getWindow() != null) {
      getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }
    View view = null;
    // If the full layout cannot be inflated, the plain one is returned unbound. No field is set,
    // and onStart closes the dialog before anything reads them.
    try {
      view = inflater.inflate(R.layout.rateapp_popup, container, false);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      useFallbackLayout = true;
      view = inflater.inflate(R.layout.rateapp_popup_nobg, container, false);
      return view;
    }
    // 0 is the left-to-right layout direction, so the rating row and margins do not mirror in
    // right-to-left locales.
    ViewCompat.setLayoutDirection(view, 0);
    bindViews(view);
    updateTexts();
    return view;
  }

  /**
   * Once rating 4 is chosen this stays false, so taps outside and back presses no longer close the
   * dialog; the later panel still does, because it forces the close.
   */
  public boolean canDismiss() {
    return readyToDismiss && selectedRating != 4;
  }

  @Override public void onStart() {
    super.onStart();
    if (useFallbackLayout) {
      //If device can't handle the fancy animated dialogs, cancel it
      dismissAllowingStateLoss();
      return;
    }
    // The intro runs on the first start, and a start after a rating has been chosen plays the exit
    // animation and closes; a restart with neither condition changes nothing.
    setupWindow();
    if (!introShown) {
      postWhenReady(() -> showIntro());
    } else if (ratingSelected) {
      postWhenReady(() -> showThanks());
    }
  }

  @Override public void onStop() {
    // Drops pending visibility polls and delayed intro or exit actions; the next onStart posts
    // them again.
    readyHandler.removeCallbacksAndMessages(null);
    super.onStop();
  }

  @Override public void onDestroyView() {
    // Stops the infinite pulse and the blink chain, which would otherwise keep touching the
    // destroyed views.
    cancelPulse();
    cancelCursorBlink();
    super.onDestroyView();
  }

  private void setupWindow() {
    Window w = getDialog().getWindow();
    if (w != null) {
      // Color 0 is fully transparent, so only the inflated layout is drawn; the 0.7 dim darkens
      // what lies behind, and setFullscreen then applies the window attributes with setAttributes.
      w.setBackgroundDrawable(new ColorDrawable(0));
      WindowManager.LayoutParams params = w.getAttributes();
      params.dimAmount = .7f;
      setFullscreen(w);
    }
  }

  private void onRateClicked(View view) {
    openStore();
  }

  /**
   * onStoreOpened is reported before the intent is tried; if no app handles the market scheme, the
   * same package opens as a web page, and the dialog stays open in both cases.
   */
  private void openStore() {
    if (callback != null) {
      callback.onStoreOpened();
    }
    Uri uri = Uri.parse("market://details?id="+packageName);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }
  }

  /**
   * Step timings grow by 150 ms per rating so the card resize waits for the face fades: rating 0
   * gives 280 and rating 4 gives 880.
   */
  private void showRating(int rating) {
    int duration = rating * 150 + 100 + 300 - 120;
    boolean lastItem = rating == 4;
    // Ends any running rating transition first, so its end state is applied before the new start
    // state is captured.
    TransitionManager.endTransitions(rootLayoutView);
    hideViews(lastItem);
    TransitionSet transitionGroup = new TransitionSet();
    transitionGroup.addListener(ratingListener);
    animateStars(rating, transitionGroup);

    // The later panel belongs to the top rating and the rating panel to all others; each fades in
    // 1260 ms after the start.
    View ratingPanel = lastItem ? laterPanel : ratingPanelView;
    fadeInView(transitionGroup, ratingPanel);

    //We also need to bounce the correct face
    animateFace(rating, transitionGroup);

    //The cardview will change its height, so let's animate it, too
    animateCardSize(transitionGroup, duration, 360);

    fadeRatingText2(transitionGroup, duration);
    fadeRatingText(transitionGroup, duration);

    // These layout params are edited in place and applied by applyRatingLayout after the
    // transition begins, so the height and margin change is animated.
    final ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) cardViewLayout.getLayoutParams();

    //The feedback views appear once the card has been resized
    int delay = duration + 360;
    // Example: rating 2 gives a duration of 580, so the card resizes from 580 to 940 ms and the
    // feedback views and icon start at 940.
    fadeFeedbackViews(transitionGroup, delay);
    //Also animate the feedback icon
    animateFeedbackIcon(transitionGroup, delay);

    //Depending on what rating was selected, set a different height to the cardview
    param.height = (int) (lastItem
        ? resources.getDimension(R.dimen.rating_expand_height)
        : resources.getDimension(R.dimen.dialog_expanded_height));

    // Must run before applyRatingLayout, because it reads selectedRating as the previous rating.
    adjustTopMargin(param, lastItem);
    ratingMessage.setText(this.getRatingText(rating));

    //Get the transition started
    TransitionManager.beginDelayedTransition(rootLayoutView, transitionGroup);

    // Layout changes made after beginDelayedTransition form the end state that the transitions
    // animate to.
    applyRatingLayout(rating, lastItem, param);
    // Also called directly, so the dialog becomes dismissable and the cursor blink starts without
    // waiting for the transition set to end.
    onRatingTransitionEnd();
  }

  /**
   * The margin depends on both the new and the previous rating: moving to 4 from a rating of 0 to
   * 3 clears it, moving to 0 to 3 from no rating or from 4 sets rating_top_margin, and moving
   * between 0 and 3 leaves it unchanged.
   */
  private void adjustTopMargin(ConstraintLayout.LayoutParams param, boolean lastItem) {
    if (lastItem) {
      if (selectedRating != -1 && selectedRating != 4) param.topMargin = 0;
    } else {
      if (selectedRating == -1 ||
          selectedRating == 4) {
        param.topMargin = (int) resources.getDimension(R.dimen.rating_top_margin);
      }
    }
  }

  /**
   * Applies the end state for the new rating and stores it in selectedRating last. When the rating
   * rises, faces up to it are shown; when it falls, faces above it are hidden. From 1 to 3, faces
   * 0 to 3 become visible; from 3 to 1, faces 2 and 3 become invisible.
   */
  private void applyRatingLayout(int rating, boolean lastItem, ConstraintLayout.LayoutParams param) {
    if (selectedRating < rating) {
      setVisibilityRange(faceImages, rating + 1, View.VISIBLE);
    } else {
      setVisibilityFrom(faceImages, rating + 1, selectedRating + 1, View.INVISIBLE);
    }
    titleText.setVisibility(View.INVISIBLE);
    cardViewLayout.setLayoutParams(param);
    rateButton.setVisibility(View.VISIBLE);
    if (lastItem) {
      inputGroup.setVisibility(View.INVISIBLE);
      // The top-rating branch adds its margins to the current values with +=, while the other
      // branch overwrites them; it also gives the button the send icon, a background and white
      // text.
      ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rateButton.getLayoutParams();
      int margin = (int) resources.getDimension(R.dimen.rate_button_margin_last);
      int button_pad = (int) resources.getDimension(R.dimen.button_pad);
      params.leftMargin += margin;
      params.rightMargin += margin;
      params.bottomMargin += (int) resources.getDimension(R.dimen.rate_button_bottom_margin);
      VectorDrawableCompat icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_send, null);
      rateButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
      rateButton.setPadding(button_pad * 2, 0, button_pad, 0);
      rateButton.setLayoutParams(params);
      rateButton.setBackground(resources.getDrawable(R.drawable.rate_button_bg));
      rateButton.setTextColor(resources.getColor(R.color.white));
      feedbackIcon.setVisibility(View.VISIBLE);
      feedbackContainer.setVisibility(View.VISIBLE);
      ratingMessage.setVisibility(View.VISIBLE);
      feedbackSubtitle.setVisibility(View.VISIBLE);
      submitButton.setVisibility(View.GONE);
      ratingPanelView.setVisibility(View.INVISIBLE);
      laterPanel.setVisibility(View.VISIBLE);
    } else {
      inputGroup.setVisibility(View.VISIBLE);
      ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rateButton.getLayoutParams();
      int margin = (int) resources.getDimension(R.dimen.rate_button_margin);
      int button_pad = (int) resources.getDimension(R.dimen.button_pad);
      params.leftMargin = margin;
      params.rightMargin = margin;
      params.bottomMargin = 0;
      rateButton.setCompoundDrawables(null, null, null, null);
      rateButton.setPadding(button_pad, 0, button_pad, 0);
      rateButton.setLayoutParams(params);
      rateButton.setBackground(null);
      rateButton.setTextColor(resources.getColor(R.color.button_color_two));
      feedbackInput.setVisibility(View.VISIBLE);
      feedbackDivider.setVisibility(View.VISIBLE);
      submitButton.setVisibility(View.VISIBLE);
      ratingPanelView.setVisibility(View.VISIBLE);
      laterPanel.setVisibility(View.GONE);
    }
    // Stored last so that every helper above sees the previous value.
    selectedRating = rating;
  }

  /**
   * When the top rating is chosen, pulses the rate button by 10%; no fade target is passed, so
   * only its scale changes.
   */
  private void onRatingTransitionEnd() {
    transitioning = false;
    readyToDismiss = true;
    startCursorBlink();
    if (selectedRating == 4) {
      startPulse(rateButton, .1f, false, null);
    }
  }

  /**
   * Sets views 0 to until-1; until must not exceed the list size.
   */
  private void setVisibilityRange(List<View> views, int until, int visibility) {
    for (int i = 0; i < until; i++) {
      View view = views.get(i);
      view.setVisibility(visibility);
    }
  }

  /**
   * Sets views from through to-1; when from is not below to, nothing changes.
   */
  private void setVisibilityFrom(List<View> views, int from, int to, int visibility) {
    for (int i = from; i < to; i++) {
      View view = views.get(i);
      view.setVisibility(visibility);
    }
  }

  private void onRatingClicked(View view) {
    // After the top rating, further taps are ignored, so the top-rating layout stays in place.
    if (maxRatingReached) return;
    transitioning = true;
    ratingSelected = true;
    KeyboardUtils.hideKeyboard(feedbackInput);
    // The tag is the rating view's index, 0 to 4, set in bindViews; the range check rejects any
    // other view that is given this listener.
    final int rating = (int) view.getTag();
    // Tapping the current rating again plays no transition and notifies no listener.
    if (rating == selectedRating) {
      return;
    }
    if (rating < 0 || rating > 4) {
      throw new RuntimeException("Incorrect rating value: " + rating + " click on " + view);
    }

    // The listener hears the rating before the layout changes.
    if (callback != null) {
      callback.onRatingSelected(rating);
    }
    if (rating == 4) maxRatingReached = true;
    showRating(rating);
  }

  private void setClickListeners(List<View> views, View.OnClickListener listener) {
    for (View view : views) {
      view.setOnClickListener(listener);
    }
  }

  /**
   * Animates the card and the rating panel from their old bounds to their new ones over the given
   * duration, starting after startDelay ms.
   */
  private void animateCardSize(TransitionSet transitionGroup, int startDelay, int duration) {
    Transition ut = new ChangeBounds();
    ut.addTarget(cardViewLayout);
    ut.addTarget(ratingPanelView);
    ut.setInterpolator(new LinearInterpolator());
    ut.setDuration(duration);
    ut.setStartDelay(startDelay);
    transitionGroup.addTransition(ut);
  }

  /**
   * Fades the title out once the face fades are done, since applyRatingLayout makes it invisible.
   */
  private void fadeRatingText2(TransitionSet transitionGroup, int delay) {
    Transition ut = new Fade(Fade.OUT);
    ut.addTarget(titleText);
    ut.setDuration(200);
    ut.setStartDelay(delay);
    ut.setInterpolator(new LinearInterpolator());
    transitionGroup.addTransition(ut);
  }

  /**
   * Pops the face for the new rating once the fades reach it: the delay is 100 ms plus 150 per
   * step from the previous rating, or per step from 0 when there is none. For example, 1 to 4
   * starts at 550 ms, and a first tap on 2 starts at 400 ms.
   */
  private void animateFace(int rating, TransitionSet transitionGroup) {
    View faceView = faceImages.get(rating);
    Transition t = new com.transitionseverywhere.extra.Scale();
    t.addTarget(faceView);
    t.setDuration(300);
    int difference =
        selectedRating != -1 ? Math.abs(selectedRating - rating) : rating;
    int delay = 100 + (difference * 150);
    t.setStartDelay(delay);
    t.setInterpolator(new OvershootInterpolator(2.5f));
    transitionGroup.addTransition(t);
  }

  /**
   * Fade-in staggers faces 0 to 3 by 240 ms after duration plus 160 (with 400: 560, 800, 1040 and
   * 1280 ms) and leaves face 4 to animateLastFace. Fade-out runs faces 4 down to 0 at 160, 400,
   * 640, 880 and 1120 ms and does not use duration.
   */
  private void animateFaces(TransitionSet transitionGroup, boolean in, int duration) {
    if (in) {
      for (int i = 0; i < 4; i++) {
        Transition ut = new Fade(Fade.IN);
        ut.setInterpolator(new AccelerateDecelerateInterpolator());
        ut.setStartDelay(240 * i + duration + 160);
        ut.setDuration(240);
        ut.addTarget(faceImages.get(i));
        transitionGroup.addTransition(ut);
      }
    } else {
      int out = 0;
      for (int i = 4; i > -1; i--) {
        Transition ut = new Fade(Fade.OUT);
        ut.setInterpolator(new AccelerateDecelerateInterpolator());
        ut.setStartDelay(out * 240 + 160);
        ut.setDuration(240);
        ut.addTarget(faceImages.get(i));
        transitionGroup.addTransition(ut);
        out++;
      }
    }
  }

  /**
   * Fades in the feedback form, the cursor and the rate button together over 150 ms.
   */
  private void fadeFeedbackViews(TransitionSet transitionGroup, int delay) {
    Transition t = new Fade(Fade.IN);
    t.addTarget(inputGroup);
    t.addTarget(submitButton);
    t.addTarget(rateButton);
    t.addTarget(feedbackInput);
    t.addTarget(feedbackDivider);
    t.addTarget(cursorView);
    t.setDuration(150);
    t.setStartDelay(delay);
    t.setInterpolator(new LinearInterpolator());
    transitionGroup.addTransition(t);
  }

  /**
   * Staggers face fades between the previous and new rating, 150 ms apart starting at 100 ms.
   * Rising from no rating to 3 fades faces 0, 1 and 2 at 100, 250 and 400 ms, and the face at the
   * rating itself gets animateFace's scale. Falling walks from the previous rating down to 0, and
   * only views whose visibility actually changes animate.
   */
  private void animateStars(int rating, TransitionSet transitionGroup) {
    int delay = 0;
    int from = selectedRating;

    if (from == -1 || from < rating) {
      if (from == -1) {
        from = 0;
      }
      for (int i = from; i < rating; i++) {
        Transition ut = new Fade(Fade.IN);
        ut.setInterpolator(new AccelerateDecelerateInterpolator());
        ut.setStartDelay((delay * 150) + 100);
        ut.setDuration(150);
        ut.addTarget(faceImages.get(i));
        transitionGroup.addTransition(ut);
        delay++;
      }
    } else {
      for (int i = from; i > -1; i--) {
        Transition ut = new Fade(Fade.OUT);
        ut.setInterpolator(new AccelerateDecelerateInterpolator());
        ut.setStartDelay((delay * 150) + 100);
        ut.setDuration(150);
        ut.addTarget(faceImages.get(i));
        transitionGroup.addTransition(ut);
        delay++;
      }
    }
  }

  /**
   * The overshoot scale and the short fade start together, so the icon and its container pop in
   * while turning opaque.
   */
  private void animateFeedbackIcon(TransitionSet transitionGroup, int delay) {
    Transition t = new com.transitionseverywhere.extra.Scale();
    t.addTarget(feedbackIcon);
    t.addTarget(feedbackContainer);
    t.setDuration(440);
    t.setStartDelay(delay);
    t.setInterpolator(new OvershootInterpolator(2.5f));

    Transition t2 = new Fade(Fade.IN);
    t2.addTarget(feedbackIcon);
    t2.addTarget(feedbackContainer);
    t2.setDuration(200);
    t2.setStartDelay(delay);
    t2.setInterpolator(new FastOutSlowInInterpolator());

    transitionGroup.addTransition(t);
    transitionGroup.addTransition(t2);
  }

  /**
   * Fade with no mode handles both appearing and disappearing, matching whichever visibility the
   * message and subtitle end with.
   */
  private void fadeRatingText(TransitionSet transitionGroup, int delay) {
    Transition tt = new Fade();
    tt.addTarget(ratingMessage);
    tt.addTarget(feedbackSubtitle);
    tt.setDuration(200);
    tt.setStartDelay(delay);
    tt.setInterpolator(new LinearInterpolator());
    transitionGroup.addTransition(tt);
  }

  /**
   * Ratings 0 to 2 and 4 have their own strings, with an optional override for 4; rating 3 and any
   * other value use rate_message_3.
   */
  private String getRatingText(int rating) {
    switch (rating) {
      case 0: {
        return getString(R.string.rate_message_0);
      }
      case 1: {
        return getString(R.string.rate_message_1);
      }
      case 2: {
        return getString(R.string.rate_message_2);
      }
      case 4: {
        return highRatingText == null
            ? getString(R.string.rate_message_4) : highRatingText;
      }
      default: {
        return getString(R.string.rate_message_3);
      }
    }
  }

  /**
   * Scales and fades the card, fades in the title and rating views, then fades faces 0 to 3 one by
   * one and scales face 4 last. Everything is made visible after beginDelayedTransition so all of
   * it animates in; showListener then starts revertRatingView.
   */
  private void showIntro() {
    TransitionSet transitionGroup = new TransitionSet();
    animateCardOvershoot(transitionGroup);
    animateCard(transitionGroup);
    animateTitle(transitionGroup);
    animateLastFace(transitionGroup, 400);
    animateFaces(transitionGroup, true, 400);

    transitionGroup.addListener(showListener);
    TransitionManager.beginDelayedTransition(rootLayoutView, transitionGroup);
    cardViewLayout.setVisibility(View.VISIBLE);
    titleText.setVisibility(View.VISIBLE);
    setAllVisibility(ratingStarViews, View.VISIBLE);
    setAllVisibility(faceImages, View.VISIBLE);
    introShown = true;
  }

  /**
   * Starts at delay plus 1120 ms, which is 1520 with 400, just as face 3's fade-in, starting at
   * 1280 for 240 ms, ends.
   */
  private void animateLastFace(TransitionSet transitionGroup, int delay) {
    View lastFaceView = faceImages.get(4);
    com.transitionseverywhere.extra.Scale t = new com.transitionseverywhere.extra.Scale();
    t.addTarget(lastFaceView);
    t.setDuration(480);
    t.setStartDelay(delay + 960 + 160);
    t.setInterpolator(new OvershootInterpolator(2.5f));
    transitionGroup.addTransition(t);
  }

  /**
   * The title and all five rating views fade in together from 120 ms.
   */
  private void animateTitle(TransitionSet transitionGroup) {
    Transition tt = new Fade(Fade.IN);
    tt.addTarget(titleText);
    addAllTargets(ratingStarViews, tt);
    tt.setStartDelay(120);
    tt.setDuration(280);
    tt.setInterpolator(new LinearInterpolator());
    transitionGroup.addTransition(tt);
  }

  private void addAllTargets(List<View> views, Transition t) {
    for (View v : views) {
      t.addTarget(v);
    }
  }

  private void animateCard(TransitionSet transitionGroup) {
    Transition t = new Fade(Fade.IN);
    t.setDuration(400);
    t.addTarget(cardViewLayout);
    t.setInterpolator(new FastOutSlowInInterpolator());
    transitionGroup.addTransition(t);
  }

  /**
   * The card pops in with a 2.3 overshoot while animateCard's 400 ms fade-in runs alongside.
   */
  private void animateCardOvershoot(TransitionSet transitionGroup) {
    Transition tt = new com.transitionseverywhere.extra.Scale();
    tt.setInterpolator(new OvershootInterpolator(2.3f));
    tt.addTarget(cardViewLayout);
    tt.setDuration(400);
    transitionGroup.addTransition(tt);
  }

  /**
   * Animates the cursor holder's bounds, which showFeedback shrinks to a width of 1.
   */
  private void animateCursorHolder(TransitionSet transitionGroup) {
    Transition t = new ChangeBounds();
    t.addTarget(cardView);
    t.setDuration(440);
    t.setStartDelay(320);
    t.setInterpolator(new LinearInterpolator());
    transitionGroup.addTransition(t);
  }

  private void resetScale(View view) {
    view.setScaleX(1);
    view.setScaleY(1);
  }

  /**
   * setAngle runs before the transition captures its start state; both circles then rotate over
   * 480 ms toward the rotation set after the transition begins, and the second circle fades in
   * from 320 ms.
   */
  private void animateRightCircle(TransitionSet transitionGroup) {
    feedbackPanel.setAngle(360f);
    Transition rt = new com.transitionseverywhere.Rotate();
    rt.setDuration(480);
    rt.addTarget(ratingPanel);
    rt.addTarget(feedbackPanel);
    rt.setStartDelay(0);
    rt.setInterpolator(new LinearInterpolator());

    Transition t = new Fade(Fade.IN);
    t.addTarget(feedbackPanel);
    t.setDuration(160);
    t.setStartDelay(320);
    t.setInterpolator(new LinearInterpolator());
    transitionGroup.addTransition(t);
    transitionGroup.addTransition(rt);
  }

  /**
   * Hides the form at once, then animates the card to the thanks height with half the rating top
   * margin while the circles and the cursor holder animate; thanksListener then starts the exit.
   */
  private void showFeedback() {
    //Hide everything..
    ratingMessage.setVisibility(View.INVISIBLE);
    feedbackSubtitle.setVisibility(View.INVISIBLE);
    feedbackIcon.setVisibility(View.INVISIBLE);
    feedbackContainer.setVisibility(View.INVISIBLE);

    rateButton.setVisibility(View.INVISIBLE);
    submitButton.setVisibility(View.INVISIBLE);
    feedbackInput.setVisibility(View.INVISIBLE);
    feedbackDivider.setVisibility(View.INVISIBLE);
    inputGroup.setVisibility(View.INVISIBLE);
    ratingPanelView.setVisibility(View.INVISIBLE);
    setAllVisibility(faceImages, View.INVISIBLE);
    setAllVisibility(ratingStarViews, View.INVISIBLE);

    //and show the correct view
    thanksText.setVisibility(View.VISIBLE);

    //Create the group of transitions to play
    TransitionSet transitionGroup = new TransitionSet();
    //Resize the card
    animateCardSize(transitionGroup, 0, 320);
    //Start the circles
    animateRightCircle(transitionGroup);
    //Resize the cursor holder
    animateCursorHolder(transitionGroup);

    ConstraintLayout.LayoutParams cardParam =
        (ConstraintLayout.LayoutParams) cardViewLayout.getLayoutParams();
    cardParam.height = (int) resources.getDimension(R.dimen.thanks_height);

    cardParam.topMargin = (int) (resources.getDimension(R.dimen.rating_top_margin) / 2f);

    ConstraintLayout.LayoutParams cursorParam =
        (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
    // A width of 1 gives the cursor holder's bounds change its end size.
    cursorParam.width = 1;
    transitionGroup.addListener(thanksListener);

    //Start the animation
    TransitionManager.beginDelayedTransition(rootLayoutView, transitionGroup);
    cardViewLayout.setLayoutParams(cardParam);

    //Showing the hidden views at the end of the animation
    ratingPanel.setRotation(350f);
    ratingPanel.setVisibility(View.VISIBLE);
    feedbackPanel.setVisibility(View.VISIBLE);
    rootLayout.setVisibility(View.VISIBLE);
    cardView.setVisibility(View.VISIBLE);
    cardView.setLayoutParams(cursorParam);
  }

  /**
   * Plays the exit on a restart after a rating: everything fades 750 ms later, then the dialog
   * closes with onDismissed, but only if the fragment is still added.
   */
  private void showThanks() {
    runExitAnimation(new Transition.TransitionListener() {
      @Override public void onTransitionCancel(Transition transition) {
        if (isAdded()) closeDialog(true);
      }

      @Override public void onTransitionEnd(Transition transition) {
        if (isAdded()) closeDialog(true);
      }

      @Override public void onTransitionPause(Transition transition) {
      }

      @Override public void onTransitionStart(Transition transition) {
      }

      @Override public void onTransitionResume(Transition transition) {
      }
    }, 750);
  }

  /**
   * Removes any pending blink before posting, so repeated calls keep a single chain; the first
   * toggle comes 500 ms later.
   */
  private void startCursorBlink() {
    if (handler == null) {
      handler = new Handler();
    } else {
      cancelCursorBlink();
    }
    handler.postDelayed(cursorBlinker, 500L);
  }

  private void cancelCursorBlink() {
    if (handler != null) handler.removeCallbacks(cursorBlinker);
  }

  /**
   * The drawn cursor blinks only between transitions, while the real input is unfocused, the
   * rating is below 4 and the input is shown.
   */
  private boolean shouldBlinkCursor() {
    return !transitioning && !feedbackInput.isFocused() && selectedRating < 4
        && feedbackInput.getVisibility() == View.VISIBLE;
  }

  /**
   * Removing the listener from the revert set keeps a pause and a later end from both running
   * this. Unless a rating was tapped or the pulse was stopped, rating view 4 then pulses by 10%
   * with face 4 fading in step.
   */
  private void onTransitionFinished(Transition.TransitionListener listener) {
    if (pendingTransition != null) {
      pendingTransition.removeListener(listener);
    }
    transitioning = false;
    // readyToDismiss is set here only when dismissable is true; otherwise it waits for
    // onRatingTransitionEnd.
    if (dismissable) readyToDismiss = true;
    if (!animationStopped && !ratingSelected) {
      startPulse(ratingStar4, .1f, true, faceImage4);
    }
  }

  /**
   * Must run before any other method reads a view field. onRatingClicked reads the tags 0 to 4 set
   * here; taps on the root layout and rating panel attempt a non-forced close, and the later panel
   * forces one.
   */
  private void bindViews(View view) {
    resources = getContext().getResources();
    rootLayoutView = (ConstraintLayout) view.findViewById(R.id.rootLayout);
    cardViewLayout = (CardView) view.findViewById(R.id.cardView);
    ratingPanelView = view.findViewById(R.id.ratingContainer);
    laterPanel = view.findViewById(R.id.laterContainer);
    ratingStar0 = (ImageView) view.findViewById(R.id.rating0);
    ratingStar1 = (ImageView) view.findViewById(R.id.rating1);
    ratingStar2 = (ImageView) view.findViewById(R.id.rating2);
    ratingStar3 = (ImageView) view.findViewById(R.id.rating3);
    ratingStar4 = (ImageView) view.findViewById(R.id.rating4);
    faceImage0 = (ImageView) view.findViewById(R.id.face0);
    faceImage1 = (ImageView) view.findViewById(R.id.face1);
    faceImage2 = (ImageView) view.findViewById(R.id.face2);
    faceImage3 = (ImageView) view.findViewById(R.id.face3);
    faceImage4 = (ImageView) view.findViewById(R.id.face4);

    ratingStar0.setTag(0);
    ratingStar1.setTag(1);
    ratingStar2.setTag(2);
    ratingStar3.setTag(3);
    ratingStar4.setTag(4);

    ratingStarViews.add(ratingStar0);
    ratingStarViews.add(ratingStar1);
    ratingStarViews.add(ratingStar2);
    ratingStarViews.add(ratingStar3);
    ratingStarViews.add(ratingStar4);

    faceImages.add(faceImage0);
    faceImages.add(faceImage1);
    faceImages.add(faceImage2);
    faceImages.add(faceImage3);
    faceImages.add(faceImage4);

    feedbackIcon = (ImageView) view.findViewById(R.id.feedbackIcon);
    feedbackContainer = (ViewGroup) view.findViewById(R.id.feedbackLayout);
    titleText = (TextView) view.findViewById(R.id.title);
    thanksText = (TextView) view.findViewById(R.id.thanks);
    ratingMessage = (TextView) view.findViewById(R.id.ratingMessage);
    feedbackSubtitle = (TextView) view.findViewById(R.id.feedbackTitle);
    inputGroup = view.findViewById(R.id.inputGroup);
    feedbackInput = (AppCompatEditText) view.findViewById(R.id.feedbackInput);
    feedbackDivider = view.findViewById(R.id.divider);
    cursorView = view.findViewById(R.id.cursor);
    submitButton = (TextView) view.findViewById(R.id.submit);
    rateButton = (DrawableTextView) view.findViewById(R.id.rate);

    ratingPanel = (Circle) view.findViewById(R.id.circle1);
    feedbackPanel = (Circle) view.findViewById(R.id.circle2);
    rootLayout = (ImageView) view.findViewById(R.id.rootImage);
    cardView = view.findViewById(R.id.cursorHolder);

    View.OnClickListener ratingPanelClickListener = this::onRatingPanelClicked;
    rootLayoutView.setOnClickListener(ratingPanelClickListener);
    ratingPanelView.setOnClickListener(ratingPanelClickListener);
    laterPanel.setOnClickListener(this::onLaterClicked);

    setClickListeners(ratingStarViews, (v) -> onRatingClicked(v));
    rateButton.setOnClickListener(this::onRateClicked);
    submitButton.setOnClickListener(this::onSubmitClicked);
  }

  private void onRatingPanelClicked(View view) {
    dismissDialog(false);
  }

  private void dismissDialog(boolean force) {
    if (force || canDismiss()) closeDialog(true);
  }

  private void onLaterClicked(View view) {
    dismissDialog(true);
  }

  private void onSubmitClicked(View view) {
    submitFeedback();
  }

  private void submitFeedback() {
    // The trimmed text is kept for notifyFeedback, which runs at the end of the exit animation; an
    // input of only spaces is reported as an empty string.
    feedbackText = feedbackInput.getText().toString().trim();
    showFeedback();
  }

  /**
   * Back presses follow the same canDismiss rule as outside taps instead of closing directly.
   */
  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new androidx.appcompat.app.AppCompatDialog(getContext(), getTheme()) {
      @Override public void onBackPressed() {
        if (canDismiss()) closeDialog(true);
      }
    };
  }

  private void notifyDismissed() {
    if (callback != null) {
      callback.onDismissed();
    }
  }

  private void notifyFeedback() {
    if (callback != null) {
      callback.onFeedbackSent(feedbackText);
    }
  }

  private void animateThanks() {
    //Close the dialog and report the feedback once the exit animation ends
    runExitAnimation(new Transition.TransitionListener() {
      @Override public void onTransitionCancel(Transition transition) {
        // closeDialog(false) skips onDismissed here; the feedback callback is sent instead, and it
        // is sent even when the dialog is no longer added.
        if (isAdded()) closeDialog(false);
        notifyFeedback();
      }

      @Override public void onTransitionEnd(Transition transition) {
        if (isAdded()) closeDialog(false);
        notifyFeedback();
      }

      @Override public void onTransitionPause(Transition transition) {
      }

      @Override public void onTransitionStart(Transition transition) {
      }

      @Override public void onTransitionResume(Transition transition) {
      }
    }, 1500);
  }

  /**
   * Shrinks the card to 20% scale and fades every other view over 100 ms, all starting together
   * after startDelay; each visibility is set after the transition begins so every change is
   * animated.
   */
  private void runExitAnimation(Transition.TransitionListener listener, int startDelay) {
    Transition t = new Fade(Fade.OUT);
    t.excludeTarget(cardViewLayout, true);
    t.setDuration(100);
    t.setInterpolator(new androidx.interpolator.view.animation.FastOutLinearInInterpolator());

    com.transitionseverywhere.extra.Scale st2 = new com.transitionseverywhere.extra.Scale(.2f);
    st2.addTarget(cardViewLayout);
    st2.setDuration(400);
    st2.setInterpolator(new AnticipateInterpolator());

    Transition tt2 = new Fade(Fade.OUT);
    tt2.setDuration(400);
    st2.setInterpolator(new AccelerateInterpolator());

    TransitionSet transitionGroup = new TransitionSet();
    // Ordering 0 plays all three transitions at once rather than one after another.
    transitionGroup.setOrdering(0);
    transitionGroup.setStartDelay(startDelay);
    transitionGroup.addTransition(st2);
    transitionGroup.addTransition(t);
    transitionGroup.addTransition(tt2);
    transitionGroup.addListener(listener);

    TransitionManager.beginDelayedTransition(rootLayoutView, transitionGroup);
    cardViewLayout.setVisibility(View.INVISIBLE);
    thanksText.setVisibility(View.INVISIBLE);
    rootLayout.setVisibility(View.INVISIBLE);
    cardView.setVisibility(View.INVISIBLE);
    ratingPanel.setVisibility(View.INVISIBLE);
    feedbackPanel.setVisibility(View.INVISIBLE);
    ratingMessage.setVisibility(View.INVISIBLE);
    feedbackSubtitle.setVisibility(View.INVISIBLE);
    feedbackIcon.setVisibility(View.INVISIBLE);
    feedbackContainer.setVisibility(View.INVISIBLE);
    // A submit button that is already GONE stays GONE, so the layout does not get its space back
    // mid-animation.
    submitButton.setVisibility(submitButton.getVisibility() == View.GONE ? View.GONE : View.INVISIBLE);
    feedbackInput.setVisibility(View.INVISIBLE);
    feedbackDivider.setVisibility(View.INVISIBLE);
    rateButton.setVisibility(View.INVISIBLE);
    inputGroup.setVisibility(View.INVISIBLE);
    ratingPanelView.setVisibility(View.INVISIBLE);
    setAllVisibility(faceImages, View.INVISIBLE);
    setAllVisibility(ratingStarViews, View.INVISIBLE);
  }

  private void setAllVisibility(List<View> views, int visibility) {
    setVisibilityRange(views, views.size(), visibility);
  }

  /**
   * Stops the pulse, whose cancel handling still sees the previous rating, and hides the views
   * that the new branch fades in again. The top-rating path hides the input and the button; the
   * others hide the feedback icon and texts, and the button too when leaving rating 4.
   */
  private void hideViews(boolean lastItem) {
    cancelPulse();
    animationStopped = true;
    cursorView.setVisibility(View.INVISIBLE);

    if (lastItem) {
      feedbackInput.setVisibility(View.INVISIBLE);
      feedbackDivider.setVisibility(View.INVISIBLE);
      rateButton.setVisibility(View.INVISIBLE);
    } else {
      feedbackIcon.setVisibility(View.INVISIBLE);
      feedbackContainer.setVisibility(View.INVISIBLE);
      ratingMessage.setVisibility(View.INVISIBLE);
      feedbackSubtitle.setVisibility(View.INVISIBLE);
      if (selectedRating == 4) {
        rateButton.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * animationStopped is set before end(), so any update fired while ending is ignored and only the
   * end listener's reset applies.
   */
  private void cancelPulse() {
    animationStopped = true;
    if (pulseAnimator != null) {
      pulseAnimator.end();
      pulseAnimator.cancel();
    }
  }

  private void postWhenReady(DelayedAction action) {
    // Polls isVisible() every 30 ms and, once it returns true, runs the action 150 ms later.
    // Polling continues for as long as isVisible() stays false, until the dialog stops.
    readyHandler.postDelayed(new Runnable() {
      @Override public void run() {
        if (isVisible()) {
          readyHandler.postDelayed(action::onReady, 150L);
        } else {
          readyHandler.postDelayed(this, 30L);
        }
      }
    }, 30L);
  }

  private interface DelayedAction {
    void onReady();
  }

  /**
   * Runs an infinite 2-second pulse. The evaluator ignores the 1-to-1 range and maps fraction f to
   * a triangle, rising until 0.5 and then falling, giving 1 plus 2 times f times scale. With scale
   * 0.1, f 0.25 gives 1.05, f 0.5 gives 1.1 and f 0.75 gives 1.05. The fade target's alpha, (value
   * minus 1) divided by scale, runs from 0 to 1 and back.
   */
  private void startPulse(View target, float scale, boolean fade, View fadeTarget) {
    cancelPulse();
    animationStopped = false;
    pulseAnimator = ValueAnimator.ofFloat(1f, 1f);
    pulseAnimator.setDuration(2000);
    pulseAnimator.setEvaluator(new FloatEvaluator() {
      @Override
      public Float evaluate(float fraction, Number startValue, Number endValue) {
        if (fraction > 1f) {
          fraction = 0f;
        } else if (fraction > 0.5f) {
          fraction = 1f - fraction;
        }
        return fraction * 2f * scale + 1f;
      }
    });
    pulseAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        if (fade) fadeTarget.setVisibility(View.VISIBLE);
      }

      // End and cancel both restore the scale and full alpha, and leave the fade target shown only
      // when rating 4 is chosen.
      @Override public void onAnimationCancel(Animator animation) {
        resetScale(target);
        if (fade) {
          resetScale(fadeTarget);
          fadeTarget.setAlpha(1);
          if (selectedRating == 4) {
            fadeTarget.setVisibility(View.VISIBLE);
          } else {
            fadeTarget.setVisibility(View.INVISIBLE);
          }
        }
      }

      @Override public void onAnimationEnd(Animator animation) {
        resetScale(target);
        if (fade) {
          resetScale(fadeTarget);
          fadeTarget.setAlpha(1);
          fadeTarget.setVisibility(View.VISIBLE);
          if (selectedRating == 4) {
            fadeTarget.setVisibility(View.VISIBLE);
          } else {
            fadeTarget.setVisibility(View.INVISIBLE);
          }
        }
      }
    });

    pulseAnimator.addUpdateListener((valueAnimator) -> {
      if (animationStopped) return;
      final float value = (float) valueAnimator.getAnimatedValue();
      target.setScaleX(value);
      target.setScaleY(value);

      if (fade) {
        fadeTarget.setScaleX(value);
        fadeTarget.setScaleY(value);
        fadeTarget.setAlpha(((value - 1f) / 2f) / scale * 2f);
      }
    });
    pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
    pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
    pulseAnimator.start();
  }

  /**
   * Match-parent width and height make the layout span the whole window.
   */
  private void setFullscreen(Window w) {
    WindowManager.LayoutParams attrs = w.getAttributes();
    attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
    attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
    w.setAttributes(attrs);
  }

  /**
   * Stored in RateUsPreferences; showRateDialog checks it on every call.
   */
  public static void setDialogEnabled(Context context, boolean enabled) {
    RateUsPreferences.getInstance(context).setEnabled(enabled);
  }

  public static boolean isDialogEnabled(Context context) {
    return RateUsPreferences.getInstance(context).isEnabled();
  }

  /**
   * Each custom text falls back to its string resource when it is null.
   */
  private void updateTexts() {
    rateButton.setText(rateButtonText == null ? getString(R.string.later) : rateButtonText);
    submitButton.setText(submitButtonText == null ? getString(R.string.submit) : submitButtonText);
    feedbackInput.setHint(hintText == null ? getString(R.string.feedback_hint) : hintText);
    titleText.setText(titleMessage == null ? getString(R.string.rate_title) : titleMessage);
    thanksText.setText(thanksMessage == null ? getString(R.string.rate_thanks) : thanksMessage);
  }

  /**
   * Fades the faces out starting from face 4, hides them, and, when not dismissable, fades the
   * rating panel in at 1260 ms; the set is kept in pendingTransition so that hideListener can
   * detach from it.
   */
  private void revertRatingView() {
    TransitionSet scene = new TransitionSet();
    animateFaces(scene, false, 300);
    if (!dismissable) fadeInView(scene, ratingPanelView);
    scene.addListener(hideListener);

    pendingTransition = scene;

    TransitionManager.beginDelayedTransition(rootLayoutView, scene);
    setAllVisibility(faceImages, View.INVISIBLE);
    if (!dismissable) ratingPanelView.setVisibility(View.VISIBLE);
  }

  /**
   * Fades the given view in from 1260 ms over 300 ms.
   */
  private void fadeInView(TransitionSet transitionGroup, View ratingPanelView) {
    Transition tt2 = new Fade(Fade.IN);
    tt2.addTarget(ratingPanelView);
    tt2.setStartDelay(1260);
    tt2.setDuration(300);
    tt2.setInterpolator(new LinearInterpolator());
    transitionGroup.addTransition(tt2);
  }
}
