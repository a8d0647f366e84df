package com.elveza.android.fund.busi.titlebar.callback;

/**
 * getTitleNames must return at least one element, matching setup's titles parameter.
 */
public interface TitleBarTitles {
    /**
     * 更新标题信息
     *
     * @return 包含更新后的标题信息，第一个元素为标题，第二个元素为子标题
     */
    public String[] getTitleNames();

    /**
     * 标题的样式设置
     *
     * @param titlestyle 参见TitleBarHelper类中的相关常量
     */
    public void setTitleStyle(int titlestyle);
}
