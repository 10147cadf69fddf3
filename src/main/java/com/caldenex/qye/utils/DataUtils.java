/*
 * Formats and compares times for display, mostly given as Unix seconds. It produces relative
 * labels such as 刚刚, 今天, 昨天 or N小时前, fixed patterns through the shared static formatters, and
 * durations, ages and month counts. The timeToData methods multiply seconds by 1000 before
 * formatting, and the relative-label methods build on them or on the same formatters. isSameDay,
 * isSameMonth and isGreaterThanOneDay take milliseconds instead. All formatting uses the device
 * default time zone and locale.
 */
package com.caldenex.qye.utils;

import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * @ClassName: DataUtils
 * @Description: 时间工具类
 */
public class DataUtils {
	/**
	 * These formatters are shared by many methods. sdf also parses the yyyy-MM-dd input in getData
	 * and dataToTime.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");
	private static SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd HH:mm");
	private static SimpleDateFormat sdf4 = new SimpleDateFormat(
			"yyyy年MM月dd日 HH:mm");

	private static SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy年");

	private static SimpleDateFormat sdf6 = new SimpleDateFormat("MM月");

	private static SimpleDateFormat sdf7 = new SimpleDateFormat("yyyy年MM月");

	private static SimpleDateFormat sdf8 = new SimpleDateFormat("yyyy");
	private static SimpleDateFormat sdf9 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");

	// 根据时间戳输出当天，昨天
	public static String getTime1(String time) {
		// 获取当天0点0分的时间戳
		Calendar cal = Calendar.getInstance(); // java.util包
		// Moves the calendar to today's local midnight. zeroTime is that instant in seconds, so
		// time2 below is the number of seconds elapsed today.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);

		long zeroTime = cal.getTimeInMillis() / 1000;
		// time must be a decimal Unix-seconds string, or Long.parseLong throws
		// NumberFormatException.
		long addTime = Long.parseLong(time);
		long nowTime = System.currentTimeMillis() / 1000;
		long time1 = nowTime - addTime;
		long time2 = nowTime - zeroTime;
		// time1 is the item's age and time2 is the seconds since midnight. At 10:00 (time2 36000),
		// an item from 08:00 has age 7200 and gives 今天 08:00. An item from 20:00 the evening
		// before has age 50400, which is not under 36000 but is under 122400, so it gives 昨天
		// 20:00. Anything older goes to the date branch.
		if (time1 < (time2 + 60 * 60 * 24)) {// 大于0点，小于24点;昨天
			if (time1 < time2) {
				// An age under 60 seconds gives 刚刚. A future timestamp has a negative age and also
				// lands here.
				if (time1 < 60) {// 今天
					return "刚刚";
				} else {
					return "今天" + "  " + timeToData2(addTime);
				}
			} else {
				return "昨天" + "  " + timeToData2(addTime);
			}

		} else {
			// Older items compare year strings: the same year prints MM月dd日, and another year
			// prints yyyy-MM-dd.
			if (timeToData5(nowTime).equals(timeToData5(addTime))) {// 同一年
				return timeToData1(addTime);
			} else {
				return timeToData(addTime);
			}
		}
	}

	// 根据时间戳输出 今天，昨天
	public static String getTime2(String time) {
		// 获取当天0点0分的时间戳
		Calendar cal = Calendar.getInstance(); // java.util包
		// Splits the day the same way as getTime1, but the labels carry no clock time. Older items
		// print only MM月 in the same year, or yyyy年MM月 otherwise.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);

		long zeroTime = cal.getTimeInMillis() / 1000;
		long addTime = Long.parseLong(time);
		long nowTime = System.currentTimeMillis() / 1000;
		long time1 = nowTime - addTime;
		long time2 = nowTime - zeroTime;
		if (time1 < (time2 + 60 * 60 * 24)) {// 大于0点，小于24点;昨天
			if (time1 < time2) {
				if (time1 < 60) {// 今天
					return "刚刚";
				} else {
					return "今天";
				}
			} else {
				return "昨天";
			}

		} else {
			if (timeToData5(nowTime).equals(timeToData5(addTime))) {// 同一年
				return timeToData6(addTime);
			} else {
				return timeToData7(addTime);
			}
		}
	}

	public static String getTimeDes(long addTime) {
		// Compares the age in seconds against fixed spans, largest first, each with a strict
		// greater-than. Over 365 days prints yyyy-MM-dd, over 2 days prints MM-dd HH:mm, and over
		// 1 day prints 昨天 with the time, whatever the calendar day. Below that come truncated
		// hours or minutes, so an age of 7300 gives 2小时前 and exactly 60 gives 刚刚.
		long currentTime = System.currentTimeMillis() / 1000;
		long timeCuo = currentTime - addTime;
		long time = 60;
		long time2 = time * time;
		long time3 = time2 * 24;
		if (timeCuo > time3 * 365) {
			return sdf.format(new Date(addTime * 1000));
		} else if (timeCuo > time3 * 2) {
			return sdf3.format(new Date(addTime * 1000));
		} else if (timeCuo > time3) {
			return "昨天" + "  " + sdf2.format(new Date(addTime * 1000));
		} else if (timeCuo > time2) {
			return timeCuo / time2 + "小时前";
		} else if (timeCuo > time) {
			return timeCuo / time + "分钟前";
		} else {
			return "刚刚";
		}
	}

	// 根据当前时间，2天内：今天，昨天，时间戳
	public static String getTimeStirng(long addtime) {

		// Unlike getTimeDes, the yesterday test here uses the local calendar fields of both
		// instants rather than elapsed seconds.
		long currentTime = System.currentTimeMillis() / 1000;
		String time;
		long timeCuo = currentTime - addtime;
		long min = 60;
		long hour = min * min;
		long day = hour * 24;

		Date date1 = new Date(addtime * 1000);
		Calendar addCalendar = Calendar.getInstance();
		addCalendar.setTime(date1);
		int sYears = addCalendar.get(Calendar.YEAR);
		int sMonth = addCalendar.get(Calendar.MONTH);
		int sDay = addCalendar.get(Calendar.DAY_OF_MONTH);
		int sHour = addCalendar.get(Calendar.HOUR_OF_DAY);
		int sMin = addCalendar.get(Calendar.MINUTE);
		int sSecond = addCalendar.get(Calendar.SECOND);

		Date date2 = new Date(currentTime * 1000);
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTime(date2);
		int nYears = currentCalendar.get(Calendar.YEAR);
		int nMonth = currentCalendar.get(Calendar.MONTH);
		int nDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
		int nHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
		int nMin = currentCalendar.get(Calendar.MINUTE);
		int nSecond = currentCalendar.get(Calendar.SECOND);

		// isTime covers yesterday across a month boundary: the stored day is the last of its month
		// and today is day 1 of the next month. A December-to-January change is caught by the year
		// test below instead.
		boolean isTime = false;// 月末
		if (nMonth == sMonth + 1 && nDay == 1
				&& sDay == addCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			isTime = true;
		}

		if (sYears < nYears) {
			// An earlier calendar year always prints yyyy-MM-dd. The format call receives a Long
			// of milliseconds, which DateFormat accepts as a Number.
			time = sdf.format(addtime * 1000);
		} else {
			if ((sMonth == nMonth && sDay == nDay - 1) || isTime) {
				time = "昨天" + "  " + sdf2.format(addtime * 1000);
			} else {
				// On the same month and day, over an hour gives whole hours and over a minute
				// gives whole minutes. Within a minute, 刚刚 appears only when the current seconds
				// field exceeds the stored one; otherwise control falls through to MM-dd HH:mm, as
				// does every other date in this year.
				if (nMonth == sMonth && nDay == sDay) {
					if (timeCuo > hour) {
						return timeCuo / hour + "小时前";
					} else if (timeCuo > min) {
						return timeCuo / min + "分钟前";
					} else if (nSecond - sSecond > 0) {
						return "刚刚";
					}
				}
				time = sdf3.format(addtime * 1000);
			}
		}
		return time;
	}

	/**
	 * 
	 * @Title: getData
	 * @Description: 根据孕期计算预产期方法
	 * @param data
	 *            最后一次月经时间
	 * @param time
	 *            孕期
	 * @return String
	 * @throws ParseException
	 */
	public static String getData(String data, String time)
			throws ParseException {
		// data must be yyyy-MM-dd, or parse throws ParseException, and time must be an integer
		// string. The result is time plus 252 days after data, printed as year-month-day without
		// zero padding. So time 28 gives a date 280 days later, and month 9 day 7 prints as -9-7.
		Date date = sdf.parse(data);
		Calendar localCalendar = Calendar.getInstance();
		localCalendar.setTime(date);
		Calendar calendarBorn = (Calendar) localCalendar.clone();
		calendarBorn
				.add(Calendar.DATE, Integer.parseInt(time) + 252);
				
		int bornyear = calendarBorn.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1.
		int bornmonth = calendarBorn.get(Calendar.MONTH) + 1;
		int bornday = calendarBorn.get(Calendar.DAY_OF_MONTH);
		String borndayString = (String.valueOf(bornyear)) + "-"
				+ (String.valueOf(bornmonth)) + "-" + (String.valueOf(bornday));
		return borndayString;
	}

	/**
	 * 
	 * @Title: dataToTime
	 * @Description: 把年月日转换成时间戳
	 * @param data
	 * @return long
	 */
	public static long dataToTime(String data) {
		// Returns the seconds at local midnight of the parsed day, or 0 when data does not parse,
		// so 0 also marks a failure.
		long time = 0l;
		try {
			time = sdf.parse(data).getTime() / 1000;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 
	 * @Title: DateToForm
	 * @Description: 把时间对象转化为xxxx-xx-xx形式
	 * @param d
	 * @return String
	 */
	public static String DateToForm(Date d) {
		return sdf.format(d);
	}

	/**
	 * 根据传递的秒把时间转化为"yyyy-MM-dd"格式
	 * 
	 * @param time
	 * @return
	 */
	public static String timeToData(long time) {

		// time is Unix seconds, and multiplying by 1000L gives the milliseconds SimpleDateFormat
		// formats. The timeToData1 to timeToData9 variants below do the same with the other shared
		// patterns.
		String data = sdf.format(time * 1000L);

		return data;
	}

	public static String timeToData1(long time) {

		String data = sdf1.format(time * 1000L);

		return data;
	}

	public static String timeToData2(long time) {

		String data = sdf2.format(time * 1000L);

		return data;
	}

	public static String timeToData3(long time) {
		String data = sdf3.format(time * 1000L);

		return data;
	}

	public static String timeToData4(long time) {
		String data = sdf4.format(time * 1000L);

		return data;
	}

	public static String timeToData5(long time) {
		String data = sdf5.format(time * 1000L);

		return data;
	}

	public static String timeToData6(long time) {
		String data = sdf6.format(time * 1000L);

		return data;
	}

	public static String timeToData7(long time) {
		String data = sdf7.format(time * 1000L);

		return data;
	}

	public static String timeToData8(long time) {
		String data = sdf8.format(time * 1000L);

		return data;
	}

	public static String timeToData9(long time) {
		String data = sdf9.format(time * 1000L);

		return data;
	}

	public static String MyTimeToData(TextView tv, long starttime, long endtime) {
		// Writes the range into tv and always returns null. With the same year and the same
		// MM月dd日, it prints the day once with both clock times. With the same year otherwise, it
		// prints MM-dd HH:mm for each end. Different years print the full yyyy年MM月dd日 HH:mm form.
		if (timeToData5(starttime).equals(timeToData5(endtime))) {
			if (timeToData1(starttime).equals(timeToData1(endtime))) {
				tv.setText(timeToData1(starttime) + " " + timeToData2(starttime)
						+ " — " + timeToData2(endtime));
			} else {
				tv.setText(timeToData3(starttime) + " — "
						+ timeToData3(endtime));
			}
		} else {
			tv.setText(timeToData4(starttime) + " — " + timeToData4(endtime));
		}
		return null;
	}

	/**
	 * 判断是否同一天
	 * 
	 * @param time
	 * @param time2
	 * @return
	 */
	public static boolean isSameDay(long time, long time2) {
		// The arguments here are milliseconds, since format receives them unscaled, unlike the
		// seconds taken elsewhere in this class. A new formatter is built on each call.
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
		String d1 = dataFormat.format(time);
		String d2 = dataFormat.format(time2);
		return d1.equals(d2);
	}

	/**
	 * 判断是否同一月份
	 * 
	 * @param time
	 * @param time2
	 * @return
	 */
	public static boolean isSameMonth(long time, long time2) {
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM");
		String d1 = dataFormat.format(time);
		String d2 = dataFormat.format(time2);
		return d1.equals(d2);
	}

	/**
	 * 判断是否大于一天
	 * @param time
	 * @param time2
	 * @return
	 */
	public static boolean isGreaterThanOneDay(long time, long time2) {
		boolean is = false;
		// Different months, or the same month in different years, always give false. Within one
		// month the day-of-month gap must exceed 1, so days 3 and 5 give true and days 3 and 4
		// give false.
		if (isSameMonth(time, time2)) {
			SimpleDateFormat dataFormat = new SimpleDateFormat("dd");
			int d1 = Integer.parseInt(dataFormat.format(time));
			int d2 = Integer.parseInt(dataFormat.format(time2));
			if (Math.abs(d1 - d2) > 1) {
				is = true;
			} else {
				is = false;
			}
		}
		return is;
	}

	/**
	 * 
	 * @Title: week
	 * @Description: 获取时间的星期
	 * @param time
	 * @return int
	 */
	public static int week(long time) {
		int weekDay = 0;
		Date date = new Date(time * 1000);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		return weekDay;
	}

	/**
	 * 
	 * @Title: getAgeDes
	 * @Description: 根据时长(秒)返回"N月N天"的年龄描述，每月按30天计算，负数按0算
	 * @param birstDay
	 * @return String
	 */
	public static final String getAgeDes(long birstDay) {
		// Takes whole days, counting negative input as 0, and splits them into 30-day months and
		// leftover days: 100 days gives 3月10天.
		long days = birstDay > 0 ? birstDay / (24 * 60 * 60) : 0;
		return days / 30 + "月" + days % 30 + "天";
	}

	/**
	 * 
	 * @Title: getAgeDes1
	 * @Description: 根据时长(秒)返回孕周描述
	 * @param birstDay
	 * @return String
	 */
	public static final String getAgeDes1(long birstDay) {
		// Counts whole weeks, truncated, so 20 days in seconds gives 孕2周.
		int weeks = (int) (birstDay / (7 * 24 * 60 * 60));
		return "孕" + weeks + "周";
	}

	/**
	 * @Title: getTimeDate
	 * @Description: 根据指定时间返回时间描述
	 * @param birstDay
	 * @param systemTime
	 * @return String
	 */
	public static final String getTimeDate(long birstDay, long systemTime) {
		// Both arguments are Unix seconds. The difference is taken field by field in local time.
		StringBuilder sb = new StringBuilder();
		// 获取用户时间
		Date dtBirth = new Date(birstDay * 1000);
		// 获取用户时间的日历
		Calendar caBirth = Calendar.getInstance();
		caBirth.setTime(dtBirth);

		Date date = new Date(systemTime * 1000);
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTime(date);

		int sYears = caBirth.get(Calendar.YEAR);
		int sMonths = caBirth.get(Calendar.MONTH);
		int sDays = caBirth.get(Calendar.DAY_OF_MONTH);

		int eYears = currentCalendar.get(Calendar.YEAR);
		int eMonths = currentCalendar.get(Calendar.MONTH);
		int eDays = currentCalendar.get(Calendar.DAY_OF_MONTH);
		// 做差
		int year = eYears - sYears;
		int months = eMonths - sMonths;
		// The +1 counts both the start day and the end day, so equal dates give 1天.
		int days = eDays - sDays + 1;
		// A negative day count borrows one month, adding the length of the month before
		// systemTime's month. From day 20 of month 3 to day 5 of month 5 in one year, days is -14
		// and months drops from 2 to 1. The 30 days of month 4 then give 1个月16天.
		if (days < 0) {
			months--;
			currentCalendar.add(Calendar.MONTH, -1);
			days += currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		}
		// A negative month count wraps into 0 to 11 and borrows a year.
		if (months < 0) {
			months = (months + 12) % 12;
			year--;
		}
		// Zero parts are left out, so the string can hold any combination of 岁, 个月 and 天.
		if (year != 0) {
			sb.append(year).append("岁");
		}
		if (months != 0) {
			sb.append(months).append("个月");
		}
		if (days != 0) {
			sb.append(days).append("天");
		}

		return sb.toString();
	}

	/**
	 * 
	 * @Title: getTimeDes
	 * @Description: 根据传进来的秒数转换为时长描述
	 * @param timeS
	 * @return String
	 */
	public static final String getTimeDes(String timeS) {

		// timeS is a count of seconds as an integer string. Hours print unpadded with a full-width
		// colon only when there is at least one, followed by minutes and seconds padded to two
		// digits. So 3725 gives 1：02：05 and 45 gives 00：45. An exact multiple of 3600, or 0, ends
		// in 0：0 instead.
		int date = Integer.parseInt(timeS);

		int hour = 3600;
		int min = 60;

		StringBuilder dateDes = new StringBuilder();
		int time = date / hour;
		if (time > 0) {
			dateDes.append(date / hour).append("：");
		}
		time = date % hour;
		if (time <= 0) {
			dateDes.append("0：").append("0");
		} else {

			if (time / min < 10) {
				dateDes.append("0" + time / min).append("：");
			} else {
				dateDes.append(time / min).append("：");
			}
			time = time % min;
			if (time < 10) {
				dateDes.append("0" + time);
			} else {
				dateDes.append(time);
			}
		}
		return dateDes.toString();
	}

	/**
	 * 月份转换
	 * 
	 * @Title: getMonths
	 * @Description: 把秒数按每月30天换算成月数
	 * @param time
	 * @return int
	 */
	public static int getMonths(long time) {

		long sec = 1;
		long min = 60 * sec;
		long hour = 60 * min;
		long day = 24 * hour;
		long month = 30 * day;

		// Uses 30-day months, truncated, so 5184000 seconds (60 days) gives 2.
		int months = (int) (time / month);
		return months;
	}

	/**
	 * 秒时间转成 00:00格式
	 * 
	 * @param totleSeconds
	 * @return
	 */
	public static String progressTime(int totleSeconds) {

		int hour ;
		int minute;
		int second;

		// Prints only the minutes within the hour and the seconds, each padded to two digits. So
		// 3725 gives 02:05, and hours are not shown.
		second = totleSeconds % 60;
		totleSeconds = totleSeconds / 60;

		minute = totleSeconds % 60;

		hour = totleSeconds / 60;
		return String.format("%02d:%02d", minute, second);
	}
}
