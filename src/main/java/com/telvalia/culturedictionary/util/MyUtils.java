/*
 * Static helpers: today's date as text, the date in Chinese numerals, blank, phone and email
 * checks, network and SD card state, and bitmap shrink, save and decode. Both date methods use the
 * numeral table NUMS. imageZoom calls compressedSize to measure the image on each round.
 */
package com.telvalia.culturedictionary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * 常用工具方法：日期、校验、网络、图片
 */
public class MyUtils {

    /**
     * Indexed by DAY_OF_WEEK - 1, because Calendar uses 1 for Sunday.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] NUMS = {"〇", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** 今天的日期，如 "2026年12月16日 星期三" */
    public static String StringDate() {
        Calendar c = Calendar.getInstance();
        // MONTH counts from 0, so 1 is added; December is 11 + 1 = 12.
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月"
                + c.get(Calendar.DAY_OF_MONTH) + "日 " + WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 今天的日期（中文数字），如 "二〇二六年十二月十六日" */
    public static String StringChineseDay() {
        Calendar c = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        for (char ch : String.valueOf(c.get(Calendar.YEAR)).toCharArray()) {
            // Each digit of the year is mapped on its own, so 2026 is read digit by digit, not as
            // a number. ch - '0' turns '2' into index 2.
            sb.append(NUMS[ch - '0']);
        }
        sb.append("年").append(chineseNumber(c.get(Calendar.MONTH) + 1)).append("月")
                .append(chineseNumber(c.get(Calendar.DAY_OF_MONTH))).append("日");
        return sb.toString();
    }

    /** 1..99 转中文数字：十、十六、二十一、三十 */
    private static String chineseNumber(int n) {
        if (n < 10) {
            return NUMS[n];
        }
        int tens = n / 10, ones = n % 10;
        // For 10 to 19 the leading 一 is dropped: 16 gives tens 1 and ones 6, so "" + 十 + 六. 21
        // gives 二十一 and 30 gives 三十. Callers pass a month or a day, which stay within 1 to 31,
        // inside the supported range.
        return (tens == 1 ? "" : NUMS[tens]) + "十" + (ones == 0 ? "" : NUMS[ones]);
    }

    public static boolean isNull(String str) {
        // Strings made only of whitespace count as empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 按比例缩小图片，直到压缩后的大小小于 maxSize（KB） */
    public static Bitmap imageZoom(Bitmap bitmap, double maxSize) {
        if (bitmap == null) {
            return null;
        }
        // At most 20 rounds run, so the result can still be larger than maxSize for a very large
        // image.
        for (int i = 0; i < 20; i++) {
            double kb = compressedSize(bitmap) / 1024.0;
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            // Stops when the size is under the limit, when measuring gives 0, or when the image is
            // already 1x1.
            if (kb <= 0 || kb < maxSize || (w <= 1 && h <= 1)) {
                break;
            }
            // File size follows area, so each side is divided by the square root of the size
            // ratio. For example, 400 KB against a 100 KB limit gives a scale of 2, and 800x600
            // becomes 400x300.
            double scale = Math.sqrt(kb / maxSize);
            // 至少缩小一点，避免原地打转
            int nw = Math.max(1, Math.min(w - 1, (int) (w / scale)));
            int nh = Math.max(1, Math.min(h - 1, (int) (h / scale)));
            // Each round makes a new bitmap; the one passed in is not recycled here.
            bitmap = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
        }
        return bitmap;
    }

    private static int compressedSize(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored and the full PNG encoding is measured.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.size();
    }

    /** 把图片以 PNG 保存到 dir/name，返回文件绝对路径 */
    public static String saveBitmap(String name, Bitmap bitmap, String dir) throws IOException {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        // An existing file with the same name is overwritten.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            // Closed in finally, so the stream is released even if compress throws.
            out.close();
        }
        return file.getAbsolutePath();
    }

    public static Bitmap decodeBitmap(String path) {
        // Returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }
}
