/*
 * Lists notices in a RecyclerView, with one item_notice row for each NotifyBeanItem in datas.
 * NoticeHolder looks up the three text views once, so binding only sets their text. Tapping a row
 * may mark the notice read on the server, opens the detail dialog for that item and closes the
 * notice list dialog.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.tellerel.sdk.beans.NotifyBeanItem
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

import java.util.ArrayList

class NoticeAdapter(val context: Activity?, val datas: ArrayList<NotifyBeanItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = datas.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates NoticeHolder.
        val noticeHolder = holder as NoticeHolder
        noticeHolder.createTime.text = datas[position].createTime
        // notifyType 1 gets the system-message label; any other value shows "TO:" followed by the
        // stored nickname.
        if (datas[position].notifyType == 1) {
            noticeHolder.tvType.text = "系统消息"
        } else {
            noticeHolder.tvType.text = "TO:" + KyzhSpDatas.userNickName
        }
        noticeHolder.content.text = datas[position].notifyContent
        holder.itemView.setOnClickListener {
            // A read request goes out only when readStatus is 1; its callback is empty, and the
            // detail dialog opens without waiting for it.
            if (datas[position].readStatus == 1) {
                UserRequest.noticeRead(datas[position].id) {
                }
            }
            // When context is null no detail dialog opens, but the list dialog is still dismissed.
            context?.run {
                showNoticeDetailDialog(context, datas.get(position))
            }
            dismissNoticeDialog()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NoticeHolder(
            LayoutInflater.from(context).inflate(
                CPResourceUtil.getLayoutId("item_notice"),
                parent,
                false
            )
        )
    }

    class NoticeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvType: TextView
        var createTime: TextView
        var content: TextView
        init {
            tvType = itemView.findViewById(CPResourceUtil.getId("tvType"))
            createTime = itemView.findViewById(CPResourceUtil.getId("createTime"))
            content = itemView.findViewById(CPResourceUtil.getId("content"))
        }
    }
}
