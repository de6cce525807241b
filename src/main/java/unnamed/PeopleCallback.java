package unnamed;

import java.util.ArrayList;

/**
 * Receives a title's cast and crew as PeopleModel lists, or the error's message.
 */
public interface PeopleCallback {
    void onPeopleLoaded(ArrayList<Object> castList, ArrayList<Object> crewList);

    void onError(String message);
}
