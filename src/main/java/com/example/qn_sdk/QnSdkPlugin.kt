/*
 * Bridges a Flutter app to the QNBleApi scale SDK on Android. One method channel takes commands,
 * and four event channels push scan results, connection status, measurements and Bluetooth state
 * back to Dart. onMethodCall checks arguments and hands each command to a private helper, which
 * forwards it to QNBleApi and usually replies later through the main-thread handler. Connecting is
 * a chain: connectDevice scans for the requested MAC and stops the scan once that device appears.
 * connectToDevice then opens a GATT link itself and builds a protocol handler, whose reads and
 * writes reach the device only after gattCallback has discovered services and resolved the
 * characteristic fields. initSdk must be called first, since the scan, config and connect commands
 * answer code -1 while qnBleApi is null.
 */
package com.example.qn_sdk

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper

import com.qn.device.constant.QNBLEState
import com.qn.device.constant.QNBleConst
import com.qn.device.constant.UserGoal
import com.qn.device.constant.UserShape
import com.qn.device.listener.QNBleDeviceDiscoveryListener
import com.qn.device.listener.QNBleProtocolDelegate
import com.qn.device.listener.QNScaleDataListener
import com.qn.device.out.QNBleApi
import com.qn.device.out.QNBleDevice
import com.qn.device.out.QNBleProtocolHandler
import com.qn.device.out.QNScaleData
import com.qn.device.out.QNScaleItemData
import com.qn.device.out.QNScaleStoreData
import com.qn.device.out.QNUser

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.util.Date
import java.util.UUID

/**
 * Plugin entry point registered with the Flutter engine. It answers every call on the qn_sdk
 * channel and also receives activity lifecycle callbacks.
 */
class QnSdkPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var methodChannel : MethodChannel
  
  private var activity: Activity? = null
  /**
   * Taken from the engine binding on attach. Each helper that needs a Context or BluetoothManager
   * reads it here, and answers with an error or a default value when it is null.
   */
  private var applicationContext: Context? = null
  /**
   * Null until initSdk runs. Most commands check it first and reply code -1 "SDK not initialized"
   * when it is missing.
   */
  private var qnBleApi: QNBleApi? = null
  /**
   * Handler on the main looper. SDK and GATT callbacks post their Result replies and EventSink
   * events through it, because Flutter channel calls must run on the platform thread.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  
  // Event Channels
  private lateinit var scanEventChannel: EventChannel
  private lateinit var connectionEventChannel: EventChannel
  private lateinit var dataEventChannel: EventChannel
  private lateinit var bleStateEventChannel: EventChannel
  
  /**
   * Each sink is non-null only while Dart listens on the matching stream. Events emitted with no
   * listener are dropped by the ?. calls.
   */
  private var scanEventSink: EventChannel.EventSink? = null
  private var connectionEventSink: EventChannel.EventSink? = null
  private var dataEventSink: EventChannel.EventSink? = null
  private var bleStateEventSink: EventChannel.EventSink? = null
  
  // Current connected device and user
  private var connectedDevice: QNBleDevice? = null
  /**
   * Built by connectDevice and passed to buildProtocolHandler, so it must be set before
   * connectToDevice runs.
   */
  private var currentUser: QNUser? = null
  
  // System Bluetooth state receiver
  private var bluetoothStateReceiver: BroadcastReceiver? = null
  /**
   * Guards registerSystemBluetoothStateReceiver, so repeated setBluetoothStateListener calls
   * register only one receiver. It is reset on unregister.
   */
  private var isBluetoothStateListenerRegistered = false
  
  private var isConnected = false
  private var isInitialized = false
  
  /**
   * The channel names must equal the strings the Dart side opens, or calls and streams will never
   * connect.
   */
  companion object {
    private const val TAG = "QnSdkPlugin"
    private const val METHOD_CHANNEL = "qn_sdk"
    private const val SCAN_EVENT_CHANNEL = "qn_sdk/scan_event"
    private const val CONNECTION_EVENT_CHANNEL = "qn_sdk/connection_event"
    private const val DATA_EVENT_CHANNEL = "qn_sdk/data_event"
    private const val BLE_STATE_EVENT_CHANNEL = "qn_sdk/ble_state_event"
  }

  /**
   * Creates all five channels on the engine's messenger. Each stream handler only stores or clears
   * its sink, so no native work starts until a method call asks for it.
   */
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    applicationContext = flutterPluginBinding.applicationContext

    // Method Channel
    methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, METHOD_CHANNEL)
    methodChannel.setMethodCallHandler(this)
    
    // Event Channels
    scanEventChannel = EventChannel(flutterPluginBinding.binaryMessenger, SCAN_EVENT_CHANNEL)
    scanEventChannel.setStreamHandler(object : EventChannel.StreamHandler {
      override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        scanEventSink = events
      }
      override fun onCancel(arguments: Any?) {
        scanEventSink = null
      }
    })
    
    connectionEventChannel = EventChannel(flutterPluginBinding.binaryMessenger, CONNECTION_EVENT_CHANNEL)
    connectionEventChannel.setStreamHandler(object : EventChannel.StreamHandler {
      override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        connectionEventSink = events
      }
      override fun onCancel(arguments: Any?) {
        connectionEventSink = null
      }
    })
    
    dataEventChannel = EventChannel(flutterPluginBinding.binaryMessenger, DATA_EVENT_CHANNEL)
    dataEventChannel.setStreamHandler(object : EventChannel.StreamHandler {
      override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        dataEventSink = events
      }
      override fun onCancel(arguments: Any?) {
        dataEventSink = null
      }
    })
    
    bleStateEventChannel = EventChannel(flutterPluginBinding.binaryMessenger, BLE_STATE_EVENT_CHANNEL)
    bleStateEventChannel.setStreamHandler(object : EventChannel.StreamHandler {
      override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        bleStateEventSink = events
      }
      override fun onCancel(arguments: Any?) {
        bleStateEventSink = null
      }
    })
  }

  /**
   * Dispatches by method name. Status-style calls answer a map with code and msg, while query
   * calls answer a bare value. Unknown names get notImplemented, which Dart sees as a
   * MissingPluginException.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "getPlatformVersion" -> {
        // Prefixes the OS release string with "Android ", while getAndroidVersion returns the
        // release alone.
        result.success("Android ${android.os.Build.VERSION.RELEASE}")
      }
             "getAndroidVersion" -> {
         result.success(android.os.Build.VERSION.RELEASE)
       }
       "getSdkVersion" -> {
         result.success("2.31.0")
       }
             "initSdk" -> {
         // Missing arguments are passed to the SDK as empty strings rather than being rejected
         // here.
         val appId = call.argument<String>("appId") ?: ""
         val configFilePath = call.argument<String>("configFilePath") ?: ""
         initSdk(appId, configFilePath, result)
       }
      "isBluetoothEnabled" -> {
        // Answers an int state code from getCurrentSystemBleStateCode, not a boolean. For example
        // it gives 5 when the adapter is on, 4 when it is off, and 0 when there is no context.
        val context = applicationContext
        if (context == null) {
          result.success(0)
        } else {
          result.success(getCurrentSystemBleStateCode())
        }
      }
       "getCurSystemBleState" -> {
         // Reads the SDK's own view of the state, and answers 0 when initSdk has not yet created
         // qnBleApi.
         val state = qnBleApi?.curSystemBleState ?: 0
         result.success(state)
       }
      "setBluetoothStateListener" -> {
        setBluetoothStateListener(result)
      }
             "setConfig" -> {
         setConfig(call, result)
       }
      "convertWeight" -> {
        // A missing weight or unit defaults to 0.0 or 0 instead of producing an error.
        val weight = call.argument<Double>("weight") ?: 0.0
        val targetUnit = call.argument<Int>("targetUnit") ?: 0
        convertWeight(weight, targetUnit, result)
      }
             "startScan" -> {
         startScan(result)
       }
       "stopScan" -> {
         stopScan(result)
       }
      "connectDevice" -> {
        // Both maps can be null here; connectDevice rejects the call with code -1 if either one is
        // missing.
        val deviceMap = call.argument<Map<String, Any?>>("device")
        val userMap = call.argument<Map<String, Any?>>("user")
        connectDevice(deviceMap, userMap, result)
      }
      "disconnectDevice" -> {
        disconnectDevice(result)
      }
      else -> {
        result.notImplemented()
      }
    }
  }
  
     // MARK: - Private Methods
   
   private fun initSdk(appId: String, configFilePath: String, result: Result) {
     val context = applicationContext
     if (context == null) {
       result.success(mapOf("code" to -1, "msg" to "Context is null"))
       return
     }
     // The instance is stored before the init outcome is known. Later commands therefore see a
     // non-null qnBleApi even when init reports a failure code.
     qnBleApi = QNBleApi.getInstance(context)
     qnBleApi?.initSdk(appId, configFilePath) { code: Int, msg: String? ->
       if (code == 0) {
         isInitialized = true
         setupBleStateListener()
         setupDataListener()
       }
       // The SDK's code and msg are forwarded unchanged, with a null msg sent as an empty string.
       mainHandler.post {
         result.success(mapOf("code" to code, "msg" to (msg ?: "")))
       }
     }
   }
   
   /**
    * Registers the system broadcast receiver and replies success at once. The actual state changes
    * arrive later on the ble_state_event stream.
    */
   private fun setBluetoothStateListener(result: Result) {
     registerSystemBluetoothStateReceiver()
     result.success(mapOf("code" to 0, "msg" to "OK"))
   }
   
   /**
    * SDK state changes go to the same sink as the system broadcasts. bleStateToMap converts them
    * into the shared numbering.
    */
   private fun setupBleStateListener() {
     val adapter = qnBleApi
     adapter?.setBleStateListener { bleState ->
       mainHandler.post {
         bleStateEventSink?.success(bleStateToMap(bleState))
       }
     }
   }
   
   /**
    * Only full and stored measurements are forwarded to Dart; the unsteady-weight, battery, state,
    * event and serial callbacks send nothing.
    */
   private fun setupDataListener() {
     qnBleApi?.setDataListener(object : QNScaleDataListener {
       override fun onGetUnsteadyWeight(device: QNBleDevice?, weight: Double) {
       }

       // A null measurement is dropped. Otherwise it is tagged with type "scaleData" so Dart can
       // tell it apart from stored records on the same stream.
       override fun onGetScaleData(device: QNBleDevice?, scaleData: QNScaleData?) {
         if (scaleData == null) return
         mainHandler.post {
           dataEventSink?.success(mapOf(
             "type" to "scaleData",
             "data" to scaleDataToMap(scaleData)
           ))
         }
       }

       override fun onGetStoredScale(device: QNBleDevice?, storedDataList: MutableList<QNScaleStoreData>?) {
         // Each stored record becomes its own "storeScaleData" event, posted in list order. A null
         // list sends nothing.
         storedDataList?.forEach { storeData ->
           mainHandler.post {
             dataEventSink?.success(mapOf(
               "type" to "storeScaleData",
               "data" to storeDataToMap(storeData)
             ))
           }
         }
       }

       override fun onGetElectric(device: QNBleDevice?, electric: Int) {
       }

       override fun onScaleStateChange(device: QNBleDevice?, status: Int) {
       }

       override fun onScaleEventChange(device: QNBleDevice?, scaleEvent: Int) {
       }

       override fun readSnComplete(device: QNBleDevice?, sn: String?) {
       }
     })
   }
  
  /**
   * Applies only the keys present in the call and leaves every other config setting as it was. The
   * reply waits for config.save, so Dart learns whether the new settings were stored.
   */
  private fun setConfig(call: MethodCall, result: Result) {
    val qnBleApi = this.qnBleApi
    if (qnBleApi == null) {
      result.success(mapOf("code" to -1, "msg" to "SDK not initialized"))
      return
    }
    val config = qnBleApi.config
    if (config == null) {
      result.success(mapOf("code" to -1, "msg" to "Config is null"))
      return
    }
    
    // Set configuration based on parameters
    call.argument<Int>("weightUnit")?.let { config.setUnit(it) }
    call.argument<Int>("heightUnit")?.let { config.setHeightUnit(it) }
    call.argument<Boolean>("allowDuplicates")?.let { config.setAllowDuplicates(it) }
    call.argument<Int>("duration")?.let { config.setDuration(it.toInt()) }
    call.argument<Int>("connectTimeout")?.let { config.setConnectOutTime(it.toLong()) }
    call.argument<Boolean>("onlyScreenOn")?.let { config.setOnlyScreenOn(it) }
    call.argument<Boolean>("enhanceBleBroadcast")?.let { config.setEnhanceBleBroadcast(it) }
    
    config.save { code: Int, msg: String? ->
      mainHandler.post {
        result.success(mapOf("code" to code, "msg" to (msg ?: "")))
      }
    }
  }
  
  /**
   * Replaces the discovery listener so that each device found is streamed to the scan sink. The
   * method reply reports only whether discovery started, not which devices were found.
   */
  private fun startScan(result: Result) {
    val adapter = qnBleApi
    if (adapter == null) {
      result.success(mapOf("code" to -1, "msg" to "SDK not initialized"))
      return
    }

    adapter.setBleDeviceDiscoveryListener { device: QNBleDevice? ->
      device?.let { bleDevice ->
        mainHandler.post {
          scanEventSink?.success(deviceToMap(bleDevice))
        }
      }
    }

    adapter.startBleDeviceDiscovery { code: Int, msg: String? ->
      mainHandler.post {
        result.success(mapOf("code" to code, "msg" to (msg ?: "")))
      }
    }
  }
  
  /**
   * Stops discovery and replies with the SDK's result. The discovery listener set by startScan or
   * connectDevice stays installed.
   */
  private fun stopScan(result: Result) {
    if (qnBleApi == null) {
      result.success(mapOf("code" to -1, "msg" to "SDK not initialized"))
      return
    }
    qnBleApi?.stopBleDeviceDiscovery { code, msg ->
      mainHandler.post {
        result.success(mapOf("code" to code, "msg" to (msg ?: "")))
      }
    }
  }
  
  /**
   * Connects by MAC in two stages: it scans until a device with that MAC appears, stops the scan,
   * and only then opens the GATT link. The reply comes from whichever path ends the attempt:
   * connectToDevice, onStopScan with "Device not found", or a failed start of discovery.
   */
  private fun connectDevice(deviceMap: Map<String, Any?>?, userMap: Map<String, Any?>?, result: Result) {
    if (deviceMap == null || userMap == null) {
      result.success(mapOf("code" to -1, "msg" to "Invalid parameters"))
      return
    }
    
    val qnBleApi = this.qnBleApi
    if (qnBleApi == null) {
      result.success(mapOf("code" to -1, "msg" to "SDK not initialized"))
      return
    }

    val context = applicationContext
    if (context == null) {
      result.success(mapOf("code" to -1, "msg" to "Context is null"))
      return
    }

    val mac = deviceMap["mac"] as? String ?: ""
    // The user is built and stored before scanning, so it is ready when connectToDevice builds the
    // protocol handler.
    currentUser = buildUser(qnBleApi, userMap)

    // Start device discovery to find the device
    var foundDevice: QNBleDevice? = null
    
    // This listener replaces any listener set by startScan, so devices found during the connect
    // attempt are not sent to the scan stream.
    qnBleApi.setBleDeviceDiscoveryListener(object : QNBleDeviceDiscoveryListener {
      override fun onDeviceDiscover(device: QNBleDevice?) {
        // The foundDevice check lets only the first matching report start a connection, since the
        // same device can be reported again before discovery stops.
        if (device != null && device.mac == mac && foundDevice == null) {
          foundDevice = device
          connectedDevice = device
          // The connection begins inside the stop callback, so discovery has ended before
          // connectGatt is called.
          qnBleApi.stopBleDeviceDiscovery { _: Int, _: String? ->
            val dev = foundDevice
            if (dev != null) {
              connectToDevice(context, dev, result)
            } else {
              result.success(mapOf("code" to -1, "msg" to "Device not found"))
            }
          }
        }
      }

      // Discovery ended (its configured duration ran out, or stopScan) before the device appeared.
      override fun onStopScan() {
        // foundDevice is already set when the stop came from a match, so this path replies only
        // when the scan ended without finding the device.
        if (foundDevice == null) {
          mainHandler.post { result.success(mapOf("code" to -1, "msg" to "Device not found")) }
        }
      }
    })

    qnBleApi.startBleDeviceDiscovery { code: Int, msg: String? ->
      // Discovery could not be started before the device was found
      if (code != 0 && foundDevice == null) {
        mainHandler.post {
          result.success(mapOf("code" to code, "msg" to (msg ?: "")))
        }
      }
    }
  }
  
  /**
   * Reports status 2 to the connection stream, then wires the SDK's protocol handler to this
   * class's GATT helpers and starts the link. The "Connecting" reply only means the request was
   * made; Dart learns the outcome from status 0 or 1, sent later by gattCallback.
   */
  private fun connectToDevice(context: Context, deviceToConnect: QNBleDevice, result: Result) {
    sendConnectionStatus(deviceToConnect, 2)

    // Create protocol handler
    protocolHandler = qnBleApi?.buildProtocolHandler(deviceToConnect, currentUser, object : QNBleProtocolDelegate {
      // The SDK asks for writes and reads by characteristic UUID. The service UUID is not used,
      // because the resolved characteristic fields already belong to the active service.
      override fun writeCharacteristicValue(serviceUuid: String?, characteristicUuid: String?, data: ByteArray?, device: QNBleDevice?) {
        writeCharacteristicData(characteristicUuid, data)
      }

      override fun readCharacteristic(serviceUuid: String?, characteristicUuid: String?, device: QNBleDevice?) {
        readCharacteristicData(characteristicUuid)
      }
    }) { _: Int, _: String? ->
    }
    
    // Connect to device
    val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    val bluetoothAdapter = bluetoothManager.adapter
    val bluetoothDevice = bluetoothAdapter.getRemoteDevice(deviceToConnect.mac)
    
    // Any earlier GATT client is closed first, since Android keeps a client registered until close
    // is called and allows only a limited number of them.
    bluetoothGatt?.close()
    // autoConnect false makes a direct connection attempt rather than waiting in the background
    // for the device to appear.
    bluetoothGatt = bluetoothDevice.connectGatt(context, false, gattCallback)
    
    mainHandler.post {
      result.success(mapOf("code" to 0, "msg" to "Connecting"))
    }
  }

  /**
   * Requests the disconnect but keeps the GATT object, which is closed on the next connect or on
   * engine detach. Dropping the protocol handler means late data is no longer parsed. The reply
   * does not wait for the link to drop; status 1 arrives later on the connection stream.
   */
  private fun disconnectDevice(result: Result) {
    bluetoothGatt?.disconnect()
    protocolHandler = null
    
    mainHandler.post {
      result.success(mapOf("code" to 0, "msg" to "Disconnected"))
    }
  }
  
  /**
   * Without qnBleApi the input is echoed back as a string: 70.5 gives "70.5", whatever the target
   * unit.
   */
  private fun convertWeight(weight: Double, targetUnit: Int, result: Result) {
    val qnBleApi = this.qnBleApi
    if (qnBleApi == null) {
      result.success(weight.toString())
      return
    }
    
    val convertedWeight = qnBleApi.convertWeightWithTargetUnit(weight, targetUnit)
    result.success(convertedWeight)
  }

  /**
   * Fills gaps in the Dart user map with defaults: height 170, gender "male", birthday now, and 0
   * for athlete type, shape, goal and clothes weight. Values are read as Number because the
   * standard codec may deliver Dart ints as either Int or Long.
   */
  private fun buildUser(api: QNBleApi, userMap: Map<String, Any?>): QNUser? {
    val userId = userMap["userId"] as? String ?: ""
    val height = (userMap["height"] as? Number)?.toInt() ?: 170
    val gender = userMap["gender"] as? String ?: "male"
    val birthdayMillis = (userMap["birthday"] as? Number)?.toLong() ?: System.currentTimeMillis()
    val athleteType = (userMap["athleteType"] as? Number)?.toInt() ?: 0
    val shape = (userMap["shape"] as? Number)?.toInt() ?: 0
    val goal = (userMap["goal"] as? Number)?.toInt() ?: 0
    val clothesWeight = (userMap["clothesWeight"] as? Number)?.toDouble() ?: 0.0

    return api.buildUser(
      userId,
      height,
      gender,
      Date(birthdayMillis),
      athleteType,
      when (shape) {
        // Shape codes 1 to 4 pick a shape; any other code, such as 0 or 5, gives SHAPE_NONE.
        1 -> UserShape.SHAPE_SLIM
        2 -> UserShape.SHAPE_NORMAL
        3 -> UserShape.SHAPE_STRONG
        4 -> UserShape.SHAPE_PLIM
        else -> UserShape.SHAPE_NONE
      },
      when (goal) {
        // Goal codes 1 to 6 map in the listed order; any other code gives GOAL_NONE.
        1 -> UserGoal.GOAL_LOSE_FAT
        2 -> UserGoal.GOAL_STAY_HEALTH
        3 -> UserGoal.GOAL_GAIN_MUSCLE
        4 -> UserGoal.POWER_OFTEN_EXERCISE
        5 -> UserGoal.POWER_LITTLE_EXERCISE
        6 -> UserGoal.POWER_OFTEN_RUN
        else -> UserGoal.GOAL_NONE
      },
      clothesWeight
    ) { _: Int, _: String? ->
    }
  }

  /**
   * Converts a device into the map used by both the scan and the connection streams. The raw
   * deviceType is renumbered 0 to 4 in the listed order, so 130 becomes 2 and any unlisted type
   * becomes -1.
   */
  private fun deviceToMap(device: QNBleDevice): Map<String, Any> {
    val deviceTypeValue = when (device.deviceType) {
      100 -> 0
      120 -> 1
      130 -> 2
      140 -> 3
      160 -> 4
      else -> -1
    }
    
    return mapOf(
      "mac" to device.mac,
      "name" to device.name,
      "modeId" to device.modeId,
      "rssi" to device.rssi,
      "deviceType" to deviceTypeValue,
      "supportWifi" to device.isSupportWifi,
      "screenState" to (device.screenState?.code ?: 0),
      "oneToOne" to device.oneToOne
    )
  }
  
  /**
   * The when has no else branch, so it compiles only while it covers every QNBLEState constant.
   * Its codes match bluetoothAdapterStateToCode, so Dart sees one numbering whether a state came
   * from the SDK or from the system broadcast.
   */
  private fun bleStateToMap(bleState: QNBLEState): Map<String, Any> {
    val stateValue = when (bleState) {
      QNBLEState.Unknown -> 0
      QNBLEState.setting -> 1
      QNBLEState.Unsupported -> 2
      QNBLEState.Unauthiorized -> 3
      QNBLEState.PoweredOff -> 4
      QNBLEState.PoweredOn -> 5
    }
    
    return mapOf(
      "state" to stateValue,
      "stateName" to bleState.name
    )
  }
  
  /**
   * The mac comes from connectedDevice, not from the callback's device argument, and is empty when
   * no device was recorded. measureTime is sent as epoch milliseconds.
   */
  private fun scaleDataToMap(scaleData: QNScaleData): Map<String, Any> {
    return mapOf(
      "measureTime" to scaleData.measureTime.time,
      "weight" to scaleData.weight,
      "mac" to (connectedDevice?.mac ?: ""),
      "hmac" to scaleData.hmac,
      "allItems" to scaleData.allItem.map { item ->
        itemToMap(item)
      }
    )
  }
  
  private fun itemToMap(item: QNScaleItemData): Map<String, Any?> {
    return mapOf(
      "type" to item.type,
      "value" to item.value,
      "name" to item.name,
      "level" to 3,
      "unit" to "",
      "standardMin" to null,
      "standardMax" to null
    )
  }
  
  /**
   * Like scaleDataToMap, this sends measureTime as epoch milliseconds and takes the mac from
   * connectedDevice.
   */
  private fun storeDataToMap(storeData: QNScaleStoreData): Map<String, Any> {
    return mapOf(
      "measureTime" to storeData.measureTime.time,
      "weight" to storeData.weight,
      "mac" to (connectedDevice?.mac ?: ""),
      "resistance" to 0,
      "isBodyFat" to true
    )
  }

  /**
   * Tears down the plugin: it stops method dispatch, removes the system receiver, and drops the
   * sinks so that already-posted events become no-ops. Last, it disconnects and closes the GATT
   * client.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    methodChannel.setMethodCallHandler(null)
    unregisterSystemBluetoothStateReceiver()
    
    // Clear event sinks
    scanEventSink = null
    connectionEventSink = null
    dataEventSink = null
    bleStateEventSink = null
    
    // Disconnect any connected device
    bluetoothGatt?.disconnect()
    bluetoothGatt?.close()
    bluetoothGatt = null
  }
  
  // MARK: - ActivityAware Implementation
  
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }
  
  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }
  
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }
  
  override fun onDetachedFromActivity() {
    activity = null
  }

  /**
   * Reads the adapter state straight from the platform and converts it to the shared code. A
   * missing context, manager or adapter gives 0.
   */
  private fun getCurrentSystemBleStateCode(): Int {
    val context = applicationContext ?: return 0
    val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager ?: return 0
    val adapter = bluetoothManager.adapter ?: return 0
    return bluetoothAdapterStateToCode(adapter.state)
  }

  private fun currentBleStateName(): String {
    val context = applicationContext ?: return "Unknown"
    val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager ?: return "Unknown"
    val adapter = bluetoothManager.adapter ?: return "Unknown"
    return bluetoothAdapterStateName(adapter.state)
  }

  /**
   * Returns early when a receiver is already registered or when there is no context, so calling
   * this twice registers once.
   */
  private fun registerSystemBluetoothStateReceiver() {
    if (isBluetoothStateListenerRegistered) {
      return
    }

    val context = applicationContext ?: return

    bluetoothStateReceiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action ?: return
        if (action != BluetoothAdapter.ACTION_STATE_CHANGED) {
          return
        }
        // A missing EXTRA_STATE falls back to ERROR, which maps to code 0 and the name "Unknown".
        val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
        emitSystemBleState(bluetoothAdapterStateToCode(state), bluetoothAdapterStateName(state))
      }
    }

    val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
    // The flags overload exists from API 33 onward, and a not-exported receiver still gets system
    // broadcasts such as this one. Older versions use the plain overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(bluetoothStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    } else {
      @Suppress("UnspecifiedRegisterReceiverFlag")
      context.registerReceiver(bluetoothStateReceiver, filter)
    }
    isBluetoothStateListenerRegistered = true
  }

  /**
   * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered; it
   * is swallowed so detach can call this at any time. The flag is reset either way, so a later
   * setBluetoothStateListener registers again.
   */
  private fun unregisterSystemBluetoothStateReceiver() {
    val context = applicationContext ?: return
    bluetoothStateReceiver?.let {
      try {
        context.unregisterReceiver(it)
      } catch (_: IllegalArgumentException) {
      }
    }
    bluetoothStateReceiver = null
    isBluetoothStateListenerRegistered = false
  }

  private fun emitSystemBleState(stateCode: Int, stateName: String) {
    mainHandler.post {
      bleStateEventSink?.success(mapOf(
        "state" to stateCode,
        "stateName" to stateName
      ))
    }
  }

  /**
   * STATE_TURNING_ON and STATE_TURNING_OFF both give 1, the same code bleStateToMap uses for
   * setting. Any unlisted value gives 0.
   */
  private fun bluetoothAdapterStateToCode(state: Int): Int {
    return when (state) {
      BluetoothAdapter.STATE_ON -> 5
      BluetoothAdapter.STATE_TURNING_ON,
      BluetoothAdapter.STATE_TURNING_OFF -> 1
      BluetoothAdapter.STATE_OFF -> 4
      else -> 0
    }
  }

  /**
   * The names match the QNBLEState constant names, so stateName reads the same from both event
   * sources.
   */
  private fun bluetoothAdapterStateName(state: Int): String {
    return when (state) {
      BluetoothAdapter.STATE_ON -> "PoweredOn"
      BluetoothAdapter.STATE_TURNING_ON,
      BluetoothAdapter.STATE_TURNING_OFF -> "setting"
      BluetoothAdapter.STATE_OFF -> "PoweredOff"
      else -> "Unknown"
    }
  }
  
  // MARK: - BLE Protocol Handler
  
  private var bluetoothGatt: BluetoothGatt? = null
  /**
   * Built by connectToDevice. It receives every notified or read value through onGetBleData and
   * sends its reads and writes back through the delegate. While it is null, incoming bytes are
   * dropped.
   */
  private var protocolHandler: QNBleProtocolHandler? = null
  
  /**
   * Characteristics resolved by initCharacteristics for the active service. The two qnBle fields
   * are assigned only on the ffe0 service.
   */
  private var qnWriteBgc: BluetoothGattCharacteristic? = null
  private var qnReadBgc: BluetoothGattCharacteristic? = null
  private var qnBleWriteBgc: BluetoothGattCharacteristic? = null
  private var qnBleReadBgc: BluetoothGattCharacteristic? = null
  
  /**
   * GATT callbacks are not delivered on the main thread, so the Flutter-facing work here goes
   * through sendConnectionStatus, which posts to the main looper.
   */
  private val gattCallback = object : BluetoothGattCallback() {
    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
      if (newState == BluetoothProfile.STATE_CONNECTED) {
        isConnected = true
        // getService finds nothing until service discovery finishes, so characteristic setup waits
        // for onServicesDiscovered.
        gatt?.discoverServices()
        connectedDevice?.let { device ->
          sendConnectionStatus(device, 0)
        }
      } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        isConnected = false
        // Stale characteristic references are cleared so that no read or write targets a link that
        // has gone.
        clearCharacteristics()
        connectedDevice?.let { device ->
          sendConnectionStatus(device, 1)
        }
      }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
      if (status == BluetoothGatt.GATT_SUCCESS) {
        // The device exposes either the ffe0 or the fff0 service
        isFirstService = gatt!!.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")) != null
        // Finding ffe0 selects that service and its four characteristics; otherwise fff0 and two
        // characteristics are used. prepare is called after notification setup has been requested,
        // using the same service UUID that every later onGetBleData call passes.
        initCharacteristics(gatt, isFirstService)
        val serviceUuid = getServiceUuid()
        protocolHandler?.prepare(serviceUuid)
      }
    }

    // From API 33 the platform passes the value as a parameter. The deprecated overload below
    // serves older versions and reads the value from the characteristic instead.
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
      protocolHandler?.onGetBleData(getServiceUuid(), characteristic.uuid.toString(), value)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
      if (characteristic == null) return
      protocolHandler?.onGetBleData(getServiceUuid(), characteristic.uuid.toString(), characteristic.value)
    }

    // Chains the setup, because Android allows only one pending GATT operation. Indications on
    // qnBleReadBgc are requested only after the descriptor write for qnReadBgc has completed.
    override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
      val characteristic = descriptor?.characteristic ?: return
      if (characteristic == qnReadBgc) {
        enableIndications(qnBleReadBgc)
      }
    }

    // Read results go to the protocol handler just like notifications; a failed read is dropped.
    override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
      if (status == BluetoothGatt.GATT_SUCCESS) {
        protocolHandler?.onGetBleData(getServiceUuid(), characteristic?.uuid?.toString() ?: "", characteristic?.value)
      }
    }
  }
  
  /**
   * The status codes sent here are 2 when a connection starts, 0 when it is connected and 1 when
   * it is disconnected.
   */
  private fun sendConnectionStatus(device: QNBleDevice, status: Int) {
    mainHandler.post {
      connectionEventSink?.success(mapOf(
        "device" to deviceToMap(device),
        "status" to status
      ))
    }
  }
  
  private fun clearCharacteristics() {
    qnReadBgc = null
    qnWriteBgc = null
    qnBleReadBgc = null
    qnBleWriteBgc = null
  }
  
  /**
   * Follows isFirstService, which stays true until services have been discovered.
   */
  private fun getServiceUuid(): String {
    return if (isFirstService) {
      "0000ffe0-0000-1000-8000-00805f9b34fb"
    } else {
      "0000fff0-0000-1000-8000-00805f9b34fb"
    }
  }
  
  private var isFirstService = true
  
  /**
   * Notifications on qnReadBgc are tried first. Only if they cannot be enabled are indications on
   * qnBleReadBgc tried, and that returns false at once while the field is null.
   */
  private fun initCharacteristics(gatt: BluetoothGatt, isFirstService: Boolean) {
    if (isFirstService) {
      qnReadBgc = getCharacteristic(gatt, "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb")
      qnWriteBgc = getCharacteristic(gatt, "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe3-0000-1000-8000-00805f9b34fb")
      qnBleReadBgc = getCharacteristic(gatt, "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe2-0000-1000-8000-00805f9b34fb")
      qnBleWriteBgc = getCharacteristic(gatt, "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe4-0000-1000-8000-00805f9b34fb")
    } else {
      qnReadBgc = getCharacteristic(gatt, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb")
      qnWriteBgc = getCharacteristic(gatt, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb")
    }
    if (!enableNotifications(qnReadBgc)) {
      enableIndications(qnBleReadBgc)
    }
  }
  
  /**
   * Returns null when either the service or the characteristic is absent, so callers must allow
   * for a missing characteristic.
   */
  private fun getCharacteristic(gatt: BluetoothGatt, serviceUUID: String, characteristicUUID: String): BluetoothGattCharacteristic? {
    val service = gatt.getService(UUID.fromString(serviceUUID))
    return service?.getCharacteristic(UUID.fromString(characteristicUUID))
  }
  
  /**
   * Routes by UUID: ffe1 and fff1 both read qnReadBgc, and ffe2 reads qnBleReadBgc. Any other
   * UUID, or a missing GATT client, is ignored.
   */
  private fun readCharacteristicData(characteristicUuid: String?) {
    val gatt = bluetoothGatt ?: return
    when (characteristicUuid) {
      "0000ffe1-0000-1000-8000-00805f9b34fb",
      "0000fff1-0000-1000-8000-00805f9b34fb" -> qnReadBgc?.let { gatt.readCharacteristic(it) }
      "0000ffe2-0000-1000-8000-00805f9b34fb" -> qnBleReadBgc?.let { gatt.readCharacteristic(it) }
    }
  }
  
  /**
   * For example, a write for fff2 on an fff0 device goes to qnWriteBgc. A null payload, a missing
   * GATT client or an unlisted UUID is ignored, and the boolean from writeCharacteristic is not
   * checked.
   */
  private fun writeCharacteristicData(characteristicUuid: String?, data: ByteArray?) {
    if (data == null) return
    val gatt = bluetoothGatt ?: return
    when (characteristicUuid) {
      "0000ffe3-0000-1000-8000-00805f9b34fb",
      "0000fff2-0000-1000-8000-00805f9b34fb" -> qnWriteBgc?.let {
        it.value = data
        gatt.writeCharacteristic(it)
      }
      "0000ffe4-0000-1000-8000-00805f9b34fb" -> qnBleWriteBgc?.let {
        it.value = data
        gatt.writeCharacteristic(it)
      }
    }
  }
  
  /**
   * setCharacteristicNotification only enables local delivery; writing ENABLE_NOTIFICATION_VALUE
   * to the client configuration descriptor is what tells the device to send. Returns true only
   * when that descriptor write was queued.
   */
  private fun enableNotifications(characteristic: BluetoothGattCharacteristic?): Boolean {
    val gatt = bluetoothGatt ?: return false
    if (characteristic == null) return false
    
    val properties = characteristic.properties
    // Properties 0x12 (read and notify) pass this check. Properties 0x20 (indicate only) give 0
    // and return false, so initCharacteristics falls back to indications.
    if ((properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) return false
    
    gatt.setCharacteristicNotification(characteristic, true)
    val descriptor = characteristic.getDescriptor(QNBleConst.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID)
    if (descriptor != null) {
      descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
      return gatt.writeDescriptor(descriptor)
    }
    return false
  }
  
  /**
   * Follows the same steps as enableNotifications, but checks PROPERTY_INDICATE and writes
   * ENABLE_INDICATION_VALUE, so the client acknowledges each value.
   */
  private fun enableIndications(characteristic: BluetoothGattCharacteristic?): Boolean {
    val gatt = bluetoothGatt ?: return false
    if (characteristic == null) return false
    
    val properties = characteristic.properties
    if ((properties and BluetoothGattCharacteristic.PROPERTY_INDICATE) == 0) return false
    
    gatt.setCharacteristicNotification(characteristic, true)
    val descriptor = characteristic.getDescriptor(QNBleConst.CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID)
    if (descriptor != null) {
      descriptor.value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
      return gatt.writeDescriptor(descriptor)
    }
    return false
  }
}
