/*
 * Maps bottom-bar positions to displayed tab indices on the main screen, and maps a tab back to a
 * position. switchTab posts the result to showTab, while getStartIndex only computes the reverse
 * and changes no state. Engineers have positions 0 and 1, which show tabs 0 and 3; other users
 * have positions 0 to 3, equal to the tabs.
 */
package com.qcloud.liangjian.ui.main.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.ui.main.viewmodel.IMainVM
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.RxBusEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainVMImpl: BaseViewModel(), IMainVM {
    /**
     * 显示的Tab
     */
    val showTab = MutableLiveData<Int>()
    @Subscribe(threadMode = ThreadMode.MAIN)
    public override fun onMessageEvent(event: RxBusEvent) {
        // The when has only an empty else, so no event type gets its own handling here.
        when(event.type){
            else->{
            }
        }
        // Base handling still runs for every event.
        super.onMessageEvent(event)
    }
    /**
     * 点击首页底部Tab时调用算出对应Tab
     */
    override fun switchTab(index: Int, isEngineer: Boolean) {
        // Indices with no branch, such as engineer index 2, post nothing, so showTab keeps its
        // last value.
        if(isEngineer){
            when(index){
                0->{
                    showTab.value = 0
                }
                1->{
                    showTab.value = 3
                }
            }
        }else{
            when(index){
                0->{
                    showTab.value = 0
                }
                1->{
                    showTab.value = 1
                }
                2->{
                    showTab.value = 2
                }
                3->{
                    showTab.value = 3
                }
            }
        }
    }

    /**
     * 获取点击底部Tab需要显示的Fm索引
     */
    override fun getStartIndex(tab: Int, isEngineer: Boolean): Int {
        // A provider's bar positions equal the tabs; an engineer's other tabs than 3 fall back to position 0.
        return when(tab){
            // Engineer tab 3 returns 1, matching switchTab(1, true) posting 3.
            3->{
                if(isEngineer){
                    1
                }else{
                    3
                }
            }
            1, 2->{
                if (isEngineer) 0 else tab
            }
            else->0
        }
    }
}
