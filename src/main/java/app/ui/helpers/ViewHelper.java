/*
 * Static helpers that map a network type number to a label, build intents carrying one int extra,
 * and create views and RelativeLayout params with an id or rule already set. Others assemble
 * command objects and hex or path strings from byte lists. None of the methods keeps state between
 * calls.
 */
package app.ui.helpers;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.model.WspCmd;
import com.dravanex.struct.blecenter.utils.ConvertUtils;

import java.util.ArrayList;

import okio.Path;

/**
 * View 及常用数据处理的帮助方法
 */
public abstract class ViewHelper {

    /**
     * Numbers 1 to 16 map to fixed labels, with 5 to 7 sharing one label and 8 to 9 another. Any
     * other value reaches throw null, which throws a NullPointerException, so callers must stay in
     * that range.
     */
    public static String networkTypeName(int type) {
        String name = "";
        switch (type) {
            case 1:
                name = "WIFI";
                break;
            case 2:
                name = "unicom2G";
                break;
            case 3:
                name = "mobile2G";
                break;
            case 4:
                name = "telecom2G";
                break;
            case 5:
            case 6:
            case 7:
                name = "telecom3G";
                break;
            case 8:
            case 9:
                name = "unicom3G";
                break;
            case 10:
                name = "LTE";
                break;
            case 11:
                name = "IDEN";
                break;
            case 12:
                name = "HSUPA";
                break;
            case 13:
                name = "HSPA";
                break;
            case 14:
                name = "HSPAP";
                break;
            case 15:
                name = "5G";
                break;
            case 16:
                name = "none";
                break;
            default:
                throw null;
        }
        return name;
    }

    public static Intent createExtraIntent(int param, String action, String key) {
        Intent intent = new Intent(action);
        intent.putExtra(key, param);
        return intent;
    }

    public static ImageView newImageView(Context context, int id) {
        ImageView imageView = new ImageView(context);
        imageView.setId(id);
        return imageView;
    }

    public static LinearLayout newLinearLayout(Context context, int id) {
        LinearLayout layout = new LinearLayout(context);
        layout.setId(id);
        return layout;
    }

    /**
     * Single-argument addRule sets a rule that needs no anchor view.
     */
    public static RelativeLayout.LayoutParams createRelativeParamsWithRule(int width, int height, int rule) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(rule);
        return params;
    }

    /**
     * anchor is the sibling view id, or for boolean rules the value, that verb takes.
     */
    public static RelativeLayout.LayoutParams createRelativeParamsWithRules(int width, int height, int verb, int anchor) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(verb, anchor);
        return params;
    }

    public static RelativeLayout newRelativeLayout(Context context, int id) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(id);
        return layout;
    }

    public static TextView newTextView(Context context, int id) {
        TextView textView = new TextView(context);
        textView.setId(id);
        return textView;
    }

    public static WspCmd createWspCmd(String id) {
        WspCmd cmd = new WspCmd();
        cmd.setUuid(id);
        return cmd;
    }

    public static Object getManufacturerDataAt(ScanResult data, int position) {
        return data.getScanRecord().getManufacturerSpecificData().valueAt(position);
    }

    /**
     * The result is the class name of integer's runtime type followed by v; for example, an
     * Integer and "x" give "java.lang.Integerx".
     */
    public static String prefixWithClassName(String v, Number integer) {
        String prefix = integer.getClass().getName();
        return prefix.concat(v);
    }

    /**
     * The hex text is appended to the caller's builder in place, and the returned string includes
     * whatever the builder held before.
     */
    public static String appendHexBytes(ArrayList data, StringBuilder builder) {
        byte[] bytes = ConvertUtils.list2Bytes(data);
        String v = ConvertUtils.bytes2HexString(bytes);
        builder.append(v);
        return builder.toString();
    }

    /**
     * Returns v followed by the path's string form.
     */
    public static String appendPath(Path path, String v) {
        StringBuilder builder = new StringBuilder(v);
        return builder.append(path).toString();
    }

    /**
     * b is added to dataList, but the command's data is built from dataList2, so the new byte ends
     * up in the data only when both arguments are the same list. The returned builder starts with
     * v.
     */
    public static StringBuilder addByteAndSetData(byte b, ArrayList dataList, ArrayList dataList2, WspCmd cmd, String v) {
        dataList.add(b);
        byte[] data = ConvertUtils.list2Bytes(dataList2);
        cmd.setData(data);
        return new StringBuilder(v);
    }
}
