package com.teltetec.mobapp.ui.autocomplete;

import java.util.List;

/**
 * Supplies the ID values used for autocomplete. The returned list is declared non-null.
 */
public interface IdSuggestionSource {

    /**
     * Returns the list of ID values for which autocomplete should provide suggestions.
     */
    @org.jetbrains.annotations.NotNull
    List<Long> getIds();
}
