package app.config;

/**
 * ULogs 服务端地址配置。
 */
public class UlogsConfig {

    /**
     * ULogs 服务端地址。
     */
    public static String baseUrl = "https://ulogs.umeng.com";

}
