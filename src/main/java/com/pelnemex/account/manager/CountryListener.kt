/*
 * Pushes a changed country model to registered java.util observers.
 */
package com.pelnemex.account.manager

import com.pelnemex.account.helper.CountryCodeHelper
import java.util.Observable

object CountryListener : Observable() {
    fun onDataChange(model: CountryCodeHelper.CountryModel) {
        // Without this, notifyObservers delivers nothing.
        setChanged()
        notifyObservers(model)
    }
}
