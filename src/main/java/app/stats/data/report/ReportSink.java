/*
 * A report sink that can be initialised and flushed.
 */
package app.stats.data.report;

public interface ReportSink {
    void flush();

    void ensureInit();
}
