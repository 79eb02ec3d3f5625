/*
 * Holds one process-wide exception filter in a static field, replaced through setInstance;
 * subclasses decide per entity.
 */
package exception;

import com.heytap.nearx.track.internal.db.ExceptionEntity;

public abstract class ExceptionFilter {
  public static ExceptionFilter instance;

  public abstract boolean filter(ExceptionEntity exceptionEntity);

  public static void setInstance(ExceptionFilter filter) {
    instance = filter;
  }
}
