/* Stand-in for the Youdao online translate SDK (not served here): the answer of a photo translation. */
package com.youdao.sdk.ydonlinetranslate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照翻译结果：按行识别出的原文和译文
 */
public class OCRTranslateResult {
    private int errorCode;
    private final List<Region> resRegions = new ArrayList<Region>();

    // 一行原文和它的译文
    public static class Region {
        private final String context;
        private final String tranContent;

        Region(String context, String tranContent) {
            this.context = context;
            this.tranContent = tranContent;
        }

        public String getContext() {
            return context;
        }

        public String getTranContent() {
            return tranContent;
        }
    }

    // 解析服务端的 JSON 回答；读不了的回答算作错误码 -2（未知错误）
    public OCRTranslateResult(String json) {
        try {
            JSONObject object = new JSONObject(json);
            errorCode = Integer.parseInt(object.getString("errorCode"));
            JSONArray regions = object.optJSONArray("resRegions");
            for (int i = 0; regions != null && i < regions.length(); i++) {
                JSONObject region = regions.getJSONObject(i);
                resRegions.add(new Region(region.getString("context"), region.getString("tranContent")));
            }
        } catch (JSONException | NumberFormatException e) {
            errorCode = -2;
            resRegions.clear();
        }
    }

    public boolean success() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    // 按从上到下的顺序
    public List<Region> getResRegions() {
        return resRegions;
    }
}
