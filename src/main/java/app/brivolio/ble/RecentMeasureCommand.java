/*
 * Builds the first recent-measure frame for sendRecentMeasureData: command 27, the user index,
 * marker 0x21, then the first seven values of finalList as two-byte pairs. Entries must be
 * Integers and finalList must hold at least seven.
 */
package app.brivolio.ble;

import com.dravanex.struct.blecenter.utils.ConvertUtils;

import java.util.ArrayList;

public final class RecentMeasureCommand extends ArrayList<Object> {

    public RecentMeasureCommand(int userIndex, ArrayList finalList) {
        add(27);
        add(userIndex);
        add(0x21);
        add(ConvertUtils.int2TwoByte((Integer) finalList.get(0), false));
        add(ConvertUtils.int2TwoByte((Integer) finalList.get(1), false));
        add(ConvertUtils.int2TwoByte((Integer) finalList.get(2), false));
        add(ConvertUtils.int2TwoByte((Integer) finalList.get(3), false));
        add(ConvertUtils.int2TwoByte((Integer) finalList.get(4), false));
        add(ConvertUtils.int2TwoByte((Integer) finalList.get(5), false));
        add(ConvertUtils.int2TwoByte((Integer) finalList.get(6), false));

    }

}
