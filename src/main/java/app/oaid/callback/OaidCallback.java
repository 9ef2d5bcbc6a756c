/*
 * Receives the result of an OAID lookup; OaidFetchTask passes it unchecked.
 */
package app.oaid.callback;

public interface OaidCallback {

    /**
     * 获取OAID的回调函数
     */
    void onOaidResult(String oaid);

}
