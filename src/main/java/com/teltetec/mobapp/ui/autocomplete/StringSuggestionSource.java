package com.teltetec.mobapp.ui.autocomplete;

import java.util.List;

/**
 * Supplies the text values offered as autocomplete suggestions. The returned list is declared
 * non-null.
 */
public interface StringSuggestionSource {

    /**
     * Expose textual identifiers for autocomplete suggestions.
     */
    @org.jetbrains.annotations.NotNull
    List<String> getSuggestions();
}
