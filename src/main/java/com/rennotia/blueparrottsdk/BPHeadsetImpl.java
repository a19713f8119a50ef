/*
 * Connects an Android app to a headset over one of two transports and keeps the headset's settings
 * in fields. On Bluetooth Classic, vendor-specific AT result codes go out through the HEADSET
 * profile proxy, and the replies come back to a broadcast receiver. On BLE, a GATT client works
 * through a queue of read, write and notify operations, one request at a time. connect posts
 * startConnect to the main looper; it waits for the HEADSET profile, clears cached values and
 * starts connectClassic2 or connectBLE according to connectMethod. Values read back are held in
 * fields returned by the getters, and progress, results, button and proximity events reach
 * listeners through mCallbacks. Two handler timeouts end stalled steps: 3 s for Classic, which can
 * fall back to BLE, and 23 s for BLE.
 */
package com.rennotia.blueparrottsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per process, handed out by getInstance. Its fields are shared by the Classic
 * receiver, the GATT callback, the scan callback and the handler tasks, so each path sees the
 * values the others last wrote.
 */
class BPHeadsetImpl implements BPHeadsetInt, BPHeadset {

	/**
	 * Built once in registerClassicReceivers. It matches the vendor-specific headset event and ACL
	 * disconnects.
	 */
	private IntentFilter mForeverFilter;

	/**
	 * Handles Classic broadcasts. An ACL disconnect of the chosen headset ends the Classic
	 * session. Vendor-specific events with qualifier "BP" become button events, proximity updates,
	 * cached headset values and the end markers that complete connects and mode updates.
	 */
	public class BTReceiver extends BroadcastReceiver {
		@Override

		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

				Log.d(TAG, "ACL_DISCONNECTED doing a discconnectClassic");

				BluetoothDevice btd = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (btd != null) {
					Log.d(TAG, "ACL_DISCONNECTED btd " + btd.getName()
							+ btd.getAddress());

				} else {
					Log.d(TAG, "ACL_DISCONNECTED btd null ");

				}
				// Disconnects for other devices, or before any headset is chosen, are ignored.
				if (btd == null || mHeadsetDevice == null
						|| !btd.getAddress()
								.equals(mHeadsetDevice.getAddress())) {

					Log.d(TAG,
							"ACL_DISCONNECT for incorrect device - ignore");
				} else {
					Log.d(TAG,
							"valid ACL_DISCONNECT for correct device - disconnectClassic");
					// Only a Classic session that reached state 2 is torn down here; BLE links
					// report their disconnect through mGattCallback.
					if (!mUsingBLE && connected()) {

						disconnectClassic();

					}
				}

			} else if (BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT
					.equals(action)) {
				String qualifierString = "";
				String eventName = "";
				String dataString = "";
				// The arguments arrive as an Object array: index 0 is the qualifier, 1 the event
				// name and 2 the data. Entries that are missing stay as empty strings.
				Object[] o = (Object[]) intent
						.getExtras()
						.get(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS);
				if (o == null) {
					Log.d(TAG, "Null args for vendor specific event");

					return;
				} else {
					if (o.length >= 1) {
						// Concatenating with "" turns an argument of any type into text, so an
						// Integer data value still gives a usable dataString.
						qualifierString = "" + o[0];
					}
					if (o.length >= 2) {
						eventName = "" + o[1];
					}
					if (o.length >= 3) {
						dataString = "" + o[2];
					}

					// The data is lower-cased so the PTT letters match in either case; for example
					// "P" becomes "p".
					dataString = dataString.toLowerCase();
					if (!qualifierString.equals("BP")) {
						Log.w(TAG, "Unknown Qualifier :" + qualifierString);
						return;
					} else {
						// ok - we know we have a Parrott Button event

						// suppress the same event repeated within 250ms
						String thisEvent = eventName + "," + dataString;
						// A repeat is dropped only when both name and data match and fewer than
						// 250 ms have passed. For example, "PTT,p" at 1000 ms and again at 1200 ms
						// drops the second, while a repeat at 1300 ms passes. A dropped repeat
						// does not update lastEventTime, so the window is measured from the last
						// accepted event.
						long thisTime = System.currentTimeMillis();
						if (lastEventKey != null
								&& lastEventKey.equals(thisEvent)
								&& thisTime - lastEventTime < 250) {
							Log.w(TAG, "Duplicate event ignored " + thisEvent);

							return;
						}

						lastEventKey = thisEvent;
						lastEventTime = thisTime;

						Log.d(TAG, ":e/d:" + eventName + ":" + dataString);
						// The letters map onto the status codes used by the BLE button
						// characteristic: p is 1 (down), r is 0 (up), d is 3 (double tap), l is 4
						// (long press) and t is 2 (tap). Any other letter is ignored.
						if (eventName.equals("PTT")) {

							if (dataString.equals("p")) {
								handleButtonEvent(1);
							} else if (dataString.equals("r")) {
								handleButtonEvent(0);
							} else if (dataString.equals("d")) {
								handleButtonEvent(3);
							} else if (dataString.equals("l")) {
								handleButtonEvent(4);
							} else if (dataString.equals("t")) {
								handleButtonEvent(2);
							}
							return;

						} else if (eventName.equals("S1STATE")) {
							// S1STATE is the proximity report during init. The value is cached
							// without notifying listeners, and the Classic timeout is re-armed so
							// the init exchange gets another 3 s. Non-numeric data makes
							// Integer.parseInt throw out of onReceive.
							Log.d("S1State", dataString);
							cancelClassicTimeout();
							int proximity = Integer.parseInt(dataString);
							handleProximityChange(proximity, false);
							postClassicTimeout(classicTimeout,
									"after getting S1STATE");
						} else if (eventName.equals("S1EVENT")) {
							// S1EVENT is a live proximity change, so listeners are told; the
							// Classic timeout is left as it is.
							Log.d("S1EVENT", "S1EVENT" + dataString);
							int proximity = Integer.parseInt(dataString);
							handleProximityChange(proximity, true);

						} else if (eventName.equals("ENDINIT")) {
							// ENDINIT ends the BP,INIT exchange sent by connectClassic2. The
							// timeout stops, the state becomes 2, and listeners get onConnect
							// followed by onValuesRead.
							cancelClassicTimeout();
							setConnectedState(2);
							Log.d(TAG,
									"calling onConnect for device "
											+ ((mHeadsetDevice != null) ? mHeadsetDevice
													.getName() : "null"));

							mCallbacks.onConnect();
							mValuesRead = true;
							mCallbacks.onValuesRead();

						} else if (eventName.equals("ENDENTINIT")) {
							cancelClassicTimeout();
							Log.d(TAG,
									"ENDENTINIT received and calling l.onEnterpriseValuesRead()");
							mEnterpriseRead = true;

							mCallbacks.onEnterpriseValuesRead();

						} else if (eventName.equals("ENDSTATE")) {
							// ENDSTATE and ENDENTSTATE both end a BP,STATE refresh.
							// mEnterpriseUpdate, set by startEnterpriseUpdate, picks which of the
							// two reports onModeUpdate, so one update fires per change. A plain
							// mode change also posts the pb_config stat, carrying appId in mode 2.
							Log.d(TAG, "ENDSTATE RECEIVED");
							cancelClassicTimeout();
							if (mEnterpriseUpdate) {
								Log.d(TAG,
										"ENDSTATE received but enterprise update - not calling onModeUpdate()");
							} else {
								Log.d(TAG,
										"ENDSTATE received and not enterprise update so calling onModeUpdate()");
								mCallbacks.onModeUpdate();
								sendPbConfigStat(appId);

							}
						} else if (eventName.equals("ENDENTSTATE")) {
							cancelClassicTimeout();
							if (mEnterpriseUpdate) {
								Log.d(TAG,
										"ENDENTSTATE received and is an enterprise update so calling onModeUpdate()");
								mCallbacks.onModeUpdate();

							} else {
								Log.d(TAG,
										"ENDENTSTATE received but is not an enterprise update - not calling onModeUpdate()");
							}
						} else if (eventName.equals("MODE")) {
							// Unlike the other events, this one casts the raw third argument
							// instead of using dataString, so it needs that argument to be an
							// Integer.
							mode = (Integer) o[2];
							cancelClassicTimeout();
							postClassicTimeout(classicTimeout,
									"after getting mode");
						} else if (eventName.equals("BONDABLE")) {
							mBondable = (Integer) o[2];
							cancelClassicTimeout();
							postClassicTimeout(classicTimeout,
									"after getting bondable");
						} else if (eventName.equals("SPEEDDIAL")) {
							speedDialNumber = dataString;
							cancelClassicTimeout();
							postClassicTimeout(classicTimeout,
									"after getting speeddial");
						} else if (eventName.equals("APPNAME")) {
							appName = dataString;
							cancelClassicTimeout();
							postClassicTimeout(classicTimeout,
									"after getting appname");
						} else if (eventName.equals("APPKEY")) {
							appKey = dataString;
							cancelClassicTimeout();
							postClassicTimeout(classicTimeout,
									"after getting appkey");
						} else if (eventName.equals("MODEL")) {
							// The model is padded on the left to four characters: "29" becomes
							// "000029" and keeps its last four, "0029". A value of "41" is first
							// mapped to "29". A longer value keeps only its tail, so "12345" gives
							// "2345". The BLE read path stores the model without this padding.
							model = "0000" + normalizeModel(dataString);
							model = model.substring(model.length() - 4);
							cancelClassicTimeout();
							postClassicTimeout(classicTimeout,
									"after getting model");
						} else if (eventName.equals("PBVERSION")) {
							headsetPBVersion = dataString;
							cancelClassicTimeout();
							postClassicTimeout(classicTimeout,
									"after getting pbversion");
						} else if (eventName.equals("FWVERSION")) {
							firmwareVersion = dataString;
							cancelClassicTimeout();
							postClassicTimeout(classicTimeout,
									"after getting firmwareVersion");
						} else if (eventName.startsWith("ENTKEY")) {
							cancelClassicTimeout();
							Integer key = Integer.decode(eventName.substring(
									6, eventName.length()));
							mHashMap.put(key, dataString);

							Log.d(TAG, "eventName:" + eventName);
							Log.d(TAG, "data:" + dataString);

							postClassicTimeout(classicTimeout,
									"after getting " + eventName);

						} else {
							// Unrecognised event names are only logged; the timeout is not
							// re-armed for them.
							Log.d(TAG, "eventName:" + eventName);
						}

					}

				}

			}
		}
	}

	protected static final String TAG = BPHeadsetImpl.class.getName();

	protected Context mContext;
	private BPHeadsetCallbacks mCallbacks;
	protected int lastStatus = -1;
	protected String friendlyName;
	protected String macAddress;
	/**
	 * The connection state: 0 means idle or failed, 1 connecting, 2 connected (what connected()
	 * tests), and 3 is set by disconnect() and by the BLE timeout while teardown is pending.
	 */
	protected int connectedState = 0;
	/**
	 * Created by getInstance and kept for the life of the process, together with the Context it
	 * was given.
	 */
	protected static BPHeadsetInt instance = null;
	/**
	 * The button mode read from the headset. getModeCaption and getSelectedDescription treat 0 as
	 * mute, 1 as speed dial, 2 as a third-party app, 3 as launching an app, and anything else as a
	 * firmware feature.
	 */
	protected int mode;
	protected int mBondable = -1;
	/**
	 * Stays -1 until the first proximity value arrives; startConnect sets it back to -1 on each
	 * connect.
	 */
	protected int proximityState = -1;
	protected String speedDialNumber;
	protected String model;
	protected String appKey;
	protected String headsetPBVersion;
	protected String appName;
	/**
	 * postStat falls back to the friendly name while this is still empty.
	 */
	protected String firmwareVersion = "";
	/**
	 * The transport asked for by connect(int). Values 0 and 1 start on Classic and 2 goes straight
	 * to BLE; only 0 lets a Classic timeout fall back to BLE.
	 */
	protected int connectMethod = 0;
	/**
	 * Decides which implementation the public mode setters, disconnect and getConnectedMethod use.
	 * connectBLE and a GATT connection set it; connectClassic2 clears it.
	 */
	protected boolean mUsingBLE = false;
	/**
	 * Bound to the looper of the thread that built this object; disconnect uses it to delay
	 * teardown by one second.
	 */
	protected Handler delayHandler;
	/**
	 * The headset chosen by findBestHeadsetMatch. It is the target of the AT codes and the address
	 * the BLE scan filters on.
	 */
	private BluetoothDevice mHeadsetDevice;

	/**
	 * The HEADSET proxy, kept open for the Classic session because sendVendorResult needs it;
	 * disconnectClassic closes it.
	 */
	BluetoothHeadset mClassicHeadset = null;
	private BluetoothLeScanner scanner;
	private ScanCallback mScanCallback = null;

	private BroadcastReceiver receiver = null;
	String appId = "";
	/**
	 * Address prefixes that findBestHeadsetMatch compares with the first eight characters of each
	 * device address, such as "AA:BB:CC".
	 */
	private static final String[] s_vendorList = { "3C:68:16",
			"00:25:52"
	};

	/**
	 * Preference key for the JSON array that getMoreFeatureName reads by its literal value.
	 */
	public static final String PREF_KEY_VXI_MORE_FEATURES = "pref_key_vxi_more_features";

	/**
	 * The GATT callback drives the BLE queue: each finished read, write or service discovery calls
	 * handleNextOperation, so only one GATT request is in flight at a time.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {

			Log.i(TAG, "onConnectionStateChange newState is " + newState);

			// A new GATT connection clears the queue and seeds it with one service-discovery
			// operation (type 1). processOperations(false) starts it whatever mOperationPending
			// holds.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mUsingBLE = true;
				Log.i(TAG, "Connected to GATT server. with status " + status);
				macAddress = gatt.getDevice().getAddress();
				friendlyName = gatt.getDevice().getName();

				statusUpdate(7);

				mOperationQueue.clear();
				mOperationQueue.addOperation(1);
				processOperations(false);

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

				// A disconnect with status 133 is only logged; the state, the listeners and
				// mBluetoothGatt are left untouched.
				if (status == 133) {
					Log.d(TAG, "Status 133 - Ignoring Disconnect");

				} else {
					Log.i(TAG,
							"Disconnected from GATT server. with status "
									+ status);

					// Any other disconnect resets the state, tells listeners and closes the GATT
					// client, so the next bleConnect starts from a null client.
					setConnectedState(0);

					mCallbacks.onDisconnect();
					Log.d(TAG, "Closing mbluetoothgatt");
					mBluetoothGatt.close();
					mBluetoothGatt = null;
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Discovery fills the queue in service order. The 088dfe09 service gets one read per
			// characteristic, then op 9. The 95665a00 service gets a mode read, notifications on
			// the proximity and button characteristics, op 6 (onConnect), reads of the remaining
			// values, and op 8 (onValuesRead). So onConnect fires before most values have been
			// read.
			if (status == BluetoothGatt.GATT_SUCCESS) {

				Log.d(TAG, "onServicesDiscovered - "
						+ gatt.getServices().size());

				for (int i = 0; i < gatt.getServices().size(); i++) {

					String curUUID = gatt.getServices().get(i).getUuid()
							.toString();
					BluetoothGattService thisService = gatt.getServices().get(i);

					Log.d(TAG, "service " + curUUID);

					// Services are compared as lower-case UUID strings, the form UUID.toString
					// produces.
					if (curUUID.equals("088dfe09-e428-4dc4-aba5-13113a281300")) {
						Log.d(TAG, "enterprise service found");

						for (int j = 0; j < thisService.getCharacteristics()
								.size(); j++) {
							mOperationQueue
									.addOperation(
											2,
											"088dfe09-e428-4dc4-aba5-13113a281300",
											thisService.getCharacteristics()
													.get(j).getUuid()
													.toString());
						}
						mOperationQueue.addOperation(9);

					}

					if (curUUID.equals("95665a00-8704-11e5-960c-0002a5d5c51b")) {
						Log.d(TAG, "VXI service found");
						mOperationQueue
								.addOperation(
										2,
										"95665a00-8704-11e5-960c-0002a5d5c51b",
										"8D2EDDE0-D55A-11E5-A6C4-0002A5D5C51B");
						mOperationQueue
								.addOperation(
										4,
										"95665a00-8704-11e5-960c-0002a5d5c51b",
										"BAC38178-55ED-446B-8180-7442F7FAC51B");
						mOperationQueue
								.addOperation(
										4,
										"95665a00-8704-11e5-960c-0002a5d5c51b",
										"66339E60-D55A-11E5-B7CB-0002A5D5C51B");

						mOperationQueue.addOperation(6);
						mOperationQueue
								.addOperation(
										2,
										"95665a00-8704-11e5-960c-0002a5d5c51b",
										"A984E520-D55A-11E5-94DE-0002A5D5C51B");
						mOperationQueue
								.addOperation(
										2,
										"95665a00-8704-11e5-960c-0002a5d5c51b",
										"D24B6EC0-D55A-11E5-8476-0002A5D5C51B");
						mOperationQueue
								.addOperation(
										2,
										"95665a00-8704-11e5-960c-0002a5d5c51b",
										"C3356EE0-D55A-11E5-8C19-0002A5D5C51B");
						mOperationQueue
								.addOperation(
										2,
										"95665a00-8704-11e5-960c-0002a5d5c51b",
										"E068B6C0-D55A-11E5-B756-0002A5D5C51B");
						mOperationQueue
								.addOperation(
										2,
										"95665a00-8704-11e5-960c-0002a5d5c51b",
										"F3F8A600-D55A-11E5-89FD-0002A5D5C51B");
						mOperationQueue
								.addOperation(
										2,
										"95665a00-8704-11e5-960c-0002a5d5c51b",
										"BAC38178-55ED-446B-8180-7442F7FAC51B");
						mOperationQueue
								.addOperation(
										2,
										"95665a00-8704-11e5-960c-0002a5d5c51b",
										"4A2B5193-640D-4398-8D4A-491EB95DC51B");
						mOperationQueue.addOperation(8);

					}

				}
				// Starts the first queued operation. If neither service was found, the queue is
				// empty: the timeout is removed and nothing further starts.
				handleNextOperation("onServices Discovered");

			} else {

				// A failed discovery returns the state to 0 without a listener callback, and the
				// queue is not advanced.
				setConnectedState(0);

				Log.w(TAG, "onServicesDiscovered received: " + status);

			}

		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			Log.d(TAG, "***In onCharacteristic read with status " + status
					+ "  characteristic:" + characteristic.getUuid().toString()
					+ "data:" + characteristic.getValue().length);

			// Stays true unless the headset fails the version check; in that case the chain stops
			// and the link is dropped.
			boolean needsNext = true;
			// A read that ends with a non-success status does not advance the queue, so the BLE
			// timeout armed for that step ends the attempt.
			if (status == BluetoothGatt.GATT_SUCCESS) {

				byte[] data = characteristic.getValue();

				// Empty values are skipped but still advance the queue.
				if (data != null && data.length > 0) {
					String stringValue = new String(data);

					// start of enterprise

					if (characteristic.getService().getUuid().toString()
							.equals("088dfe09-e428-4dc4-aba5-13113a281300")) {

						String curUUID = characteristic.getUuid().toString();
						// The enterprise key is the last two hex digits of the characteristic
						// UUID. For example "...1313" becomes "0x13", which is 19, mirroring the
						// "%02x" used when writing in setConfigValue.
						if (curUUID.length() > 2) {
							curUUID = "0x"
									+ curUUID.substring(curUUID.length() - 2,
											curUUID.length());

						} else {
							curUUID = "0x" + curUUID;
						}
						int value = Integer.decode(curUUID);

						String stringValue01 = characteristic.getStringValue(0);
						mHashMap.put(value, stringValue01);

					}
					// end of enterprise

					if (characteristic.getUuid().compareTo(
							UUID.fromString("8D2EDDE0-D55A-11E5-A6C4-0002A5D5C51B")) == 0) { // mode
						// The mode is the first byte read as a signed Java byte; for example 0x02
						// gives 2.
						mode = data[0];

					} else if (characteristic.getUuid()
							.compareTo(
									UUID.fromString("8009CE56-8D89-481D-9FE8-B92A38852501")) == 0) {
						mBondable = data[0];

					} else if (characteristic
							.getUuid()
							.compareTo(
									UUID.fromString("A984E520-D55A-11E5-94DE-0002A5D5C51B")) == 0) {

						speedDialNumber = stringValue;

					} else if (characteristic
							.getUuid()
							.compareTo(
									UUID.fromString("D24B6EC0-D55A-11E5-8476-0002A5D5C51B")) == 0) {

						appKey = stringValue;
					} else if (characteristic
							.getUuid()
							.compareTo(
									UUID.fromString("C3356EE0-D55A-11E5-8C19-0002A5D5C51B")) == 0) {

						appName = stringValue;

					} else if (characteristic
							.getUuid()
							.compareTo(
									UUID.fromString("E068B6C0-D55A-11E5-B756-0002A5D5C51B")) == 0) {

						Log.d(TAG, "***Read the model " + stringValue);

						model = normalizeModel(stringValue);

					} else if (characteristic
							.getUuid()
							.compareTo(
									UUID.fromString("4A2B5193-640D-4398-8D4A-491EB95DC51B")) == 0) {

						Log.d(TAG, "***Read the firmware version "
								+ stringValue);

						firmwareVersion = stringValue;

					} else if (characteristic
							.getUuid()
							.compareTo(
									UUID.fromString("BAC38178-55ED-446B-8180-7442F7FAC51B")) == 0) {

						Log.d(TAG, "***Read the proximity status event "
								+ stringValue);

						// This first read caches proximity without notifying listeners. Later
						// changes arrive through onCharacteristicChanged, which does notify.
						int proximity = data[0];

						handleProximityChange(proximity, false);

					} else if (characteristic
							.getUuid()
							.compareTo(
									UUID.fromString("F3F8A600-D55A-11E5-89FD-0002A5D5C51B")) == 0) {

						// A headset whose version does not start with "2" fails the connect with
						// code 8. The queue stops, and the link is dropped; once the disconnect
						// completes, onConnectionStateChange also resets the state and reports
						// onDisconnect.
						headsetPBVersion = stringValue;
						if (!headsetPBVersion.startsWith("2")) {

							mCallbacks
									.onConnectFailure(8);

							needsNext = false;
							mBluetoothGatt.disconnect();

						}

					}

				}
				if (needsNext) {
					handleNextOperation("onCharactersiticRead");
				}

			}

		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {

			// Writes advance the queue whatever their status. The setters queue a read after each
			// write, so the cached value reflects what the headset actually holds.
			handleNextOperation("onCharacteristicWrite");

		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {

			// Notifications switched on during discovery arrive here: the button status as an
			// unsigned byte, and proximity as a signed byte that is passed on to listeners.
			if (characteristic.getUuid().compareTo(
					UUID.fromString("66339E60-D55A-11E5-B7CB-0002A5D5C51B")) == 0) { // button event

				// Read unsigned, so 0x04 gives 4 (long press) and values up to 255 stay positive.
				int mStatus = characteristic.getIntValue(
						BluetoothGattCharacteristic.FORMAT_UINT8, 0);

				handleButtonEvent(mStatus);

			} else if (characteristic.getUuid().compareTo(
					UUID.fromString("BAC38178-55ED-446B-8180-7442F7FAC51B")) == 0) {

				// Read signed, so 0xFF gives -1.
				int mStatus = characteristic.getIntValue(
						BluetoothGattCharacteristic.FORMAT_SINT8, 0);

				handleProximityChange(mStatus, true);

			}
		}

	};
	/**
	 * The last accepted Classic event as "name,data", and its time in milliseconds, which
	 * BTReceiver uses to drop repeats within 250 ms.
	 */
	String lastEventKey = "";
	long lastEventTime = 0;
	/**
	 * Runs when a Classic step gets no reply within classicTimeout, and returns at once if BLE is
	 * in use. A pending mode change fails with code 3. During a connect with connectMethod 0, when
	 * the name matches none of isBleSupportedModel's substrings, it switches to BLE and returns
	 * without disconnecting. Otherwise the connect fails with code 10. Both failure branches then
	 * schedule disconnect().
	 */
	private Runnable mClassicTimeoutTask = new Runnable() {
		public void run() {
			if (mUsingBLE) {
				return;
			}
			Log.d(TAG, "Timed out - killing operations mClassicKillOperations");
			
			if (modeChangePending) {
				
				mCallbacks.onModeUpdateFailure(3);
			} else {
				
				Log.d(TAG, "mClassicKillOperations We are at 1 with connectMethod" + connectMethod + "  for device " + ((mHeadsetDevice != null)?mHeadsetDevice.getName():"null"));
				
				if ((connectMethod == 0)
						&& (!isBleSupportedModel())) {
					Log.d(TAG, "mClassicKillOperations 2 - calling connectBLE from mClassicKillOperations");
					connectBLE();
					return;

				} else {
					
					Log.d(TAG, "mClassicKillOperations 3");
					
					setConnectedState(0);

					mCallbacks
							.onConnectFailure(10);

				}
			}

			disconnect();
		}
	};

	/**
	 * Created on the constructing thread's looper; postClassicTimeout and cancelClassicTimeout
	 * keep at most one timeout task queued on it.
	 */
	private Handler mClassicTimeoutHandler = new Handler();
	/**
	 * True between startBleScan and stopBleScan; mScanCallback drops results while it is false.
	 */
	private boolean mScanning = false;

	private Handler mBLETimeoutHandler = new Handler();
	/**
	 * The BLE operation queue, consumed by handleNextOperation. Each entry carries a type (named
	 * in the case comments there), service and characteristic UUID strings, and an optional int or
	 * string value.
	 */
	private BPHeadsetOperationQueueInt mOperationQueue = new BPHeadsetOperationQueueInt();
	/**
	 * True while the last polled operation is in flight. processOperations(true) checks it so a
	 * setter does not start a second chain.
	 */
	private boolean mOperationPending = false;
	/**
	 * The current GATT client: null until bleConnect, and null again after a disconnect other than
	 * status 133.
	 */
	private BluetoothGatt mBluetoothGatt;

	/**
	 * Switches to BLE and clears any pending mode change, then checks runtime permissions; missing
	 * ones fail the connect with code 11. mUsingBLE is set before the check, so it stays true
	 * after a permission failure.
	 */
	private void connectBLE() {
		Log.d(TAG, "in connectBLE");

		mUsingBLE = true;
		modeChangePending = false;

		if (!hasBLEPermission()) {
			// they haven't got the necessary permissions
			Log.d(TAG, "BLE Connect requires permission");
			setConnectedState(0);
			mCallbacks.onConnectFailure(11);

		} else {
			Log.d(TAG, "Android verison ok - connect");
			connectBLEDoIt();
		}
	}

	/**
	 * Opens the HEADSET profile proxy (profile 1) and picks the headset with findBestHeadsetMatch.
	 * Names listed in knownDeviceNames are rejected with code 7. Otherwise it reuses an existing
	 * GATT link through isAlreadyConnected or starts a filtered scan. With no adapter, or
	 * Bluetooth off, the connect fails with code 2.
	 */
	public synchronized void connectBLEDoIt() {
		statusUpdate(1);
		setConnectedState(1);
		stopBleScan();

		BluetoothAdapter localBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();

		if (localBluetoothAdapter != null && localBluetoothAdapter.isEnabled()) {
			localBluetoothAdapter.getProfileProxy(
					mContext, new BluetoothProfile.ServiceListener() {
						public void onServiceConnected(int paramInt,
								BluetoothProfile paramBluetoothProfile) {

							BluetoothDevice bluetoothDevice = findBestHeadsetMatch(
									paramInt, paramBluetoothProfile);

							if (bluetoothDevice == null) {
								Log.d(TAG, "connectBLEDoIt Proxy object not found");
								setConnectedState(0);
								mCallbacks.onConnectFailure(5);
							} else {
								mHeadsetDevice = bluetoothDevice;
								// The match is on exact names, so a name absent from the list,
								// such as "B350v30", passes.
								if (!Arrays.asList(knownDeviceNames)
										.contains(mHeadsetDevice.getName())) {
									if (isAlreadyConnected(BPHeadsetImpl.this,
											mHeadsetDevice)) {
										statusUpdate(3);
									} else {
										statusUpdate(4);
										startBleScan();
									}
								} else {
									Log.d(TAG, "Headset needs new firmware");
									setConnectedState(0);
									mCallbacks.onConnectFailure(7);
								}
							}
							// The proxy is only needed to list connected devices, so it is closed
							// once the choice is made.
							BluetoothAdapter.getDefaultAdapter()
									.closeProfileProxy(paramInt,
											paramBluetoothProfile);
						}

						// If the profile service goes away before the choice is made, the connect
						// fails with code 9.
						public void onServiceDisconnected(int param1Int) {
							setConnectedState(0);
							mCallbacks.onConnectFailure(9);
						}
					}, 1);
			return;
		}

		setConnectedState(0);
		mCallbacks.onConnectFailure(2);
	}

	// headsets with these names need new firmware
	private static final String[] knownDeviceNames = new String[] {
			"Vxi Redline", "Redline",
			"VXi B350-XT ver. 1.0", "VXi B350-XT ver. X801p",
			"VXi B350-XT ver. 2.0", "VXi B350-XT ver. 2.1",
			"VXi B350-XT ver. 2.2", "B350v23", "B350v24", "B350v25", "B350v26",
			"B350v27", "B350v28", "B350v29" };

	/**
	 * Set by the Classic mode setters and cleared at the start of each connect. The timeout tasks
	 * read it to report onModeUpdateFailure instead of a connect failure.
	 */
	boolean modeChangePending;

	// Scanner variables
	private static final long SCAN_PERIOD = 20000;
	/**
	 * The scan starts 2 s after startBleScan and stops 20 s after it, so it runs for about 18 s,
	 * inside the 23 s BLE timeout.
	 */
	private static final long SCAN_CONNECT_DELAY = 2000;

	/**
	 * Milliseconds each Classic step may wait for the next reply before mClassicTimeoutTask runs.
	 */
	private static final int classicTimeout = 3000;
	/**
	 * Milliseconds each queued BLE operation may take before mBLETimeoutTask ends the chain.
	 */
	private static final int bleTimeout = 23000;


	/**
	 * Posts the pb_config stat, adding app_id only when the cached mode is 2. On BLE this runs as
	 * queue operation 5, so it advances the queue itself; on Classic it runs when ENDSTATE
	 * arrives.
	 */
	public void sendPbConfigStat(String appId) {
		ContentValues params = new ContentValues();

		if (getMode() == 2) {
			params.put("app_id", appId);
			
		}
		addStat("pb_config", params);
		if (mUsingBLE) {
			handleNextOperation("registerPBStat");
		}

	}

	/*
	 * Public methods
	 * 
	 */

	public static synchronized BPHeadsetInt getInstance(Context paramContext) {
		// Created once under the class lock; later calls get the same object and ignore their
		// Context.
		if (instance == null) {

			instance = new BPHeadsetImpl(paramContext);
		}
		return instance;
	}

	
	/*
	 * handleButtonEvent
	 * 
	 */

	public void handleButtonEvent(int paramInt) {
		Log.d(TAG, "handleButtonEvent called - status " + paramInt);

		// Maps the status codes shared by the Classic PTT letters and the BLE button
		// characteristic onto listener calls; each call passes the argument 1.
		switch (paramInt) {
		case 1: // down
			mCallbacks.onButtonDown(1);
			break;

		case 0: // up
			mCallbacks.onButtonUp(1);
			break;

		case 2: // tap
			mCallbacks.onTap(1);
			break;

		case 4: // long press
			mCallbacks.onLongPress(1);

			break;

		case 3: // double tap
			mCallbacks.onDoubleTap(1);
			break;

		default:
			Log.d(TAG, "Unknown button status " + paramInt);
		}
	}

	private static int getIntPref(Context paramContext, String paramString,
			int paramInt) {
		return PreferenceManager.getDefaultSharedPreferences(paramContext)
				.getInt(paramString, paramInt);
	}

	private static String getStringPref(Context paramContext,
			String paramString1, String paramString2) {
		return PreferenceManager.getDefaultSharedPreferences(paramContext)
				.getString(paramString1, paramString2);
	}

	/**
	 * Encodes the values as a form body. For example, mode=2 and type="pb config" give
	 * "mode=2&type=pb+config", with pairs in the ContentValues iteration order. Every value must
	 * be non-null, since toString is called on it.
	 */
	private String buildFormBody(ContentValues values)
			throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (Map.Entry<String, Object> entry : values.valueSet()) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(entry.getValue().toString(),
					"UTF-8"));
		}

		return result.toString();
	}

	
	/*
	 * handleNextOperation
	 * 
	 */

	private void handleNextOperation(String paramString) {
		
		// Cancels the running BLE timeout, polls the next operation and, if there is one, arms a
		// fresh 23 s timeout before starting it. Types 1 to 3 finish in a GATT callback that calls
		// back here. Types 4 to 9 advance the queue themselves. An empty queue leaves
		// mOperationPending false with no timeout armed.
		mBLETimeoutHandler.removeCallbacks(mBLETimeoutTask);
		BPHeadsetOperationQueueInt.BLEOperation localBLEOperation = mOperationQueue
				.poll();
		mOperationPending = (localBLEOperation != null);
		
		if (localBLEOperation != null) {
			
			mBLETimeoutHandler.postDelayed(mBLETimeoutTask, bleTimeout);
			
			Log.d(TAG, "VXiReadWrite HandleNext found operation of type "
					+ localBLEOperation.getOperationType());
			switch (localBLEOperation.getOperationType()) {

			case 5: // register
				

				// For partner mode the string value is appId, so the stat carries app_id when the
				// mode read back is 2.
				sendPbConfigStat(localBLEOperation.getStringValue());

				break;

			// Ops 6, 7, 8 and 9 complete synchronously, so they recurse straight into the next op,
			// which may be a mode change queued while the chain ran.
			case 6: // connected
				setConnectedState(2);
				mBLETimeoutHandler.removeCallbacks(mBLETimeoutTask);

				
				Log.d(TAG, "BLE_OPERATION_CONNECTED calling l.onConnect for  " + ((mHeadsetDevice != null)?mHeadsetDevice.getName():"null"));
				mCallbacks.onConnect();

				handleNextOperation("after complete");
				break;

			case 8: // extended values read
				mBLETimeoutHandler.removeCallbacks(mBLETimeoutTask);

				Log.d(TAG, "BLE_OPERATION_EXTENDEDVALUES_READ calling l.onExtendedValuesRead");
				mValuesRead = true;

				mCallbacks.onValuesRead();
				handleNextOperation("values read");

				break;

			case 9: // enterprise values read
				getAllEnterpriseData();
				mBLETimeoutHandler.removeCallbacks(mBLETimeoutTask);
				Log.d(TAG, "callling onEnterpriseValuesRead");
				mEnterpriseRead = true;
				mCallbacks.onEnterpriseValuesRead();
				handleNextOperation("enterprise values read");
				break;
			case 7: // complete
				Log.d(TAG, "should be calling onModeUpdate");
				mBLETimeoutHandler.removeCallbacks(mBLETimeoutTask);

				Log.d(TAG, "BLE OPERATION COMPLETE calling l.onModeUpdate");
				mCallbacks.onModeUpdate();
				handleNextOperation("after mode update");
				break;

			case 3: // write characteristic, string value if present, else int
				if (localBLEOperation.getStringValue() != null) {
					writeStringCharacteristic(localBLEOperation.getServiceUuid(),
							localBLEOperation.getCharacteristicUuid(),
							localBLEOperation.getStringValue());
				} else {
					writeIntCharacteristic(localBLEOperation.getServiceUuid(),
							localBLEOperation.getCharacteristicUuid(),
							localBLEOperation.getIntValue());
				}
				break;

			case 2: // read characteristic
				readCharacteristic(localBLEOperation.getServiceUuid(),
						localBLEOperation.getCharacteristicUuid());
				break;

			case 4: // ask for notification
				askForNotification(localBLEOperation.getServiceUuid(),
						localBLEOperation.getCharacteristicUuid());
				break;

			case 1: // check services
				// mBluetoothGatt must be non-null here; onServicesDiscovered builds the rest of
				// the queue.
				mBluetoothGatt.discoverServices();
				break;

			}
		}
	}

	/**
	 * Only logs each cached enterprise key and value.
	 */
	public void getAllEnterpriseData() {
		for (Integer key : mHashMap.keySet()) {
			Log.d(TAG, "Key = " + key);
			Log.d(TAG, "value=" + mHashMap.get(key));
		}
	}

	/*
	 * handleProximityChange
	 */

	public void handleProximityChange(int paramInt, boolean paramBoolean) {
		// The value is cached in every case; only live changes (paramBoolean true) reach
		// listeners, while initial reads just update getProximityState.
		Log.d(TAG, "handleProximityChangeEvent called  " + paramBoolean + "  "
				+ paramInt);

		proximityState = paramInt;

		// always update state

		if (paramBoolean) {
			mCallbacks.onProximityChange(paramInt);
		}

	}

	
	/*
	 * postStat
	 * 
	 */

	private void postStat(String paramString, ContentValues paramContentValues) {

		// Runs on the thread started by postStatHelper. It posts a form body of common fields
		// (platform, ANDROID_ID, type, app and SDK versions, model, proximity, firmware, MAC
		// address, mode) plus the caller's extras. putAll lets an extra replace a common field of
		// the same name. Failures are only logged, with no retry.
		URL localURL;
		try {
			localURL = new URL("https://api.analytics.example/api/add_app_stat");

		} catch (MalformedURLException e) {
			Log.d(TAG, "malformed url");

			return;
		}
		HttpsURLConnection connection;
		try {
			connection = (HttpsURLConnection) localURL.openConnection();

			connection.setReadTimeout(10000); // msecs
			connection.setConnectTimeout(15000); // msecs
			connection.setRequestMethod("POST");
		} catch (IOException e1) {
			Log.d(TAG, "could not open connection");

			return;
		}

		connection.setDoOutput(true);
		// Passing 0 streams the body in chunks of the default size instead of buffering it to work
		// out a length.
		connection.setChunkedStreamingMode(0);
		ContentValues mParams;

		mParams = new ContentValues();
		mParams.put("platform", "android");
		mParams.put("client_uuid",
				Settings.Secure.getString(
						mContext.getContentResolver(),
						Settings.Secure.ANDROID_ID));
		mParams.put("type", paramString);

		mParams.put("app_version", getAppVersionName(mContext));
		mParams.put("model", getModel());
		mParams.put("proximity", getProximityState() + "");
		String fwVersion = getFirmwareVersion();
		// With no version read yet, the version comes from the friendly name; for example "Headset
		// v2.1" gives "2.1".
		if (fwVersion.equals("")) {
			fwVersion = retrieveFirmwareVersionFromFriendlyName();
		}

		mParams.put("firmware", fwVersion);
		mParams.put("headset_uid", getMacAddress());
		mParams.put("mode", getMode() + "");
		mParams.put("sdk_version", BPSdk.version() + "");

		if (paramContentValues != null) {

			mParams.putAll(paramContentValues);

		}

		OutputStream os = null;
		try {
			os = connection.getOutputStream();
		} catch (IOException e) {
			Log.d(TAG, "could not get outputstream");

		}
		BufferedWriter writer;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(buildFormBody(mParams));
			writer.flush();
			// getResponseCode sends the request. A status other than 200 is only logged; for error
			// statuses getInputStream throws, and the catch below logs it.
			int responseCode = connection.getResponseCode();

			if (responseCode != HttpsURLConnection.HTTP_OK) {
				Log.d(TAG, "Invalid response: " + responseCode);
				
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));

			String responseLine = null;

			while ((responseLine = in.readLine()) != null) {
				Log.d(TAG, "response:" + responseLine);
			}

			writer.close();
			os.close();

			connection.connect();
			Log.d(TAG, "request sent");

		} catch (IOException e) {
			Log.d(TAG, "could not get handle response");

		}

		return;

	}

	
	/**
	 * Turns on local notifications for one characteristic, then advances the queue. A missing
	 * characteristic also advances it, but a missing service returns without advancing, leaving
	 * the BLE timeout to end the chain.
	 */
	private void askForNotification(String paramString1, String paramString2) {
		Log.d(TAG, "Ready to askfornot " + paramString2);

		BluetoothGattService localBluetoothGattService = this.mBluetoothGatt
				.getService(UUID.fromString(paramString1));

		if (localBluetoothGattService == null) {
			Log.w(TAG, "Custom BLE Service not found");
			return;
		}
		BluetoothGattCharacteristic localBluetoothGattCharacteristic = localBluetoothGattService
				.getCharacteristic(UUID.fromString(paramString2));

		if (localBluetoothGattCharacteristic == null) {
			Log.d(TAG, "Characteristic " + paramString2 + " not found");

			handleNextOperation("Characteristic " + paramString2 + " not found");

			return;
		}

		// A refused notification request is logged and the queue still moves on.
		if (!this.mBluetoothGatt.setCharacteristicNotification(
				localBluetoothGattCharacteristic, true)) {
			Log.w(TAG, "Failed to set notification on  characteristic "
					+ paramString2);
		} else {

			Log.w(TAG, "Success in setting notitification on characteristic"
					+ paramString2);
		}
		handleNextOperation("askfornot");
	}

	/**
	 * Writes the value as one unsigned byte at offset 0; format 17 is FORMAT_UINT8, so mode 3 is
	 * sent as 0x03. The result arrives in onCharacteristicWrite. A missing service returns without
	 * advancing the queue.
	 */
	private void writeIntCharacteristic(String paramString1,
			String paramString2, Integer paramInteger) {
		BluetoothGattService localBluetoothGattService = this.mBluetoothGatt
				.getService(UUID.fromString(paramString1));

		if (localBluetoothGattService == null) {
			Log.w(TAG, "BLE Service not found " + paramString1);
			return;
		}
		BluetoothGattCharacteristic localBluetoothGattCharacteristic = localBluetoothGattService
				.getCharacteristic(UUID.fromString(paramString2));

		localBluetoothGattCharacteristic.setValue(paramInteger.intValue(), 17,
				0);

		// A write the stack refuses produces no callback, so the chain waits for the BLE timeout.
		if (!this.mBluetoothGatt
				.writeCharacteristic(localBluetoothGattCharacteristic)) {
			Log.w(TAG, "VXiReadWrite Failed  " + paramString2);
		} else {
			Log.w(TAG, "VXiReadWrite Success characteristic" + paramString2
					+ "  " + paramInteger);
		}
	}

	private void writeStringCharacteristic(String paramString1,
			String paramString2, String paramString3) {

		// Only the first 20 characters are written; for example a 25-character app name keeps
		// characters 0 to 19.
		String str = paramString3.substring(
				0,
				Math.min(20,
						paramString3.length()));

		BluetoothGattService localBluetoothGattService = this.mBluetoothGatt
				.getService(UUID.fromString(paramString1));

		if (localBluetoothGattService == null) {
			Log.w(TAG, "BLE Service not found " + paramString1);
			return;
		}
		BluetoothGattCharacteristic localBluetoothGattCharacteristic = localBluetoothGattService
				.getCharacteristic(UUID.fromString(paramString2));

		localBluetoothGattCharacteristic.setValue(str);

		if (!this.mBluetoothGatt
				.writeCharacteristic(localBluetoothGattCharacteristic)) {
			Log.w(TAG,
					"VXiReadWrite FAILED to write mode characteristic try again "
							+ paramString2 + " with value " + str);
		} else {
			Log.w(TAG, "VXiReadWrite complete");
		}
	}

	private void processOperations(boolean paramBoolean) {
		// A mode change only starts the queue when no operation is in flight; otherwise the
		// running chain picks up the new operations.
		if (paramBoolean && mOperationPending) {
			return;
		}

		// With paramBoolean false, used right after a GATT connect, the queue starts whatever
		// mOperationPending holds.
		handleNextOperation("processOperations");
	}

	/**
	 * This does more than test: when the device already has a GATT link, connectToAlreadyConnected
	 * calls bleConnect before returning true.
	 */
	public static boolean isAlreadyConnected(BPHeadsetImpl instance,
			BluetoothDevice paramBluetoothDevice) {
		
		return instance.connectToAlreadyConnected(paramBluetoothDevice);

	}

	/**
	 * On Classic, chooses which end marker reports onModeUpdate: true selects ENDENTSTATE, false
	 * selects ENDSTATE.
	 */
	boolean mEnterpriseUpdate = false;
	/**
	 * Enterprise config values by numeric key, filled from ENTKEY events or from reads of the
	 * enterprise service and cleared on each connect. getConfigValues hands out this same map.
	 */
	protected Map<Integer, String> mHashMap = new ArrayMap<Integer, String>();

	/**
	 * Reads the int, or 0 when absent, and stores it plus one; an absent key therefore becomes 1.
	 * commit writes synchronously.
	 */
	public static void incIntPref(Context paramContext, String paramString) {
		setIntPref(paramContext, paramString,
				1 + getIntPref(paramContext, paramString, 0));
	}

	public static void setIntPref(Context paramContext, String paramString,
			int paramInt) {
		PreferenceManager.getDefaultSharedPreferences(paramContext).edit()
				.putInt(paramString, paramInt).commit();
	}

	public static void setLongPref(Context paramContext, String paramString,
			long paramLong) {
		PreferenceManager.getDefaultSharedPreferences(paramContext).edit()
				.putLong(paramString, paramLong).commit();
	}

	/**
	 * With a GATT client, the disconnect callback later reports onDisconnect and closes it;
	 * without one, listeners are told here.
	 */
	public void disconnectBLE() {
		Log.d(TAG, "About to disconnect BLE");

		stopBleScan();

		if (mBluetoothGatt != null) {
			Log.d(TAG, "About to disconnect Gatt");
			
			mBluetoothGatt.disconnect();
			setConnectedState(0);

		} else {
			
			setConnectedState(0);
			mCallbacks.onDisconnect();

		}

	}

	/* VSP */
	private void registerClassicReceivers() {
		Log.d(TAG, "in registerClassicReceivers");

		// Registers BTReceiver at most once; receiver stays non-null until
		// unregisterClassicReceivers succeeds, so repeated connects reuse the registration.
		if (receiver == null) {
			receiver = new BTReceiver();
	

			mForeverFilter = new IntentFilter();

			// Vendor-specific headset events are broadcast with a category that ends in the
			// company id, so the filter must carry this category for them to match.
			mForeverFilter.addCategory("android.bluetooth.headset.intent.category.companyid.224");

			mForeverFilter
					.addAction(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT);

			mForeverFilter
					.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);


			// Registered on mContext, whose thread's looper receives the broadcasts;
			// unregisterClassicReceivers removes it.
			mContext.registerReceiver(receiver, mForeverFilter);



		}

	}

	/**
	 * Both flags are cleared at the start of each connect and set when the matching end marker or
	 * queue operation is reached.
	 */
	private boolean mValuesRead = false;
	private boolean mEnterpriseRead = false;

	private static String getLaunchAppName(Context paramContext) {
		return getStringPref(paramContext, "pref_key_vxi_launch_app_name", "");
	}

	private void cancelClassicTimeout() {
		mClassicTimeoutHandler.removeCallbacks(mClassicTimeoutTask);
	}

	/**
	 * Arms the BLE timeout for SCAN_PERIOD + 3000 = 23000 ms, then schedules the scan to start
	 * after 2 s and stop after 20 s on the main looper. The filter matches only mHeadsetDevice's
	 * address, and mScanCallback connects when that device advertises the 95665a00 service.
	 */
	private void startBleScan() {
		// Stopping first keeps an earlier scan with the same callback from running alongside the
		// new one.
		stopBleScan();

		mBLETimeoutHandler.postDelayed(mBLETimeoutTask, SCAN_PERIOD + 3000);
		mScanning = true;

		ScanSettings.Builder builder = new ScanSettings.Builder();

		builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

		final ScanSettings settings = builder.build();
		final List<ScanFilter> filters = new ArrayList<ScanFilter>();
		Log.d(TAG, "Creating filter for device " + mHeadsetDevice.getAddress());

		filters.add(new ScanFilter.Builder().setDeviceAddress(
				mHeadsetDevice.getAddress()).build());
		BluetoothAdapter localBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		this.scanner = localBluetoothAdapter.getBluetoothLeScanner();

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				Log.d(TAG, "starting scan");

				try {

					Log.d(TAG, "Scan in the trycatch");
					// startScan throws IllegalStateException when the adapter is off; the connect
					// then fails with code 2 and the BLE timeout is still armed.
					scanner.startScan(filters, settings, mScanCallback);
				} catch (IllegalStateException e) {
					Log.d(TAG, "Catch in the trycatch");
					mScanning = false;

					mCallbacks
							.onConnectFailure(2);

					return;
				}

			}
		}, SCAN_CONNECT_DELAY);

		// The stop runs after 20 s even when bleConnect already stopped the scan; exceptions are
		// caught the same way.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				try {
					Log.d(TAG, "stopScan in the trycatch");
					scanner.stopScan(mScanCallback);
				} catch (IllegalStateException e) {
					Log.d(TAG, "Catch in the trycatch for stopscan");
					mScanning = false;

				}
			}
		}, SCAN_PERIOD);

	}

	/**
	 * Blocks its thread, the main looper when reached through connect, for up to 8 s. It polls
	 * every 100 ms until HEADSET reports connected and goes on even if it never does; a headset
	 * ready after 350 ms costs four polls. It then records connectMethod, clears per-headset
	 * values and starts a transport. Values other than 0, 1 and 2 start nothing and leave the
	 * state at 1.
	 */
	private void startConnect(int connectionTypeFromCaller) {

		long start = System.currentTimeMillis();
		long msActual;
		boolean hfpReady = false;

		// wait up to 8 seconds for the headset profile to be connected
		while (!hfpReady
				&& (System.currentTimeMillis() - start < 8000L)) {
			BluetoothAdapter localBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			if (localBluetoothAdapter != null) {
				boolean hfpOpen = (BluetoothProfile.STATE_CONNECTED == localBluetoothAdapter
						.getProfileConnectionState(BluetoothProfile.HEADSET));
				if (hfpOpen) {
					hfpReady = true;
				} else {
					hfpReady = false;
				}

			}
			// An interrupt during the sleep is only logged; the loop keeps polling until the 8 s
			// limit.
			if (!hfpReady) {
				try {

					Thread.sleep(100);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		}
		msActual = System.currentTimeMillis() - start;
		Log.d(TAG, "Time spent waiting= " + msActual + " and headset found is "
				+ hfpReady);

		connectMethod = connectionTypeFromCaller;

		
		// Mode, model, app key, app name, speed dial and PB version are not cleared here; they
		// keep the previous headset's values until read again.
		mHashMap.clear();
		proximityState = -1;
		firmwareVersion = "";
		friendlyName = "";
		mBondable = -1;
		mValuesRead = false;
		mEnterpriseRead = false;

		Log.d(TAG, "connect called with connectMethod " + connectMethod);

		if ((connectMethod == 1)
				|| (connectMethod == 0)) {

			connectClassic2();

		} else if (connectMethod == 2) {
			Log.d(TAG, "fail reason - calling connectBLE from connect()");
			connectBLE();

		}


	}

	/**
	 * Does nothing when BPSdk.getSendAnalytics() is false. Otherwise postStat runs on a new
	 * thread, keeping network I/O off the caller's thread, and any exception it throws is logged.
	 */
	private void postStatHelper(final String paramString,
			final ContentValues paramContentValues) {
		Log.d(TAG, "Stat:" + paramString);

		if (!BPSdk.getSendAnalytics()) {
			Log.d(TAG, "no analytics");

			return;
		}
		Log.d(TAG, "bpanalytics");

		Thread statThread = new Thread(new Runnable() {
			public void run() {
				try {
					postStat(paramString, paramContentValues);

				} catch (Exception e) {
					Log.d(TAG, "could not launch thread" + e.getMessage());
				}

			}
		});
		statThread.start();

	}

	public static boolean isScanning(BPHeadsetImpl instance) {
		return instance.mScanning;
	}

	/**
	 * Runs when a BLE step takes longer than its timeout, or a scan finds no headset within 23 s.
	 * It sets state 3, clears the queue, schedules disconnect(), then reports
	 * onModeUpdateFailure(3) if a mode change is pending, or onConnectFailure(10) otherwise.
	 */
	private Runnable mBLETimeoutTask = new Runnable() {
		public void run() {
			setConnectedState(3);
			Log.d(TAG, "Timed out - killing operations mBLEKillOperations");
			mOperationQueue.clear();
			disconnect();
			
			if (modeChangePending) {
				Log.d(TAG, "calling onModeUpdateFailure");
				mCallbacks.onModeUpdateFailure(3);
			} else {
				
						
				Log.d(TAG, "calling onConnectFailure");
				mCallbacks.onConnectFailure(10);
			}
		}
	};
	/**
	 * Set when connectClassic2 registered the receiver with no device in the work-profile case.
	 * disconnectClassic then skips onDisconnect, since onConnectFailure(14) was already reported,
	 * and clears the flag.
	 */
	boolean mWorkProfileBug = false;

	/**
	 * Plays a bundled silent clip; called before each BP,INIT and BP,STATE request.
	 */
	private void playSilence() {
		
		Log.d(TAG, "vjwakeup for state/init");
		MediaPlayer myWakeup = MediaPlayer.create(mContext.getApplicationContext(),R.raw.silence750msmed);
		myWakeup.setLooping(false);
		myWakeup.start();
		
	}

	/**
	 * Clears mScanning first so mScanCallback drops late results; any exception from stopScan is
	 * logged and ignored.
	 */
	private void stopBleScan() {
		mScanning = false;
		try {
			if (scanner != null) {
				Log.d(TAG, "Scanner is not null so calling stopscan");
				scanner.stopScan(mScanCallback);
			} else {
				Log.d(TAG, "Scanner was null so not calling stopscan");
			}
		} catch (Exception e) {
			Log.d(TAG, "Something went wrong doing stopBLEScan");
		}

	}

	/**
	 * True when the headset name contains one of the listed substrings, compared case-sensitively.
	 * mHeadsetDevice and its name must be non-null.
	 */
	private boolean isBleSupportedModel() {
		
		boolean isIt = true;
		String deviceName = mHeadsetDevice.getName();
		if (deviceName.contains("B350-XT II") ||
				(deviceName.contains("B450-XT II"))
				|| deviceName.contains("C300-XT")
				|| deviceName.contains("B550-XT")
				|| deviceName.contains("M300-XT")
				|| deviceName.contains("B650-XT")
				|| deviceName.contains("S650-XT")
				|| deviceName.contains("Jabra Perform")) {
			isIt = true;
		}
		else {
			
			isIt = false;
		}
		
		return isIt;
	}

	/**
	 * Compares at most the first 9 characters of mBase. For example, mBase "abcdefghijkl" matches
	 * s "abcdefghiXYZ", while a shorter mBase such as "abc" must be a full prefix of s.
	 */
	private boolean startsWithPrefix(String mBase, String s) {
		boolean rc = false;
		int toCompareLen = Math.min(9, mBase.length());
		String ss = mBase.substring(0, toCompareLen);

		if (s.startsWith(ss)) {
			rc = true;

		}

		return rc;
	}

	/**
	 * Asks the headset for its state with BP,STATE. The reply events reach BTReceiver and end with
	 * ENDSTATE or ENDENTSTATE, and isUpdateType picks which one reports onModeUpdate.
	 */
	private void startEnterpriseUpdate(boolean isUpdateType) {

		mEnterpriseUpdate = isUpdateType;
		playSilence();
		sendVendorResult(mHeadsetDevice, "+ANDROID", "BP,STATE");

	}

	/**
	 * Keeps the first 20 characters; shorter strings come back unchanged.
	 */
	private String truncateTo20(String aString) {
		return aString.substring(0, Math.min(aString.length(), 20));

	}

	/**
	 * Checks the permission for this process's own pid and uid.
	 */
	private boolean hasPermission(String permString) {
		if (mContext.checkPermission(permString, android.os.Process.myPid(),
				android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}

	/**
	 * Starts a Classic connect. After a permission check (code 12 on failure) and an adapter check
	 * (code 2), it opens the HEADSET proxy, picks the headset and sends BP,INIT. The replies
	 * arrive in BTReceiver and end with ENDINIT, which completes the connect; until then each
	 * reply re-arms the 3 s Classic timeout.
	 */
	private void connectClassic2() {
		
		mWorkProfileBug = false;
		if (!hasClassicPermission()) {
			// they haven't got the necessary permissions
			Log.d(TAG,"Classic Connect requires BLUETOOTH_CONNECT in Android 12+");
			setConnectedState(0);
			mCallbacks.onConnectFailure(12);

		} else {

			cancelClassicTimeout();
			Log.d(TAG, "In connectClassic()");
			mUsingBLE = false;
			modeChangePending = false;

			BluetoothAdapter localBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();

			if (localBluetoothAdapter == null || !localBluetoothAdapter.isEnabled()) {

				setConnectedState(0);
				
				mCallbacks.onConnectFailure(2);

			}

			else {

				localBluetoothAdapter.getProfileProxy(
						mContext, new BluetoothProfile.ServiceListener() {
							public void onServiceDisconnected(int param1Int) {

								setConnectedState(0);
								mCallbacks
										.onConnectFailure(9);

							}

							public void onServiceConnected(int paramInt,
									BluetoothProfile paramBluetoothProfile) {

								Log.d(TAG, "In onServiceConnected()");

								// Cleared first so a failed pick leaves no stale proxy for
								// sendVendorResult.
								mClassicHeadset = null;
								Log.d(TAG, "getConnectedDevices()"
										+ paramBluetoothProfile
												.getConnectedDevices().size());
								boolean hfpOpen = false;
								int hfpOpenSize = paramBluetoothProfile
										.getConnectedDevices().size();

								BluetoothAdapter localBluetoothAdapter = BluetoothAdapter
										.getDefaultAdapter();
								if (localBluetoothAdapter != null) {
									hfpOpen = (BluetoothProfile.STATE_CONNECTED == localBluetoothAdapter
											.getProfileConnectionState(BluetoothProfile.HEADSET));

								}

								// This handles the work profile case where the proxy lists no
								// devices although HEADSET reports connected. Receivers are still
								// registered so AT events arrive, and it reports code 14. When not
								// in a work profile it fails with code 5, as when no headset is found.
								if ((hfpOpenSize == 0) && hfpOpen) {
									if (isWorkProfile()) {

										Log.d(TAG,"Work Profile bug found - could not find any connected devices");
										Log.d(TAG,
												"Initialising for receipt of AT commands anyway");
										registerClassicReceivers();
										mWorkProfileBug = true;
										mCallbacks
												.onConnectFailure(14);

										setConnectedState(0);

									} else {
										setConnectedState(0);
										mCallbacks
												.onConnectFailure(5);
									}
								} else {

									BluetoothDevice bluetoothDevice = findBestHeadsetMatch(
											paramInt, paramBluetoothProfile);

									if (bluetoothDevice == null) {
										
										Log.d(TAG, "No headset Found in Proxy");
										Log.d(TAG,
												"connectClassic Proxy object not found");
										setConnectedState(0);
										mCallbacks
												.onConnectFailure(5);

									} else {
										Log.d(TAG, "Setting mHfpDevice to Stashed");
										mHeadsetDevice = bluetoothDevice;
											
										macAddress = mHeadsetDevice.getAddress();
										// Kept open instead of closed, because every later AT code
										// goes through it; disconnectClassic closes it.
										mClassicHeadset = (BluetoothHeadset) paramBluetoothProfile;
										friendlyName = mHeadsetDevice.getName();

										// A rejected headset has already become mHeadsetDevice and
										// mClassicHeadset at this point.
										if (Arrays.asList(knownDeviceNames)
												.contains(mHeadsetDevice
														.getName())) {
											Log.d(TAG,
													"Headset needs new firmware");
											setConnectedState(0);
											mCallbacks
													.onConnectFailure(7);
										} else {
											Log.d(TAG,
													"About to connect using BT Classic");

											statusUpdate(8);

											registerClassicReceivers();

											// Armed before BP,INIT is sent so that a silent
											// headset ends in mClassicTimeoutTask, which may fall
											// back to BLE.
											postClassicTimeout(
													classicTimeout,
													"connectClassic() onServiceConnected");

											playSilence();
											boolean rc = false;
										
											// A false result is only logged; the timeout armed
											// above handles a command that was never delivered.
											rc = sendVendorResult(
														mHeadsetDevice,
														"+ANDROID",
														"BP,INIT");
											
											Log.d(TAG, "VSP init Sent = " + rc);
										}

									}
								}

							}

						}, 1);

			}
		}

	}

	/**
	 * From API 31, scanning and connecting need both BLUETOOTH_SCAN and BLUETOOTH_CONNECT at
	 * runtime; before that, BLE scanning needs ACCESS_FINE_LOCATION.
	 */
	public boolean hasBLEPermission() {
		int sdk = android.os.Build.VERSION.SDK_INT;
		if (sdk >= android.os.Build.VERSION_CODES.S) {
			// Android 12 and up version 31

			Log.d(TAG,"S Bluetooth Permissions");

			boolean hasBluetoothConnect = hasPermission("android.permission.BLUETOOTH_CONNECT");
			Log.d(TAG,"Connect permission " + hasBluetoothConnect);

			boolean hasBluetoothScan = hasPermission("android.permission.BLUETOOTH_SCAN");
			Log.d(TAG,"Scan permission " + hasBluetoothScan);

			return (hasBluetoothScan && hasBluetoothConnect);

		} else {

			Log.d(TAG,"Pre S Permissions" + sdk);
			boolean hasStateLocation = hasPermission("android.permission.ACCESS_FINE_LOCATION");
			return hasStateLocation;

		}
	}

	/**
	 * Before API 31, the Bluetooth permissions were granted at install, so only API 31 and later
	 * need a runtime check.
	 */
	public boolean hasClassicPermission() {
		int sdk = android.os.Build.VERSION.SDK_INT;
		if (sdk >= android.os.Build.VERSION_CODES.S) {
			// Android 12 and up version 31

			Log.d(TAG,"S Classic Permissions");

			boolean hasBluetoothConnect = hasPermission("android.permission.BLUETOOTH_CONNECT");
			Log.d(TAG,"Connect permission " + hasBluetoothConnect);

			return (hasBluetoothConnect);

		} else {
			return true;
		}
	}


	private boolean isWorkProfile() {

		boolean work = false;
		android.os.Process.myUserHandle();
		UserManager userManager = (UserManager) mContext.getSystemService("user");
		// isManagedProfile is only queried on API 30 and later; older versions report false.
		if (userManager != null && Build.VERSION.SDK_INT >= 30) {
			work = userManager.isManagedProfile();
		}
		return work;
	}

	/**
	 * The Handlers made here and in the field initializers bind to the constructing thread's
	 * looper. The first getInstance call must therefore come from a thread with a Looper, normally
	 * the main thread.
	 */
	public BPHeadsetImpl(Context paramContext) {
		Log.d(TAG, "Creating BPHeadsetImpl object " + BPSdk.version());
		mContext = paramContext;

		connectedState = 0;
		this.delayHandler = new Handler();
	
		mUsingBLE = false;

		mCallbacks = new BPHeadsetCallbacks();

		setUpScanCallback();

	}

	public static String getAppVersionName(Context paramContext) {
		String versionName = "";

		try {
			versionName = paramContext.getPackageManager().getPackageInfo(
					paramContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;

	}

	/**
	 * Searches the devices that have a GATT connection for one with the same address. When it
	 * finds one, it cancels the BLE timeout, calls bleConnect and returns true. It returns false
	 * when the BluetoothManager is missing or no address matches.
	 */
	private boolean connectToAlreadyConnected(
			BluetoothDevice paramBluetoothDevice) {
		BluetoothManager bm;
		bm = (BluetoothManager) mContext.getSystemService("bluetooth");


		if (bm == null) {
			Log.d(TAG, "bm is NULL !");
			return false;
		}

		List localList = bm.getConnectedDevices(BluetoothProfile.GATT);
		Log.d(TAG, "Devices found " + localList.size());

		for (int i = 0; i < localList.size(); i++) {
			if (((BluetoothDevice) localList.get(i)).getAddress().equals(
					paramBluetoothDevice.getAddress())) {
				Log.d(TAG, "Connecting to already connected device  "
						+ ((BluetoothDevice) localList.get(i)).getName());

				mBLETimeoutHandler.removeCallbacks(mBLETimeoutTask);

				bleConnect(((BluetoothDevice) localList.get(i)));

				return true;
			}

		}

		return false;
	}

	/**
	 * Builds the scan callback once, from the constructor. A result connects only when scanning is
	 * still on, the record lists the 95665a00 service and the address equals mHeadsetDevice's.
	 * Other devices advertising that service only produce progress status 5.
	 */
	public void setUpScanCallback() {
		
		mScanCallback = new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				
				if (mScanning == false) {
					Log.d(TAG,
							"Scanning race condition - scanning has been ordered to stop, not scanning but still get a result");
					return;
				}
				BluetoothDevice d = result.getDevice();
				ScanRecord sr = result.getScanRecord();
				
				if (sr == null) {
					Log.d(TAG, "Scan record is null");
					
					return;
				}
				List<ParcelUuid> services = sr.getServiceUuids();
				
				if (services != null) {
					Log.d(TAG, "Found services" + services.size());
				} else {
					return;
				}
				for (int i = 0; i < services.size(); i++) {

					if (services.get(i).getUuid()
							.compareTo(UUID.fromString("95665a00-8704-11e5-960c-0002a5d5c51b")) == 0) {
						Log.d(TAG, "Found BPService on device  " + d.getName());
						statusUpdate(5);

						if (d.getAddress().equals(
								mHeadsetDevice.getAddress())) {
							// Stopping first clears mScanning, so later results for the same
							// device are dropped instead of calling bleConnect again.
							if (isScanning(BPHeadsetImpl.this)) {
								stopBleScan();
							}
							Log.d(TAG, "About to bleConnect to " + d.getAddress());
							bleConnect(d);
						}

					}
				}

			}
		};

	}

	/**
	 * Removes any queued run before posting, so one timeout is pending at a time and each call
	 * restarts the full gracePeriod.
	 */
	private void postClassicTimeout(long gracePeriod, String reason) {
		mClassicTimeoutHandler.removeCallbacks(mClassicTimeoutTask);

		mClassicTimeoutHandler.postDelayed(mClassicTimeoutTask, gracePeriod);

	}

	/**
	 * Progress codes, as sent in this class: 1 BLE start, 2 headset considered, 3 existing GATT
	 * link, 4 scanning, 5 service seen, 6 GATT connecting, 7 GATT connected, 8 Classic init.
	 */
	public void statusUpdate(int aStatus) {

		mCallbacks.onConnectProgress(aStatus);
	}

	public synchronized void setConnectedState(int paramInt) {
		connectedState = paramInt;
		
		Log.d(TAG, "setConnectedState set to " + paramInt);
		
	}

	/**
	 * Shows a short toast, so it must run on a thread with a Looper.
	 */
	public void whatsHappening(String paramString) {
		Toast.makeText(mContext, paramString, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sets partner-app mode with an app key, an app name and an id that the pb_config stat
	 * reports. Both transports cut the key and name to 20 characters: Classic through
	 * truncateTo20, BLE in writeStringCharacteristic.
	 */
	@Override
	public void setAppMode(String paramString1, String paramString2,
			String paramString3) {
		
		Log.d("BPHeadsetImpl", "setPartnerAppKeyNamePackage" + paramString1 + ":" + paramString2 + ":" + paramString3);
		
		if (mUsingBLE) {
			setPartnerAppModeBLE(paramString1, paramString2, paramString3);  

		} else {
			setPartnerAppModeClassic(paramString1, paramString2, paramString3);
			

		}
	}

	/**
	 * Chooses one connected device, and only for the HEADSET profile; other profiles yield null. A
	 * device in s_vendorList whose name has "-XT" wins at once. Failing that, the first vendor
	 * match wins, then the first "-XT" name, then the first device. For example, A (neither), B
	 * ("-XT"), C (vendor) give C; adding D (both) gives D.
	 */
	public BluetoothDevice findBestHeadsetMatch(int profile, BluetoothProfile proxy) {

		BluetoothDevice possibleHfpDevice = null;
		boolean possibleFind = false;
		boolean foundXt = false;
		boolean foundBeForce = false;
		for (BluetoothDevice hfpDevice : proxy.getConnectedDevices()) {
			Log.d(TAG, "Considering device" + hfpDevice.getName() + hfpDevice.getAddress());

			if (profile == BluetoothProfile.HEADSET) {
				statusUpdate(2);
				Log.d(TAG, "Considering headset" + hfpDevice.getName() + hfpDevice.getAddress());

				// The first eight characters cover the first three octets of an address such as
				// "AA:BB:CC:DD:EE:FF".
				String foundVendorId = hfpDevice.getAddress().substring(0, 8);
				List<String> s_vendors = Arrays.asList(s_vendorList);

		

				Boolean isBeForce = s_vendors.contains(foundVendorId);
				boolean isXt = hfpDevice.getName().contains("-XT");

				if (possibleFind == false) {
					//  In case we have multiple devices
					// Paired and one alone connected but not ours
					// Return the first one anyway
					
					Log.d(TAG, "Found first headset" + hfpDevice.getName() + hfpDevice.getAddress());

					Log.d(TAG, "foundVendorId" + foundVendorId);
					possibleHfpDevice = hfpDevice;
					possibleFind = true;

					foundBeForce = isBeForce;
					foundXt = isXt;

				}
				if (isBeForce && isXt) {
					Log.d(TAG, "Found best case headset" + hfpDevice.getName() + hfpDevice.getAddress());
					possibleHfpDevice = hfpDevice;
					break;
				}

				else if ((foundBeForce == false) && (isBeForce == true)) {
					possibleHfpDevice = hfpDevice;
					Log.d(TAG, "Found BPVendor headset" + hfpDevice.getName() + hfpDevice.getAddress());
					
					foundBeForce = isBeForce;
					foundXt = isXt;

				}

				else if ((foundXt == false) && (isXt == true) && (foundBeForce == false)) {
					possibleHfpDevice = hfpDevice;
					Log.d(TAG, "Found -XT headset" + hfpDevice.getName() + hfpDevice.getAddress());
					foundBeForce = isBeForce;
					foundXt = isXt;

				}
			}

		}

		return possibleHfpDevice;
		
	}

	@Override
	public void setCustomMode(int mode) {
		if (mUsingBLE) {
			setCustomModeBLE(mode);
		} else {
			setCustomModeClassic(mode);
		}
	}

	/**
	 * Leaving SDK mode returns the button to mute mode (0) on either transport.
	 */
	@Override
	public void disableSDKMode() {
		if (mUsingBLE) {
			disableSDKModeBLE();
		} else {
			setMuteModeClassic();
		}

	}

	/**
	 * Sends BP,BONDABLE,1 or BP,BONDABLE,0 through the Classic proxy; no timeout is armed, and the
	 * BONDABLE reply updates mBondable.
	 */
	@Override
	public void setBondableOverBREDR(boolean paramBoolean) {
		modeChangePending = true;
		sendVendorResult(mHeadsetDevice, "+ANDROID", "BP,BONDABLE," + (paramBoolean ? "1" : "0"));
	}

	@Override
	public int getBondable() {

		return mBondable;

	}

	/**
	 * Returns null for a key that has not been read.
	 */
	@Override
	public String getConfigValue(Integer paramInteger) {

		Log.d("getConfigValue", "key:" + paramInteger + "value:"
				+ this.mHashMap.get(paramInteger));

		return this.mHashMap.get(paramInteger);

	}

	@Override
	public Map<Integer, String> getConfigValues() {

		return this.mHashMap;

	}

	@Override
	public void setConfigValue(final Integer paramInteger, String paramString) {
		Log.d("setConfigValue", "key:" + paramInteger + "value:" + paramString);
		if (this.mUsingBLE) {
			// The enterprise characteristic UUID ends in the key as two hex digits, as reads
			// decode it. For example key 10 becomes "...13113a28130a". Keys above 255 would give
			// an over-long, invalid UUID.
			String str2 = "088dfe09-e428-4dc4-aba5-13113a2813"
					+ String.format("%02x", new Object[] { paramInteger });

			// BLE: write the value, read it back to refresh mHashMap, then op 7 reports
			// onModeUpdate.
			this.mOperationQueue
					.addOperation(
							3,
							"088dfe09-e428-4dc4-aba5-13113a281300",
							str2,
							paramString);

			this.mOperationQueue
					.addOperation(
							2,
							"088dfe09-e428-4dc4-aba5-13113a281300", str2);

			this.mOperationQueue.addOperation(7);

			processOperations(true);
		}

		else {
			// Classic: sends "BP,ENTKEY<key>,<value>", for example "BP,ENTKEY12,abc" for key 12,
			// then BP,STATE with the enterprise flag set, so ENDENTSTATE reports onModeUpdate.
			modeChangePending = true;
			mEnterpriseUpdate = true;
			postClassicTimeout(classicTimeout,"setEntKey" + paramInteger);

			sendVendorResult(mHeadsetDevice, "+ANDROID", "BP,ENTKEY"
					+ paramInteger + "," + paramString);

			startEnterpriseUpdate(true);

		}
	}

	public void disableSDKModeBLE() {

		setMuteModeBLE();
	}

	/**
	 * Asks for a read whose value arrives in onCharacteristicRead. A missing characteristic
	 * advances the queue; a missing service or a refused request returns false without advancing,
	 * so the BLE timeout ends the chain.
	 */
	private boolean readCharacteristic(String paramString1,
			String paramString2) {
		BluetoothGattService localBluetoothGattService = this.mBluetoothGatt
				.getService(UUID.fromString(paramString1));

		if (localBluetoothGattService == null) {
			Log.w(TAG, "Service not found " + paramString1);
			return false;
		}
		BluetoothGattCharacteristic localBluetoothGattCharacteristic = localBluetoothGattService
				.getCharacteristic(UUID.fromString(paramString2));

		if (localBluetoothGattCharacteristic == null) {
			Log.d(TAG, "Characteristic " + paramString2 + " not found");

			handleNextOperation("Characteristic " + paramString2 + " not found");

			return false;
		}
		if (!this.mBluetoothGatt.readCharacteristic(localBluetoothGattCharacteristic)) {
			Log.w(TAG, "Failed to request read of characteristic "
					+ paramString2);

			return false;
		}

		Log.v(TAG, "Request successful to read characteristic" + paramString2);
		return true;
	}


	/**
	 * Returns "Unavailable" unless connected. Modes 0 to 3 get localized captions and any other
	 * value, such as 7, a fixed firmware-feature text.
	 */
	public String getModeCaption() {

		String rc = "";
		if (!connected()) {
			rc = "Unavailable";
			return rc;
		}
		switch (mode) {
		case 0:rc = mContext.getResources().getString(R.string.parrott_button_caption_mute);
			break;
		case 1:rc = mContext.getResources().getString(R.string.parrott_button_caption_speed_dial);
			break;
		case 2:rc = mContext.getResources().getString(R.string.parrott_button_caption_third_party_application);
			break;
		case 3:
			rc = mContext.getResources().getString(
					R.string.parrott_button_caption_launch_an_application);

			break;

		default:
			rc = "Firmware Feature Enabled";
		}

		return rc;

	}

	/**
	 * Mode 1 inserts the speed dial number, 2 the partner app name from getAppName, 3 the launch
	 * app name from preferences, and other modes the name found by getMoreFeatureName.
	 */
	public String getSelectedDescription() {
		String rc = "";

		if (!connected()) {
			rc = "RennoTia Button Not Connected";
			return rc;
		}
		switch (mode) {
		case 0:
			rc = mContext.getResources().getString(
					R.string.parrott_menu_option_selected_mute);

			break;
		case 1:
			rc = mContext.getResources().getString(
					R.string.parrott_menu_option_selected_speed_dial,
					getSpeedDialNumber());

			break;
		case 2:
			rc = mContext.getResources().getString(
					R.string.parrott_menu_option_selected_app, getAppName());
			break;
		case 3:
			rc = mContext.getResources().getString(
					R.string.parrott_menu_option_selected_app,
					getLaunchAppName(mContext));

			break;

		default:
			String aname = getMoreFeatureName(mContext, mode);

			rc = mContext.getResources().getString(
					R.string.parrott_menu_option_selected_more_features, aname);

		}

		return rc;

	}

	/**
	 * The preference holds a JSON array of objects with "mode" and "name", and the first object
	 * whose mode equals paramInt gives its name. For example, [{"mode":5,"name":"Record"}] with
	 * mode 5 returns "Record". No match, or JSON that does not parse, ends in "Unknown".
	 */
	private static String getMoreFeatureName(Context paramContext, int paramInt) {
		String str1 = getStringPref(paramContext, "pref_key_vxi_more_features",
				"");
		if (!str1.equals("")) {
			try {
				JSONArray localJSONArray = new JSONArray(str1);
				for (int i = 0; i <= localJSONArray.length(); i++) {
					JSONObject localJSONObject = localJSONArray
							.getJSONObject(i);
					if (localJSONObject.optInt("mode", -1) == paramInt) {
						return localJSONObject.optString("name");
					}
				}
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
		}
		return "Unknown";
	}

	/**
	 * Queues: write the mode, read it back to refresh the cached mode, op 5 to post the stat, then
	 * op 7 to report onModeUpdate. processOperations(true) starts the chain only when nothing is
	 * in flight; otherwise the running chain reaches these entries.
	 */
	public void setCustomModeBLE(int paramInt) {

		mOperationQueue
				.addOperation(
						3,
						"95665a00-8704-11e5-960c-0002a5d5c51b",
						"8D2EDDE0-D55A-11E5-A6C4-0002A5D5C51B",
						Integer.valueOf(paramInt));

		mOperationQueue
				.addOperation(
						2,
						"95665a00-8704-11e5-960c-0002a5d5c51b",
						"8D2EDDE0-D55A-11E5-A6C4-0002A5D5C51B");

		mOperationQueue.addOperation(5, null, "");
		mOperationQueue.addOperation(7);

		processOperations(true);

	}

	/**
	 * Sends BP,MODE,<n> and then BP,STATE; the reply's ENDSTATE reports onModeUpdate and posts the
	 * stat. If the headset stays silent, the 3 s timeout reports onModeUpdateFailure(3).
	 */
	public void setCustomModeClassic(int paramInt) {
		

		modeChangePending = true;
		postClassicTimeout(classicTimeout,"setOtherModeClassic");
		sendVendorResult(mHeadsetDevice,
				"+ANDROID", "BP,MODE," + paramInt);
		
		startEnterpriseUpdate(false);

	}

	/**
	 * Same chain as setCustomModeBLE with mode 3.
	 */
	public void setLaunchAppModeBLE() {
		mOperationQueue
				.addOperation(
						3,
						"95665a00-8704-11e5-960c-0002a5d5c51b",
						"8D2EDDE0-D55A-11E5-A6C4-0002A5D5C51B", Integer.valueOf(3));

		mOperationQueue
				.addOperation(
						2,
						"95665a00-8704-11e5-960c-0002a5d5c51b",
						"8D2EDDE0-D55A-11E5-A6C4-0002A5D5C51B");

		mOperationQueue.addOperation(5, null, "");
		mOperationQueue.addOperation(7);

		processOperations(true);

	}

	/**
	 * Same exchange as setCustomModeClassic with mode 3.
	 */
	public void setLaunchAppModeClassic() {
		
				
		modeChangePending = true;
		postClassicTimeout(classicTimeout,"setLaunchAppModeClassic");
		sendVendorResult(mHeadsetDevice, "+ANDROID", "BP,MODE,3");
				
		startEnterpriseUpdate(false);

	}

	@Override
	public void setMuteMode() {
		if (mUsingBLE) {
			setMuteModeBLE();
		} else {
			setMuteModeClassic();

		}
	}

	/**
	 * Same chain as setCustomModeBLE with mode 0.
	 */
	public void setMuteModeBLE() {
		mOperationQueue
				.addOperation(
						3,
						"95665a00-8704-11e5-960c-0002a5d5c51b",
						"8D2EDDE0-D55A-11E5-A6C4-0002A5D5C51B", Integer.valueOf(0));

		mOperationQueue
				.addOperation(
						2,
						"95665a00-8704-11e5-960c-0002a5d5c51b",
						"8D2EDDE0-D55A-11E5-A6C4-0002A5D5C51B");

		mOperationQueue.addOperation(5, null, "");
		mOperationQueue.addOperation(7);

		processOperations(true);

	}

	/**
	 * Same exchange as setCustomModeClassic with mode 0.
	 */
	public void setMuteModeClassic() {
		Log.d(TAG, "Calling setMuteModeClassic");

				
		modeChangePending = true;
		postClassicTimeout(classicTimeout,"mutemodeclassic");
		sendVendorResult(mHeadsetDevice,
				"+ANDROID", "BP,MODE,0");
				
		
		startEnterpriseUpdate(false);

	}

	/**
	 * Writes mode 2, the app key and the app name, and reads all three back. Op 5 then carries
	 * appId as its string value, so the stat includes app_id, and op 7 reports onModeUpdate.
	 */
	public void setPartnerAppModeBLE(String argAppKey, String argAppName,
			String appId) {

		mOperationQueue
				.addOperation(
						3,
						"95665a00-8704-11e5-960c-0002a5d5c51b",
						"8D2EDDE0-D55A-11E5-A6C4-0002A5D5C51B", Integer.valueOf(2));

		mOperationQueue
				.addOperation(
						3,
						"95665a00-8704-11e5-960c-0002a5d5c51b",
						"D24B6EC0-D55A-11E5-8476-0002A5D5C51B",
						argAppKey);

		mOperationQueue
				.addOperation(
						3,
						"95665a00-8704-11e5-960c-0002a5d5c51b",
						"C3356EE0-D55A-11E5-8C19-0002A5D5C51B",
						argAppName);

		mOperationQueue
				.addOperation(
						2,
						"95665a00-8704-11e5-960c-0002a5d5c51b",
						"8D2EDDE0-D55A-11E5-A6C4-0002A5D5C51B");

		mOperationQueue
				.addOperation(
						2,
						"95665a00-8704-11e5-960c-0002a5d5c51b",
						"D24B6EC0-D55A-11E5-8476-0002A5D5C51B");

		mOperationQueue
				.addOperation(
						2,
						"95665a00-8704-11e5-960c-0002a5d5c51b",
						"C3356EE0-D55A-11E5-8C19-0002A5D5C51B");

		mOperationQueue
				.addOperation(5, null, null, appId);
		mOperationQueue.addOperation(7);

		processOperations(true);
	}

	/**
	 * Stores aPackageName in appId for the stat sent when ENDSTATE arrives. It then sends mode 2,
	 * the app name and the app key, each cut to 20 characters, and finally BP,STATE.
	 */
	public void setPartnerAppModeClassic(String argAppKey, String argAppName,
			String aPackageName) {
		

		modeChangePending = true;



		postClassicTimeout(classicTimeout,"setPartnerAppModeClassic");

		appId = aPackageName;

		sendVendorResult(mHeadsetDevice,
				"+ANDROID", "BP,MODE,2");
		sendVendorResult(mHeadsetDevice,
				"+ANDROID", "BP,APPNAME," + truncateTo20(argAppName));

		sendVendorResult(mHeadsetDevice,
				"+ANDROID", "BP,APPKEY," + truncateTo20(argAppKey));

		startEnterpriseUpdate(false);

	}

	@Override
	public void setSpeedDialMode(String paramString) {
		
		Log.d("Speeddial", "setting to " + paramString);

		if (mUsingBLE) {
			setSpeedDialModeBLE(paramString);
		} else {
			setSpeedDialModeClassic(paramString);
		}
	}

	/**
	 * Writes mode 1 and the number (cut to 20 characters by the write), reads both back, then
	 * posts the stat and reports onModeUpdate.
	 */
	public void setSpeedDialModeBLE(String paramString) {
		mOperationQueue
				.addOperation(
						3,
						"95665a00-8704-11e5-960c-0002a5d5c51b",
						"8D2EDDE0-D55A-11E5-A6C4-0002A5D5C51B", Integer.valueOf(1));

		mOperationQueue
				.addOperation(
						3,
						"95665a00-8704-11e5-960c-0002a5d5c51b",
						"A984E520-D55A-11E5-94DE-0002A5D5C51B",
						paramString);

		mOperationQueue
				.addOperation(
						2,
						"95665a00-8704-11e5-960c-0002a5d5c51b",
						"8D2EDDE0-D55A-11E5-A6C4-0002A5D5C51B");

		mOperationQueue
				.addOperation(
						2,
						"95665a00-8704-11e5-960c-0002a5d5c51b",
						"A984E520-D55A-11E5-94DE-0002A5D5C51B");

		mOperationQueue.addOperation(5, null, "");
		mOperationQueue.addOperation(7);

		processOperations(true);
	}

	public void setSpeedDialModeClassic(String paramString) {
		
				
		modeChangePending = true;
		Log.d("Speeddial", "trimmed" + truncateTo20(paramString));
		postClassicTimeout(classicTimeout,"setSpeedDialModeClassic");

		sendVendorResult(mHeadsetDevice, "+ANDROID", "BP,MODE,1");
		// Sends, for example, "BP,SPEEDDIAL,123"; the number is cut to 20 characters.
		sendVendorResult(mHeadsetDevice,
				"+ANDROID", "BP," + "SPEEDDIAL,"
						+ truncateTo20(paramString));

				
		startEnterpriseUpdate(false);

	}

	@Override
	public void addListener(IBPHeadsetListener paramIBPHeadsetListener) {
		this.mCallbacks.registerListener(paramIBPHeadsetListener);

	}

	public void addStat(String paramString, ContentValues paramContentValues) {

		postStatHelper(paramString, paramContentValues);
	}

	private String normalizeModel(String argModel) {

		String nModel = argModel;

		Log.d("headsetmodel", "headsetmodel:" + argModel + ".");

		// map model 41 onto model 29
		if (argModel.equals("41")) {
			nModel = "29";
		}

		// Every value other than "41" passes through unchanged.
		return nModel;
	}

	@Override
	public boolean connected() {

		if (connectedState == 2) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void connect() {
		connect(0);

	}

	/**
	 * A call while connecting or connected fails with code 4 or 3. Otherwise the state becomes 1
	 * at once, so a second call is refused, and startConnect runs on the main looper 1 ms later;
	 * that can block the main thread for up to 8 s.
	 */
	@Override
	public void connect(final int paramInt) {

		Log.d(TAG, "in Connect(int)");

		// 2 = connected, 1 = connecting
		if ((this.connectedState == 2)
				|| (this.connectedState == 1)) {
			
			Log.d(TAG, "Already Connected " + this.connectedState);
			mCallbacks
					.onConnectFailure(this.connectedState == 2 ? 3
							: 4);

			return;
		}

		if (this.connectedState != 2) {
			setConnectedState(1);
		}

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				startConnect(paramInt);

			}
		}, 1);

		
	}

	@Override
	public String getAppKey() {
		if (appKey == null) {
			return "";
		}
		return appKey;
	}

	/**
	 * Returns "-" until an app key is read. It then looks in the third-party-apps preference (a
	 * JSON array with "app_key" and "name") for an entry whose key's first 9 characters prefix the
	 * headset's key; stored "abcdefghijk" matches headset "abcdefghi". Without the preference, a
	 * match, or valid JSON, it returns the name read from the headset.
	 */
	@Override
	public String getAppName() {
		if (appKey == null) {
			return "-";
		}

		String apps;

		apps = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString("pref_key_vxi_3rd_party_apps", "");

		if ((apps.equals(""))) {
			return appName;
		}

		try {
			JSONArray localJSONArray = new JSONArray(apps);
			for (int i = 0; i < localJSONArray.length(); i++) {
				JSONObject localJSONObject = localJSONArray.getJSONObject(i);

				String appKey01 = localJSONObject.optString("app_key");

				if (appKey != null && startsWithPrefix(appKey01, appKey)) {
					return localJSONObject.optString("name");
				}

			}
		} catch (JSONException localJSONException1) {
			localJSONException1.printStackTrace();

		}

		return appName;
	}

	/**
	 * Mirrors the connect(int) codes: 1 for Classic, 2 for BLE, and -1 while not connected.
	 */
	@Override
	public int getConnectedMethod() {
		if (!connected()) {
			return -1;
		}
		if (mUsingBLE) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public int getConnectedState() {
		return this.connectedState;
	}


	@Override
	public String getFirmwareVersion() {
		
		
		if (this.firmwareVersion == null) {
			return "";
		}
		
		
		return this.firmwareVersion;
	}

	@Override
	public String getFriendlyName() {
		return friendlyName;
	}

	/**
	 * Takes the text after the last lower-case 'v', or, when there is none, after the last
	 * upper-case 'V'. "Headset v2.1" gives "2.1", "HEADSET V3" gives "3", and a name with neither
	 * gives "". The lower-case search wins even if an upper-case V comes later.
	 */
	public String retrieveFirmwareVersionFromFriendlyName() {
		String name = getFriendlyName();
		String version = "";
		if (name == null) {
			return "";
		}
		int index = name.lastIndexOf('v');
		if (index == -1) {
			index = name.lastIndexOf('V');
		}
		if (index != -1) {
			name.substring(0, index).trim();
			index++;
			version = name.substring(index);
		}
		return version;
	}

	public String getHeadsetPBVersion() {
		return headsetPBVersion;
	}

	@Override
	public String getMacAddress() {

		return macAddress;
	}


	@Override
	public int getMode() {

		return mode;
	}

	@Override
	public String getModel() {
		return model;
	}

	@Override
	public int getProximityState() {
		return proximityState;
	}

	@Override
	public String getSpeedDialNumber() {
		return speedDialNumber;
	}

	/**
	 * Fails with mode-update code 1 when not connected or without a GATT client. Otherwise it sets
	 * partner mode with key and name "sdk" and this app's package as the id, which sdkModeEnabled
	 * later recognises.
	 */
	public void enableSDKModeBLE() {

		if ((mBluetoothGatt == null) || (!connected())) {
			mCallbacks.onModeUpdateFailure(1);

			return;
		}

		String packageName = mContext.getApplicationContext().getPackageName();

		setAppMode("sdk", "sdk", packageName);

	}

	public void enableSDKModeClassic() {
		// Set before the connected check, so it stays set when this call fails with code 1.
		modeChangePending = true;
		
		if (!connected()) {
			mCallbacks.onModeUpdateFailure(1);

			return;
		}
		
		String packageName = mContext.getApplicationContext().getPackageName();

		setAppMode("sdk", "sdk", packageName);

	}

	@Override
	public void enableSDKMode() {
		if (mUsingBLE) {
			enableSDKModeBLE();
		} else {
			enableSDKModeClassic();

		}
	}

	@Override
	public void removeListener(
			IBPHeadsetListener paramIBPHeadsetListener) {
		this.mCallbacks.unregisterListener(paramIBPHeadsetListener);

	}

	
	@Override
	public boolean enterpriseValuesRead() {
		return mEnterpriseRead;
	}

	@Override
	public boolean valuesRead() {

		return mValuesRead;
	}

	/**
	 * Sets state 3 at once and runs the teardown for the current transport one second later on
	 * delayHandler.
	 */
	@Override
	public void disconnect() {
		setConnectedState(3);
		
		this.delayHandler.postDelayed(new Runnable() {
			public void run() {
				Log.v(TAG, "Disconnecting in handler");
				if (mUsingBLE) {
					disconnectBLE();
				} else {
					Log.d(TAG, "in BPHeadsetImpl disconnect()");
					disconnectClassic();
				}
			}

		}, 1 * 1000);

	}

	/**
	 * Unregisters the receiver, sets state 0, and reports onDisconnect unless the work-profile
	 * case already reported a failure. It then closes the HEADSET proxy.
	 */
	public void disconnectClassic() {
		
		unregisterClassicReceivers();

		Log.d(TAG, "About to disconnect from classic");

		setConnectedState(0);
		if (mWorkProfileBug == false) {
			mCallbacks.onDisconnect();
		
			
		}
		
		BluetoothAdapter
				.getDefaultAdapter()
				.closeProfileProxy(
						BluetoothProfile.HEADSET,
						mClassicHeadset);

		mWorkProfileBug = false;

	}

	private void unregisterClassicReceivers() {
		Log.d(TAG, "in unRegisterClassicReceivers");
		
		

		// An IllegalArgumentException, raised when the receiver is not registered, is logged, and
		// receiver keeps its value.
		try {
			mContext.unregisterReceiver(receiver);
			receiver = null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	/**
	 * True when the mode is 2 and the app key read back is exactly "sdk", as written by
	 * enableSDKMode. On Classic the key arrives lower-cased, which leaves "sdk" as it is.
	 */
	@Override
	public boolean sdkModeEnabled() {
		if (appKey == null) {
			return false;
		}
		
		boolean rc = (mode == 2
				&& appKey.equals("sdk") == true);
		
		Log.d(TAG, "sdkModeEnabled called - returning " + rc );

		return rc;
	}



	/**
	 * Does nothing if already in state 2. Otherwise it disconnects and closes any previous client,
	 * then opens an LE-transport connection: on API 23 and up directly with autoConnect false, on
	 * older versions through reflection with autoConnect true and transport 2. The result arrives
	 * in onConnectionStateChange. It returns true in every path, and reflection errors are only
	 * logged.
	 */
	private boolean bleConnect(BluetoothDevice argDevice) {

		Log.d(TAG, "in bleConnect");

		if (connectedState == 2) {

			Log.d(TAG, "Kill asked to connect but already connectedin bleConnect  - current state is " + connectedState);
			return true;
		}
		//
		if (mBluetoothGatt != null) {
			Log.d(TAG, "kill mBluetooth gatt is not null killing");
			mBluetoothGatt.disconnect();
			if (mBluetoothGatt != null) {
				mBluetoothGatt.close();
			}

		}

		statusUpdate(6);

		try {

			Log.d(TAG, "About to do bluetoothGatt connect");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Log.d(TAG, "About to do bluetoothGatt connect using API M");
				mBluetoothGatt = argDevice.connectGatt(mContext, false, mGattCallback,
						BluetoothDevice.TRANSPORT_LE);
			}

			else {
				Method connect = null;

				connect = argDevice.getClass().getDeclaredMethod("connectGatt",
						new Class[] { Context.class, boolean.class,
								BluetoothGattCallback.class, int.class });
			
				Log.d(TAG, "Transport is " + argDevice.getClass().getDeclaredField("TRANSPORT_LE").getInt(null));
				mBluetoothGatt = (BluetoothGatt) connect.invoke(argDevice,
						mContext, true, mGattCallback, 2);
			}
			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.d(TAG, "No Such Method");
			
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.d(TAG, "No Such Method");	
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			Log.d(TAG, "NoSuchFieldException");
		} catch (IllegalAccessException e) {
			Log.d(TAG, "IllegalAccessException");
			e.printStackTrace();
			return true;
		}
		
		

		return true;
	}

	/**
	 * Sends an AT result code such as vendor "+ANDROID" with response "BP,MODE,1" through
	 * mClassicHeadset, and returns whether the platform accepted it. mClassicHeadset must be set,
	 * which happens once connectClassic2 has picked a headset.
	 */
	private boolean sendVendorResult(BluetoothDevice augHfpDevice,
			String vendor, String response) {
		
		boolean rc = false;

				
		rc = mClassicHeadset.sendVendorSpecificResultCode(augHfpDevice, vendor, response);
				
		return rc;
		
	}

}
