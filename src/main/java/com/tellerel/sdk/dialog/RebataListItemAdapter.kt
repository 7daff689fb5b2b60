/*
 * Shows a list of Rebate entries in a RecyclerView, one row per entry with its name, award text
 * and a label chosen from grantType. onCreateViewHolder inflates a row layout looked up by name
 * through CPResourceUtil, and RebataItemHolder caches the row's three TextViews so that
 * onBindViewHolder only sets text and a click listener. Tapping a row opens the rebate detail
 * dialog for that entry's id and then closes the home dialog.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.tellerel.sdk.beans.Rebate
import com.tellerel.sdk.utils.CPResourceUtil

class RebataListItemAdapter(val context: Activity?, val datas: ArrayList<Rebate>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = datas.size
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as RebataItemHolder
        holder.title.text = datas[position].rebateName
        holder.awardContent.text = datas[position].awardContent

        viewHolder.itemView.setOnClickListener {
            // The entry's id is passed to the detail dialog, which loads the rest of the data
            // itself, so this row needs only rebateName, awardContent and grantType.
            showRebateDetailDialog(context as Activity, context, datas[position].id)
            dismissHomeDialog()
        }

        // grantType 0 and any value not listed fall through to the same automatic-grant label; for
        // example, grantType 5 shows the same text as 0.
        when (datas[position].grantType) {
            0 -> {
                holder.reply.text = "自动发放"
            }
            1 -> {
                holder.reply.text = "手动申请"
            }
            2 -> {
                holder.reply.text = "联系客服"
            }
            else -> {
                holder.reply.text = "自动发放"
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing parent with attachToRoot false lets the row use the parent's layout params while
        // the RecyclerView attaches the view itself.
        val view = LayoutInflater.from(context).inflate(CPResourceUtil.getLayoutId("item_rebata_item_list"), parent, false)

        return RebataItemHolder(view)
    }

    class RebataItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(CPResourceUtil.getId("title"))
        var awardContent: TextView = itemView.findViewById(CPResourceUtil.getId("awardContent"))
        var reply: TextView = itemView.findViewById(CPResourceUtil.getId("reply"))
    }
}
