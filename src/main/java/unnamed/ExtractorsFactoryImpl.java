package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.Map;

/**
 * Single shared factory; the Uri variant passes itself to ExtractorProvider.
 */
public final class ExtractorsFactoryImpl implements ExtractorsFactory {
    public static final ExtractorsFactoryImpl INSTANCE = new ExtractorsFactoryImpl();

    @Override
    public final Extractor[] createExtractors() {
        return ExtractorProvider.createDefault();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return ExtractorProvider.createForUri(this, uri, responseHeaders);
    }
}
