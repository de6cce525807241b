package unnamed;

import java.util.ArrayList;

/**
 * Receives one page of parsed items (VideoModel, PeopleModel, Genres, Episode, MoreApp or image
 * URLs, as the request asks) or the error's message.
 */
public interface ListCallback {
    void onSuccess(ArrayList<Object> list);

    void onError(String message);
}
