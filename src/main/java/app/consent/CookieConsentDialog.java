/*
 * Builds and shows a cookie-consent alert whose HTML message ends in a privacy link, and which
 * cannot be dismissed by touching outside it. Accepting stores true under the caller's preference
 * key and then calls the listener. Pressing back stores false and finishes the host activity.
 */
package app.consent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import app.res.Strings;

public class CookieConsentDialog {
    public static AlertDialog show(final Activity activity, final ConsentListener consentListener, final String key, final SharedPreferences sharedPreferences) {
        // Parsed as HTML so the anchor becomes a link span; under HTML rules the newline is only
        // whitespace.
        Spanned fromHtml = Html.fromHtml(activity.getString(Strings.cookie_consent) + "\n<a href=\"http://www.app-site.example/privacy-policy/\">" + activity.getString(Strings.more_details) + "</a>");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(Strings.cookie_consent_title));
        builder.setMessage(fromHtml);
        builder.setPositiveButton(activity.getString(Strings.accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                // The flag is written before the listener runs, so onAccepted can already read the
                // stored consent.
                sharedPreferences.edit().putBoolean(key, true).apply();
                consentListener.onAccepted();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only the back key is acted on; returning false for it too leaves the event to
                // the dialog's own handling.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                sharedPreferences.edit().putBoolean(key, false).apply();
                activity.finish();
                return false;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        return dialog;
    }

    public interface ConsentListener {
        void onAccepted();
    }
}
