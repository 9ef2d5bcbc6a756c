/*
 * Concrete SupplierBase whose getLevel always reports the fixed level 1.
 */
package analytics.support;

/**
 * 默认Supplier实现
 */

public class DefaultSupplier extends SupplierBase {

    // 获取SupplierBase type
    @Override
    public int getLevel() {
        return 1;
    }
}
