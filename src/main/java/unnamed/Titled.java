/*
 * Title getter and setter, plus a short rank that can only be set.
 */
package unnamed;

public interface Titled {
    String getTitle();

    void setTitle(String title);

    void setRank(short rank);
}
