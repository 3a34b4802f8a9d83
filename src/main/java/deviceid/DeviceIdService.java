/*
 * Client side of a binder interface that returns one device identifier string. asInterface takes
 * an IBinder and returns the in-process implementation when queryLocalInterface finds one under
 * the descriptor. Otherwise it wraps the binder in a proxy that turns each getDeviceId call into a
 * binder transaction. The proxy keeps the remote binder for its whole life and hands it back from
 * asBinder.
 */
package deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {
   String getDeviceId() throws RemoteException;

   public abstract static class DeviceIdServiceStub extends Binder implements DeviceIdService {
      // Uses the local implementation when the binder lives in this process, otherwise wraps it in a proxy.
      public static DeviceIdService asInterface(IBinder binder) {
         // A null binder yields null rather than a proxy, so callers must check the result before
         // calling getDeviceId.
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
         // The instanceof test covers a local interface registered under this descriptor that is
         // not a DeviceIdService; such a binder gets a proxy instead of a failing cast.
         return localInterface != null && localInterface instanceof DeviceIdService ? (DeviceIdService)localInterface : new DeviceIdService.DeviceIdServiceStub.DeviceIdServiceProxy(binder);
      }

      public static class DeviceIdServiceProxy implements DeviceIdService {
         public IBinder remote;

         public DeviceIdServiceProxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public String getDeviceId() throws RemoteException {
            String deviceId = null;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
               // transaction code 1 returns the id as a string
               this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
               // readException rethrows any exception the remote side wrote into the reply, so a
               // failed call throws here before the string is read.
               reply.readException();
               deviceId = reply.readString();
            } finally {
               // Both parcels are recycled in finally, so they go back to the pool even when
               // transact or readException throws.
               reply.recycle();
               data.recycle();
            }

            return deviceId;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }
      }
   }
}
