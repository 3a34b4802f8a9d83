/*
 * Translation languages: each pairs a display name with the language code sent in requests. The
 * constructor is private, so a new language is added by creating it in this class and listing it
 * in languages.
 */
package language;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 翻译语言：界面显示的名称和有道接口使用的语言代码
 */
public class Language implements Serializable {
    /**
     * ENGLISH and CHINESE are the same objects that appear in languages, so an identity comparison
     * against a list entry matches them.
     */
    public static final Language ENGLISH = new Language("英语", "en");
    public static final Language CHINESE = new Language("中文", "zh-CHS");

    // 可选语言；第一项是自动识别，只能作为源语言
    public static final List<Language> languages = Collections.unmodifiableList(Arrays.asList(
            new Language("自动识别", "auto"),
            CHINESE,
            ENGLISH,
            new Language("日语", "ja"),
            new Language("韩语", "ko"),
            new Language("法语", "fr"),
            new Language("德语", "de"),
            new Language("俄语", "ru"),
            new Language("西班牙语", "es"),
            new Language("葡萄牙语", "pt"),
            new Language("意大利语", "it"),
            new Language("越南语", "vi"),
            new Language("泰语", "th"),
            new Language("阿拉伯语", "ar")));

    /**
     * The name is only for display; the code is what goes out in requests.
     */
    private final String name;
    private final String code;

    private Language(String name, String code) {
        this.name = name;
        this.code = code;
    }

    // 显示名称，如 "英语"
    public String getName() {
        return name;
    }

    // 语言代码，如 "en"、"zh-CHS"
    public String getCode() {
        return code;
    }
}
