/*
 * Carries one integer count on top of BaseModel, through a getter and setter.
 */
package unnamed;

public class CountModel extends BaseModel {
    public int count;

    public int getCount(){
        return count;
    }

    public void setCount(int count){
        this.count=count;
    }
}
