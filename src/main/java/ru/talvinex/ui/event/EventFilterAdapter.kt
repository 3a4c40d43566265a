/*
 * List adapter for the event filter screen, showing a flat list that mixes section header strings
 * and Filter rows with two view types. The item list is built once at construction from
 * LSEventFilterHelper and is never rebuilt, so later changes to the helper's lists do not show up
 * here. Tapping a row flips its Filter, saves all filters through the helper and redraws; an info
 * button opens a bet-type help dialog.
 */
package ru.talvinex.ui.event

import android.content.Context
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import ru.talvinex.LSApplication
import ru.talvinex.R
import ru.talvinex.di.DI
import ru.talvinex.fragment.BetInfoDialogFragment
import ru.talvinex.helper.LSEventFilterHelper
import ru.talvinex.utils.Filter

class EventFilterAdapter(val context: Context)
    : BaseAdapter() {
    /**
     * Order: bet-type header, all bet filters except the last, part-of-match header, then every
     * match filter. With 5 bet filters, the first 4 appear; an empty bet filter list makes
     * subList(0, -1) throw.
     */
    private val mItems: MutableList<Any> = object : ArrayList<Any>() {
        init {
            add(context.getString(R.string.filter_event_bet_type))
            addAll(LSEventFilterHelper.getBetFilters().subList(0, LSEventFilterHelper.getBetFilters().size - 1))
            add(context.getString(R.string.filter_event_part_match))
            addAll(LSEventFilterHelper.getMatchFilters())
        }
    }
    /**
     * Optional; when null, toggles are still saved and redrawn but nobody is notified.
     */
    private var mHandler: Handler? = null

    fun setHandler(handler: Handler?) {
        mHandler = handler
    }

    override fun getCount(): Int {
        return mItems.size
    }

    override fun getItem(position: Int): Any {
        return mItems[position]
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        // The type comes from the runtime class: String rows are headers and use type 0, while
        // everything else is treated as a Filter and cast as one in getView.
        return if (mItems[position] is String) 0 else 1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            val layoutInflater = LayoutInflater.from(context)

            if (getItemViewType(position) == 0) {
                convertView = layoutInflater.inflate(R.layout.item_filter_event_header, parent, false)
            } else {
                convertView = layoutInflater.inflate(R.layout.item_filter_event, parent, false)
            }
        }

        if (convertView != null) {
            if (getItemViewType(position) == 0) {
                (convertView.findViewById(R.id.itemHeaderFilterTitleView) as? TextView)?.text = (mItems[position] as String)
            } else {
                val item = mItems[position] as Filter
                // The tag lets the row click listener read the Filter from the clicked view
                // itself.
                convertView.tag = item

                convertView.findViewById<View>(R.id.itemFilterCheckView).visibility = if (item.isSelected()) View.VISIBLE else View.INVISIBLE
                (convertView.findViewById(R.id.itemFilterTitleView) as? TextView)?.setText(item.resourceId)

                val instance = LSApplication.instance
                // In RuCom builds this visibility is not set here, so the button keeps whatever
                // state the inflated or recycled view already has.
                if (instance != null && !instance.isRuComApp) {
                    convertView.findViewById<View>(R.id.itemFilterInfoBtn).visibility = if (item.hasInfo()) View.VISIBLE else View.INVISIBLE
                }

                convertView.findViewById<View>(R.id.itemFilterInfoBtn).setOnClickListener {
                    // For a filter with id 7 this yields the configured paymentApi followed by
                    // /Info/BetHelp.plist/GetBetType/7.
                    val url = DI.componentProvider.appComponent.configuration.paymentApi + String.format("/Info/BetHelp.plist/GetBetType/%s", item.id)
                    val fragment = BetInfoDialogFragment.newInstance(url)
                    fragment.setStyle(BetInfoDialogFragment.STYLE_NO_FRAME, 0)
                    // A context that is not an AppCompatActivity passes a null fragment manager to
                    // show.
                    fragment.show((context as? AppCompatActivity)?.supportFragmentManager, "bet_dailog")
                }

                // Toggle, persist, redraw, then send MSG_UPDATE_BLOCK to the handler, if one is set.
                convertView.setOnClickListener { v ->
                    val item = v.tag as Filter
                    // Flips the shared Filter object held by the helper's list, which saveFilters
                    // then stores.
                    item.setIsSelected(!item.isSelected())
                    LSEventFilterHelper.saveFilters()
                    notifyDataSetChanged()
                    // Notify the owner that the filter selection changed
                    mHandler?.sendEmptyMessage(EventBlockAdapter.MSG_UPDATE_BLOCK)
                }
            }
        }

        // Turns the nullable local into the non-null return type.
        if (convertView == null) {
            throw NullPointerException()
        }
        return convertView
    }
}
