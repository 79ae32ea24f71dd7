/*
 * Binds UserModel names to an adapter view, using view_custom_item for the shown row and
 * view_custom_drop_down_item for drop-down rows. The two view methods share one pattern: when the
 * framework hands back an old row, its tag supplies the holder, so no view lookup is repeated.
 * Otherwise a row is inflated against parent without being attached, and its holder is stored in
 * the tag. Sizes and items come straight from mData.
 */
package com.midazo.s2dbet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.midazo.s2dbet.R

class CustomAdapter(val mContext: Context, val mData: ArrayList<UserModel>) : BaseAdapter() {
    private val mInflate: LayoutInflater = LayoutInflater.from(mContext)

    override fun getItem(position: Int): Any {
        return mData[position]
    }

    /**
     * Positions serve as ids; they are not tied to the UserModel itself.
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

        // A non-null convertView must carry a ViewHolder from an earlier getView call, or the cast
        // throws ClassCastException.
        when(convertView) {
            null -> {
                itemView = mInflate.inflate(R.layout.view_custom_item, parent, false)
                holder = ViewHolder(itemView)
            }
            else -> holder = convertView.tag as ViewHolder
        }

        itemView!!.tag = holder

        holder.tvUsernames.text = mData[position].name

        return itemView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: DropdownViewHolder

        var itemView = convertView

        // Same recycle rule with DropdownViewHolder; drop-down rows keep their own holder type,
        // separate from the shown row's.
        when(convertView) {
            null -> {
                itemView = mInflate.inflate(R.layout.view_custom_drop_down_item, parent, false)
                holder = DropdownViewHolder(itemView)
            }
            else -> holder = convertView.tag as DropdownViewHolder
        }

        itemView!!.tag = holder

        holder.tvUsernamed.text = mData[position].name

        return itemView
    }

    class ViewHolder(view: View) {
        lateinit var tvUsernames: TextView

        init {
            tvUsernames = view.findViewById(R.id.tvUsernames)
        }

    }

    class DropdownViewHolder(view: View) {
        lateinit var tvUsernamed: TextView

        init {
            tvUsernamed = view.findViewById(R.id.tvUseramed)
        }
    }

}
