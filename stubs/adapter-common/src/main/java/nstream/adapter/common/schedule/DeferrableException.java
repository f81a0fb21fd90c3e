// Stand-in: a failure that skips one piece of work.
package nstream.adapter.common.schedule;

public class DeferrableException extends Exception {
  public DeferrableException(String message) { super(message); }
  public DeferrableException(String message, Throwable cause) { super(message, cause); }
}
