package com.selrito.commons.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailUtils {

    /**
     * Opens a chooser of the mail apps with a new message; the chooser also covers a device
     * without any.
     */
    public static void sendEmail(Context context, String[] to, String subject, String body, CharSequence chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
