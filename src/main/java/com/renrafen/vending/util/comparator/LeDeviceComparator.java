/*
 * Comparator that sorts machine rows by descending RSSI, so the strongest signal comes first.
 */
package com.renrafen.vending.util.comparator;

import com.renrafen.vending.model.singlerow.SingleRowSearchVMDevice;

import java.util.Comparator;

/**
 * Orders machine rows by signal strength, strongest first.
 */
public class LeDeviceComparator implements Comparator<SingleRowSearchVMDevice> {

    @Override
    public int compare(SingleRowSearchVMDevice first, SingleRowSearchVMDevice second) {
        // The arguments are swapped to reverse the order: a row at -50 comes before one at -80.
        return Integer.compare(second.getRssi(), first.getRssi());
    }
}
