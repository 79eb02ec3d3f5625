package com.cyvonia.nfccard.emoney;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Binds BCALibrary's native calls, whose library can't be loaded here, to the stand-in in stubs/,
 * which talks to the card through the library's own APDU callback.
 */
@Implements(BCALibrary.class)
public class ShadowBCALibrary {
    @RealObject
    private BCALibrary realLibrary;

    @Implementation
    protected String C_BCAIsMyCard() {
        return BcaCardStandIn.isMyCard(realLibrary);
    }

    @Implementation
    protected int C_BCACheckBalance() {
        return BcaCardStandIn.checkBalance(realLibrary);
    }

    @Implementation
    protected String C_BCACheckMutation() {
        return BcaCardStandIn.checkMutation(realLibrary);
    }
}
