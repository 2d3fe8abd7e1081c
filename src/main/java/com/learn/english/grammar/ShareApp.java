/*
 * A sharing screen with three buttons. Each builds an intent carrying the store link from
 * resources and starts it through send, and a back button closes the screen. send turns a missing
 * target app into a short toast instead of a crash. Back plays a slide animation.
 */
package com.learn.english.grammar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Shares the app's store link through WhatsApp, e-mail or any app that takes plain text.
 */
public class ShareApp extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
        String link = getString(R.string.app_store_link);

        findViewById(R.id.whatsapp).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Restricting the intent to one package means only that app may take it. If the app is
            // not installed, startActivity throws and the toast shows.
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT, link);
            send(intent, R.string.no_whatsapp_client);
        });
        findViewById(R.id.email).setOnClickListener(v -> {
            // ACTION_SENDTO with a bare mailto: URI matches only e-mail apps, which receive the
            // subject and the body with the link.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_via_mail_subject));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_via_mail_body) + "\n" + link);
            send(intent, R.string.no_mail_client);
        });
        findViewById(R.id.othersShare).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, link);
            send(Intent.createChooser(intent, getString(R.string.share_app_using_other_client)), R.string.no_mail_client);
        });
        findViewById(R.id.backIcon).setOnClickListener(v -> onBackPressed());
    }

    private void send(Intent intent, int missingMessage) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException is the failure handled here, shown as the message passed
            // for that button.
            Toast.makeText(this, missingMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the left-in, right-out animation replaces the default transition of
        // the finishing screen.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
