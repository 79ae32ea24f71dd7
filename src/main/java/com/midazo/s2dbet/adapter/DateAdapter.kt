/*
 * Presents DateModel names in an adapter view, with one layout for the displayed item and another
 * for drop-down rows. Rows are recycled: a passed-in convertView is reused together with the
 * holder cached in its tag, and only a null convertView causes inflation and a new holder. Because
 * getCount and getItem read mData live, the list must stay in step with what the attached view was
 * last told.
 */
package com.midazo.s2dbet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.midazo.s2dbet.R

class DateAdapter(val mContext: Context, val mData: ArrayList<DateModel>) : BaseAdapter() {
    private val mInflate: LayoutInflater = LayoutInflater.from(mContext)

    override fun getItem(position: Int): Any {
        return mData[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder

        var itemView = convertView

        when(convertView) {
            null -> {
                // Passing parent with attachToRoot false applies the parent's layout params while
                // leaving the adding of the row to the adapter view.
                itemView = mInflate.inflate(R.layout.view_date_item, parent, false)
                holder = ViewHolder(itemView)
            }
            else -> holder = convertView.tag as ViewHolder
        }

        itemView!!.tag = holder

        holder.tvDatev.text = mData[position].name

        return itemView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: DropdownViewHolder

        var itemView = convertView

        when(convertView) {
            null -> {
                itemView = mInflate.inflate(R.layout.view_date_drop_down_item, parent, false)
                holder = DropdownViewHolder(itemView)
            }
            else -> holder = convertView.tag as DropdownViewHolder
        }

        // Needed for newly inflated rows, so a later reuse can recover the holder; on reused rows
        // it writes back the same holder.
        itemView!!.tag = holder

        holder.tvDated.text = mData[position].name

        return itemView
    }

    class ViewHolder(view: View) {
        lateinit var tvDatev: TextView

        init {
            tvDatev = view.findViewById(R.id.tvDayv)
        }

    }

    class DropdownViewHolder(view: View) {
        lateinit var tvDated: TextView

        init {
            tvDated = view.findViewById(R.id.tvDayd)
        }
    }

}
