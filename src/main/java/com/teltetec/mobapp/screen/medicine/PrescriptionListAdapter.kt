/*
 * Shows a numbered list that mixes single prescriptions and multi-prescriptions, each with its own
 * row layout. getItemViewType tells the two apart and decides both which layout a new row inflates
 * and which branch fills it. Because getViewTypeCount is 2, a recycled row is only handed back for
 * an item of the same type. A multi-prescription row shows up to four prescription labels built as
 * HTML by buildPrescriptionLabel, and its empty slots are hidden.
 */
package com.teltetec.mobapp.screen.medicine

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.model.medicine.MultiPrescription
import com.teltetec.mobapp.model.medicine.Prescription

class PrescriptionListAdapter(c: Context?, textViewResourceId: Int, medicines: List<Any>) : ArrayAdapter<Any>(c!!, textViewResourceId, medicines) {
    var medicines = medicines

    /**
     * Gives null for a null prescription, which clears the slot's text. Otherwise it gives the
     * prescription name followed by the medicine name in parentheses, coloured through a font tag.
     */
    private fun buildPrescriptionLabel(prescription: Prescription?): Spanned? {
        return prescription?.let {
            Html.fromHtml("${it.name} (<font color=@android:color/holo_blue_light>${it.medicine?.name}</font>)")
        }
    }

    override fun getViewTypeCount() = 2

    /**
     * Any item that is not a Prescription is cast to MultiPrescription in getView.
     */
    override fun getItemViewType(position: Int) = if (medicines[position] is Prescription) 0 else 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View
        if (convertView == null) {
            val vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Type 0 gets the prescription line layout and type 1 the multi-prescription one, both
            // inflated without a parent.
            view = if (getItemViewType(position) == 0) vi.inflate(ResourceIds.Layout.prescription_list_line, null) else vi.inflate(ResourceIds.Layout.multiprescription_list_line, null)
        } else {
            view = convertView
        }

        val numberText = view.findViewById<TextView>(ResourceIds.ViewIds.numberText)!!

        // Numbers start at 1: position 0 shows "1." and position 4 shows "5.".
        numberText.text = "${position + 1}."

        val item = medicines[position]

        if (getItemViewType(position) == 0) {
            (item as Prescription?)?.apply {
                view.findViewById<TextView?>(ResourceIds.ViewIds.companyTextView)?.apply {
                    // A missing company, medicine or name shows as an empty string, so a recycled
                    // row keeps none of its old text.
                    text = medicine?.company ?: ""
                }
                view.findViewById<TextView?>(ResourceIds.ViewIds.medicineTextView)?.apply {
                    text = medicine?.name ?: ""
                }
                view.findViewById<TextView?>(ResourceIds.ViewIds.prescriptionTextView)?.apply {
                    text = name ?: ""
                }
            }
        } else {
            (item as MultiPrescription?)?.apply {
                val prescription1Text = view.findViewById<TextView>(ResourceIds.ViewIds.prescription1TextView)
                val prescription2Text = view.findViewById<TextView>(ResourceIds.ViewIds.prescription2TextView)
                val prescription3Text = view.findViewById<TextView>(ResourceIds.ViewIds.prescription3TextView)
                val prescription4Text = view.findViewById<TextView>(ResourceIds.ViewIds.prescription4TextView)
                // Each view is looked up as nullable and touched only through ?.apply, so a layout
                // that lacks one of these views is skipped rather than failing.
                val multiPrescriptiontext = view.findViewById<TextView>(ResourceIds.ViewIds.multiprescriptionTextView)
                val p1 = prescription1
                val p2 = prescription2
                val p3 = prescription3
                val p4 = prescription4

                multiPrescriptiontext?.apply { text = name }

                // recycled rows may have been hidden before, so visibility is always set
                prescription1Text?.apply {
                    text = buildPrescriptionLabel(p1)
                    visibility = if (p1 == null) View.GONE else View.VISIBLE
                }
                prescription2Text?.apply {
                    text = buildPrescriptionLabel(p2)
                    visibility = if (p2 == null) View.GONE else View.VISIBLE
                }
                prescription3Text?.apply {
                    text = buildPrescriptionLabel(p3)
                    visibility = if (p3 == null) View.GONE else View.VISIBLE
                }
                prescription4Text?.apply {
                    text = buildPrescriptionLabel(p4)
                    visibility = if (p4 == null) View.GONE else View.VISIBLE
                }
            }
        }

        return view
    }
}
