package app.oaid;

/**
 * 占位类。
 */
public class OaidPlaceholder {
}
