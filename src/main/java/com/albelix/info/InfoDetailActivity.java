/*
 * Shows an info page at once from the Info passed in the Intent, then fetches it again by id and
 * redraws it from the server's copy. show stores the Info in the info field, and load reads the id
 * from that field, so show must run first. show sets the title and thumbnail, then wraps the HTML
 * content in a page with a viewport tag and an optional stylesheet link before loading it into the
 * WebView. On an error the page stays as shown, and the flash message offers a retry that calls
 * load.
 */
package com.albelix.info;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.info.InfoDetailRequest;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.module.Module;
import com.albelix.pendleleisuretrust.R;
import com.albelix.utils.FlashMessage;
import com.bumptech.glide.Glide;

import org.parceler.Parcels;

/**
 * One info page: the Info of its Info_PARCEL_KEY extra, shown at once and then as the server has
 * it now, its HTML content in a web view with the page's base URL and stylesheet.
 */
public class InfoDetailActivity extends Activity implements BaseApiClient.Listener {
    public Info info;
    public FlashMessage flashMessage;
    public View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
        Module module = Parcels.unwrap(getIntent().getParcelableExtra("Module_PARCEL_KEY"));
        if (module != null) {
            setTitle(module.name);
        }
        flashMessage = findViewById(R.id.flash_message);
        progress = findViewById(R.id.progress);
        // Runs before load because load takes info.id from the field that show sets.
        show(Parcels.unwrap(getIntent().getParcelableExtra("Info_PARCEL_KEY")));
        load();
    }

    public void load() {
        progress.setVisibility(View.VISIBLE);
        new InfoDetailRequest(this, info.id).execute();
    }

    public void show(Info shown) {
        info = shown;
        ((TextView) findViewById(R.id.title)).setText(info.getTitle());
        ImageView image = findViewById(R.id.image);
        // An empty thumbnail URL hides the image view.
        image.setVisibility(TextUtils.isEmpty(info.getThumbImageUrl()) ? View.GONE : View.VISIBLE);
        Glide.with(this).load(Uri.parse(info.getThumbImageUrl())).into(image);
        // With no stylesheet URL, no link tag is added. The URL is HTML-encoded because it sits
        // inside an attribute value, so an & in it becomes &amp;.
        String css = info.defaultCssUrl == null ? "" : "<link rel=\"stylesheet\" href=\"" + TextUtils.htmlEncode(info.defaultCssUrl) + "\">";
        // content goes into the body as markup without escaping; the viewport tag sizes the page
        // to the device width.
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\">" + css + "</head><body>" + info.content + "</body></html>";
        ((WebView) findViewById(R.id.content)).loadDataWithBaseURL(info.infoBaseUrl, html, "text/html", "utf-8", null);
    }

    @Override
    public void onSuccessResponse(BaseApiClient source, Object result) {
        runOnUiThread(() -> {
            progress.setVisibility(View.GONE);
            // The server's Info replaces the field, so a later retry uses its id.
            show((Info) result);
        });
    }

    @Override
    public void onErrorResponse(BaseApiClient source, MFResponseError error) {
        runOnUiThread(() -> {
            progress.setVisibility(View.GONE);
            flashMessage.showError(error, this::load);
        });
    }
}
