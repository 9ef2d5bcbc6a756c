/*
 * Holds the fixed user-facing hint texts for event tracking checks: reserved-word clashes, bad
 * event IDs and property maps, null or non-activity lifecycle arguments, unbalanced page start/end
 * calls, and the active send policy. Every constant is final and is assigned once in the static
 * initializer. The initializer builds each text with MessageBuilder.finish from a group code and
 * the message body. It also emits a series of AnalyticsLogger.log calls with codes, so loading the
 * class has logging side effects in that fixed order. Most texts put the problem before a '|' and
 * the remedy after it.
 */
package analytics.support;

import analytics.common.AnalyticsLogger;
import analytics.text.MessageBuilder;

/**
 * events 埋点消息提示
 */

public class EventMessages {


    /*
    * 事件ID和保留字冲突
    */
    public static final String eventIdReservedError;

    /*
    * 事件属性集合map中key值和保留字冲突
    */
    public static final String propertyKeyConflict;

    /*
    * 事件ID为null或者长度超过限制
    */
    public static final String eventIdInvalid;

    /*
    * 事件属性集合参数为空或者事件属性集合map没有加入K-V值
    */
    public static final String propertiesEmpty;

    /*
    * 事件属性集合map中key值为非法的
    */
    public static final String propertyKeyIllegal;

    /*
    * 事件属性集合map中value值为null
    */
    public static final String propertyValueNull;

    /*
    * 事件属性集合map中value值如果为字符串时，长度超过限制
    */
    public static final String propertyValueTooLong;

    /**
     * onResume接口参数传null
     */
    public static final String onResumeContextNull;

    /**
     * onResume接口参数不是activity
     */
    public static final String onResumeNotActivity;


    /**
     * onPause接口参数传null
     */
    public static final String onPauseContextNull;

    /**
     * onPause接口参数不是activity
     */
    public static final String onPauseNotActivity;


    /**
     * MobclickAgent.onPageStart方法参数为null
     */
    public static final String pageStartInvalid;

    /**
     * MobclickAgent.onPageEnd方法参数为null
     */
    public static final String pageEndInvalid;

    /**
     * MobclickAgent.onPageStart和MobclickAgent.onPageEnd调用对不一致
     */
    public static final String pageCallMismatch;

    /**
     * MobclickAgent.onPageStart和MobclickAgent.onPageEnd调用顺序不对
     */
    public static final String pageCallOrder;

    /**
     * MobclickAgent.onPageStart 遗漏调用
     */
    public static final String pageStartMissed;

    /*
    * 启动时发送策略下的提示
    */
    public static final String sendPolicyLaunch;

    /*
    * 间隔发送策略下的提示
    */
    public static final String sendPolicyInterval;

    /*
    * 集成测试发送策略未生效（SDK未处于调试模式）的提示
    */
    public static final String sendPolicyTestNotDebug;

    /*
    * 集成测试发送策略下的提示
    */
    public static final String sendPolicyTest;

    /*
    * 准实时发送策略下的提示
    */
    public static final String sendPolicyNearRealtime;

    static {
        // Logging calls like this one run in their written order during class initialization,
        // interleaved with building the constants.
        AnalyticsLogger.log("66946");
        // finish receives the group code as its first argument and the message body as its second,
        // here in a plain StringBuilder; the event-validation texts below share this same code.
        eventIdReservedError = MessageBuilder.finish("66946",
                new StringBuilder()
                .append("事件ID和保留字冲突|onEvent接口传入的事件ID不能和保留字冲突。详见问题链接 "));
        AnalyticsLogger.log("66946");
        AnalyticsLogger.log("66946");
        propertyKeyConflict = MessageBuilder.finish("66946",
                new StringBuilder()
                .append("事件属性集合map中key值和保留字冲突|事件属性集合map中key值不能和保留字冲突。详见问题链接 "));
        // From here the body comes from MessageBuilder.begin rather than a new StringBuilder, and
        // finish takes it the same way. The 128-character limit is stated only in this text and is
        // not checked in this class.
        eventIdInvalid = MessageBuilder.finish("66946",
                MessageBuilder.begin("事件ID为null或者长度超过限制|事件ID不能为null、空串，且长度不能超过128个字符。详见问题链接 "));
        propertiesEmpty = MessageBuilder.finish("66946",
                MessageBuilder.begin("事件属性集合参数为空或者事件属性集合map没有加入K-V值|事件属性集合参数map必须添加K-V值。详见问题链接 "));
        propertyKeyIllegal = MessageBuilder.finish("66946",
                MessageBuilder.begin("事件属性集合map中key非法|事件属性集合参数map中key不能为非法的。详见问题链接 "));
        propertyValueNull = MessageBuilder.finish("66946",
                MessageBuilder.begin("事件属性集合map中value为null|事件属性集合参数map中value不能为null。详见问题链接 "));
        // The 256-character limit for string values is likewise only text here.
        propertyValueTooLong = MessageBuilder.finish("66946",
                MessageBuilder.begin("事件属性集合map中value长度超过限制|事件属性集合参数map中value如果为字符串时，其长度不能超过256个字符。详见问题链接 "));
        AnalyticsLogger.log("66946");
        AnalyticsLogger.log("66946");
        AnalyticsLogger.log("66946");
        // Lifecycle-argument texts switch to a second group code, and the first text of the group
        // again starts from a plain StringBuilder.
        onResumeContextNull = MessageBuilder.finish("66948",
                new StringBuilder()
                .append("MobclickAgent.onResume接口参数不能为null|MobclickAgent.onResume接口参数应该传入当前Activity的上下文。详见问题链接 "));
        onResumeNotActivity = MessageBuilder.finish("66948",
                MessageBuilder.begin("MobclickAgent.onResume接口参数不是Activity的上下文|MobclickAgent.onResume接口参数应该传入当前Activity的上下文。详见问题链接 "));
        onPauseContextNull = MessageBuilder.finish("66948",
                MessageBuilder.begin("MobclickAgent.onPause接口参数不能为null|MobclickAgent.onPause接口参数应该传入当前Activity的上下文。详见问题链接 "));
        onPauseNotActivity = MessageBuilder.finish("66948",
                MessageBuilder.begin("MobclickAgent.onPause接口参数不是Activity的上下文|MobclickAgent.onPause接口参数应该传入当前Activity的上下文。详见问题链接 "));
        AnalyticsLogger.log("66948");
        AnalyticsLogger.log("66948");
        AnalyticsLogger.log("66951");
        AnalyticsLogger.log("66951");
        AnalyticsLogger.log("66951");
        AnalyticsLogger.log("66971");
        AnalyticsLogger.log("66971");
        AnalyticsLogger.log("66971");
        // Page-tracking texts form another code group; they require viewName to be a non-null,
        // non-empty string.
        pageStartInvalid = MessageBuilder.finish("66975",
                new StringBuilder()
                .append("MobclickAgent.onPageStart方法参数不能为null，也不能为空字符串。|参数viewName必须为非空字符串。详见链接 "));
        pageEndInvalid = MessageBuilder.finish("66975",
                MessageBuilder.begin("MobclickAgent.onPageEnd方法参数不能为null，也不能为空字符串。|参数viewName必须为非空 字符串。详见链接 "));
        // The @ in this and the next two texts stands where the page name sits in the sentence;
        // nothing in this class replaces it.
        pageCallMismatch = MessageBuilder.finish("66975",
                MessageBuilder.begin("对于页面@，onPageStart和onPageEnd调用对的参数不一致。|对于同一个页面，请先调用onPageStart，再调用onPageEnd。详见链接 "));
        pageCallOrder = MessageBuilder.finish("66975",
                MessageBuilder.begin("对于页面@，请确保先依序成对调用onPageStart，onPageEnd接口，再调用onPageStart接口对其它页面进行统计。|对于任意一个页面，必须依序成对调用onPageStart以及onPageEnd，不能有遗漏。详见链接 "));
        pageStartMissed = MessageBuilder.finish("66975",
                MessageBuilder.begin("对于页面@，请检查是否遗漏onPageStart接口调用。|对于任意一个页面，必须依序成对调用onPageStart以及onPageEnd，不能有遗漏。详见链接 "));
        // Send-policy texts carry no '|' remedy part, except the one for the test policy without
        // debug mode.
        sendPolicyLaunch = MessageBuilder.finish("66976",
                MessageBuilder.begin("当前发送策略为：启动时发送。详见链接 "));
        // Here the @ stands in the place of the interval in seconds; the near-realtime text below
        // follows the same pattern.
        sendPolicyInterval = MessageBuilder.finish("66976",
                MessageBuilder.begin("当前发送策略为: 间隔发送。间隔时间为：@秒。详见链接 "));
        // This text covers a test policy set on the server side that does not take effect because
        // debug logging is off, and it names the call that turns debug logging on.
        sendPolicyTestNotDebug = MessageBuilder.finish("66976",
                MessageBuilder.begin("当前发送策略为: 集成测试。但是SDK未切换到调试模式，所以后台设置未生效。|如想切换到集成测试发送策略，请调用UMConfigure.setLogEnabled(true)将SDK切换到调试模式。详见链接 "));
        sendPolicyTest = MessageBuilder.finish("66976",
                MessageBuilder.begin("当前发送策略为：集成测试。详见链接 "));
        sendPolicyNearRealtime = MessageBuilder.finish("66976",
                MessageBuilder.begin("当前发送策略为: 准实时发送。间隔时间为：@秒。详见链接 "));
        // The remaining log calls run after all constants are assigned, so they are the last side
        // effects of this static block.
        AnalyticsLogger.log("66978");
        AnalyticsLogger.log("66978");
        AnalyticsLogger.log("67310");
        AnalyticsLogger.log("67310");
        AnalyticsLogger.log("67310");
        AnalyticsLogger.log("67310");
        AnalyticsLogger.log("67310");
        AnalyticsLogger.log("67310");
        AnalyticsLogger.log("67310");
        AnalyticsLogger.log("67310");
        AnalyticsLogger.log("67310");
        AnalyticsLogger.log("67310");
        AnalyticsLogger.log("67310");
        AnalyticsLogger.log("67311");
        AnalyticsLogger.log("67311");
        AnalyticsLogger.log("67312");
        AnalyticsLogger.log("67312");
        AnalyticsLogger.log("67313");
        AnalyticsLogger.log("67316");
        AnalyticsLogger.log("67318");
        AnalyticsLogger.log("67318");
        AnalyticsLogger.log("67319");
        AnalyticsLogger.log("67319");
        AnalyticsLogger.log("67320");
        AnalyticsLogger.log("67320");
        AnalyticsLogger.log("67321");
        AnalyticsLogger.log("67322");
    }
}
