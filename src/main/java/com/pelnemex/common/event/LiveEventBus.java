/*
 * A singleton maps string keys to lazily created Observable instances, so senders and receivers
 * meet by key. Each Observable counts the values set on it. NewEventObserver records that count
 * when it wraps a listener and forwards only values set afterwards, which drops the last value
 * LiveData replays to a new observer. Forever registrations keep a map from listener to wrapper so
 * that myRemoveObserver can find the wrapper.
 */
package com.pelnemex.common.event;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于 LiveData 的进程内事件总线：同一个 key 对应同一个 Observable。
 * myObserve / myObserveForever 只收到注册之后发送的事件，myObserveSticky 还会收到注册前的最后一个事件。
 */
public class LiveEventBus {
    private static final LiveEventBus INSTANCE = new LiveEventBus();

    private final Map<String, Observable<?>> bus = new HashMap<>();

    public static LiveEventBus get() {
        return INSTANCE;
    }

    public Observable<Object> with(String key) {
        return with(key, Object.class);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> with(String key, Class<T> type) {
        Observable<?> observable = bus.get(key);
        if (observable == null) {
            observable = new Observable<T>();
            bus.put(key, observable);
        }
        return (Observable<T>) observable;
    }

    public static class Observable<T> extends MutableLiveData<T> {
        /**
         * 已发送的事件数，用来区分注册前后的事件
         */
        private int version = 0;
        private final Map<Observer<T>, Observer<T>> foreverObservers = new HashMap<>();

        @Override
        public void setValue(T value) {
            // postValue also ends up in this method on the main thread, so every delivered value
            // raises the count. Several posts made before that run collapse into the last one.
            version++;
            super.setValue(value);
        }

        /**
         * 在主线程直接发送，其他线程经 postValue 发送
         */
        public void post(T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setValue(value);
            } else {
                postValue(value);
            }
        }

        public void myObserve(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
            observe(owner, new NewEventObserver(observer));
        }

        public void myObserveSticky(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
            // Plain registration: LiveData replays the current value, if any, once the owner
            // becomes active.
            observe(owner, observer);
        }

        public void myObserveForever(@NonNull Observer<T> observer) {
            Observer<T> wrapper = new NewEventObserver(observer);
            foreverObservers.put(observer, wrapper);
            observeForever(wrapper);
        }

        public void myRemoveObserver(@NonNull Observer<T> observer) {
            Observer<T> wrapper = foreverObservers.remove(observer);
            removeObserver(wrapper != null ? wrapper : observer);
        }

        private class NewEventObserver implements Observer<T> {
            private final Observer<T> observer;
            /**
             * The initializer reads the outer count at wrap time. A replayed value leaves version
             * equal to it, so that value is dropped.
             */
            private final int startVersion = version;

            NewEventObserver(Observer<T> observer) {
                this.observer = observer;
            }

            @Override
            public void onChanged(T value) {
                if (version > startVersion) {
                    observer.onChanged(value);
                }
            }

            /**
             * myRemoveObserver finds a wrapper that myObserve registered by the observer it wraps
             */
            @Override
            public boolean equals(Object o) {
                return o == this || o == observer;
            }

            @Override
            public int hashCode() {
                return observer.hashCode();
            }
        }
    }
}
