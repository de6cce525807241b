/*
 * Holds a mutable title for the Titled interface on top of BaseResource; setRank ignores its
 * argument.
 */
package unnamed;

public class TitledItem2 extends BaseResource implements Titled {
    public String title;

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public void setRank(final short rank) {
    }

}
