/*
 * Static helpers that turn millisecond values into time and date text, parse and shift "yyyy-MM-dd
 * HH:mm" strings, and build countdown text. Each call makes a new SimpleDateFormat, so no
 * formatter is shared between threads. The countdown helpers split a millisecond span into days,
 * hours, minutes and seconds with the same division and remainder steps. formatCountDown fills
 * string resource templates with those parts, while buildCountDownSpan produces a
 * SpannableStringBuilder whose number groups carry RoundBackgroundSpan styling.
 * nowRoundedToFiveMinutes and currentDateTime format the current moment as "yyyy-MM-dd HH:mm".
 */
package com.zallefen.wst.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.zallefen.wst.R;
import com.zallefen.wst.view.RoundBackgroundSpan;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    /**
     * Treats time as an elapsed span: with the GMT zone no local offset is added, so 3,723,000 ms
     * gives "01:02:03". Zero gives an empty string, and HH wraps at 24 hours, so 90,000,000 ms (25
     * h) gives "01:00:00".
     */
    public static String formatGmtTime(long time) {
        if (time == 0) {
            return "";
        }
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");//设置日期格式
        df.setTimeZone(TimeZone.getTimeZone("GMT"));//这里去掉的话，时间会有偏差
        return df.format(new Date(time));
    }

    /**
     * Unlike formatGmtTime, hours do not wrap: 3,723,000 ms gives hour 1, min 123,000 / 60,000 = 2
     * and sec 3,000 / 1,000 = 3, so "01 : 02 : 03". Negative parts fail the > 0 tests and print
     * unpadded, so -3,723,000 gives "-1 : -2 : -3".
     */
    public static String formatDuration(long duration) {
        long hour = duration / (1000 * 60 * 60);
        long min = duration % (1000 * 60 * 60) / 60000;
        long second = duration % (1000 * 60) / 1000;
        String hourStr = (hour == 0) ? "00" : (hour > 0 && hour < 10) ? "0" + hour : "" + hour;
        String minStr = (min == 0) ? "00" : (min > 0 && min < 10) ? "0" + min : "" + min;
        String secondsStr = (second == 0) ? "00" : (second > 0 && second < 10) ? "0" + second : "" + second;
        return hourStr + " : " + minStr + " : " + secondsStr;
    }

    /**
     * Zero maps to an empty string; any other value is formatted in the device's default time zone
     * and locale.
     */
    public static String formatDateTime(long time) {
        if (time == 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * Only the year field changes and the other fields are kept. Under the default lenient
     * calendar, a Feb 29 input whose target year is not a leap year rolls over to Mar 1.
     */
    public static String minusHundredYears(String olddatastr) {
        Calendar calendar = Calendar.getInstance();

        Date olddate = null;
        try {
            olddate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(olddatastr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(olddate);  //设置起时间

        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100);

        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
    }


    /**
     * The pattern is applied with the device's default locale and time zone.
     */
    public static String formatDate(Date date, String format) {
        return createDateFormat(format).format(date);
    }

    private static final DateFormat createDateFormat(String format) {
        return new SimpleDateFormat(format);
    }


    /**
     * Returns epoch milliseconds in the default time zone, or 0 when timeStr does not match
     * formatStr.
     */
    public static long parseTime(String formatStr, String timeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);

        long result = 0l;
        try {
            result = sdf.parse(timeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The largest non-zero leading unit picks the template, and smaller units are always included
     * even when zero. 90,061,000 ms is 1 day, 1 h, 1 min and 1 s and takes the day template;
     * 3,600,000 ms takes the hour template with minute and second "0". Numbers are not
     * zero-padded, and countDownText is always the last format argument.
     */
    public static String formatCountDown(Context context, long countDown, String countDownText) {
        long day_sl = countDown / (1000 * 60 * 60 * 24);
        long hour_sl = countDown % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long minute_sl = countDown % (1000 * 60 * 60) / (1000 * 60);
        long second_sl = countDown % (1000 * 60) / 1000;
        if (day_sl != 0) {
            return String.format(context.getString(R.string.count_down_day_hour_minute_second), String.valueOf(day_sl), String.valueOf(hour_sl), String.valueOf(minute_sl), String.valueOf(second_sl), countDownText);
        } else if (hour_sl != 0) {
            return String.format(context.getString(R.string.count_down_hour_minute_second), String.valueOf(hour_sl), String.valueOf(minute_sl), String.valueOf(second_sl), countDownText);
        } else if (minute_sl != 0) {
            return String.format(context.getString(R.string.count_down_minute_second), String.valueOf(minute_sl), String.valueOf(second_sl), countDownText);
        } else {
            return String.format(context.getString(R.string.count_down_second), String.valueOf(second_sl), countDownText);
        }
    }

    /**
     * Rounds up to the next multiple of 300,000 ms since the epoch: a remainder of 120,000 adds
     * 180,000, and an exact multiple is kept. The seconds are then dropped by the "yyyy-MM-dd
     * HH:mm" output.
     */
    public static String nowRoundedToFiveMinutes() {
        //将当前时间换算成13位毫秒时间戳
        long curTimeMillis = System.currentTimeMillis();
        //300秒（5分钟）时间距离的毫秒数
        long fiveMinuteTimeMillis = 5 * 60 * 1000L;
        //5分钟取余数
        long remainder = curTimeMillis % fiveMinuteTimeMillis;
        //5的倍数时间戳
        long fiveTimestamp = remainder > 0 ? curTimeMillis + (fiveMinuteTimeMillis - remainder) : curTimeMillis;
        //需要时间格式yyyy-MM-dd HH:mm
        return formatDateTime(fiveTimestamp);
    }

    /**
     * Same parse, change and format steps as minusHundredYears, with the year moved forward by
     * one; a Feb 29 input likewise rolls to Mar 1.
     */
    public static String plusOneYear(String olddatastr) {
        Calendar calendar = Calendar.getInstance();

        Date olddate = null;
        try {
            olddate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(olddatastr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(olddate);  //设置起时间

        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);

        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
    }

    /**
     * Each number group needs its own span object, because setting an already attached span on a
     * Spannable moves it rather than adding a second copy. That is why four styled instances are
     * built up front, of which each branch uses only as many as it has groups.
     */
    public static SpannableStringBuilder buildCountDownSpan(Context context, long mLastingTime) {
        RoundBackgroundSpan roundBackgroundSpan;
        RoundBackgroundSpan roundBackgroundSpan1;
        RoundBackgroundSpan roundBackgroundSpan2;
        RoundBackgroundSpan roundBackgroundSpan3;
        roundBackgroundSpan = new RoundBackgroundSpan(context);
        roundBackgroundSpan.setTextSize(context.getResources().getDimension(R.dimen.text_title2_size));
        roundBackgroundSpan.setRadius(CommonUtils.dpToPx(3.0F));
        roundBackgroundSpan.setPadding(CommonUtils.dpToPx(3.0F));
        roundBackgroundSpan.setTextColor(context.getResources().getColor(R.color.white));
        roundBackgroundSpan.setBackgroundRes(R.drawable.round_black_black_bg);

        roundBackgroundSpan1 = new RoundBackgroundSpan(context);
        roundBackgroundSpan1.setTextSize(context.getResources().getDimension(R.dimen.text_title2_size));
        roundBackgroundSpan1.setRadius(CommonUtils.dpToPx(3.0F));
        roundBackgroundSpan1.setPadding(CommonUtils.dpToPx(3.0F));
        roundBackgroundSpan1.setTextColor(context.getResources().getColor(R.color.white));
        roundBackgroundSpan1.setBackgroundRes(R.drawable.round_black_black_bg);

        roundBackgroundSpan2 = new RoundBackgroundSpan(context);
        roundBackgroundSpan2.setTextSize(context.getResources().getDimension(R.dimen.text_title2_size));
        roundBackgroundSpan2.setRadius(CommonUtils.dpToPx(3.0F));
        roundBackgroundSpan2.setPadding(CommonUtils.dpToPx(3.0F));
        roundBackgroundSpan2.setTextColor(context.getResources().getColor(R.color.white));
        roundBackgroundSpan2.setBackgroundRes(R.drawable.round_black_black_bg);

        roundBackgroundSpan3 = new RoundBackgroundSpan(context);
        roundBackgroundSpan3.setTextSize(context.getResources().getDimension(R.dimen.text_title2_size));
        roundBackgroundSpan3.setRadius(CommonUtils.dpToPx(3.0F));
        roundBackgroundSpan3.setPadding(CommonUtils.dpToPx(3.0F));
        roundBackgroundSpan3.setTextColor(context.getResources().getColor(R.color.white));
        roundBackgroundSpan3.setBackgroundRes(R.drawable.round_black_black_bg);
        String text = "";
        SpannableStringBuilder builder;
        // A zero or negative remaining time always shows "00" plus the second label with one
        // styled group, and does not use the four spans built above.
        if (mLastingTime <= 0) {
            text = "00秒";
            int index = text.indexOf("秒");
            builder = new SpannableStringBuilder(text);
            RoundBackgroundSpan roundBackgroundSpan4 = new RoundBackgroundSpan(context);
            roundBackgroundSpan4.setTextSize(context.getResources().getDimension(R.dimen.text_title2_size));
            roundBackgroundSpan4.setRadius(CommonUtils.dpToPx(3.0F));
            roundBackgroundSpan4.setPadding(CommonUtils.dpToPx(3.0F));
            roundBackgroundSpan4.setTextColor(context.getResources().getColor(R.color.white));
            roundBackgroundSpan4.setBackgroundRes(R.drawable.round_black_black_bg);
            builder.setSpan(roundBackgroundSpan4, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            long day_sl = mLastingTime / (1000 * 60 * 60 * 24);
            long hour_sl = mLastingTime % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
            long minute_sl = mLastingTime % (1000 * 60 * 60) / (1000 * 60);
            long second_sl = mLastingTime % (1000 * 60) / 1000;
            // %02d pads each part to at least two digits; 100 or more days still print in full,
            // and indexOf still finds the labels because digits never match them.
            String day_str = String.format("%02d", day_sl);
            String hour_str = String.format("%02d", hour_sl);
            String minute_str = String.format("%02d", minute_sl);
            String second_str = String.format("%02d", second_sl);
            if (day_sl != 0) {
                // For 90,061,000 ms the text is "01天 01时 01分 01秒". The label indexes are 2, 6, 10
                // and 14, so the spans cover [0,2), [4,6), [8,10) and [12,14). The + 2 steps past
                // a label and its following space to the next digits.
                text = day_str + "天 " + hour_str + "时 " + minute_str + "分 " + second_str + "秒";
                int index_day = text.indexOf("天 ");
                int index_hour = text.indexOf("时 ");
                int index_minute = text.indexOf("分 ");
                int index_second = text.indexOf("秒");
                builder = new SpannableStringBuilder(text);
                builder.setSpan(roundBackgroundSpan, 0, index_day, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(roundBackgroundSpan1, index_day + 2, index_hour, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(roundBackgroundSpan2, index_hour + 2, index_minute, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(roundBackgroundSpan3, index_minute + 2, index_second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (hour_sl != 0) {
                // Days are zero, so the text starts at the hour group and only three spans are
                // attached, with the same + 2 step past each label and space.
                text = hour_str + "时 " + minute_str + "分 " + second_str + "秒";
                int index_hour = text.indexOf("时 ");
                int index_minute = text.indexOf("分 ");
                int index_second = text.indexOf("秒");
                builder = new SpannableStringBuilder(text);
                builder.setSpan(roundBackgroundSpan, 0, index_hour, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(roundBackgroundSpan1, index_hour + 2, index_minute, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(roundBackgroundSpan2, index_minute + 2, index_second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (minute_sl != 0) {
                text = minute_str + "分 " + second_str + "秒";
                int index_minute1 = text.indexOf("分 ");
                int index_second1 = text.indexOf("秒");
                builder = new SpannableStringBuilder(text);
                builder.setSpan(roundBackgroundSpan, 0, index_minute1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(roundBackgroundSpan1, index_minute1 + 2, index_second1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Below one minute only the seconds group is styled, from index 0 up to the second
                // label.
                text = second_str + "秒";
                int index_second1 = text.indexOf("秒");
                builder = new SpannableStringBuilder(text);
                builder.setSpan(roundBackgroundSpan, 0, index_second1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    //获取当前年月日时分
    public static String currentDateTime() {
        // The locale is fixed to Locale.CHINA, unlike formatDateTime; the Calendar only carries
        // over the same instant as the new Date, so the result is the current local time to the
        // minute.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        Date date = new Date();

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);
        return simpleDateFormat.format(calendar.getTime());
    }
}
