package com.lib.wd.bean;

import com.lib.wd.bean.newBean.ShareUrlBean;

import java.util.List;

/**
 * What the share dialog hands out: a file (title is its name, bytes its content) or images by
 * their urls.
 */
public class ShareB {
    private String title;
    private String content;
    /**
     * setBytes keeps the array as given, not copied, so later writes to it change what is shared.
     */
    private byte[] bytes;
    /**
     * No setter, so urls is only set when the bean is parsed.
     */
    private List<ShareUrlBean> urls;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public List<ShareUrlBean> getUrls() {
        return urls;
    }
}
