/* Stand-in for the Youdao translate SDK (not served here): its error codes. */
package com.youdao.sdk.ydtranslate;

/**
 * 翻译错误码：服务端的错误码和 SDK 自己的错误
 */
public enum TranslateErrorCode {
    HTTP_REQUEST_ERROR(-1, "网络请求失败"),
    UN_SPECIFIC_ERROR(-2, "未知错误"),
    INPUT_PARAM_ILLEGAL(101, "缺少必填的参数"),
    LANGUAGE_UNSUPPORT(102, "不支持的语言类型"),
    SIGNATURE_ERROR(202, "签名检验失败"),
    TRANS_UNSUPPORT_OCRTYPE(5001, "不支持的OCR类型"),
    TRANS_UNSUPPORT_OCR_IMG_TYPE(5002, "不支持的图片类型"),
    TRANS_UNSUPPORT_OCR_LANG_TYPE(5003, "不支持的OCR语言类型"),
    TRANS_QUERY_IMAGE_TOO_LARGE(5004, "图片过大"),
    TRANS_UNSUPPORT_OCR_IMG_FILE(5005, "不支持的图片文件"),
    TRANS_EMPTY_IMG_FILE(5006, "图片为空"),
    TRANS_IMG_DECRYPT_ERROR(5201, "图片解密失败"),
    TRANS_OCR_PARA_QUERY_FAILED(5301, "OCR段落识别失败"),
    TRANS_OCR_MAX_QUERY_COUNT_ERROR(5411, "超过最大查询次数"),
    TRANS_OCR_MAX_QUERY_SIZE_ERROR(5412, "超过最大查询文件大小");

    private final int code;
    private final String message;

    TranslateErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
