/*
 * A supplier base class whose subclasses report an int level.
 */
package analytics.support;

public abstract class SupplierBase {
    public abstract int getLevel();
}
