/*
 * Shows a dropdown of menu actions anchored to the side menu button. show builds an adapter that
 * fills each row with an icon, a title, an optional animal subtitle, the use time and a warning
 * mark, then sizes the popup from the measured rows and opens it. A tapped row runs its item's
 * action, closes the popup and logs the entry name.
 */
package com.teltetec.mobapp.ui

import android.app.Activity
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.ListPopupWindow
import android.widget.TextView
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.Sow

class SideMenuPopup(val activity: Activity, private val menuItems: Array<SideMenuItem>) {

    private val usageLogger by lazy { TelteTecApplication.instance.createLogger("SideMenu used") }
    private val popup = ListPopupWindow(activity)
    /**
     * Subtitle colors: white for a live animal, the alert color otherwise.
     */
    private val alertColor = UiUtils.appColor(R.color.red_light)
    private val whiteColor = UiUtils.appColor(R.color.white)

    private fun getScreenHeight(): Int {
        val display = activity.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.y
    }

    /**
     * Returns the widest row width and either WRAP_CONTENT or a capped height. Height is the first
     * row's height times the row count, so rows of 120 px, 10 entries and a 1000 px screen give
     * 1200 px, which exceeds the 800 px cap, and the popup gets 800.
     */
    private fun measureContentSize(adapter: ListAdapter): Pair<Int, Int> {

        val mMeasureParent: FrameLayout = FrameLayout(activity)

        var maxWidth = 0
        var height = 0
        var view: View? = null
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        for (i in 0 until adapter.count) {
            // The previous view is passed back as convertView so the adapter can reuse one view
            // for every measurement.
            view = adapter.getView(i, view, mMeasureParent)
            view.measure(widthMeasureSpec, heightMeasureSpec)
            val width = view.measuredWidth
            if (height === 0) {
                height = view.measuredHeight * adapter.count
            }
            if (width > maxWidth) {
                maxWidth = width
            }
        }
        val corrMaxWidth = maxWidth
        // the popup may take at most 80% of the screen height
        val maxHeightAllowed = getScreenHeight() * 0.80

        val corrMaxHeight =
            if (height > maxHeightAllowed) maxHeightAllowed.toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
        return Pair(corrMaxWidth, corrMaxHeight)
    }

    private fun onItemClick(position: Int) {
        menuItems[position].action()
        popup.dismiss()
        usageLogger.d("SideMenu item clicked: " + menuItems[position].type.name)
    }

    fun dismiss() {
        popup.dismiss()
    }

    fun show() {

        val adapter = object : ArrayAdapter<SideMenuItem>(
            activity, R.layout.side_menu_item, R.id.actionText, menuItems
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

                // The base adapter inflates the row and writes the item's toString into
                // actionText, which the code below overwrites.
                val v = super.getView(position, convertView, parent)

                val menuItem = menuItems[position]

                val image = v.findViewById<ImageView>(R.id.actionIcon)!!
                image.setImageResource(menuItem.type.iconRes)

                val descriptionText = v.findViewById<TextView>(R.id.actionDescription)!!

                val animal = menuItem.taggable
                descriptionText.text =
                    animal?.let { menuItem.type.subtitleProvider(activity, it) }.orEmpty()
                descriptionText.setTextColor(if (animal != null && animal.isAlive()) whiteColor else alertColor)
                descriptionText.visibility = if (descriptionText.text.isNotEmpty()) View.VISIBLE else View.GONE

                val actionText = v.findViewById<TextView>(R.id.actionText)!!

                // A non-positive titleRes together with a taggable means the title is computed
                // from the animal; in every other case the string resource is loaded.
                actionText.text = if (menuItem.type.titleRes <= 0 && menuItem.taggable != null) {
                    menuItem.type.titleProvider(activity, menuItem.taggable)
                } else {
                    activity.getString(menuItem.type.titleRes)
                }

                actionText.visibility = if (actionText.text.isNotEmpty()) View.VISIBLE else View.GONE

                val actionUseTimeText = v.findViewById<TextView>(R.id.animalUseTime)!!

                // Shows only the hour and minute of the last use taken from detail.
                actionUseTimeText.text = DateUtils.formatDate(menuItem.detail?.useDate, "HH:mm")

                val iconNotSuitable = v.findViewById<ImageView>(R.id.iconNotSuitable)!!
                val animal2 = animal

                // The warning icon appears only for a Sow that fails the entry's visibility check;
                // resource 0 clears the image on reused rows.
                iconNotSuitable.setImageResource(
                    if (animal2 is Sow && !menuItem.type.visibilityCheck(
                            activity,
                            animal2
                        )
                    ) R.drawable.v_warning_24 else 0
                )

                Unit.toString()

                return v
            }
        }

        // The button is forced visible because the popup is positioned relative to it.
        val anchor = activity.findViewById<View>(R.id.sideMenuButton)!!
        anchor.visibility = View.VISIBLE
        popup.anchorView = anchor
        popup.setAdapter(adapter)

        val sizes = measureContentSize(adapter)

        popup.width = sizes.first
        popup.height = sizes.second
        popup.setOnItemClickListener { _, _, position, _ -> onItemClick(position) }

        popup.show()
    }

}
