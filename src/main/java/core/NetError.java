package core;

/**
 * 网络请求失败的原因
 */
public enum NetError {
    // 连不上服务器
    CONNECT_ERROR,
    // 连接或读取超时
    TIMEOUT,
    // 服务器返回了非 200 的状态码
    SERVER_ERROR
}
