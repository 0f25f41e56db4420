/*
 * Stand-in for the AIDL interface com.youlongnet.lulu.aidl.Lulu of the companion app "Lulu" (another app's code,
 * which no registry serves), compiled with the app. Only what WinBagActivity calls: Lulu.Stub.asInterface(IBinder).
 * The SDK calls no method of the interface, so it declares none.
 */
package com.youlongnet.lulu.aidl;

import android.os.IBinder;
import android.os.IInterface;

public interface Lulu extends IInterface {

	final class Stub {

		/** The interface over a bound service's binder; null for a null binder. */
		public static Lulu asInterface(final IBinder binder) {
			if (binder == null)
				return null;
			return new Lulu() {
				@Override
				public IBinder asBinder() {
					return binder;
				}
			};
		}
	}
}
