/*
 * Declares storage for download records of type T: lookups by id, id list, status, file name or
 * query, single and bulk writes, deletion, counting, and a registered Observer that receives
 * single records. As a Closeable, it is released with close.
 */
package unnamed;

import com.tonyodev.fetch2.database.DownloadInfo;
import com.tonyodev.fetch2.e;

import java.io.Closeable;
import java.util.List;

public interface DownloadDao<T extends DownloadInfo>
  extends Closeable
{
  public abstract T get(int id);
  
  public abstract List<T> getByIds(List<Integer> ids);
  
  public abstract List<T> getByStatus(int status);
  
  public abstract T getByFileName(String fileName);
  
  public abstract void insertAll(List<? extends T> items);
  
  public abstract void update(T item);
  
  public abstract void updateAll(List<? extends T> items);
  
  public abstract void upsert(T item);
  
  public abstract void delete(T item);
  
  public abstract Observable<T, Boolean> getRemovable(T item);
  
  public abstract void clear();
  
  public abstract long count(boolean includeAll);
  
  public abstract List<T> getByQuery(e query);
  
  public abstract List<T> get();
  
  public abstract void setObserver(Observer<T> observer);
  
  public abstract Observer<T> getObserver();
  
  public abstract DatabaseHelper getDatabaseConfig();
  
  public abstract T getLastItem();
  
  /**
   * A single-method callback that is handed one record. It is installed with setObserver and read
   * back with getObserver.
   */
  public static interface Observer<T extends DownloadInfo>
  {
    public abstract void onItem(T item);
  }
}
