// Stand-in for the BlueParrott SDK's BPHeadsetOperationQueueInt, which the SDK files in the tree
// don't hold. Written from BPHeadsetImpl's use: a first-in first-out queue of BLE operations
// (an operation code, a GATT service and characteristic UUID, and a string or int value to write)
// that BPHeadsetImpl.handleNextOperation takes one at a time.
package com.rennotia.blueparrottsdk;

import java.util.LinkedList;

class BPHeadsetOperationQueueInt {
    private final LinkedList<BLEOperation> queue = new LinkedList<>();

    public synchronized void addOperation(int operationType) {
        queue.add(new BLEOperation(operationType, null, null, null, null));
    }

    public synchronized void addOperation(int operationType, String serviceUuid, String characteristicUuid) {
        queue.add(new BLEOperation(operationType, serviceUuid, characteristicUuid, null, null));
    }

    public synchronized void addOperation(int operationType, String serviceUuid, String characteristicUuid, String stringValue) {
        queue.add(new BLEOperation(operationType, serviceUuid, characteristicUuid, stringValue, null));
    }

    public synchronized void addOperation(int operationType, String serviceUuid, String characteristicUuid, Integer intValue) {
        queue.add(new BLEOperation(operationType, serviceUuid, characteristicUuid, null, intValue));
    }

    /** The next operation, removed from the queue, or null when the queue is empty. */
    public synchronized BLEOperation poll() {
        return queue.poll();
    }

    public synchronized void clear() {
        queue.clear();
    }

    static class BLEOperation {
        private final int operationType;
        private final String serviceUuid;
        private final String characteristicUuid;
        private final String stringValue;
        private final Integer intValue;

        BLEOperation(int operationType, String serviceUuid, String characteristicUuid, String stringValue, Integer intValue) {
            this.operationType = operationType;
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
            this.stringValue = stringValue;
            this.intValue = intValue;
        }

        public int getOperationType() {
            return operationType;
        }

        public String getServiceUuid() {
            return serviceUuid;
        }

        public String getCharacteristicUuid() {
            return characteristicUuid;
        }

        public String getStringValue() {
            return stringValue;
        }

        public Integer getIntValue() {
            return intValue;
        }
    }
}
