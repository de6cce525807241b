/*
 * Supplies the helper's writable database as a plain Object through the ObjectSupplier contract.
 * get asks the helper again on every call, and of is a shorter way to call the constructor.
 */
package unnamed;

public final class WritableDatabaseSupplier implements CursorMapperContract.ObjectSupplier {

  public final SQLiteOpenHelperWrapper helper;

  public WritableDatabaseSupplier(final SQLiteOpenHelperWrapper helper) {
    this.helper = helper;
  }

  public static CursorMapperContract.ObjectSupplier of(final SQLiteOpenHelperWrapper helper) {
    return new WritableDatabaseSupplier(helper);
  }

  @Override
  public Object get() {
    return helper.getWritableDatabase();
  }
}
