/*
 * Checked exception thrown by Badger.executeBadge. The two-argument form keeps the underlying
 * exception as its cause.
 */
package air.zhiji.app.function;

public class ShortcutBadgeException extends Exception
{
  private static final long serialVersionUID = 1L;

  public ShortcutBadgeException(String message)
  {
    super(message);
  }

  public ShortcutBadgeException(String message, Exception e)
  {
    super(message, e);
  }
}
