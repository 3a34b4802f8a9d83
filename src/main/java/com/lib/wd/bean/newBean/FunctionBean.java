package com.lib.wd.bean.newBean;

import com.lib.wd.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * A tool, or a group of tools (title, with its entries in tools). isNeedCamera 0 opens the file
 * case of the first tab's code; otherwise isMenu picks the screen (0 scan with toolList as its tabs
 * and toolsPos the first, 1 tool list, 2 photo, 3 voice, 4 simultaneous, 5 text translation).
 * description "more_tool" marks the entry that opens the tools tab.
 */
public class FunctionBean extends BaseBean implements Serializable {
    private String title;
    private String description;
    private String toolIcon;
    private String toolIconBg;
    /**
     * 0 means no camera: the entry opens the file case with the first tab's code instead of
     * isMenu's screen.
     */
    private int isNeedCamera;
    /**
     * Read only when isNeedCamera is not 0; the class comment lists the codes.
     */
    private int isMenu;
    /**
     * Index in toolList of the tab selected first; used only with isMenu 0.
     */
    private int toolsPos;
    private List<FunctionBean> tools;
    private List<TabTextBean> toolList;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getToolIcon() {
        return toolIcon;
    }

    public String getToolIconBg() {
        return toolIconBg;
    }

    public int getIsNeedCamera() {
        return isNeedCamera;
    }

    public int getIsMenu() {
        return isMenu;
    }

    public int getToolsPos() {
        return toolsPos;
    }

    public List<FunctionBean> getTools() {
        return tools;
    }

    public List<TabTextBean> getToolList() {
        return toolList;
    }
}
