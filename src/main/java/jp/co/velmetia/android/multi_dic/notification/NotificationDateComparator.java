/*
 * Orders notifications by parsed begin date, newest first, for the expiry pass in
 * NotificationSync.
 */
package jp.co.velmetia.android.multi_dic.notification;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

// newest begin date first
public final class NotificationDateComparator
  implements Comparator<NotificationItem>
{
  @Override
  public final int compare(NotificationItem o1, NotificationItem o2)
  {
    return compareByBeginDate(o1, o2);
  }
  
  /**
   * A begin date that fails to parse makes the pair compare as equal (0) rather than throwing.
   */
  private static int compareByBeginDate(NotificationItem item1, NotificationItem item2) {
    int result = 0;
    try {
      Date begin1 = NotificationSync.dateFormat.parse(item1.span.begin);
      Date begin2 = NotificationSync.dateFormat.parse(item2.span.begin);

      // The negated difference is mapped to its sign instead of being cast to int, so large gaps
      // cannot overflow. For example, if item1 begins one hour before item2, the difference is
      // -3600000, negated to 3600000, so the result is 1 and item1 sorts after item2.
      long value = -(begin1.getTime() - begin2.getTime());
      if (value > 0L) {
        result = 1;
      } else if (value != 0L) {
        result = -1;
      }
    } catch (ParseException e) {
    }
    return result;
  }
}
