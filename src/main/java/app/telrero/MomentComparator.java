/*
 * Orders PopItems by moment, largest first, by subtracting left from right. Any argument that is
 * not a PopItem throws ClassCastException.
 */
package app.telrero;

import app.telrero.model.PopItem;

import java.util.Comparator;

/**
 * 按 moment 降序排列
 */
public class MomentComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        PopItem left = (PopItem) lhs;
        PopItem right = (PopItem) rhs;
        return right.moment - left.moment;
    }
}
