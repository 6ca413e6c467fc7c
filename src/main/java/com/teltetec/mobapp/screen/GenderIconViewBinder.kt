/*
 * Shows or hides the two gender icons in a list row from the row's text: "female" shows the female
 * icon, and "male" left after removing "female" shows the male one. Other views return false, so
 * the adapter binds them itself.
 */
package com.teltetec.mobapp.screen

import android.view.View
import android.widget.SimpleAdapter
import com.teltetec.mobapp.R

class GenderIconViewBinder : SimpleAdapter.ViewBinder {
    override fun setViewValue( view: View, data: Any?, textRepresentation: String ): Boolean {
        if ( view.id == R.id.iconFemale ) {
            // A text of "female male" shows both icons. The match is case-sensitive, so "Female"
            // shows neither.
            view.setVisibility( if ( textRepresentation.contains( "female" ) ) View.VISIBLE else View.GONE )
            return true
        }
        if ( view.id == R.id.iconMale ) {
            // "female" is removed first so that it does not count as "male"
            view.setVisibility( if ( textRepresentation.replace( "female", "" ).contains( "male" ) ) View.VISIBLE else View.GONE )
            return true
        }
        return false
    }
}
