/*
 * Gives ExoPlayer only the MPEG-TS extractor, through one shared instance that ignores the Uri and
 * headers it is passed.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;

import java.util.Map;

public final class TsExtractorsFactory implements ExtractorsFactory {
   public static final TsExtractorsFactory INSTANCE = new TsExtractorsFactory();

   @Override
   public final Extractor[] createExtractors() {
      // This delegates to TsExtractor.FACTORY, so the result matches that factory's extractor set.
      return TsExtractor.FACTORY.createExtractors();
   }

   @Override
   public Extractor[] createExtractors(Uri uri, Map map) {
      // ExoPlayer passes the media Uri and response headers here; neither changes the extractors.
      return createExtractors();
   }
}
