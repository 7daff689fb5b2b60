/*
 * Adapter for a RecyclerView of payment types, where each row shows an icon loaded with Glide, a
 * name, a title and a checkbox. Only the row whose position equals index shows as checked. A row
 * click is only reported to the listener with its position. The caller then decides whether to
 * call setSelection, which stores the new index and rebinds every row.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.tellerel.sdk.beans.PayTypeBeanItem
import com.tellerel.sdk.utils.CPResourceUtil

class PayListAdapter(val context: Activity?, val datas: ArrayList<PayTypeBeanItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Position of the checked row, which is 0 before any selection, so the first row starts
     * checked; a value outside the list leaves every checkbox unchecked.
     */
    private var index = 0

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always returns a PayTypeHolder.
        Glide.with(context).load(datas[position].icon).into((holder as PayTypeHolder).alipay_img)
        holder.ali_txt.text = datas[position].typeName
        holder.payTitle.text = datas[position].typeTitle
        // The position is captured at bind time and used both for the checked state and for the
        // click report.
        val layoutPosition = holder.layoutPosition
        holder.check_box_ali.isChecked = layoutPosition == index
        // Clicking does not change the checkbox here; the selection changes only through
        // setSelection.
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(it, layoutPosition)
            }
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(CPResourceUtil.getLayoutId("item_pay_type"), parent, false)
        return PayTypeHolder(view)
    }

    class PayTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var alipay_img: ImageView = itemView.findViewById(CPResourceUtil.getId("alipay_img"))
        var ali_txt: TextView = itemView.findViewById(CPResourceUtil.getId("ali_txt"))
        var check_box_ali: CheckBox = itemView.findViewById(CPResourceUtil.getId("check_box_ali"))
        var payTitle: TextView = itemView.findViewById(CPResourceUtil.getId("payTitle"))

    }

    /**
     * Being lateinit, it must be set through setOnItemClickListener before any row is clicked.
     */
    private lateinit var onItemClickListener: OnItemClickListener

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setSelection(pos: Int) {
        this.index = pos
        // Every row is rebound because both the previously checked row and the newly checked row
        // change.
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onClick(view: View, position: Int)
    }

}
