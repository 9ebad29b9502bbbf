package task;

import java.util.ArrayList;

/**
 * The parts of a command frame in order (ints and int arrays), for ConvertUtils.cmdWithCntCheckSum.
 */
public final class CommandList extends ArrayList<Object> {
}
