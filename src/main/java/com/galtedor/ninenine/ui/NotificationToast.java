package com.galtedor.ninenine.ui;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtedor.ninenine.R;
import com.galtedor.ninenine.model.SocialNotification;

/**
 * A toast for one visit: the visitor's picture and the visit text. With isDump (the app is in the
 * background and a full system notification carries the picture) the toast shows the text only.
 */
public class NotificationToast {

    public static Toast make(Context context, SocialNotification notification, int duration, boolean isDump) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_notification_toast, null);
        SimpleDraweeView pictureView = view.findViewById(R.id.toast_picture);
        TextView textView = view.findViewById(R.id.toast_text);

        if (isDump) {
            pictureView.setVisibility(View.GONE);
        } else {
            pictureView.setImageURI(notification.getUser().getPicture());
        }
        textView.setText(buildVisitText(context,
                notification.getUser().getGender(), notification.getVisitSocial()));

        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * The wording NotiListAdapter uses: he_or_she_visited_sns with he or she and the site in bold.
     */
    @SuppressWarnings("deprecation")
    private static Spanned buildVisitText(Context context, String gender, String site) {
        String pronoun = "male".equals(gender) ? context.getString(R.string.he) : context.getString(R.string.she);
        String html = String.format(context.getString(R.string.he_or_she_visited_sns), pronoun, site);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }
}
