package com.tellerel.sdk.dialog

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.tellerel.sdk.beans.VoucherBeanItem
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

import java.util.ArrayList

/**
 * Binds the claimable voucher list. Each row shows a claim button whose state comes from
 * drawStatus, and a tap calls UserRequest.getVoucher.
 */
class VoucherAdapter(val context: Context?, val data: ArrayList<VoucherBeanItem>): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds only because onCreateViewHolder always returns VoucherHolder.
        val holder = holder as VoucherHolder
        holder.moneyv.text = data[position].voucherDeduction.toString()
        holder.money_use.text = data[position].voucherUseContent
        holder.vouch_name.text = data[position].voucherTitle
        holder.vouch_time.text = data[position].startTime+"至"+data[position].endTime
        // A drawStatus of 1 means the voucher can still be claimed. Any other value renders the
        // row as already claimed.
        if (data[position].drawStatus==1){
            holder.get_vouch.text = "领取"
            holder.get_vouch.isClickable =true
            holder.get_vouch.setBackgroundResource(CPResourceUtil.getDrawableId("bg_ovechers_yellow"))
        }else{
            holder.get_vouch.text = "已领取"
            holder.get_vouch.isClickable =false
            holder.get_vouch.setTextColor(holder.itemView.context.getColor(CPResourceUtil.getColorId("bgCc")))
            holder.get_vouch.setBackgroundResource(CPResourceUtil.getDrawableId("bg_ovechers_gery"))
        }
        // The listener is attached in both branches. It captures position and holder at bind time,
        // so a recycled row claims the item it was last bound to. Setting it makes the button
        // clickable, so a claimed row is made unclickable again below.
        holder.get_vouch.setOnClickListener {
            // The callback marks the voucher claimed in data and updates the view directly.
            UserRequest.getVoucher(data[position].id){
                data[position] = data[position].copy(drawStatus = 2)
                // mark the voucher as claimed once the request succeeds
                holder.get_vouch.text = "已领取"
                holder.get_vouch.isClickable =false
                holder.get_vouch.setTextColor(holder.itemView.context.getColor(CPResourceUtil.getColorId("bgCc")))
                holder.get_vouch.setBackgroundResource(CPResourceUtil.getDrawableId("bg_ovechers_gery"))
            }
        }
        holder.get_vouch.isClickable = data[position].drawStatus==1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view=LayoutInflater.from(context).inflate(
            CPResourceUtil.getLayoutId("item_vouchers")
            , parent, false)
        return VoucherHolder(view)
    }


    class VoucherHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * View ids are looked up by name through CPResourceUtil, so the layout item_vouchers must
         * define every one of these ids.
         */
        var moneyv: TextView = itemView.findViewById(CPResourceUtil.getId("moneyv"))
        var money_use: TextView = itemView.findViewById(CPResourceUtil.getId("money_use"))
        var vouch_name: TextView = itemView.findViewById(CPResourceUtil.getId("vouch_name"))
        var vouch_time: TextView = itemView.findViewById(CPResourceUtil.getId("vouch_time"))
        var get_vouch: TextView = itemView.findViewById(CPResourceUtil.getId("get_vouch"))
    }
}
