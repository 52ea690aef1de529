/*
 * A form row for editing one FittingBean: its name, price, quantity, type and pictures. bindData
 * must run first: it stores the bean and its list position, then fills the inputs. After that, the
 * text watchers, the quantity buttons and the dialogs write every edit straight back into that
 * bean. Each change to price, quantity or type recomputes price × quantity and sends it to
 * OnFittingClickListener.refreshCost together with the stored position. The picture grid shows the
 * bean's pictures, or a single placeholder entry when there are none.
 */
package com.qcloud.liangjian.widgets.customview

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.AddPictureAdapter
import com.qcloud.liangjian.beans.FittingBean
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.widgets.dialog.FittingTypeDialog
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.adapter.recyclerview.RecyclerViewUtil
import com.qcloud.qclib.base.BaseLinearLayout
import com.qcloud.qclib.bigimage.ImagePreview
import com.qcloud.qclib.utils.StringUtil
import kotlinx.android.synthetic.main.layout_input_fitting.view.*

class InputFittingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseLinearLayout(context, attrs, defStyleAttr) {
    override fun getViewId() = R.layout.layout_input_fitting

    private var mTypeDialog: FittingTypeDialog? = null
    private var mPicAdapter: AddPictureAdapter? = null
    private var mDeleteDialog: TipDialog? = null
    // Quantity shown in tv_number. refreshNumber copies it into the bean, and it never drops below
    // 0.
    private var currNumber = 1
    private var currFitting: FittingBean? = null
    // Stays -1 until bindData runs; it is passed back on every listener callback.
    private var currPosition = -1
    var onFittingClickListener: OnFittingClickListener? = null

    override fun initViewAndData() {
        // The name is stored trimmed, so surrounding spaces never reach the bean.
        et_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                currFitting?.let {
                    it.name = s?.toString()?.trim() ?: ""
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        et_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An empty field is treated as "0", which gives a price of 0.0 when cleared.
                val text = s?.toString()?.ifEmpty { "0" } ?: "0"
                if (StringUtil.isMoneyStr(text)) {
                    // pointIndex is -1 when there is no dot. lastDotLength is then the whole
                    // length; otherwise it equals pointIndex, the number of integer digits.
                    val pointIndex = text.indexOf(".")
                    val suffixLength = text.length - pointIndex - 1
                    val lastDotLength = if (pointIndex > 0) (text.length - suffixLength - 1) else text.length
                    // For "12.345", pointIndex is 2 and suffixLength is 3, so the character at
                    // index 5 is deleted, leaving "12.34". Each delete edits the Editable, which
                    // runs this watcher again on the shortened text.
                    if (pointIndex >= 0 && suffixLength > 2) {//小数点两位之后不能输入
                        s?.delete(pointIndex + 3, pointIndex + 4)
                    } else if (lastDotLength > 7) {
                        s?.delete(lastDotLength - 1, lastDotLength)
                    } else {
                        // Only text that passes both limits reaches the bean and the cost.
                        currFitting?.price = text.toDouble()
                        refreshCost()
                    }
                } else {
                    if (text.isNotEmpty()) {
                        //删除最后一个字符
                        s?.delete(text.length - 1, text.length)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        btn_reduce.setOnClickListener {
            // The check stops the quantity at 0; pressing again at 0 does nothing.
            if (currNumber >= 1) {
                currNumber--
                refreshNumber()
            }
        }
        btn_add.setOnClickListener {
            currNumber++
            refreshNumber()
        }
        tv_fitting_type.setOnClickListener {
            showFittingTypeDialog()
        }
        mPicAdapter = AddPictureAdapter(mContext)
        list_fitting_picture.layoutManager = GridLayoutManager(mContext, 3)
        RecyclerViewUtil.addGirdItemDecoration(list_fitting_picture, 3, R.dimen.layout_margin, false)
        list_fitting_picture.adapter = mPicAdapter
        // The add-picture button hands the current bean and position to the listener. Any other
        // holder click asks whether to delete that picture.
        mPicAdapter?.onHolderClick = object :
            CommonRecyclerAdapter.OnHolderClickListener<UploadPicBean> {
            override fun onHolderClick(view: View, t: UploadPicBean, position: Int) {
                if (view.id == R.id.btn_add_picture) {
                    onFittingClickListener?.onAddPicture(currFitting, currPosition)
                } else {
                    showDeleteDialog(position)
                }
            }
        }
        // The tapped adapter position is used as the index into the bean's pictureUrlList for the
        // preview.
        mPicAdapter?.setOnItemClickListener { _, _, position, _ ->
            ImagePreview.getInstance().setContext(mContext).setImageList(currFitting?.pictureUrlList ?: ArrayList())
                .setIndex(position)
                .setShowCloseButton(false).setEnableDragClose(true).setShowDownButton(false).setShowIndicator(true)
                .start()
        }
    }

    private fun refreshNumber() {
        tv_number.text = "$currNumber"
        currFitting?.number = currNumber
        refreshCost()
    }

    private fun refreshCost() {
        // A missing bean gives 0.0 × 1. A price of 12.5 with a quantity of 3 reports 37.5.
        val cost = (currFitting?.price ?: 0.0) * (currFitting?.number ?: 1)
        onFittingClickListener?.refreshCost(cost, currPosition)
    }

    private fun showDeleteDialog(position: Int) {
        if (mDeleteDialog == null) {
            mDeleteDialog = TipDialog(mContext)
            mDeleteDialog?.setTitleRes(R.string.tip_title)
            mDeleteDialog?.setTipRes(R.string.tip_delete_picture)
            mDeleteDialog?.setCancelBtn(R.string.btn_cancel)
            mDeleteDialog?.setConfirmBtn(R.string.btn_ok)
        }
        // The listener is set again on each call, so the dialog reused from the first call removes
        // the position from this call. The picture is removed from the adapter, and also from the
        // bean's listPicture when the position is within its size.
        mDeleteDialog?.setOnDialogBtnClickListener { view ->
            if (view.id == R.id.btn_confirm) {
                mPicAdapter?.remove(position)
                if (position >= 0 && position < (currFitting?.listPicture?.size ?: 0)) {
                    currFitting?.listPicture?.removeAt(position)
                }
            }
        }
        mDeleteDialog?.show()
    }

    private fun showFittingTypeDialog() {
        if (mTypeDialog == null)
            mTypeDialog = FittingTypeDialog(mContext)
        // The vulnerable-parts button sets type 0 and shows the price field. Any other button sets
        // type 1, zeroes the price and hides the field, so the reported cost becomes 0.
        mTypeDialog?.setOnDialogBtnClickListener {
            if (it.id == R.id.btn_vulnerable_parts) {//易损件
                currFitting?.type = 0
                currFitting?.typeName = "易损件"
                tv_fitting_type.text = "易损件"
                layout_fitting_price.visibility = View.VISIBLE
            } else {
                currFitting?.type = 1
                currFitting?.typeName = "非易损件"
                tv_fitting_type.text = "非易损件"
                currFitting?.price = 0.0
                layout_fitting_price.visibility = View.GONE
            }
            refreshCost()
        }
        mTypeDialog?.show()
    }

    // The entry shown when the bean has no pictures.
    private fun createDefaultPic(): UploadPicBean {
        val bean = UploadPicBean()
        bean.id = "-1"
        return bean
    }

    // The bean, position and listener are stored before any setText call. setText fires the
    // watchers, which write the name and price into this bean and report its cost for this
    // position.
    fun bindData(bean: FittingBean, position: Int, listener: OnFittingClickListener?) {
        currFitting = bean
        currPosition = position
        onFittingClickListener = listener
        if (StringUtil.isNotBlank(bean.name)) {
            et_name.setText(bean.name)
            et_name.setSelection(bean.name?.length ?: 0)
        } else
            et_name.setText("")
        // When serverType is 1, the type row is shown and the price field is visible only for type
        // 0. For any other serverType the type row is hidden and the price is always editable.
        if (bean.serverType == 1) {
            layout_fitting_type.visibility = View.VISIBLE
            tv_fitting_type.text = bean.typeName ?: ""
            if (bean.type == 0) {
                layout_fitting_price.visibility = View.VISIBLE
                if (bean.price > 0) {
                    et_price.setText("${bean.price}")
                    et_price.setSelection("${bean.price}".length)
                } else {
                    // A price of 0 or less shows an empty field. The watcher then reads it as "0"
                    // and stores 0.0.
                    et_price.setText("")
                }
            } else {
                layout_fitting_price.visibility = View.GONE
            }
        } else {
            layout_fitting_type.visibility = View.GONE
            layout_fitting_price.visibility = View.VISIBLE
            if (bean.price > 0) {
                et_price.setText("${bean.price}")
                et_price.setSelection("${bean.price}".length)
            } else {
                et_price.setText("")
            }
        }
        // A number of 0 or less shows a count of 0.
        if (bean.number > 0) {
            currNumber = bean.number
            tv_number.text = "${bean.number}"
        } else {
            currNumber = 0
            tv_number.text = "$currNumber"
        }
        val picList = mutableListOf<UploadPicBean>()
        // The placeholder goes in only when listPicture is null or empty, so it is the only entry
        // in that case.
        if ((bean.listPicture?.size ?: 0) < 1) {
            picList.add(createDefaultPic())
        }
        picList.addAll(bean.listPicture ?: mutableListOf())
        mPicAdapter?.replaceList(picList)
    }

    // Callbacks through which the hosting list learns of picture requests and cost changes for the
    // row at the given position.
    interface OnFittingClickListener {
        /**
         * 点击添加图片
         */
        fun onAddPicture(fitting: FittingBean?, position: Int)

        /**
         * 重新计算零配件费用
         */
        fun refreshCost(cost: Double, position: Int)
    }
}
