/*
 * Compares each EventMessages constant with its full literal text. Where present, a "|" separates
 * the short message from its explanation, and each text ends with a reference number.
 */
package analytics.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventMessagesTest {
    @Test
    public void messagesAreCompletedWithTheirCodes() {
        assertEquals("事件ID为null或者长度超过限制|事件ID不能为null、空串，且长度不能超过128个字符。详见问题链接 66946",
                EventMessages.eventIdInvalid);
        assertEquals("MobclickAgent.onResume接口参数不能为null|MobclickAgent.onResume接口参数应该传入当前Activity的上下文。详见问题链接 66948",
                EventMessages.onResumeContextNull);
        assertEquals("对于页面@，请检查是否遗漏onPageStart接口调用。|对于任意一个页面，必须依序成对调用onPageStart以及onPageEnd，不能有遗漏。详见链接 66975",
                EventMessages.pageStartMissed);
        // This text has no "|" part, only one sentence and its reference number.
        assertEquals("当前发送策略为：启动时发送。详见链接 66976", EventMessages.sendPolicyLaunch);
    }
}
