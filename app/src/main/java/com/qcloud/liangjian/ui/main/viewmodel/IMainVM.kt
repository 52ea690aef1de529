package com.qcloud.liangjian.ui.main.viewmodel

/**
 * getStartIndex undoes switchTab, e.g. engineer position 1 shows tab 3, and tab 3 maps back to 1;
 * a non-engineer's positions equal the tabs.
 */
interface IMainVM {
    /**
     * 切换页
     */
    fun switchTab(index:Int,isEngineer:Boolean)

    /**
     * 获取点击底部Tab需要显示的Fm索引
     */
    fun getStartIndex(tab:Int,isEngineer:Boolean):Int
}
