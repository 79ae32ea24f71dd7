/*
 * Feeds GenderModel names into an adapter view, showing one name per row in view_gender_item and,
 * for drop-down rows, in view_gender_drop_down_item. Each view method either reuses the row handed
 * back by the framework, taking its cached holder from the tag, or inflates a fresh row and caches
 * a new holder on it. It then writes the name at position. getItem returns the GenderModel as Any,
 * so callers must cast it back.
 */
package com.midazo.s2dbet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.midazo.s2dbet.R

class GenderAdapter(val mContext: Context, val mData: ArrayList<GenderModel>) : BaseAdapter() {
    private val mInflate: LayoutInflater = LayoutInflater.from(mContext)

    override fun getItem(position: Int): Any {
        return mData[position]
    }

    /**
     * Returns the position itself; no id is taken from the model.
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

        when(convertView) {
            null -> {
                itemView = mInflate.inflate(R.layout.view_gender_item, parent, false)
                holder = ViewHolder(itemView)
            }
            else -> holder = convertView.tag as ViewHolder
        }

        // The !! cannot fail: convertView is non-null in the reuse branch, and the inflated row is
        // used otherwise.
        itemView!!.tag = holder

        // Position must be within 0 until getCount(); otherwise the list access throws
        // IndexOutOfBoundsException.
        holder.tvGenderv.text = mData[position].name

        return itemView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: DropdownViewHolder

        var itemView = convertView

        when(convertView) {
            null -> {
                itemView = mInflate.inflate(R.layout.view_gender_drop_down_item, parent, false)
                holder = DropdownViewHolder(itemView)
            }
            else -> holder = convertView.tag as DropdownViewHolder
        }

        itemView!!.tag = holder

        holder.tvGenderd.text = mData[position].name

        return itemView
    }

    class ViewHolder(view: View) {
        lateinit var tvGenderv: TextView

        init {
            tvGenderv = view.findViewById(R.id.tvGenderv)
        }

    }

    class DropdownViewHolder(view: View) {
        lateinit var tvGenderd: TextView

        init {
            tvGenderd = view.findViewById(R.id.tvGenderd)
        }
    }

}
