/*
 * Exposes Set.stream() as a static helper m that returns a stream over the given set.
 */
package com.renrafen.vending.ui.activity;

import java.util.Set;
import java.util.stream.Stream;

public final /* synthetic */ class MainPageActivity$$ExternalSyntheticAPIConversion0 {
    public static /* synthetic */ Stream m(Set set) {
        return set.stream();
    }
}
