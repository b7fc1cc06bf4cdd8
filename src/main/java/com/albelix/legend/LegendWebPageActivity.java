/*
 * Hosts a provider page in a WebView and checks each navigation the page starts. Ordinary
 * addresses load as usual, while any address on the app's mfa scheme goes to handleUrl, which ends
 * the screen with a result.
 */
package com.albelix.legend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.club.AppContext;

/**
 * Shows a page of the payment provider (add a card, pay on the web). When the page goes to the
 * app's return address, mfa://closeview or mfa://payment/<the return id kept for this payment>, the
 * screen closes with RESULT_OK; any other mfa:// address, or going back, closes it without.
 */
public class LegendWebPageActivity extends Activity {

    /**
     * Builds the launch intent. onCreate loads whatever address it finds under "url".
     */
    public static Intent intent(Context context, String url) {
        return new Intent(context, LegendWebPageActivity.class).putExtra("url", url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        // Script is turned on so the provider's pages can run.
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load the address itself; true means handleUrl
                // has already dealt with it.
                return handleUrl(request.getUrl());
            }
        });
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }

    public boolean handleUrl(Uri url) {
        if (!"mfa".equals(url.getScheme())) {
            return false;
        }
        // Read again on each mfa address, so the comparison uses the id stored for the latest
        // payment.
        String returnId = AppContext.getInstance().getPreferences().getString("SHARED_PREFERENCE_PAYMENT_RETURN_ID", null);
        boolean done = "closeview".equals(url.getHost())
                || ("payment".equals(url.getHost()) && returnId != null && returnId.equals(url.getLastPathSegment()));
        setResult(done ? RESULT_OK : RESULT_CANCELED);
        finish();
        return true;
    }
}
