/*
 * Computes four half-open ranges [start, end) from the given time in the default time zone.
 */
package jp.co.velmetia.android.multi_dic.database;

import java.util.Calendar;

/**
 * 閲覧履歴の日付区分の境界。区分 0 は今日、1 は昨日、2 は今週（昨日より前）、3 は今月（それより前）。
 */
public final class DateBoundary
{
	private final long[] starts = new long[4];
	private final long[] ends = new long[4];

	public DateBoundary(long nowMillis)
	{
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(nowMillis);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		starts[0] = day.getTimeInMillis();
		ends[0] = Long.MAX_VALUE;

		// From here on, day holds yesterday's midnight; the clones below add one day to get back
		// to today.
		day.add(Calendar.DAY_OF_MONTH, -1);
		starts[1] = day.getTimeInMillis();
		ends[1] = starts[0];

		Calendar week = (Calendar) day.clone();
		week.add(Calendar.DAY_OF_MONTH, 1);
		// Moves to the locale's first day of this week. If today is that day, the result is later
		// than yesterday, so min makes bucket 2 empty (start equals end).
		week.set(Calendar.DAY_OF_WEEK, week.getFirstDayOfWeek());
		starts[2] = Math.min(week.getTimeInMillis(), starts[1]);
		ends[2] = starts[1];

		Calendar month = (Calendar) day.clone();
		month.add(Calendar.DAY_OF_MONTH, 1);
		// Example: on the 1st, the month start is today's midnight, which is later than starts[2],
		// so bucket 3 comes out empty.
		month.set(Calendar.DAY_OF_MONTH, 1);
		starts[3] = Math.min(month.getTimeInMillis(), starts[2]);
		ends[3] = starts[2];
	}

	public long getStart(int bucket)
	{
		// bucket must be 0 to 3, or the array access throws.
		return starts[bucket];
	}

	public long getEnd(int bucket)
	{
		return ends[bucket];
	}
}
