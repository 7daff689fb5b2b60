/*
 * Binds gift packs into a RecyclerView and lets the user claim or copy a gift code. A row with
 * drawStatus 1 shows a claim button and the remaining share. Any other status shows the code and a
 * copy button. Claiming fetches a code from the server, writes it back into datas and switches
 * that row to the copy state in place.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.tellerel.sdk.beans.GiftList
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.toast
import com.tellerel.sdk.http.request.UserRequest

/**
 * datas is changed in place when a gift is claimed, so the caller's list sees the new code;
 * claiming also needs context to be an Activity.
 */
class GiftAdapter(val context: Context?, val datas: ArrayList<GiftList>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var giftName: TextView = itemView.findViewById<TextView>(CPResourceUtil.getId("giftName"))
        var giftContent: TextView = itemView.findViewById<TextView>(CPResourceUtil.getId("giftContent"))
        var giftNum: TextView = itemView.findViewById<TextView>(CPResourceUtil.getId("giftNum"))
        var copy_code: TextView = itemView.findViewById<TextView>(CPResourceUtil.getId("copy_code"))
        var get_gift: TextView = itemView.findViewById<TextView>(CPResourceUtil.getId("get_gift"))


    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val mView = LayoutInflater.from(context)
                .inflate(CPResourceUtil.getLayoutId("item_gift"),
                        parent, false)
        return GiftHolder(mView)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GiftHolder).giftName.text=datas[position].giftbagName
        holder.giftContent.text=datas[position].giftbagContent
        holder.giftNum.text="礼包码:"+datas[position].giftbagCode
        // The listener captures position at bind time; it reads the item that sits at that index
        // when tapped.
        holder.copy_code.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                //获取剪贴板管理器：
                val cm: ClipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager // 创建普通字符型ClipData
                // Copies the code stored at the bound index under the clip label "data".
                val mClipData = ClipData .newPlainText("data", datas[position].giftbagCode)
                cm.setPrimaryClip(mClipData)
                toast("礼包码已复制")
            }
        })
        // Status 1 means unclaimed: the code line is replaced by the remaining percentage in blue,
        // and every other value is treated as claimed.
        if(datas[position].drawStatus==1){
            holder.copy_code.visibility=View.GONE
            holder.get_gift.visibility=View.VISIBLE
            holder.giftNum.text="剩余"+ datas[position].percentage.toString()
            context?.let {
                it.resources?.let { res ->
                    holder.giftNum.setTextColor(res.getColor(CPResourceUtil.getColorId("blue")))
                }
            }
        }else{
            holder.copy_code.visibility=View.VISIBLE
            holder.get_gift.visibility=View.GONE
            holder.giftNum.text="礼包码:"+datas[position].giftbagCode
            context?.let {
                it.resources?.let { res ->
                    holder.giftNum.setTextColor(res.getColor(CPResourceUtil.getColorId("light_blue1")))
                }
            }
        }

        holder.get_gift.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The callback updates the row's views directly rather than calling
                // notifyItemChanged, so later rebinds depend on the item written back into datas.
                UserRequest.getGiftCode(datas[position].id){
                    // Setting drawStatus to 2 sends this item down the else branch on any later
                    // bind, which shows the fetched code and the copy button.
                    datas[position] = datas[position].copy(giftbagCode = it.data, drawStatus = 2)
                    // The cast to Activity throws if context is any other type; after it, context
                    // is smart-cast to non-null for the lines below.
                    showGiftDialog(context as Activity,datas[position].giftbagCode)
                    holder.copy_code.visibility=View.VISIBLE
                    holder.get_gift.visibility=View.GONE
                    holder.giftNum.text="礼包码:"+datas[position].giftbagCode
                    context.resources?.let {
                        // Uses the same colour as the claimed branch above, so a claimed row looks
                        // the same before and after a rebind.
                        holder.giftNum.setTextColor(it.getColor(CPResourceUtil.getColorId("light_blue1")))
                    }
                }
            }
        })
    }

}
