/*
 * Returns the OAID from AnalyticsLogger.readOaid when OaidHelper reports support; otherwise it
 * logs a verbose note and returns null.
 */
package analytics.support;

import analytics.common.AnalyticsLogger;
import analytics.log.Log2;
import analytics.oaid.OaidHelper;
import android.content.Context;
import android.util.Log;

public class OaidProvider implements IdProvider {
    @Override
    public String getOaid(Context context) {
        String oaidString = null;
        try {
            if (OaidHelper.getInstance(context) == null)
                throw null;

            // supported is read only after getInstance has returned a non-null helper.
            if (!OaidHelper.supported) {
                // 当前设备不支持获取OAID
                Log2.log(Log.VERBOSE, "当前设备不支持获取OAID");
            } else {
                oaidString = AnalyticsLogger.readOaid(context);
            }
        } catch (Exception e) {
            Log2.log(Log.VERBOSE, "未检测到您集成OAID SDK包");
        }

        return oaidString;
    }
}
