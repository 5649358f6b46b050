package com.pelnemex.tracker.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 同步获取 OAID（开放匿名设备标识）<br>
 * Binds to the system's open device identifier service (action com.uodis.opendevice.OPENIDS_SERVICE,
 * package com.huawei.hwid) and reads the id through its binder, waiting at most the given time.
 * fetch() blocks, so call it off the main thread; it returns null when the device has no such
 * service or the service does not connect in time.
 */
public class OaidClient {

    private static final String ACTION = "com.uodis.opendevice.OPENIDS_SERVICE";
    private static final String PACKAGE = "com.huawei.hwid";
    private static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
    private static final int TRANSACTION_GET_OAID = 1;

    private final Context mContext;
    private final long mTimeout;
    private final TimeUnit mUnit;

    public OaidClient(Context context, long timeout, TimeUnit unit) {
        mContext = context;
        mTimeout = timeout;
        mUnit = unit;
    }

    public Info fetch() throws Exception {
        final IBinder[] binder = new IBinder[1];
        final CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            mContext.unbindService(connection);
            return null;
        }
        try {
            if (!connected.await(mTimeout, mUnit) || binder[0] == null) {
                return null;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                binder[0].transact(TRANSACTION_GET_OAID, data, reply, 0);
                reply.readException();
                return new Info(reply.readString());
            } finally {
                data.recycle();
                reply.recycle();
            }
        } finally {
            mContext.unbindService(connection);
        }
    }

    public static class Info {

        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
