/*
 * A RecyclerView list of animals being bought, where each row shows an order label, a sex toggle,
 * an identifier field, a breed field and a delete button. bind fills a row from its BuyingAnimal
 * and wires the row's callbacks. Identifier edits go to onItemUpdate with the holder's current
 * position, sex toggles go to onSexUpdated, and deletes go to onItemDelete. Breed edits are
 * written straight into the animal object. cursorPositions is shared by bind and the identifier
 * watcher and keyed by animal id, so the caret in the identifier field can be restored when an
 * edit causes the row to be rebound.
 */
package com.teltetec.mobapp.screen.buying

import android.text.Editable
import android.text.TextWatcher
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.teltetec.mobapp.R
import com.teltetec.mobapp.ui.CustomKeyboard

/**
 * cursorPositions is public and can be passed in, so a caller can keep caret positions beyond the
 * life of one adapter instance.
 */
class IndividualBuyingAdapter(
    private val breedKeyboard: CustomKeyboard,
    private val onItemUpdate: (String, Int) -> Unit,
    private val onItemDelete: (BuyingAnimal) -> Unit,
    private val onSexUpdated: (BuyingAnimal) -> Unit,
    val cursorPositions: SparseIntArray = SparseIntArray()
) : ListAdapter<BuyingAnimal, IndividualBuyingAdapter.BuyingAnimalViewHolder>(DIFF_CALLBACK) {

    override fun onBindViewHolder(holder: BuyingAnimalViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuyingAnimalViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_buying_animal, parent, false)
        return BuyingAnimalViewHolder(view)
    }

    inner class BuyingAnimalViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        private val orderText: TextView = itemView.findViewById(R.id.textViewOrder)!!
        private val sexButton: ImageButton = itemView.findViewById(R.id.buttonSex)!!
        private val idEditText: EditText = itemView.findViewById(R.id.editTextId)!!
        private val breedEditText: EditText = itemView.findViewById(R.id.editTextBreed)!!
        private val deleteButton: ImageButton = itemView.findViewById(R.id.buttonDelete)!!
        /**
         * The layout's own hint is captured once per holder, because recycled holders need it back
         * after a row that showed the animal-number hint.
         */
        private val defaultIdHint: CharSequence? = idEditText.hint

        private var idWatcher: TextWatcher? = null
        private var breedWatcher: TextWatcher? = null

        /**
         * The keyboard is attached once per holder, not on every bind, so rebinding does not
         * attach it again.
         */
        init {
            breedKeyboard.bindEditText(breedEditText)
        }

        private fun setSexIcon(isFemale: Boolean) {
            val iconId = if (isFemale)
                R.drawable.v_female_24
            else
                R.drawable.v_male_24
            sexButton.setImageResource(iconId)
        }

        fun bind(animal: BuyingAnimal, position: Int) {
            // Old watchers must go before setText below, or filling the fields would fire the
            // previous animal's watchers and write this text into that animal or call onItemUpdate
            // during binding.
            idWatcher?.let { idEditText.removeTextChangedListener(it) }
            breedWatcher?.let { breedEditText.removeTextChangedListener(it) }

            val context = itemView.context
            if (animal.identifierType == IdentifierType.ANIMAL_NUMBER) {
                idEditText.hint = itemView.context.getString(R.string.animal_number)
            } else {
                idEditText.hint = defaultIdHint
            }
            orderText.text = (context.getString(R.string.individual_buying_order, animal.order))
            setSexIcon(animal.isFemale)

            // The listener is replaced on every bind so it captures this row's animal. It changes
            // the animal in place, notifies the owner, and updates the icon at once without
            // waiting for a rebind.
            sexButton.setOnClickListener {
                // Toggle sex
                animal.isFemale = !animal.isFemale
                onSexUpdated(animal)
                setSexIcon(animal.isFemale)
            }
            idEditText.setText(animal.number)
            // The message depends on both checkResult and identifierType. For example, NOT_UNIQUE
            // on a sow number puts animal.number into the text, and VALID clears the error.
            idEditText.error = when (animal.checkResult) {
                BuyingCheckResult.VALID -> null
                BuyingCheckResult.EMPTY_ID ->
                    if (animal.identifierType == IdentifierType.ANIMAL_NUMBER)
                        context.getString(R.string.error_animal_id_empty)
                    else
                        context.getString(R.string.error_sow_number_empty)
                BuyingCheckResult.WRONG_FORMAT ->
                    if (animal.identifierType == IdentifierType.ANIMAL_NUMBER)
                        context.getString(R.string.error_animal_id_wrong_format)
                    else
                        context.getString(R.string.error_sow_number_wrong_format)
                BuyingCheckResult.NOT_UNIQUE ->
                    if (animal.identifierType == IdentifierType.ANIMAL_NUMBER)
                        context.getString(R.string.error_animal_id_exists)
                    else
                        context.getString(R.string.sow_already_exists, animal.number)
                BuyingCheckResult.PRESENT_IN_LIST ->
                    if (animal.identifierType == IdentifierType.ANIMAL_NUMBER)
                        context.getString(R.string.error_animal_id_already_in_list)
                    else
                        context.getString(R.string.error_sow_number_already_in_list)
            }
            breedEditText.setText(animal.breed)
            deleteButton.setOnClickListener {
                onItemDelete(animal)
            }

            // A fresh watcher pair is made per bind so each one holds the current animal. The
            // position passed in is not what gets reported; the watcher reads adapterPosition at
            // edit time.
            val idTextWatcher = IdTextWatcher(this@IndividualBuyingAdapter, animal, this, position)
            val breedTextWatcher = BreedTextWatcher(animal)

            idWatcher = idTextWatcher
            breedWatcher = breedTextWatcher

            // Watchers are attached only after both setText calls, so filling the fields does not
            // trigger them.
            idEditText.addTextChangedListener(idTextWatcher)
            breedEditText.addTextChangedListener(breedTextWatcher)

            // Restore the cursor position remembered for this animal
            val cursorPos = cursorPositions.get(animal.id, 0)
            // The stored position defaults to 0 and is applied only if it still fits the text. For
            // example, a stored 5 with a 3-character id is skipped.
            if (cursorPos <= idEditText.text.length) {
                idEditText.setSelection(cursorPos)
            }
        }

        private inner class IdTextWatcher(
            private val adapter: IndividualBuyingAdapter,
            private val animal: BuyingAnimal,
            private val holder: BuyingAnimalViewHolder,
            private val position: Int,
        ) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            /**
             * The caret is saved before onItemUpdate runs, so a rebind triggered by that update
             * can restore it. adapterPosition is RecyclerView.NO_POSITION (-1) when the holder is
             * not bound to an adapter position.
             */
            override fun afterTextChanged(s: Editable?) {
                adapter.cursorPositions.put(animal.id, holder.idEditText.selectionStart)
                adapter.onItemUpdate(s.toString(), holder.adapterPosition)
            }
        }

        private inner class BreedTextWatcher(
            private val animal: BuyingAnimal
        ) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            /**
             * Breed edits change only the animal object; no callback runs and no list update is
             * requested.
             */
            override fun afterTextChanged(s: Editable?) {
                animal.breed = s.toString()
            }
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BuyingAnimal>() {
            // Rows count as the same item when their ids match. Contents are compared with
            // BuyingAnimal's equals.
            override fun areItemsTheSame(old: BuyingAnimal, new: BuyingAnimal): Boolean =
                old.id == new.id

            override fun areContentsTheSame(old: BuyingAnimal, new: BuyingAnimal): Boolean =
                old == new
        }
    }
}
