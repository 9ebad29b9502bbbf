/*
 * Stateless static conversions between Java values and byte frames: integers, epoch seconds and
 * calendar fields are packed into little- or big-endian bytes and read back, strings map to and
 * from 8-bit codes, bytes are formatted as hex text, and commands are framed with a length byte
 * and an additive checksum. Many conversions come in pairs: an int[] form where each element holds
 * one unsigned byte 0..255, and a deprecated byte[] form with signed bytes. byteArrayToIntArray
 * and intArrayToByteArray bridge the two forms. The command builders first flatten mixed arguments
 * through objectArrayConvertToByteArray and list2Bytes, then add length and checksum. No fields
 * are kept, so calls need no particular order.
 */
package com.dravanex.struct.blecenter.utils;

import android.util.Base64;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.dravanex.struct.blecenter.base.BleCenterLogger;
import com.dravanex.struct.blecenter.constant.ModuleTag;
import com.dravanex.struct.blecenter.constant.WeightUnit;
import com.dravanex.struct.blecenter.deprecated.OldQNLogger;
import com.dravanex.struct.blecenter.exception.ParamTypeNotMatchException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

public final class ConvertUtils {


    /**
     * SparseArray是否为空
     *
     * @param sparseArray
     * @return
     */
    public static boolean isEmpty(SparseArray<?> sparseArray) {
        // A null reference counts as empty in every isEmpty overload, so callers need one call
        // instead of a null check followed by a size check.
        return null == sparseArray || 0 == sparseArray.size();
    }

    /**
     * Map是否为空
     *
     * @param map
     * @return
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return null == map || map.isEmpty();
    }

    /**
     * 集合是否为空
     *
     * @param collection
     * @return
     */
    public static boolean isEmpty(Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }

    /**
     * 数组是否为空
     *
     * @param objArray
     * @return
     */
    public static boolean isEmpty(Object[] objArray) {
        return null == objArray || 0 == objArray.length;
    }

    /**
     * 数组是否为空
     *
     * @param byteArray
     * @return
     */
    public static boolean isEmpty(int[] byteArray) {
        return null == byteArray || 0 == byteArray.length;
    }

    /**
     * 数组是否为空
     *
     * @param byteArray
     * @return
     */
    public static boolean isEmpty(byte[] byteArray) {
        return null == byteArray || 0 == byteArray.length;
    }

    /**
     * 基础字符串是否为空
     *
     * @param baseString
     * @return
     */
    public static boolean isEmpty(String baseString) {
        return null == baseString || 0 == baseString.length();
    }

    /**
     * @param ip            eg:EF:BF:B8:B7:73:12
     * @param module        eg:12
     * @param moduleVersion eg:45
     * @return fefe+倒序的mac地址+module+moduleVersion+0000000000
     */
    public static UUID buildUuid(String ip, String module, int moduleVersion) {
        // The six colon-separated hex pairs are appended in reverse order after "fefe", followed
        // by the module text unchanged, the version in hex and ten zeros; strToUuid then adds
        // dashes. Example: "EF:BF:B8:B7:73:12", "12", 45 builds "fefe1273B7B8BFEF122d0000000000"
        // and then "fefe1273-B7B8-BFEF-122d-0000000000". Each failed step logs and returns null
        // instead of throwing.
        if (ConvertUtils.isEmpty(ip)) {
            OldQNLogger.logE("buildUuid时mac为空");
            return null;
        }
        String[] ipSpace = ip.split(":");
        // Input that does not split into exactly six parts, such as a MAC written without colons,
        // is rejected here.
        if (ipSpace == null || ipSpace.length != 6) {
            OldQNLogger.logE("buildUuid时mac数据异常:" + ip);
            return null;
        }
        String uuidStr = "fefe";
        //mac各段倒序排列
        for (int i = ipSpace.length - 1; i >= 0; i--) {
            uuidStr += ipSpace[i];
        }
        uuidStr += module;
        // Only a one-digit hex value gets a leading zero: 5 becomes "05", 45 becomes "2d", and 300
        // stays three digits as "12c".
        String moduleVersionStr = Integer.toHexString(moduleVersion).length() == 1 ? "0" + Integer.toHexString(moduleVersion) : Integer.toHexString(moduleVersion);
        uuidStr += moduleVersionStr + "0000000000";
        String formatUuidStr = strToUuid(uuidStr);
        if (ConvertUtils.isEmpty(formatUuidStr)) {
            return null;
        }
        OldQNLogger.logD("buildUuid时数据为:" + formatUuidStr);
        UUID uuid = null;
        // UUID.fromString throws IllegalArgumentException on text it cannot parse; that case is
        // logged and null is returned.
        try {
            uuid = UUID.fromString(formatUuidStr);
        } catch (Exception e) {
            e.printStackTrace();
            OldQNLogger.logE("buildUuid时总数据异常:" + uuidStr);
        }
        return uuid;
    }

    /**
     * 在字符串中插入uuid格式的分隔符
     *
     * @param str 至少20位
     * @return
     */
    public static String strToUuid(String str) {
        // Shorter input returns "" rather than null, and buildUuid treats that empty result as
        // failure.
        if (isEmpty(str) || str.length() < 20) {
            OldQNLogger.logE("strToUuid时数据异常:" + str);
            return "";
        }

        StringBuilder sb = new StringBuilder(str);
        // Each insert shifts the later characters right by one, so the positions 8, 13, 18 and 23
        // in the growing builder produce the 8-4-4-4-rest grouping of UUID text.
        sb.insert(8, "-");
        sb.insert(13, "-");
        sb.insert(18, "-");
        sb.insert(23, "-");
        return sb.toString();
    }

    /**
     * 字符串转为ascii数组
     *
     * @param str
     * @return
     */
    public static int[] str2Ascii(String str) {
        // Each char keeps only its low eight bits, so characters above U+00FF lose their high
        // byte; the result holds one value 0..255 per char, the int[] form used across this class.
        char[] chars = str.toCharArray();
        int[] result = new int[chars.length];
        for (int i = 0; i < chars.length; i++) {
            result[i] = chars[i] & 0xff;
        }
        return result;
    }

    @Deprecated
    public static byte[] str2AsciiOld(String str) {
        char[] chars = str.toCharArray();
        byte[] result = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            result[i] = (byte) chars[i];
        }
        return result;
    }

    /**
     * The byte cast keeps the low eight bits as a signed value, so 'é' (U+00E9) becomes -23.
     */
    public static byte[] strToAscii(String str) {
        char[] chars = str.toCharArray();
        byte[] result = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            result[i] = (byte) chars[i];
        }
        return result;
    }

    /**
     * 截取uuid字符串下标4到8(不含)的部分并转为大写
     *
     * @param uuid
     * @return
     */
    public static String uuidClip(UUID uuid) {
        try {
            // UUID.toString gives lowercase 8-4-4-4-12 text, so characters 4 to 7 are the last
            // four digits of the first group; "0000fff0-..." gives "FFF0". Locale.US keeps
            // upper-casing independent of the device locale.
            String clipStr = uuid.toString().substring(4, 8);
            return clipStr.toUpperCase(Locale.US);
        } catch (Exception e) {

        }
        // Reached only if the substring step throws; the full UUID text is returned instead.
        return uuid.toString();
    }

    /**
     * ascii字符串转回java字符串
     *
     * @param ascii ascii码组
     * @return
     */
    public static String ascii2Str(int[] ascii) {
        StringBuffer sb = new StringBuffer();
        for (int anAscii : ascii) {
            // Masking with 0xff maps each value into U+0000..U+00FF, which reverses str2Ascii for
            // text made only of such characters.
            sb.append((char) (anAscii & 0xff));
        }
        return sb.toString();
    }

    @Deprecated
    public static String ascii2StrOld(byte[] ascii) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ascii.length; i++) {
            sb.append((char) ascii[i]);
        }
        return sb.toString();
    }

    public static String asciiToStr(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // A signed byte cast to char is sign-extended, so a byte of 0x80 or above becomes a
            // char in U+FF80..U+FFFF rather than U+0080..U+00FF.
            sb.append((char) bytes[i]);
        }
        return sb.toString();
    }

    /**
     * byte转化为整形 byte默认范围为-128到127
     * 需要加上这个范围使以前得到正数的部分，负数也不会变
     *
     * @param b 字符
     * @return
     */
    public static int byte2Int(byte b) {
        // Example: byte -1 (0xFF) gives 255, and 0x7F stays 127.
        return b & 0xff;
    }

    /**
     * 整型转为byte数组
     *
     * @param value  整型值
     * @param len    字节长度
     * @param islttl 是否小端模式
     * @return
     */
    public static byte[] int2Bytes(int value, int len, boolean islttl) {
        // Byte i takes bits 8*i to 8*i+7. Little-endian puts the lowest byte first, while
        // big-endian fills from the end. Example: 0x1234 with len 2 gives {0x34, 0x12}
        // little-endian and {0x12, 0x34} otherwise. With len 3 big-endian it gives {0x00, 0x12,
        // 0x34}.
        byte[] bytes = new byte[len];
        if (islttl) {
            for (int i = 0; i < len; i++) {
                bytes[i] = (byte) ((value >> 8 * i) & 0xff);
            }
        } else {
            for (int i = 0; i < len; i++) {
                bytes[len - i - 1] = (byte) ((value >> 8 * i) & 0xff);
            }
        }
        return bytes;
    }

    public static byte int2Byte(int value) {
        return (byte) (value & 0xff);
    }

    public static int[] int2TwoByte(int value, boolean isLttl) {
        // Only the low 16 bits are kept, each element in 0..255: 0x1234 yields {0x34, 0x12}
        // little-endian and {0x12, 0x34} big-endian.
        int[] bytes = new int[2];
        //小端模式
        if (isLttl) {
            bytes[0] = value & 0xff;
            bytes[1] = (value >> 8) & 0xff;
        } else {
            bytes[0] = (value >> 8) & 0xff;
            bytes[1] = value & 0xff;
        }
        return bytes;
    }

    @Deprecated
    public static byte[] int2TwoByteOld(int value, boolean isLttl) {
        byte[] bytes = new byte[2];
        //小端模式
        if (isLttl) {
            bytes[0] = (byte) (value & 0xff);
            bytes[1] = (byte) ((value >> 8) & 0xff);
        } else {
            bytes[0] = (byte) ((value >> 8) & 0xff);
            bytes[1] = (byte) (value & 0xff);
        }
        return bytes;
    }

    /**
     * 秒转为秒数byte
     *
     * @param second
     * @param isLttl 是否小端模式
     * @return
     */
    public static byte[] secondUtc2Bytes(long second, boolean isLttl) {
        // Only the low 32 bits of the long are written; 0x65A1B2C3 gives {C3, B2, A1, 65}
        // little-endian and {65, A1, B2, C3} big-endian.
        byte[] bytes = new byte[4];
        //小端模式
        if (isLttl) {
            bytes[0] = (byte) ((second >> 0) & 0xFFL);
            bytes[1] = (byte) ((second >> 8) & 0xFFL);
            bytes[2] = (byte) ((second >> 16) & 0xFFL);
            bytes[3] = (byte) ((second >> 24) & 0xFFL);
        } else {
            bytes[0] = (byte) ((second >> 24) & 0xFFL);
            bytes[1] = (byte) ((second >> 16) & 0xFFL);
            bytes[2] = (byte) ((second >> 8) & 0xFFL);
            bytes[3] = (byte) ((second >> 0) & 0xFFL);
        }
        return bytes;
    }

    /**
     * utc秒数转为 年(减去2000) 月 日 时 分 秒 六个字节
     *
     * @param second
     * @return
     */
    public static byte[] utc2000YMDHMS2Bytes(long second) {
        // Date takes milliseconds, hence the factor 1000.
        Date date = new Date(second * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        TimeZone tz = new SimpleTimeZone(0, "UTC");
        // Setting the UTC zone after setTime keeps the instant and makes get() report UTC fields,
        // so the bytes do not depend on the device time zone.
        calendar.setTimeZone(tz);
        ArrayList<Byte> list = new ArrayList<>();
        // The year is stored as its offset from 2000 in one byte, so 2024 becomes 24. Calendar
        // months are 0-based, hence the +1 on the next line.
        list.add((byte) (calendar.get(Calendar.YEAR) - 2000));
        list.add((byte) (calendar.get(Calendar.MONTH) + 1));
        list.add((byte) (calendar.get(Calendar.DAY_OF_MONTH)));
        list.add((byte) (calendar.get(Calendar.HOUR_OF_DAY)));
        list.add((byte) (calendar.get(Calendar.MINUTE)));
        list.add((byte) (calendar.get(Calendar.SECOND)));
        // Six entries are always added, so list2Bytes never returns null here.
        return ConvertUtils.list2Bytes(list);
    }

    /**
     * 返回顺序是YYYY(小端) MM DD HH MM SS,可选追加星期
     *
     * @param second
     * @return
     */
    public static byte[] utcYMDHMS2Bytes(long second, boolean isPrintWeek) {
        Date date = new Date(second * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        TimeZone tz = new SimpleTimeZone(0, "UTC");
        calendar.setTimeZone(tz);
        ArrayList<Byte> list = new ArrayList<>();
        int year = calendar.get(Calendar.YEAR);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; subtracting one and mapping 0 to 7 gives
        // Monday=1 through Sunday=7.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 0) {
            week = 7;
        }
        // Year low byte first: 2024 is 0x07E8, written as E8 then 07. The result is 7 bytes long,
        // or 8 with the weekday appended last.
        list.add(Byte.valueOf((byte) ((year) & 0xff)));
        list.add(Byte.valueOf((byte) ((year >> 8) & 0xff)));
        list.add((byte) (calendar.get(Calendar.MONTH) + 1));
        list.add((byte) (calendar.get(Calendar.DAY_OF_MONTH)));
        list.add((byte) (calendar.get(Calendar.HOUR_OF_DAY)));
        list.add((byte) (calendar.get(Calendar.MINUTE)));
        list.add((byte) (calendar.get(Calendar.SECOND)));
        if (isPrintWeek) {
            list.add((byte) (week));
        }
        return ConvertUtils.list2Bytes(list);
    }

    /**
     * 字节转为字符串(以空格分隔)
     *
     * @param data 字符
     * @return 16进制格式字符串
     */
    public static String bytes2HexString(byte... data) {
        // Passing null makes byteArrayToHexStr use a single space as separator.
        return byteArrayToHexStr(null, data);
    }

    /**
     * 字节转为字符串(形如:0C 02 07)
     *
     * @param middleLink 中间分隔符
     * @param data       字符
     * @return 16进制格式字符串
     */
    public static String byteArrayToHexStr(String middleLink, byte... data) {
        if (middleLink == null) {
            middleLink = " ";
        }
        if (ConvertUtils.isEmpty(data))
            return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // For a Byte, %02X formats a negative value as unsigned, so -1 prints "FF" and every
            // byte gives exactly two digits. {0x0C, 0x02, 0x07} with "-" gives "0C-02-07"; null or
            // empty data gives "".
            String hexString = String.format("%02X", data[i]);
            result.append(hexString);
            if (i < data.length - 1) {
                result.append(middleLink);
            }
        }
        return result.toString();
    }

    /**
     * 整型数组转为字符串(以空格分隔)
     *
     * @param data 字符
     * @return 16进制格式字符串
     */
    public static String int2HexString(int... data) {
        return intArrayToHexStr(null, data);
    }

    public static String intArrayToHexStr(String middleLink, int... data) {
        if (middleLink == null) {
            middleLink = " ";
        }
        if (ConvertUtils.isEmpty(data))
            return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // These ints are not masked, and %02X only sets a minimum width: 5 prints "05", 300
            // prints "12C", and a negative int prints eight hex digits.
            String hexString = String.format("%02X", data[i]);
            result.append(hexString);
            if (i < data.length - 1) {
                result.append(middleLink);
            }
        }
        return result.toString();
    }

    /**
     * 将mac地址转为可以显示的mac地址
     *
     * @param mac 6字节mac地址
     * @return
     */
    public static String byte2Mac(byte[] mac) {
        // Any array that is not exactly six bytes gives "". {0xEF, 0xBF, 0xB8, 0xB7, 0x73, 0x12}
        // gives "EF:BF:B8:B7:73:12", in array order.
        if (null == mac || mac.length != 6)
            return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            String hexString = String.format("%02X", mac[i]);
            result.append(hexString);
            if (i < mac.length - 1) {
                result.append(":");
            }
        }
        return result.toString();
    }

    /**
     * byte变为16进制字符
     *
     * @param data 字符
     * @return 16进制格式字符串
     */
    public static String byte2HexString(byte data) {
        return String.format("%02X", data);
    }

    /**
     * byte变为16进制字符
     *
     * @param data 字符
     * @return 16进制格式字符串
     */
    public static String byte2HexString(int data) {
        // The cast keeps only the low eight bits, so 0x1AB prints "AB" and -1 prints "FF".
        return byte2HexString((byte) data);
    }

    /**
     * 低四位转为int
     *
     * @param data byte
     * @return 字符
     */
    @Deprecated
    public static int byteLowFourBit2Int(byte data) {
        return byteLowFourBit2Int(byte2Int(data));
    }

    public static int byteLowFourBit2Int(int data) {
        // Example: 0xA7 gives 7.
        return data & 0xf;
    }

    /**
     * 高四位转为int
     *
     * @param data 字符
     * @return
     */
    public static int byteHighFourBit2Int(int data) {
        // Only bits 4 to 7 are read, so 0xA7 gives 10 and any bits above 7 are ignored.
        return (data >> 4) & 0xf;
    }

    @Deprecated
    public static int byteHighFourBit2Int(byte data) {
        return byteHighFourBit2Int(byte2Int(data));
    }

    /**
     * 判断int在1-10之间
     *
     * @param value
     * @return
     */
    public static boolean isIntIn1To10(int value) {
        return 1 <= value && value <= 10;
    }

    /**
     * 判断int在1-8之间
     *
     * @param value
     * @return
     */
    public static boolean isIntIn1To8(int value) {
        return 1 <= value && value <= 8;
    }


    /**
     * 修正测量时间,晚于当前时间或早于一年前时取当前时间
     *
     * @param bytes
     * @return
     */
    @Deprecated
    public static long fixMeasureTime(long bytes) {
        long currentUtc = System.currentTimeMillis() / 1000;
        // 3600 * 24 * 365 is 31,536,000 seconds, a 365-day year. A time in the future or older
        // than that is replaced by the current second.
        if (bytes > currentUtc || (currentUtc - bytes) > 3600 * 24 * 365) {
            return currentUtc;
        }
        return bytes;
    }

    /**
     * 修正测量时间
     *
     * @param time 秤传过来的测量时间
     */
    public static long fixMeasureTime(long time, ModuleTag moduleTag) {
        // Same rule as the deprecated overload, but the clock is read through getCurrentSeconds
        // and the replacement is logged under moduleTag.
        long currentUtc = ConvertUtils.getCurrentSeconds();
        //如果大于当前时间或者早于一年前
        if (time > currentUtc || (currentUtc - time) > 3600 * 24 * 365) {
            BleCenterLogger.logI(moduleTag, "测量时间异常 原值: " + time + "  修正为: " + currentUtc);
            return currentUtc;
        }
        return time;
    }


    /**
     * 当前时间utc
     *
     * @return
     */
    public static long getCurrentSeconds() {
        // Integer division truncates the milliseconds.
        return System.currentTimeMillis() / 1000;
    }


    /**
     * 两个字节组成一个int
     *
     * @param high 高位
     * @param low  低位
     * @return int即为 high 为高字节  low 为低字节组成的int
     */
    @Deprecated
    public static int twoByte2Int(byte high, byte low) {
        return twoByte2Int(byte2Int(high), byte2Int(low));
    }

    public static int twoByte2Int(int high, int low) {
        // Example: high 0x01 and low 0x2C give 0x012C = 300. Masking makes -1 count as 0xFF, so
        // negative bytes passed as ints still combine correctly.
        return ((high & 0xff) << 8) + (low & 0xff);
    }

    /**
     * 四字节(小端)转为秒utc
     *
     * @param highHigh 最低字节
     * @param highLow  第二字节
     * @param lowHigh  第三字节
     * @param lowLow   最高字节
     * @return 秒数
     */
    @Deprecated
    public static long secondBytes2Utc(byte highHigh, byte highLow, byte lowHigh, byte lowLow) {
        return byte2Int(highHigh) + (((long) byte2Int(highLow)) << 8) + (((long) byte2Int(lowHigh)) << 16) + (((long) byte2Int(lowLow)) << 24);
    }

    /**
     * 四字节(小端)转为秒utc
     *
     * @param highHigh 最低字节
     * @param highLow  第二字节
     * @param lowHigh  第三字节
     * @param lowLow   最高字节
     * @return 秒数
     */
    public static long secondBytes2Utc(int highHigh, int highLow, int lowHigh, int lowLow) {
        // The first argument is the least significant byte. Widening to long before the shift by
        // 24 keeps a top byte of 0x80 or above positive: C3, B2, A1, F5 give 0xF5A1B2C3 =
        // 4121014979.
        return (highHigh & 0xff) + (((long) (highLow & 0xff)) << 8) + (((long) (lowHigh & 0xff)) << 16) + (((long) (lowLow & 0xff)) << 24);
    }

    /**
     * 年龄转为出生那年的一月一日
     *
     * @param date
     * @return
     */
    public static Calendar age2BirthDay(int date) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Month 0 is January, and the time of day from the current moment is kept. An age of 30
        // gives January 1 of the year thirty years before the current one.
        c.set(c.get(Calendar.YEAR) - date, 0, 1);
        return c;
    }

    /**
     * 年(2000起,占一个字节) 月 日 时 分 秒 六个字节转化为秒数
     *
     * @param bytes
     * @return
     */
    public static long bytes2000YMDHMS2Utc(byte... bytes) {
        Calendar calendar = Calendar.getInstance();
        // The bytes hold year minus 2000, a 1-based month, then day, hour, minute and second. The
        // fields are set in the default zone; adding ZONE_OFFSET plus DST_OFFSET then shifts the
        // instant so the result equals the seconds these fields give when read as UTC. getInstance
        // leaves the current milliseconds in place, and the division by 1000 drops them.
        calendar.set(Calendar.YEAR, bytes[0] + 2000);
        calendar.set(Calendar.MONTH, bytes[1] - 1);
        calendar.set(Calendar.DAY_OF_MONTH, bytes[2]);
        calendar.set(Calendar.HOUR_OF_DAY, bytes[3]);
        calendar.set(Calendar.MINUTE, bytes[4]);
        calendar.set(Calendar.SECOND, bytes[5]);
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        calendar.add(Calendar.MILLISECOND, zoneOffset + dstOffset);
        return calendar.getTime().getTime() / 1000;

    }

    //年(两字节小端) 月 日 时 分 秒 转化为秒数
    public static long bytesYMDHMS2Utc(int... bytes) {
        Calendar calendar = Calendar.getInstance();
        // The first two values are the year in little-endian order, so {0xE8, 0x07, ...} gives
        // 2024. The remaining fields and the UTC reading follow bytes2000YMDHMS2Utc.
        calendar.set(Calendar.YEAR, twoByte2Int(bytes[1], bytes[0]));
        calendar.set(Calendar.MONTH, bytes[2] - 1);
        calendar.set(Calendar.DAY_OF_MONTH, bytes[3]);
        calendar.set(Calendar.HOUR_OF_DAY, bytes[4]);
        calendar.set(Calendar.MINUTE, bytes[5]);
        calendar.set(Calendar.SECOND, bytes[6]);
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        calendar.add(Calendar.MILLISECOND, zoneOffset + dstOffset);
        return calendar.getTime().getTime() / 1000;
    }

    //年(两字节小端) 月 日 时 分 秒 转化为秒数
    @Deprecated
    public static long bytesYMDHMS2Utc(byte... bytes) {
        Calendar calendar = Calendar.getInstance();
        // twoByte2Int masks both year bytes, but the other fields are signed bytes used directly,
        // which matters only for values above 127.
        calendar.set(Calendar.YEAR, twoByte2Int(bytes[1], bytes[0]));
        calendar.set(Calendar.MONTH, bytes[2] - 1);
        calendar.set(Calendar.DAY_OF_MONTH, bytes[3]);
        calendar.set(Calendar.HOUR_OF_DAY, bytes[4]);
        calendar.set(Calendar.MINUTE, bytes[5]);
        calendar.set(Calendar.SECOND, bytes[6]);
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        calendar.add(Calendar.MILLISECOND, zoneOffset + dstOffset);
        return calendar.getTime().getTime() / 1000;
    }

    /**
     * 取指定位的值
     *
     * @param data
     * @return
     */
    @Deprecated
    public static int getBit(byte data, int bit) {
        // The byte is sign-extended to int, so for a negative byte any bit index from 8 to 31
        // reads as 1.
        int flag = data & (1 << bit);
        return flag == 0 ? 0 : 1;
    }

    public static int getBit(int data, int bit) {
        // Bit 0 is the least significant: for data 0b1010, bit 1 gives 1 and bit 2 gives 0.
        int flag = data & (1 << bit);
        return flag == 0 ? 0 : 1;
    }

    /**
     * 获取对应的下标中的位，可能为 null
     */
    @Nullable
    public static Integer getBitOrNull(Integer data, int position) {
        // A null input passes through as null; otherwise the result matches getBit.
        if (data == null) {
            return null;
        }
        int flag = data & (1 << position);
        return flag == 0 ? 0 : 1;
    }

    /**
     * base64转为字符串
     *
     * @param data 字符串
     * @return
     */
    public static String base64Bytes2String(int[] data) {
        // Each int is cut to its low byte and decoded as Base64 text with NO_WRAP. The decoded
        // bytes are read as a String in the platform default charset. Base64.decode throws
        // IllegalArgumentException on text it cannot decode.
        return new String(Base64.decode(ConvertUtils.intArrayToByteArray(data), Base64.NO_WRAP));
    }

    /**
     * base64转为字符串
     *
     * @param data
     * @return
     */
    @Deprecated
    public static String base64Bytes2String(byte[] data) {
        return new String(Base64.decode(data, Base64.NO_WRAP));
    }

    /**
     * list 转为byte[]
     *
     * @param data
     * @return
     */
    public static byte[] list2Bytes(List<Byte> data) {
        // A null or empty list gives null, not an empty array, and objectArrayConvertToByteArray
        // passes that null on.
        if (null == data || data.isEmpty()) {
            return null;
        }
        byte[] result = new byte[data.size()];
        for (int i = 0; i < data.size(); i++) {
            //基本类型数组结构
            result[i] = data.get(i);
        }
        return result;
    }

    @SafeVarargs
    public static ArrayList<Pair<Integer, Integer>> createMatchByteList(Pair<Integer, Integer>... pairs) {
        // Arrays.asList returns a fixed-size view, so copying it into an ArrayList gives a list
        // callers can grow.
        return new ArrayList<>(Arrays.asList(pairs));
    }

    @Deprecated
    @SafeVarargs
    public static ArrayList<Pair<Integer, Byte>> createMatchByteListOld(Pair<Integer, Byte>... pairs) {
        return new ArrayList<>(Arrays.asList(pairs));
    }


    /**
     * 字节数组转为整型数组
     *
     * @param data 字符
     * @return 整数
     */
    public static int[] byteArrayToIntArray(byte[] data) {
        int[] result = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = ConvertUtils.byte2Int(data[i]);
        }
        return result;
    }

    /**
     * 整型数组转为字节数组
     *
     * @param data 字符
     * @return 字节
     */
    public static byte[] intArrayToByteArray(int[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = ConvertUtils.int2Byte(data[i]);
        }
        return result;
    }

    /**
     * 数组转为数组,自动将数据转为byte
     *
     * @param data 字符
     * @return
     */
    public static byte[] objectArrayConvertToByteArray(Object... data) {
        // Arguments are flattened in order. Integer, Integer[] and int[] values are cut to their
        // low eight bits; Byte, byte[] and Byte[] are appended as they are; list elements must
        // each be a Byte or an Integer. Any other type, including a null argument since instanceof
        // is false for null, throws ParamTypeNotMatchException. Example: (0xAA, new int[]{1,
        // 0x102}, (byte) 3) gives {AA, 01, 02, 03}.
        ArrayList<Byte> byteList = new ArrayList<>();
        for (Object obj : data) {
            if (obj instanceof Integer) {
                byteList.add((byte) (int) obj);
            } else if (obj instanceof Byte) {
                byteList.add((byte) obj);
            } else if (obj instanceof int[]) {
                int[] val = (int[]) obj;
                for (int j : val) {
                    byteList.add((byte) j);
                }
            } else if (obj instanceof byte[]) {
                byte[] val = (byte[]) obj;
                for (byte b : val) {
                    byteList.add(b);
                }
            } else if (obj instanceof Byte[]) {
                Byte[] val = (Byte[]) obj;
                List<Byte> tempByteList = Arrays.asList(val);
                byteList.addAll(tempByteList);
            } else if (obj instanceof Integer[]) {
                Integer[] val = (Integer[]) obj;
                for (int j : val) {
                    byteList.add((byte) j);
                }
            } else if (obj instanceof List<?>) {
                List<?> val = (List<?>) obj;
                for (int j = 0; j < val.size(); ++j) {
                    Object temp = val.get(j);
                    if (temp instanceof Byte) {
                        byteList.add((byte) temp);
                    } else if (temp instanceof Integer) {
                        byteList.add((byte) (int) temp);
                    } else {
                        throw new ParamTypeNotMatchException();
                    }
                }
            } else {
                throw new ParamTypeNotMatchException();
            }
        }
        // When no bytes were collected, for example when every argument is an empty array,
        // list2Bytes returns null.
        return list2Bytes(byteList);
    }

    /**
     * 数组转为数组,自动将数据转为byte
     *
     * @param data 字符
     * @return
     */
    public static int[] objectArrayConvertToIntArray(Object... data) {
        // Each byte comes back as 0..255, so an Integer argument of -1 becomes 255.
        return byteArrayToIntArray(objectArrayConvertToByteArray(data));
    }


    /**
     * 当前时间转为2000-1-1起的秒数,4字节小端
     */
    public static int[] diffSecondUtc2Bytes() {
        return diffSecondUtc2BytesWithTime(getCurrentSeconds());
    }

    //转为4字节的数组
    public static int[] diffSecondUtc2BytesWithTime(long time) {
        //2000-1-1起的秒数
        time = time - 946684800;
        // Example: a time of 946684800 + 300 gives {0x2C, 0x01, 0, 0}. Only the low 32 bits of the
        // shifted count are kept.
        int[] bytes = new int[4];
        for (int i = 0; i < bytes.length; i++) {
            //小端,依次取低字节
            bytes[i] = (int) (((time >> 8 * i)) & 0xFF);
        }
        return bytes;
    }

    @Deprecated
    public static byte[] diffSecondUtc2BytesOld() {
        return diffSecondUtc2BytesWithTimeOld(getCurrentSeconds());
    }

    //转为4字节的byte数组
    @Deprecated
    public static byte[] diffSecondUtc2BytesWithTimeOld(long time) {
        //2000-1-1起的秒数
        time = time - 946684800;
        byte[] bytes = new byte[4];
        for (int i = 0; i < bytes.length; i++) {
            //小端,依次取低字节
            bytes[i] = (byte) (((time >> 8 * i)) & 0xFF);
        }
        return bytes;
    }

    /**
     * 2000-1-1起的秒数(4字节小端)转为utc秒数
     */
    public static long diffSecondBytes2Utc(int highHigh, int highLow, int lowHigh, int lowLow) {
        // The inverse of diffSecondUtc2BytesWithTime, with the first argument least significant:
        // {0x2C, 0x01, 0, 0} gives 300 + 946684800.
        return (highHigh & 0xff) + (((long) (highLow & 0xff)) << 8) + (((long) (lowHigh & 0xff)) << 16) + (((long) (lowLow & 0xff)) << 24) + 946684800;
    }

    /**
     * 2000-1-1起的秒数(4字节小端)转为utc秒数
     */
    @Deprecated
    public static long diffSecondBytes2Utc(byte highHigh, byte highLow, byte lowHigh, byte lowLow) {
        return ((long) (highHigh & 0xFF)) + (((long) (highLow & 0xFF)) << 8) + (((long) (lowHigh & 0xFF)) << 16) + (((long) (lowLow & 0xFF)) << 24) + 946684800;
    }

    /**
     * 厘米转换为英尺
     *
     * @param cm
     * @return
     */
    public static double cmToFt(double cm) {
        // One centimetre is 0.0328084 ft, so 180 cm gives about 5.905512.
        return cm * 0.0328084;
    }

    public static int fixResistance(int resistance) {
        // A reading of 60000 or more comes back as 0: 65535 gives 0, while 520 stays 520.
        return resistance >= 60000 ? 0 : resistance;
    }

    /**
     * double 保留小数,无穷大时返回"0"
     */
    public static String splitDecimalDown(double val, int decimal) {
        // Infinities return "0" before BigDecimal is reached, because BigDecimal cannot hold them.
        // BigDecimal.valueOf goes through Double.toString, so 1.239 with decimal 2 gives "1.23"
        // here, and 1.5 with 2 gives "1.50".
        if (val == Double.NEGATIVE_INFINITY || val == Double.POSITIVE_INFINITY) return "0";
        return BigDecimal.valueOf(val).setScale(decimal, RoundingMode.DOWN).toString();
    }

    public static String splitDecimalHalfUp(double val, int decimal) {
        if (val == Double.NEGATIVE_INFINITY || val == Double.POSITIVE_INFINITY) return "0";
        // Halves round away from zero: 1.235 with decimal 2 gives "1.24".
        return BigDecimal.valueOf(val).setScale(decimal, RoundingMode.HALF_UP).toString();
    }

    /**
     * 摄氏度转为华氏度
     *
     * @param celsius 摄氏度
     * @return 华氏度
     */
    public static double celsiusToFahrenheit(double celsius) {
        // 37 gives about 98.6, and -40 stays -40.
        return (celsius * 9 / 5 + 32);
    }

    /**
     * 指令末尾追加校验和
     *
     * @param cmd
     */
    public static int[] cmdWithCheckSum(Object... cmd) {
        // The checksum is the sum of all bytes modulo 256, because byte += wraps; the new array
        // starts zeroed, so the last slot starts at 0. Example: (0x10, 0xF5) sums to 0x105, which
        // gives {0x10, 0xF5, 0x05}.
        byte[] cmdByte = objectArrayConvertToByteArray(cmd);
        int len = cmdByte.length;
        byte[] withCheckSum = new byte[len + 1];
        System.arraycopy(cmdByte, 0, withCheckSum, 0, cmdByte.length);
        for (int i = 0; i < len; i++) {
            withCheckSum[len] += withCheckSum[i];
        }
        return byteArrayToIntArray(withCheckSum);
    }

    /**
     * 指令末尾追加校验和
     *
     * @param cmd
     */
    @Deprecated
    public static byte[] cmdWithCheckSumOld(Object... cmd) {
        byte[] cmdByte = objectArrayConvertToByteArray(cmd);
        int len = cmdByte.length;
        byte[] withCheckSum = new byte[len + 1];
        System.arraycopy(cmdByte, 0, withCheckSum, 0, cmdByte.length);
        for (int i = 0; i < len; i++) {
            withCheckSum[len] += withCheckSum[i];
        }
        return withCheckSum;
    }

    /**
     * 在header后插入总长度,并在末尾追加校验和
     */
    public static int[] cmdWithCntCheckSum(Object... cmd) {
        // The output is the header byte, a length byte for the whole frame, the rest of the input,
        // then a checksum over every earlier byte including header and length. Example: (0xAA,
        // 0x01, 0x02) gives {AA, 05, 01, 02, B2}. The length counts itself and the checksum, and
        // the byte cast keeps only its low eight bits.
        byte[] cmdByte = objectArrayConvertToByteArray(cmd);
        int len = cmdByte.length;
        byte[] withCheckSum = new byte[len + 2];
        withCheckSum[0] = cmdByte[0];
        withCheckSum[1] = (byte) (withCheckSum.length);
        System.arraycopy(cmdByte, 1, withCheckSum, 2, cmdByte.length - 1);
        for (int i = 0; i < len + 1; i++) {
            withCheckSum[withCheckSum.length - 1] += withCheckSum[i];
        }
        return byteArrayToIntArray(withCheckSum);
    }

    /**
     * 在header后插入总长度,并在末尾追加校验和
     */
    @Deprecated
    public static byte[] cmdWithCntCheckSumOld(Object... cmd) {
        // Same framing as cmdWithCntCheckSum, returned as signed bytes.
        byte[] cmdByte = objectArrayConvertToByteArray(cmd);
        int len = cmdByte.length;
        byte[] withCheckSum = new byte[len + 2];
        withCheckSum[0] = cmdByte[0];
        withCheckSum[1] = (byte) (withCheckSum.length);
        System.arraycopy(cmdByte, 1, withCheckSum, 2, cmdByte.length - 1);
        for (int i = 0; i < len + 1; i++) {
            withCheckSum[withCheckSum.length - 1] += withCheckSum[i];
        }
        return withCheckSum;
    }

    /**
     * 分包
     *
     * @param data
     * @param firstSize
     * @param size
     * @return
     */
    public static ArrayList<int[]> splitArray(ModuleTag moduleTag, int[] data, int firstSize, int size) {
        // The first packet holds firstSize values and later packets hold size, with one more
        // packet when a remainder is left. Length 50 with first 20 and size 16 gives (30 / 16) + 1
        // = 2 packets, plus 1 for the remainder, so 3. When the data fits in the first packet, the
        // input array itself is the only element, not a copy.
        int arrayCount = 1;
        if (data.length > firstSize) {
            arrayCount = (data.length - firstSize) / size + 1;
            //有剩余数据时多一包
            if ((data.length - firstSize) % size != 0) {
                arrayCount++;
            }
        }
        ArrayList<int[]> dataArray = new ArrayList<>(arrayCount);
        if (arrayCount == 1) {
            dataArray.add(data);
            return dataArray;
        }
        int index = 0;
        for (int i = 0; i < arrayCount; i++) {
            int currentSize;
            if (i == 0) {
                currentSize = firstSize;
            } else {
                //最后一包
                if (i == arrayCount - 1) {
                    //剩余数据
                    currentSize = data.length - firstSize - Math.abs(i - 1) * size;
                } else {
                    currentSize = size;
                }
            }
            // For the last packet, currentSize is whatever remains after the first packet and the
            // i - 1 full middle packets, so 50 - 20 - 16 = 14 in the example above. index advances
            // by each packet's length, so the copies tile the input without gaps.
            int[] sub = new int[currentSize];
            BleCenterLogger.logD(moduleTag, "splitArray--size:" + sub.length);
            System.arraycopy(data, index, sub, 0, sub.length);
            dataArray.add(sub);
            index += sub.length;
        }
        return dataArray;
    }

    /**
     * 分包
     *
     * @param data
     * @param firstSize
     * @param size
     * @return
     */
    @Deprecated
    public static ArrayList<byte[]> splitArray(byte[] data, int firstSize, int size) {
        // Same split as the int[] overload, logged through OldQNLogger.
        int arrayCount = 1;
        if (data.length > firstSize) {
            arrayCount = (data.length - firstSize) / size + 1;
            //有剩余数据时多一包
            if ((data.length - firstSize) % size != 0) {
                arrayCount++;
            }
        }
        ArrayList<byte[]> dataArray = new ArrayList<>(arrayCount);
        if (arrayCount == 1) {
            dataArray.add(data);
            return dataArray;
        }
        int index = 0;
        for (int i = 0; i < arrayCount; i++) {
            int currentSize;
            if (i == 0) {
                currentSize = firstSize;
            } else {
                //最后一包
                if (i == arrayCount - 1) {
                    //剩余数据
                    currentSize = data.length - firstSize - Math.abs(i - 1) * size;
                } else {
                    currentSize = size;
                }
            }
            byte[] sub = new byte[currentSize];
            OldQNLogger.logD("ConvertUtils", "splitArray--size:" + sub.length);
            System.arraycopy(data, index, sub, 0, sub.length);
            dataArray.add(sub);
            index += sub.length;
        }
        return dataArray;
    }

    public static double twoByte2Double(int byte1, int byte2, double multiple) {
        // The two bytes form a big-endian unsigned value, e.g. 0x01, 0xF4 gives 500.
        int value = ((byte1 & 0xFF) << 8) + (byte2 & 0xFF);
        // The number of decimals follows the multiple: 0.01 gives two, 0.1 gives one and 1 gives
        // none, while any other multiple keeps two. Locale.US keeps '.' as the decimal point so
        // parseDouble can read the text back. This rounding turns 500 * 0.1 into 50.0 and strips
        // float noise such as 0.30000000000000004 down to 0.3.
        String format = "%.2f";
        if (Double.compare(multiple, 0.01) == 0) {
            format = "%.2f";
        } else if (Double.compare(multiple, 0.1) == 0) {
            format = "%.1f";
        } else if (Double.compare(multiple, 1.) == 0) {
            format = "%.0f";
        }
        double res = Double.parseDouble(String.format(Locale.US, format, multiple * value));
        return res;
    }

    @Deprecated
    public static double twoByte2Double(byte byte1, byte byte2, double multiple) {
        // Same computation as the int overload.
        int value = ((byte1 & 0xFF) << 8) + (byte2 & 0xFF);
        String format = "%.2f";
        if (Double.compare(multiple, 0.01) == 0) {
            format = "%.2f";
        } else if (Double.compare(multiple, 0.1) == 0) {
            format = "%.1f";
        } else if (Double.compare(multiple, 1.) == 0) {
            format = "%.0f";
        }
        double res = Double.parseDouble(String.format(Locale.US, format, multiple * value));
        return res;
    }

    public static double byte2Double(int byte0, double multiple) {
        // A single unsigned byte; a multiple of 1 has no branch here, so it keeps two decimals,
        // which still reads back as a whole number. 0xC8 with 0.1 gives 20.0.
        int value = byte0 & 0xff;
        String format = "%.2f";
        if (Double.compare(multiple, 0.01) == 0) {
            format = "%.2f";
        } else if (Double.compare(multiple, 0.1) == 0) {
            format = "%.1f";
        }
        double res = Double.parseDouble(String.format(Locale.US, format, multiple * value));
        return res;
    }

    @Deprecated
    public static double byte2Double(byte byte0, double multiple) {
        // Same computation as the int overload.
        int value = byte0 & 0xff;
        String format = "%.2f";
        if (Double.compare(multiple, 0.01) == 0) {
            format = "%.2f";
        } else if (Double.compare(multiple, 0.1) == 0) {
            format = "%.1f";
        }
        double res = Double.parseDouble(String.format(Locale.US, format, multiple * value));
        return res;
    }

    //按单位的优先级顺序返回第一个已开启的单位,都未开启时返回KG
    public static WeightUnit generateSendWeightUnit(WeightUnit allowWeightUnit, boolean isOpenKg, boolean isOpenLb, boolean isOpenJin, boolean isOpenStLb, boolean isOpenSt) {


        // Each list is a priority order that starts with the allowed unit, and the first unit
        // whose flag is on wins. Example: LB with only isOpenKg and isOpenJin on walks LB, ST_LB,
        // ST, then KG, and returns KG. Any unit without its own case uses the KG order.
        List<WeightUnit> removeEnumList;
        switch (allowWeightUnit) {
            case JIN:
                removeEnumList = Arrays.asList(WeightUnit.JIN, WeightUnit.KG, WeightUnit.LB,WeightUnit.ST_LB,WeightUnit.ST);
                break;
            case LB:
                removeEnumList = Arrays.asList(WeightUnit.LB, WeightUnit.ST_LB,WeightUnit.ST,WeightUnit.KG, WeightUnit.JIN);
                break;
            case ST_LB:
                removeEnumList = Arrays.asList(WeightUnit.ST_LB, WeightUnit.LB, WeightUnit.ST,WeightUnit.KG, WeightUnit.JIN);
                break;
            case ST:
                removeEnumList = Arrays.asList(WeightUnit.ST, WeightUnit.LB, WeightUnit.ST_LB,WeightUnit.KG, WeightUnit.JIN);
                break;
            case KG:
            default:
                removeEnumList = Arrays.asList(WeightUnit.KG, WeightUnit.JIN, WeightUnit.LB,WeightUnit.ST_LB,WeightUnit.ST);
                break;
        }
        Map<WeightUnit, Boolean> openMap = new EnumMap<>(WeightUnit.class);
        openMap.put(WeightUnit.KG, isOpenKg);
        openMap.put(WeightUnit.JIN, isOpenJin);
        openMap.put(WeightUnit.LB, isOpenLb);
        openMap.put(WeightUnit.ST_LB, isOpenStLb);
        openMap.put(WeightUnit.ST, isOpenSt);
        for (WeightUnit weightUnit : removeEnumList) {
            if (Boolean.TRUE.equals(openMap.get(weightUnit))) {
                return weightUnit;
            }
        }
        // Reached only when all five flags are false.
        return WeightUnit.KG;
    }


    /**
     * int 2 signed
     *
     * @param data
     * @return
     */
    public static int toSignedByte(int data) {
        // Reads data as an unsigned byte: 200 gives -56 and 127 stays 127. Values outside 0..255
        // are only shifted by 256, so 300 gives 44.
        if (data > 127) {
            return data - 256;
        } else {
            return data;
        }
    }

    /**
     * 获取时区时间和标准时间的秒差值
     *
     * @param moduleTag
     * @return
     */
    public static long getTimeZoneOffsetInSeconds(ModuleTag moduleTag, TimeZone timeZone) {
        // A null zone falls back to the device default. getOffset at the current instant includes
        // any daylight-saving shift in force, so a zone at UTC+8 gives 28800 and one at UTC-5
        // gives -18000.
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        int offset = timeZone.getOffset(System.currentTimeMillis());
        long second = offset / 1000;
        BleCenterLogger.logI(moduleTag, "计算时区与UTC时区的秒数差值: " + second);
        return second;
    }
}
