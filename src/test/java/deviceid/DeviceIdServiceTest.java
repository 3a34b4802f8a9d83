/*
 * Checks the Binder plumbing of DeviceIdService.DeviceIdServiceStub. asInterface gives null for
 * null, and wraps a plain Binder in DeviceIdServiceProxy, whose getDeviceId is answered by
 * Service's transaction 1. For a stub attached as its own local interface under DESCRIPTOR,
 * asInterface returns that same object.
 */
package deviceid;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceIdServiceTest {
    /**
     * The descriptor must match the token written into each request, because enforceInterface
     * throws SecurityException on a mismatch.
     */
    static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";

    /** The service side: answers transaction 1 with the id, after checking the token. */
    static class Service extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(DESCRIPTOR);
            // Any code other than 1 returns false, which marks the transaction as not handled.
            if (code != 1) return false;
            // The reply follows the usual AIDL layout: a no-exception header first, then the
            // result string.
            reply.writeNoException();
            reply.writeString("oaid-42");
            return true;
        }
    }

    @Test
    public void proxyAsksTheBinderAndLocalServiceIsUsedDirectly() throws RemoteException {
        assertNull(DeviceIdService.DeviceIdServiceStub.asInterface(null));
        DeviceIdService remote = DeviceIdService.DeviceIdServiceStub.asInterface(new Service());
        assertTrue(remote instanceof DeviceIdService.DeviceIdServiceStub.DeviceIdServiceProxy);
        assertEquals("oaid-42", remote.getDeviceId());

        DeviceIdService.DeviceIdServiceStub local = new DeviceIdService.DeviceIdServiceStub() {
            @Override
            public String getDeviceId() {
                return "local";
            }

            @Override
            public android.os.IBinder asBinder() {
                return this;
            }
        };
        // Attaching the stub under DESCRIPTOR lets its local interface be found, so asInterface
        // returns the stub itself instead of building a proxy.
        local.attachInterface(local, DESCRIPTOR);
        assertSame(local, DeviceIdService.DeviceIdServiceStub.asInterface(local));
    }
}
