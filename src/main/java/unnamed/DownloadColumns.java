package unnamed;

/**
 * The columns of the provider's download table that the download screens read.
 */
public class DownloadColumns {
    public static final String[] projection = {
            "_id", "id_download", "status", "total_bytes", "file_path", "title", "thumb",
            "serial_id", "source", "episode_alias", "episode_id", "imdb", "create_at"
    };
}
