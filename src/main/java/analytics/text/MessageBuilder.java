package analytics.text;

public class MessageBuilder {
    public static StringBuilder begin(String text) {
        return new StringBuilder(text);
    }

    /**
     * Completes a message with its code, e.g. "...详见问题链接 " and "66946" give "...详见问题链接 66946".
     */
    public static String finish(String code, StringBuilder message) {
        return message.append(code).toString();
    }
}
