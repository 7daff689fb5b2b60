/*
 * Adapter for a two-level rebate list, where each row shows a group name above a nested vertical
 * RecyclerView. The nested list shows that group's rebates through RebataListItemAdapter. The
 * nested list's layout manager and adapter are rebuilt on every bind, so a recycled row always
 * shows its current group.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.tellerel.sdk.beans.GameRebateBeanItem
import com.tellerel.sdk.utils.CPResourceUtil

class RebataListAdapter(val context: Activity?, val datas: ArrayList<GameRebateBeanItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RebataHolder).let {
            holder.title.text = datas[position].rebateName
            // A new layout manager and nested adapter are created on every bind, replacing
            // whatever a recycled row showed before.
            holder.reListRv.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            holder.reListRv.adapter = RebataListItemAdapter(
                context,
                datas[position].rebates
            )
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(CPResourceUtil.getLayoutId("item_rebate_list"), parent, false)
        // Each row holds its own nested RecyclerView, which is filled later in onBindViewHolder.
        return RebataHolder(view)
    }

    class RebataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(CPResourceUtil.getId("title"))
        var reListRv: RecyclerView = itemView.findViewById(CPResourceUtil.getId("reListRv"))

    }

}
