package testsupport;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's WebView that also keeps each view a page is loaded into, in order, so that a test can reach the
 * "jsinterface" bridge of a search the app runs on a manager of its own (a download's). Use with
 * {@code @Config(shadows = SearchPages.class)}.
 */
@Implements(WebView.class)
public class SearchPages extends ShadowWebView {
    public static final List<ShadowWebView> LOADED = new ArrayList<>();

    @Override
    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        LOADED.add(this);
    }
}
