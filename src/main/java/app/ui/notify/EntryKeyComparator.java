/*
 * Orders map entries by their keys with String.compareTo.
 */
package app.ui.notify;

import java.util.Comparator;
import java.util.Map;

public final class EntryKeyComparator implements Comparator {
    public EntryKeyComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        Map.Entry e1 = (Map.Entry) o1;
        Map.Entry e2 = (Map.Entry) o2;
        // Keys must be Strings, or the cast throws ClassCastException; a null key throws
        // NullPointerException.
        return ((String) e1.getKey()).compareTo((String) e2.getKey());
    }
}
