/*
 * Supplies BankModel names to an adapter view, drawing each as a view_bank_item row when shown and
 * as a view_bank_drop_down_item row in the drop-down list. Count, item and id all read mData
 * directly, so the view only redraws after a change to that list when the adapter is notified.
 * Both view methods follow one recycle path: reuse a passed-in row and the holder in its tag, or
 * inflate a new row and attach a fresh holder.
 */
package com.midazo.s2dbet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.midazo.s2dbet.R

class BankAdapter(val mContext: Context, val mData: ArrayList<BankModel>) : BaseAdapter() {
    private val mInflate: LayoutInflater = LayoutInflater.from(mContext)

    override fun getItem(position: Int): Any {
        return mData[position]
    }

    /**
     * The position doubles as the id, so ids shift when items are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder

        var itemView = convertView

        // A non-null convertView is assumed to come from this method, which always tags its rows
        // with a ViewHolder; any other tag makes the cast throw.
        when(convertView) {
            null -> {
                itemView = mInflate.inflate(R.layout.view_bank_item, parent, false)
                holder = ViewHolder(itemView)
            }
            else -> holder = convertView.tag as ViewHolder
        }

        // Non-null here: itemView is either the non-null convertView or the row just inflated.
        itemView!!.tag = holder

        holder.tvBankv.text = mData[position].name

        return itemView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: DropdownViewHolder

        var itemView = convertView

        when(convertView) {
            null -> {
                itemView = mInflate.inflate(R.layout.view_bank_drop_down_item, parent, false)
                holder = DropdownViewHolder(itemView)
            }
            else -> holder = convertView.tag as DropdownViewHolder
        }

        itemView!!.tag = holder

        holder.tvBankd.text = mData[position].name

        return itemView
    }

    class ViewHolder(view: View) {
        lateinit var tvBankv: TextView

        init {
            tvBankv = view.findViewById(R.id.tvBankv)
        }

    }

    class DropdownViewHolder(view: View) {
        lateinit var tvBankd: TextView

        init {
            tvBankd = view.findViewById(R.id.tvBankd)
        }
    }

}
