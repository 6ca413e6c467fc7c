package com.teltetec.mobapp.ui

import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.Breed
import com.teltetec.mobapp.model.BreedingAnimal
import com.teltetec.mobapp.model.Sow
import org.apache.commons.lang3.ObjectUtils

object PedigreeHelper {
    /**
     * Sire's father Boar.
     *
     * @param source
     * Source Boar object.
     * @return Boar.
     */
    fun getSireBoar(source: Boar): Boar? {
        // Both lookups run before firstNonNull picks one, so Breed.findBoar is queried even when
        // the name matches. Without a sireName the result is null and Breed is not consulted.
        val sireName = source.motherId
        return if (sireName != null) ObjectUtils.firstNonNull<Boar>(
            Boar.findByBoarNumber(sireName),
            Breed.findSireBoar(source.key)
        ) else null
    }

    /**
     * Dam's father Boar.
     *
     * @param source
     * Source Sow object.
     * @return Boar.
     */
    fun getBoarOfSow(source: Sow): Boar? {
        val sireName = source.sireName
        return if (sireName != null) ObjectUtils.firstNonNull<Boar>(
            Boar.findByBoarNumber(sireName),
            Breed.findSireBoar(source.animalNumber)
        ) else null
    }

    /**
     * Sire of the given animal.
     *
     * @param source
     * Source animal object.
     * @return Animal.
     */
    fun getDamAnimal(source: BreedingAnimal): BreedingAnimal? {
        return source.getMother()
    }

    /**
     * Dam of the given boar.
     *
     * @param source
     * Source Boar object.
     * @return Sow object.
     */
    fun getSowOfBoar(source: Boar): Sow? {
        // As in getSireBoar, a null damId returns null without trying Breed.findSow.
        val damId = source.sowCode
        return if (damId != null) ObjectUtils.firstNonNull<Sow>(
            Sow.findBySowNumber(damId),
            Breed.findDamSow(source.key)
        ) else null
    }

    fun getSowOfAnimal(source: BreedingAnimal): Sow? {
        return source.getSow()
    }

    /**
     * Mother of Dam.
     *
     * @param source
     * Source Sow object.
     * @return Sow.
     */
    fun getDamOfSow(source: Sow): Sow? {
        // Here damName is matched as a national ID, unlike getSowOfBoar, which matches it as a
        // name.
        val damNameId = source.damName
        return if (damNameId != null) ObjectUtils.firstNonNull<Sow>(
            Sow.findByNationalId(
                damNameId
            ),
            Breed.findDamSow(source.animalNumber)
        ) else null
    }
}
