/*
 * Describes one spare part entered by the user and derives upload forms of its pictures. Each of
 * the four picture getters walks listPicture and skips entries whose id is "-1". Only pictures
 * with another id reach the id string, object list, id list or URL list.
 */
package com.qcloud.liangjian.beans

import com.qcloud.qclib.utils.StringUtil

//配件
class FittingBean {
    //1 新增，2 维修
    var serverType: Int = 1

    //配件名称
    var name: String? = null

    //配件价格（必传）
    var price: Double = 0.0

    // 配件类型 0 蓄电池 1 油泵 2 大臂油泵 3 小臂油泵 4 斗杆油泵 5 主泵 6 平台油泵
    var type = -1

    //配件类型名称
    var typeName: String? = null

    //配件照片
    var listPicture: MutableList<UploadPicBean>? = null

    //配件数量（必传）
    var number = 1

    /**
     * Joins the kept ids with ";" through StringUtil.combineList. A null id becomes an empty
     * string, and a null or all-"-1" listPicture passes an empty list.
     */
    fun getPictureStr(): String {
        val pictures = ArrayList<String>()
        listPicture?.let {
            for (data in it) {
                if (data.id != "-1") {
                    pictures.add(data.id ?: "")
                }
            }
        }
        return StringUtil.combineList(pictures, ";")
    }

    /**
     * Returns the kept picture objects themselves, not copies, in a new list built on each read.
     */
    val uploadList: MutableList<UploadPicBean> get() {
        val list = ArrayList<UploadPicBean>()
        listPicture?.let {
            for (data in it) {
                if (data.id != "-1") {
                    list.add(data)
                }
            }
        }
        return list
    }

    /**
     * Holds the same ids as getPictureStr but as a list: for ids "-1", "a" and null the result is
     * ["a", ""].
     */
    val pictureList: MutableList<String> get() {
        val list = ArrayList<String>()
        listPicture?.let {
            for (data in it) {
                if (data.id != "-1") {
                    list.add(data.id ?: "")
                }
            }
        }
        return list
    }

    /**
     * Gives the URLs of the same kept entries, in order, with null URLs turned into empty strings.
     */
    val pictureUrlList: MutableList<String> get() {
        val list = ArrayList<String>()
        listPicture?.let {
            for (data in it) {
                if (data.id != "-1") {
                    list.add(data.url ?: "")
                }
            }
        }
        return list
    }
}
