/*
 * Supplies ExoPlayer with extractors for reading media containers by delegating to the library's
 * default factory.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.Map;

/**
 * Single shared factory of ExoPlayer's default extractors; the Uri variant gives the same set.
 */
public final class ExtractorsFactoryImpl implements ExtractorsFactory {
    public static final ExtractorsFactoryImpl INSTANCE = new ExtractorsFactoryImpl();

    @Override
    public final Extractor[] createExtractors() {
        // A new DefaultExtractorsFactory on each call returns new extractor instances, so callers
        // never share extractor state.
        return new DefaultExtractorsFactory().createExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return createExtractors();
    }
}
