/*
 * Builds a pedigree chart for one breeding animal. The constructor creates one column of cells per
 * generation, then fills each cell with the ancestor that PedigreeHelper finds for that place in
 * the tree. Every cell is found by a string tag made of side, generation and position, so
 * buildGenerations must run before any bind call. Sow cells whose number has no "?" are underlined
 * and open that sow's card when tapped; all other cells only show text.
 */
package com.teltetec.mobapp.ui

import android.content.Intent
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.BreedingAnimal
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.ExternalBoar
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.screen.sowcard.SowCardActivity

class PedigreeView(var activity: BaseActivity2, generations: Int, var animal: BreedingAnimal) {

    var container: LinearLayout

    /**
     * The constructor binds cells through generation 3, so generations must be at least 3, or
     * findViewWithTag returns null for the missing tags.
     */
    init {
        val inflater = activity.layoutInflater

        container = inflater.inflate(R.layout.pedigree, null).findViewById(R.id.pedigreeRoot)!!
        // Builds all the columns before any binding, because each bind call looks up its cell by
        // the tag set here.
        buildGenerations(generations)

        // The root cell uses the tag "Dam 0 0" or "Sire 0 0", chosen by animal.isActive, the same
        // rule that buildGeneration uses for generation 0.
        bindRootAnimal(animal)

        val damPrefix = PedigreeSide.Dam
        val sirePrefix = PedigreeSide.Sire

        // Within a generation, even positions are Dam cells and odd positions are Sire cells, so
        // sow lookups go to even positions and the other lookups go to odd positions.
        bindSowCell(damPrefix, 1, 0, PedigreeHelper.getSowOfAnimal(animal))
        bindAnimalCell(sirePrefix, 1, 1, PedigreeHelper.getDamAnimal(animal))

        // Each lookup chains from the one before it with ?.let, so a missing ancestor leaves every
        // cell below it empty. For example, a null getSowOfAnimal result also empties positions 0
        // to 3 of generation 3.
        bindSowCell(damPrefix, 2, 0, PedigreeHelper.getSowOfAnimal(animal)?.let { PedigreeHelper.getDamOfSow(it) })
        bindAnimalCell(sirePrefix, 2, 1, PedigreeHelper.getSowOfAnimal(animal)?.let { PedigreeHelper.getBoarOfSow(it) })

        bindSowCell(damPrefix, 2, 2, PedigreeHelper.getDamAnimal(animal)?.let { PedigreeHelper.getSowOfAnimal(it) })
        bindAnimalCell(sirePrefix, 2, 3, PedigreeHelper.getDamAnimal(animal)?.let { PedigreeHelper.getDamAnimal(it) })

        // Generation 3
        // dam-dam-dam
        bindSowCell(damPrefix, 3, 0, PedigreeHelper.getSowOfAnimal(animal)?.let { PedigreeHelper.getDamOfSow(it) }?.let { PedigreeHelper.getDamOfSow(it) })
        // dam-dam-sire
        bindAnimalCell(sirePrefix, 3, 1, PedigreeHelper.getSowOfAnimal(animal)?.let { PedigreeHelper.getDamOfSow(it) }?.let { PedigreeHelper.getBoarOfSow(it) })
        // dam-sire-dam
        bindSowCell(damPrefix, 3, 2, PedigreeHelper.getSowOfAnimal(animal)?.let { PedigreeHelper.getBoarOfSow(it) }?.let { PedigreeHelper.getSowOfBoar(it) })
        // dam-sire-sire
        bindAnimalCell(sirePrefix, 3, 3, PedigreeHelper.getSowOfAnimal(animal)?.let { PedigreeHelper.getBoarOfSow(it) }?.let { PedigreeHelper.getSireBoar(it) })

        // sire-dam-dam
        bindSowCell(damPrefix, 3, 4, PedigreeHelper.getDamAnimal(animal)?.let { PedigreeHelper.getSowOfAnimal(it) }?.let { PedigreeHelper.getDamOfSow(it) })
        // sire-dam-sire
        bindAnimalCell(sirePrefix, 3, 5, PedigreeHelper.getDamAnimal(animal)?.let { PedigreeHelper.getSowOfAnimal(it) }?.let { PedigreeHelper.getBoarOfSow(it) })

        // sire-sire-dam
        bindSowCell(damPrefix, 3, 6, PedigreeHelper.getDamAnimal(animal)?.let { PedigreeHelper.getDamAnimal(it) }?.let { PedigreeHelper.getSowOfAnimal(it) })
        // sire-sire-sire
        bindAnimalCell(sirePrefix, 3, 7, PedigreeHelper.getDamAnimal(animal)?.let { PedigreeHelper.getDamAnimal(it) }?.let { PedigreeHelper.getDamAnimal(it) })
    }

    /**
     * Returns one column: a vertical strip of spacers to the left of a vertical strip of weighted
     * cells. Each cell's weight of 1 splits the height evenly, which lines each generation up
     * against the one before it.
     */
    private fun buildGeneration(generation: Int): LinearLayout
    {
        val result = LinearLayout(activity)
        result.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        result.orientation = LinearLayout.HORIZONTAL

        val items = LinearLayout(activity)
        items.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        items.orientation = LinearLayout.VERTICAL

        val spaces = LinearLayout(activity)
        spaces.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        spaces.orientation = LinearLayout.VERTICAL

        // For generation 3 this is 2^2 = 4 spacers. For generation 0, round(0.5) gives 1, but the
        // check below skips the spacers.
        val spacesCount = Math.round(java.lang.Math.pow(2.0, (generation - 1).toDouble())).toInt()

        if (generation > 0)
            for (i in 0 until spacesCount)
            {
                val view = activity.layoutInflater.inflate(R.layout.pedigree_spacer, null)
                view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                spaces.addView(view)
            }


        // There are 2^generation cells. For example, generation 3 has 8 cells, tagged "Dam 3 0",
        // "Sire 3 1" and so on up to "Sire 3 7".
        val itemCount = Math.round(java.lang.Math.pow(2.0, generation.toDouble())).toInt()
        var dam = true
        for (i in 0 until itemCount)
        {
            val view = activity.layoutInflater.inflate(R.layout.pedigree_item, null)
            view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1.0f)
            // The tag has the form "<side> <generation> <position>". The side alternates between
            // Dam and Sire, starting with Dam, except for the single generation-0 cell, whose side
            // comes from animal.isActive.
            view.tag = (if (generation > 0) { if ( dam) "Dam" else "Sire" } else { if (animal.isActive) "Dam" else "Sire" }) + " " + generation + " " + i
            items.addView(view)
            dam = !dam
        }
        result.addView(spaces)
        result.addView(items)
        return result
    }

    private fun buildGenerations(generations: Int): View {
        // The range is inclusive, so generations + 1 columns are added, with generation 0 as the
        // root.
        for (i in 0..generations) {
            container.addView(buildGeneration(i))
        }
        return container
    }

    private fun bindRootAnimal(animal: BreedingAnimal) {
        val cell = container.findViewWithTag<View>((if (animal.isActive) "Dam" else "Sire") + " 0 0")
        cell.findViewById<TextView>(R.id.parentName)!!.text = animal.type
        cell.findViewById<TextView>(R.id.parentBreed)!!.text = animal.comment
        cell.findViewById<TextView>(R.id.parentAnimalId)!!.text = animal.key
        cell.findViewById<ImageView>(R.id.sexIcon)!!.setImageResource(if (animal.isActive) R.drawable.v_female_24 else R.drawable.v_male_24)
        cell.findViewById<View>(R.id.sexIcon)!!.visibility = View.VISIBLE
    }

    /**
     * Fills the cell that has the given tag. A null or empty name or id hides its view instead of
     * showing blank text.
     */
    private fun bindCell(side: PedigreeSide, generation: Int, position: Int, name: String?, breed: String?, animalId: String?): View {
        val cell = container.findViewWithTag<View>(side.name + " " + generation + " " + position)
        if (name != null && name.isNotEmpty())
            cell.findViewById<TextView>(R.id.parentName)!!.text = name
        else
            cell.findViewById<View>(R.id.parentName)!!.visibility = View.GONE
        // An empty breed shows " ?", while a null breed is set as is.
        cell.findViewById<TextView>(R.id.parentBreed)!!.text = if (breed != null && breed.isEmpty()) " ?" else breed
        if (animalId != null && animalId.isNotEmpty())
            cell.findViewById<TextView>(R.id.parentAnimalId)!!.text = animalId
        else
            cell.findViewById<View>(R.id.parentAnimalId)!!.visibility = View.GONE
        return cell
    }

    private fun bindAnimalCell(side: PedigreeSide, generation: Int, position: Int, animal: BreedingAnimal?)
    {
        // Any animal that is not a Boar or an ExternalBoar, null included, gives empty strings, so
        // bindCell hides the name and id and shows " ?" as the breed.
        val animalNumber = if (animal is Boar) animal.boarNumber else if (animal is ExternalBoar) animal.boarNumber else ""
        val animalBreed = if (animal is Boar) animal.comment else if (animal is ExternalBoar) animal.comment else ""
        val animalId = if (animal is Boar) animal.key else if (animal is ExternalBoar) animal.key else ""
        val cell = bindCell(side, generation, position, animalNumber, animalBreed, animalId)
        // The string tag is replaced by the animal, so a later lookup of the same tag string no
        // longer finds this cell. Each cell is therefore bound only once.
        cell.tag = animal
        cell.findViewById<ImageView>(R.id.sexIcon)!!.setImageResource(R.drawable.v_male_24)
    }

    private fun bindSowCell(side: PedigreeSide, generation: Int, position: Int, sow: Sow?)
    {
        // A null sow gives empty strings, so the cell shows only the " ?" breed and the female
        // icon.
        val sowNumber = sow?.sowNumber ?: ""
        val sowBreed = sow?.breed ?: ""
        val indexNumber = sow?.animalNumber ?: ""
        val cell = bindCell(side, generation, position, sowNumber, sowBreed, indexNumber)

        cell.tag = sow
        cell.findViewById<ImageView>(R.id.sexIcon)!!.setImageResource(R.drawable.v_label_female_32)
        // Only a present sow whose number has no "?" becomes a link. The check assumes sowNumber
        // is not null whenever the sow is present.
        if (sow != null && !sow!!.sowNumber!!.contains("?")) {

            val content = cell.findViewById<TextView>(R.id.parentName)!!
            val spanUnderline = SpannableString(sow!!.sowNumber!!)
            spanUnderline.setSpan(UnderlineSpan(), 0, spanUnderline.length, 0)
            content.text = spanUnderline

            // Gives the data area a pressed-state background and makes the whole area, not just
            // the name, open the card.
            cell.findViewById<View>(R.id.parentDataLayout)!!.setBackgroundResource(R.drawable.selector_text_transparent)
            cell.findViewById<View>(R.id.parentDataLayout)!!.setOnClickListener {
                openSowCard(this, sow, it);
            }
        }
    }

    private fun openSowCard(pedigreeView: PedigreeView, sow: Sow, view: View) {
        val intent = Intent(pedigreeView.activity, SowCardActivity::class.java)
        // The card activity receives the context ordinal and the sow number, and the transition
        // slides in from the left.
        intent.putExtra("cfcontext_extra", CfContext.IndividualCard.ordinal)
        intent.putExtra("sownumber", sow.sowNumber)

        pedigreeView.activity.startActivity(intent)
        pedigreeView.activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    /**
     * The enum names are used literally in cell tags, so renaming a constant would break every tag
     * lookup.
     */
    enum class PedigreeSide {
        Dam,
        Sire
    }
}
