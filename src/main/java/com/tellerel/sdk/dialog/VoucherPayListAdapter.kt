/*
 * Shows vouchers to choose from at payment. onCreateViewHolder inflates a row and wraps it in
 * VoucherChooseHolder, and onBindViewHolder fills it from the VoucherBeanItem at that position. A
 * row's button is active only when useStatus is 2, and its click goes with the row position to the
 * listener the host registers through setOnItemClickListener. That listener must be registered
 * before any usable row is tapped.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.tellerel.sdk.beans.VoucherBeanItem
import com.tellerel.sdk.utils.CPResourceUtil

import java.util.ArrayList

class VoucherPayListAdapter(val context: Activity?, val data: ArrayList<VoucherBeanItem>): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun getItemCount(): Int {
        return data.size
    }
    private  var index=0
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds only because onCreateViewHolder always returns VoucherChooseHolder.
        val holder = holder as VoucherChooseHolder

        holder.moneyv.text = data[position].voucherDeduction.toString()
        holder.money_use.text = data[position].voucherUseContent
        holder.vouch_name.text = data[position].voucherTitle
        holder.vouch_time.text = data[position].startTime + "至" + data[position].endTime
        // Only useStatus 2 makes a row usable; every other value, including unknown ones, takes
        // the greyed branch.
        if (data[position].useStatus==2){
            holder.get_vouch.text = "使用"
            holder.get_vouch.isClickable = true
            holder.get_vouch.setBackgroundResource(
                CPResourceUtil.getDrawableId(
                    "bg_5dp_blue_jianbian"
                )
            )
            // The lambda captures position at bind time and reads onItemClickListener only when
            // tapped.
            holder.get_vouch.setOnClickListener {
                onItemClickListener.onClick(holder.get_vouch,position)
            }
        }else{
            holder.get_vouch.text = "不可用"
            holder.get_vouch.isClickable = false
            holder.get_vouch.setTextColor(holder.itemView.context.getColor(CPResourceUtil.getColorId("bgCc")))
            holder.get_vouch.setBackgroundResource(CPResourceUtil.getDrawableId("bg_ovechers_gery"))
            holder.moneyv.setTextColor(holder.itemView.context.getColor(CPResourceUtil.getColorId("bgCc")))
            holder.tips.setTextColor(holder.itemView.context.getColor(CPResourceUtil.getColorId("bgCc")))
            holder.money_use.setTextColor(holder.itemView.context.getColor(CPResourceUtil.getColorId("bgCc")))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view=LayoutInflater.from(context).inflate(
            CPResourceUtil.getLayoutId("item_choose_voucher")
            , parent, false)
        return VoucherChooseHolder(view)
    }


    /**
     * Each view is looked up once by name through CPResourceUtil, so binding only sets text,
     * colour and background.
     */
    class VoucherChooseHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var moneyv: TextView = itemView.findViewById(CPResourceUtil.getId("moneyv"))
        var money_use: TextView = itemView.findViewById(CPResourceUtil.getId("money_use"))
        var vouch_name: TextView = itemView.findViewById(CPResourceUtil.getId("vouch_name"))
        var vouch_time: TextView = itemView.findViewById(CPResourceUtil.getId("vouch_time"))
        var get_vouch: TextView = itemView.findViewById(CPResourceUtil.getId("get_vouch"))
        var tips: TextView = itemView.findViewById(CPResourceUtil.getId("tips"))
    }
    /**
     * Stores pos in index, then rebinds every row through notifyDataSetChanged.
     */
    fun setSelection(pos:Int){
        index=pos
        notifyDataSetChanged()
    }
    /**
     * Reading this before setOnItemClickListener has been called throws
     * UninitializedPropertyAccessException, so the host must set it before a usable button is
     * tapped.
     */
    private lateinit var onItemClickListener: OnItemClickListener
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener){
        this.onItemClickListener=onItemClickListener
    }
    interface OnItemClickListener{
        /**
         * Receives the tapped button and the position of its row in data.
         */
        fun onClick(view: View,position: Int)
    }
}
