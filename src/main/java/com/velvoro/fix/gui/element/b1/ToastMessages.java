/*
 * Static helpers that show short messages and set up the premium-offer views. bindPremiumLink
 * wires the two clickable views and enlarges one phrase inside the info text. showErrorToast logs
 * the message and shows it as a styled toast. showServerError hands a platform toast to
 * ToastRunnable through runOnUiThread, so it can be called from a background thread.
 */
package com.velvoro.fix.gui.element.b1;

import timber.log.Timber;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.github.johnpersano.supertoasts.library.SuperToast;
import com.velvoro.fix.R;
import com.velvoro.fix.gui.listener.ActionCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class ToastMessages {
  /**
   * A tap on root goes to the listener only when one is given. A tap on link shows a notice toast
   * instead. info gets new text only when the phrase is found.
   */
  public static void bindPremiumLink(Context context, TextView root, TextView info, TextView link, ActionCallback listener) {
    root.setOnClickListener(view -> {
      if (listener != null) {
        listener.onAction();
      }
    });
    // OR-ing the flag adds the underline while keeping the existing paint flags.
    link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    link.setOnClickListener(view -> {
      SuperToast toast = SuperActivityToast.create(context, new Style(), 1);
      toast.setText(context.getString(R.string.premium_filters_are_for_subscribed_users_only));
      // This notice stays for 2750 ms, which is shorter than the 3500 ms used for error toasts
      // below.
      toast.setDuration(2750);
      toast.setFrame(2);
      toast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(""));
      toast.setAnimations(4);
      toast.show();
    });
    String sourceString = context.getString(R.string.unlock_premium_filters);
    Spannable spannable = new SpannableString(sourceString);
    // DOTALL lets the surrounding .* match across line breaks, so a multi-line string still
    // matches. Group 1 gives the start and end of the phrase.
    Matcher matcher = Pattern.compile(".*(Talmenia Pro).*", Pattern.DOTALL).matcher(sourceString);
    // With no match, info keeps whatever text it had before.
    if (matcher.find()) {
      // 1.05f makes the phrase 5 percent larger. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
      // edge from taking the larger size.
      spannable.setSpan(new RelativeSizeSpan(1.05f), matcher.start(1), matcher.end(1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      info.setText(spannable);
    }
  }

  public static void showErrorToast(String message, Context context) {
    // A null context returns before logging, so the message is dropped without a trace.
    if (context == null) {
      return;
    }
    Timber.e("ErrorMessage: %s", message);
    SuperToast toast = SuperActivityToast.create(context, new Style(), 1);
    toast.setText(message);
    toast.setDuration(3500);
    toast.setFrame(2);
    toast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor(""));
    toast.setAnimations(4);
    toast.show();
  }

  public static void showServerError(Exception e, Activity activity) {
    if (activity != null) {
      String errorMessage = activity.getResources().getString(R.string.server_error_variant2);
      // runOnUiThread runs the toast at once when already on the UI thread, and otherwise posts it
      // there.
      activity.runOnUiThread(new ToastRunnable(activity, errorMessage));
      Timber.d(errorMessage);
      Timber.e(e);
    }
  }
}
