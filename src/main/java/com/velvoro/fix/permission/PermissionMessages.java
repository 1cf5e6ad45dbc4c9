/*
 * Builds the permission dialog's message text with two phrases set in bold.
 */
package com.velvoro.fix.permission;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import androidx.fragment.app.DialogFragment;

import com.velvoro.fix.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PermissionMessages {

    // Bolds the access phrase and the app name inside the permission message
    static SpannableString buildPermissionMessage(DialogFragment fragment) {
        String allowAccess = fragment.getString(R.string.allow_access);
        String appName = fragment.getString(R.string.app_name);
        String allowAccessStatement = fragment.getString(R.string.allow_access_statement);
        SpannableString textSpannable = new SpannableString(allowAccessStatement);

        // Both strings are joined unquoted as regex alternatives, so any regex metacharacters in
        // them act as pattern syntax.
        Pattern bold = Pattern.compile("(" + allowAccess + "|" + appName + ")");

        Matcher m = bold.matcher(allowAccessStatement);
        while (m.find()) {
            // Each match gets its own bold span; EXCLUSIVE_EXCLUSIVE keeps text inserted at a
            // span's edges unbolded.
            textSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return textSpannable;
    }
}
