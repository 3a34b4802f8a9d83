package com.lib.wd.bean;

import com.lib.wd.bean.newBean.FunctionBean;

import java.util.List;

/**
 * The tools of the user config: the three fixed entries of the home page, the home tool groups
 * (toolList) and the groups of the tools tab (allToolList). A group is a FunctionBean whose tools
 * are its entries.
 */
public class HomeListBeanP {
    /**
     * There are no setters, so the fields are set only by reflection, as a JSON parser does. Any
     * field not set stays null.
     */
    private FunctionBean firstTopTool;
    private FunctionBean secondTopTool;
    private FunctionBean firstBottomTool;
    private List<FunctionBean> toolList;
    private List<FunctionBean> allToolList;

    public FunctionBean getFirstTopTool() {
        return firstTopTool;
    }

    public FunctionBean getSecondTopTool() {
        return secondTopTool;
    }

    public FunctionBean getFirstBottomTool() {
        return firstBottomTool;
    }

    public List<FunctionBean> getToolList() {
        return toolList;
    }

    public List<FunctionBean> getAllToolList() {
        return allToolList;
    }
}
