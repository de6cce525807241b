/*
 * Declares path-based file operations: resolving and naming the file for a given c object, then
 * deleting, creating, pre-allocating to a length and checking existence. A nested helper fills in
 * createFile's reset flag when a caller leaves it out.
 */
package unnamed;

import java.io.IOException;

public interface FileStorage {

    public com.tonyodev.fetch2core.b resolveFile(com.tonyodev.fetch2core.a.c dl) throws IOException;

    String getFilePath(com.tonyodev.fetch2core.a.c dl);

    boolean deleteFile(String filePath);

    String createFile(String filePath, boolean reset) throws IOException;

    boolean allocateFile(String filePath, long length) throws IOException;

    boolean fileExists(String filePath);

    // Default-argument bridge for createFile
    final class FileStorageDefaults {
        public static String createFile(FileStorage fileStorage, String filePath, boolean reset, int defaultsMask, Object marker) throws IOException {
            // Only a null marker proceeds; any other value is rejected before createFile is
            // called.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createFile");
            } else {
                // Bit 2 of the mask means reset was omitted, so it falls back to false; e.g. mask
                // 2 forces false whatever value was passed in.
                if ((defaultsMask & 2) != 0) {
                    reset = false;
                }

                return fileStorage.createFile(filePath, reset);
            }
        }
    }
}
