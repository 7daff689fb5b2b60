/*
 * Shows a list of secondary accounts and lets the player rename one or log in with it. Each row
 * shows the account name. Its edit control opens the rename dialog from UpdateSmallNameDialog and,
 * on success, writes the new name back into the row's label only. Its login control asks the
 * server to log in with that account id, reports the result through DdxLib.accountListener and
 * stores the returned uid in KyzhSpDatas. It then runs the identity check, which can open a
 * verification dialog the player cannot close. The account list dialog is dismissed after every
 * login reply, whether the login worked or not.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellerel.sdk.beans.SmallAccountListBeanItem
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.init.DdxLib
import com.tellerel.sdk.listener.isVerified
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.toast

/**
 * getItemCount reports the size of the given list, so an empty list shows no rows. When context is
 * null, tapping the edit control does nothing.
 */
class SmallListAdapter(val context: Context?, val data: ArrayList<SmallAccountListBeanItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var layoutInflater = LayoutInflater.from(context)
        // The layout and view ids are looked up by name at runtime through CPResourceUtil, not
        // through generated R constants.
        var view = layoutInflater.inflate(CPResourceUtil.getLayoutId("item_small_account"), parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        val holder = viewHolder as MyViewHolder
        holder.smallName.text = data[position].account
        holder.editName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (context != null) {
                    // Renaming needs context to be an Activity. The callback only updates the
                    // visible label, so data[position].account keeps the old name.
                    context.updateSmallNameDialog(context as Activity, "修改小号名称", data[position].id) { name ->
                        holder.smallName.text = name
                    }
                }
            }
        })
        holder.loginBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UserRequest.smallLoginAccount(data[position].id) {
                    // An empty uid in the reply counts as a failed login, and nothing is stored.
                    if (it.data.isEmpty()) {
                        DdxLib.accountListener.error("登录失败")
                    } else {
                        with(KyzhSpDatas) {
                            // The uid is stored before success is reported, so the listener gets
                            // it together with the token already held in KyzhSpDatas.
                            UID = it.data
                            DdxLib.accountListener.success(TOKEN, UID)

                            // Only error() acts: it opens a verification dialog with name and
                            // number fields. success() leaves the flow as it is.
                            DdxLib.isVerified(object : isVerified {
                                override fun error() {
                                    val builder = AlertDialog.Builder(context, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
                                    val view = LayoutInflater.from(context).inflate(CPResourceUtil.getLayoutId("verfity_dialog"), null)
                                    builder.setView(view)
                                    val btnbc = view.findViewById<Button>(CPResourceUtil.getId("btn_bc"))
                                    val etUserName = view.findViewById<EditText>(CPResourceUtil.getId("et_userName"))
                                    val etUserNum = view.findViewById<EditText>(CPResourceUtil.getId("et_userNum"))
                                    // show() builds and displays the dialog in one step. The
                                    // returned instance is kept so the button callback can dismiss
                                    // it.
                                    val qaDialog = builder.show()
                                    qaDialog?.setCanceledOnTouchOutside(false)
                                    btnbc.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            // Both fields are trimmed before sending. A true reply
                                            // sets verified in KyzhSpDatas and closes the dialog;
                                            // otherwise the dialog stays open for another try.
                                            UserRequest.verify(etUserName.text.toString().trim(), etUserNum.text.toString().trim()) {
                                                if (it.data) {
                                                    verified = true
                                                    toast("实名认证成功！")
                                                    qaDialog.dismiss()
                                                } else {
                                                    toast("实名认证失败！")
                                                }
                                            }
                                        }
                                    })
                                    // Swallow the back key so the verification dialog cannot be closed
                                    qaDialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
                                        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                                            return keyCode == KeyEvent.KEYCODE_BACK
                                        }
                                    })
                                }

                                override fun success() {

                                }
                            })
                        }
                    }
                    // This runs for both outcomes, so the account list closes even when the login
                    // failed.
                    dismissAccountListDialog()
                }
            }
        })
    }

    /**
     * Each holder looks up the name label and its two tappable areas once, so binding only sets
     * text and listeners.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var smallName: TextView = itemView.findViewById(CPResourceUtil.getId("tv_smaName"))
        var editName: RelativeLayout = itemView.findViewById(CPResourceUtil.getId("updata_name"))
        var loginBtn: RelativeLayout = itemView.findViewById(CPResourceUtil.getId("btn_login_xiaohao"))
    }
}
