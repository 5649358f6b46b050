/*
 * Describes one selectable language as a Serializable value, with a display label built from its
 * name and short name.
 */
package com.melvovan.lightpdf.scanner.bean

import java.io.Serializable

data class LanguageSelectBean(
    var name: String,
    var language: String,
    var shortName: String,
    var englishName: String = "",
) : Serializable {

    // Only name and language take part in equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LanguageSelectBean

        if (name != other.name) return false
        if (language != other.language) return false

        return true
    }

    fun getShowName(): String {
        // A name "Deutsch" with shortName "de" gives "Deutsch (de)".
        return "$name ($shortName)"
    }


    override fun hashCode(): Int {
        var result = name.hashCode()
        // Matches equals, so entries that differ only in shortName or englishName collapse into
        // one set element.
        result = 31 * result + language.hashCode()
        return result
    }
}
