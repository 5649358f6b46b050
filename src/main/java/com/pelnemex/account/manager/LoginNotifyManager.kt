/*
 * Wraps one LiveEventBus channel keyed "LoginStateEvent", so login state changes can be posted
 * from anywhere. Listeners can subscribe in lifecycle-bound, sticky or forever form.
 * removeObserver takes a given observer back off that channel.
 */
package com.pelnemex.account.manager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.common.event.LiveEventBus

object LoginNotifyManager {
    private val eventData: LiveEventBus.Observable<LoginStateEvent> =
        LiveEventBus.get().with("LoginStateEvent", LoginStateEvent::class.java)

    fun notifyState(event: LoginStateEvent) {
        eventData.postValue(event)
    }

    fun observer(owner: LifecycleOwner, observer: Observer<LoginStateEvent>) {
        eventData.myObserve(owner, observer)
    }

    fun observerSticky(owner: LifecycleOwner, observer: Observer<LoginStateEvent>) {
        eventData.myObserveSticky(owner, observer)
    }

    fun foreverObserver(observer: Observer<LoginStateEvent>) {
        eventData.myObserveForever(observer)
    }

    fun removeObserver(observer: Observer<LoginStateEvent>) {
        eventData.myRemoveObserver(observer)
    }
}
