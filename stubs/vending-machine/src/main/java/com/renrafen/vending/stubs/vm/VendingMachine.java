// Stand-in for a vending machine, written for this project: a Bluetooth LE peer behind Robolectric's Bluetooth
// shadows that speaks the app's GATT protocol (com.renrafen.vending.manager.bluetooth.ConnectionManager and
// util.BleUtils): one service with a welcome, a credit notification and an ack characteristic. The app writes the
// welcome (user, credit, session type; AES with the session key), the machine takes that credit for the session,
// vends what the user selects within it and reports each vend by a credit notification (new balance, transaction
// id, rack, time), which the app acknowledges (ACK or NAK) on the ack characteristic. The session keys are the
// machine's provisioned keys, derived as the server stand-in derives them (Machines.machineKey). In a card session
// (session byte 0x60: the credit is the card's pre-authorised amount, the welcome's time field the session token) the
// machine reports each acknowledged vend to the operator's server (reportTo), which charges the card.
package com.renrafen.vending.stubs.vm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class VendingMachine {

    public static final UUID SERVICE_UUID = UUID.fromString("BE99F8DC-8FB6-43F1-890C-F8CDCC1DB65E");
    public static final UUID WELCOME_UUID = UUID.fromString("7A69D9C7-8245-4C98-B042-832E099AA256");
    public static final UUID CREDIT_NOTIFICATION_UUID = UUID.fromString("A87B6692-0ABB-4E91-896D-EA2CF2EABA19");
    public static final UUID ACK_UUID = UUID.fromString("CA4BB64E-9827-47DA-AE5D-FB11F94D94AE");
    public static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    /** Session bytes of the welcome. */
    public static final int SESSION_REGULAR = 0x00, SESSION_DISCOUNT = 0x03, SESSION_SURCHARGE = 0x04,
            SESSION_CUSTOM_PRICE = 0x50, SESSION_CUSTOM_PRICE_DISCOUNT = 0x53, SESSION_CREDIT_CARD = 0x60,
            SESSION_FREE_VEND = 0x80;

    /** What the app acknowledged for one notification. */
    public record Ack(boolean accepted, int transactionId, int transactionType) {}

    /**
     * The machine's own line to the operator's server: in a card session (session byte 0x60, the welcome's time field
     * holding the session token) it reports each vend the app acknowledged, which the server charges to the card.
     */
    public interface Report {
        void vend(String bleAddress, long sessionToken, int rack, int priceCents);
    }

    private final String address, name;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Ack> acks = new ArrayList<>();
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notification;
    private byte[] sessionKey;
    private boolean notificationsOn;
    private int userId = -1, credit, session, discount, freeUse, transactionId;
    /** The vend waiting for its ack: balance after it. */
    private Integer pendingBalance;
    private Report report;
    /** The welcome's time or session token field; the rack and price of the vend waiting for its ack. */
    private long timeOrToken;
    private int pendingRack, pendingPrice;

    /** A machine with the given address (AA:BB:CC:DD:EE:FF) and advertised name (brand prefix + 7 digits). */
    public VendingMachine(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /**
     * Switches the phone's Bluetooth on and makes the machine reachable: its name, and a GATT connection answered by
     * this machine.
     */
    public VendingMachine install(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this::onNewGattConnection);
        return this;
    }

    /** The machine's advertisement reaches the scans the phone is running (connectable, strong signal). */
    public void advertise(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        ScanResult result = new ScanResult(device, 0x01, BluetoothDevice.PHY_LE_1M, ScanResult.PHY_UNUSED,
                ScanResult.SID_NOT_PRESENT, ScanResult.TX_POWER_NOT_PRESENT, -45, 0, null,
                SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            main.post(() -> callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
        }
    }

    /** Where the machine reports the vends of card sessions. */
    public VendingMachine reportTo(Report report) {
        this.report = report;
        return this;
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        gatt = newGatt;
        appCallback = shadowGatt.getGattCallback();
        sessionKey = null;
        notificationsOn = false;
        userId = -1;

        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WELCOME_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notification = new BluetoothGattCharacteristic(CREDIT_NOTIFICATION_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notification.addDescriptor(new BluetoothGattDescriptor(DESCRIPTOR_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notification);
        service.addCharacteristic(new BluetoothGattCharacteristic(ACK_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notification);
        // What the phone writes reaches the machine first, then the phone hears that the write was done.
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED && g == gatt) endSession();
                appCallback.onConnectionStateChange(g, status, newState);
            }
            @Override public void onServicesDiscovered(BluetoothGatt g, int status) {
                appCallback.onServicesDiscovered(g, status);
            }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                if (d.getUuid().equals(DESCRIPTOR_UUID))
                    notificationsOn = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                main.post(() -> appCallback.onDescriptorWrite(g, d, status));
            }
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                int result = received(c.getUuid(), c.getValue());
                main.post(() -> appCallback.onCharacteristicWrite(g, c, result));
            }
        });
        // The machine accepts the connection a moment later, as a radio would.
        main.post(() -> shadowGatt.notifyConnection(address));
    }

    private void endSession() {
        sessionKey = null;
        notificationsOn = false;
        pendingBalance = null;
        userId = -1;
    }

    /** A write from the phone; the GATT status it is answered with. */
    private int received(UUID characteristic, byte[] value) {
        try {
            if (characteristic.equals(WELCOME_UUID)) return welcome(value);
            if (characteristic.equals(ACK_UUID)) return ack(value);
        } catch (Exception e) {
            System.out.println("[vending-machine] " + characteristic + " refused: " + e);
        }
        return BluetoothGatt.GATT_FAILURE;
    }

    /**
     * ENCRYPTED(user 4B, credit 2B, time or session token 4B, session 1B, discount 1B, free use 1B, 25, checksum 2B)
     * + key index 1B + time sign.
     */
    private int welcome(byte[] value) throws Exception {
        byte[] key = machineKey(address.replace(":", "").toUpperCase(), value[16] & 0xFF);
        byte[] plain = aes(Cipher.DECRYPT_MODE, key, Arrays.copyOf(value, 16));
        int sum = 0;
        for (int i = 0; i < 14; i++) sum += plain[i] & 0xFF;
        if (plain[13] != 25 || (plain[14] & 0xFF) != (sum & 0xFF) || (plain[15] & 0xFF) != ((sum >> 8) & 0xFF)) {
            System.out.println("[vending-machine] welcome with a wrong checksum");
            return BluetoothGatt.GATT_FAILURE;
        }
        ByteBuffer b = ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN);
        sessionKey = key;
        userId = b.getInt(0);
        credit = b.getShort(4);
        timeOrToken = b.getInt(6) & 0xFFFFFFFFL;
        session = plain[10] & 0xFF;
        discount = plain[11] & 0xFF;
        freeUse = plain[12] & 0xFF;
        System.out.println("[vending-machine] session of user " + userId + ": credit " + credit + ", session 0x"
                + Integer.toHexString(session) + ", discount " + discount + ", free uses " + freeUse);
        sessionStarted(b);
        return BluetoothGatt.GATT_SUCCESS;
    }

    /** 'A' or 'N', transaction id, transaction type, zero padding; AES with the session key. */
    private int ack(byte[] value) throws Exception {
        if (sessionKey == null) return BluetoothGatt.GATT_FAILURE;
        byte[] plain = aes(Cipher.DECRYPT_MODE, sessionKey, value);
        Ack ack = new Ack(plain[0] == 'A', plain[1] & 0xFF, plain[2]);
        acks.add(ack);
        if (pendingBalance != null && ack.transactionId() == (transactionId & 0xFF)) {
            if (ack.accepted()) {
                credit = pendingBalance;
                if (session == SESSION_FREE_VEND && freeUse > 0) freeUse--;
                if (session == SESSION_CREDIT_CARD && report != null)
                    report.vend(address.replace(":", "").toUpperCase(), timeOrToken, pendingRack, pendingPrice);
            }
            pendingBalance = null;
        }
        acknowledged(ack);
        return BluetoothGatt.GATT_SUCCESS;
    }

    /** True while a phone holds a session (welcome received) with notifications on. */
    public boolean inSession() {
        return sessionKey != null && notificationsOn;
    }

    /** The credit of the session, in cents. */
    public int credit() {
        return credit;
    }

    public int userId() {
        return userId;
    }

    public int session() {
        return session;
    }

    /** The discount byte of the session: the share of the price paid, in percent. */
    public int discount() {
        return discount;
    }

    public List<Ack> acks() {
        return new ArrayList<>(acks);
    }

    /**
     * The user selects the product at [rack] costing [priceCents]: the machine vends it if the session's credit (or a
     * free use) covers it, and reports the new balance by a credit notification. False when it refuses.
     */
    public boolean select(int rack, int priceCents) {
        if (!inSession() || pendingBalance != null) return false;
        int price = priceCents;
        if (session == SESSION_FREE_VEND && freeUse > 0) price = 0;
        // the discount byte is the share of the price paid, in percent (85: 15% off; 110: 10% surcharge)
        else if (session == SESSION_DISCOUNT || session == SESSION_CUSTOM_PRICE_DISCOUNT || session == SESSION_SURCHARGE)
            price = priceCents * discount / 100;
        if (price > credit) {
            System.out.println("[vending-machine] credit " + credit + " does not cover " + price);
            return false;
        }
        transactionId++;
        pendingBalance = credit - price;
        pendingRack = rack;
        pendingPrice = price;
        notify(pendingBalance, 'N', rack);
        return true;
    }

    /** A session began with the welcome [welcome] (plain, little-endian); for devices that act on it at once. */
    protected void sessionStarted(ByteBuffer welcome) {}

    /** The app acknowledged a notification. */
    protected void acknowledged(Ack ack) {}

    /**
     * Sends a notification of [type] under a new transaction id, [value] at the balance's place; when it is a new
     * balance, the session's credit becomes that balance once the app acknowledges it. False outside a session.
     */
    protected boolean report(int value, char type, boolean newBalance) {
        if (!inSession()) return false;
        transactionId++;
        if (newBalance) pendingBalance = value;
        notify(value, type, 0);
        return true;
    }

    /**
     * Balance 2B at 4, transaction id at 6, type at 7, rack 2B at 8, time 4B at 10, 2 at 14 (the time is the
     * machine's); AES with the session key.
     */
    private void notify(int balance, char type, int rack) {
        ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0, userId);
        b.putShort(4, (short) balance);
        b.put(6, (byte) transactionId);
        b.put(7, (byte) type);
        b.putShort(8, (short) rack);
        b.putInt(10, (int) (System.currentTimeMillis() / 1000));
        b.put(14, (byte) 2);
        try {
            byte[] data = aes(Cipher.ENCRYPT_MODE, sessionKey, b.array());
            BluetoothGatt g = gatt;
            main.post(() -> {
                notification.setValue(data);
                appCallback.onCharacteristicChanged(g, notification);
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The machine drops the connection (GATT status 19: the remote device ended it). */
    public void disconnect() {
        disconnect(19);
    }

    /** The connection drops with the given GATT status. */
    public void disconnect(int status) {
        BluetoothGatt g = gatt;
        if (g == null) return;
        endSession();
        main.post(() -> {
            ShadowBluetoothGatt shadowGatt = Shadow.extract(g);
            if (shadowGatt.isConnected()) {
                shadowGatt.getGattCallback().onConnectionStateChange(g, status,
                        android.bluetooth.BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    /** The machine's provisioned AES key number [index] (the server knows the same keys). */
    static byte[] machineKey(String bleAddress, int index) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest(("machine-key|" + bleAddress + "|" + index).getBytes(StandardCharsets.UTF_8));
        return Arrays.copyOf(hash, 16);
    }
}
