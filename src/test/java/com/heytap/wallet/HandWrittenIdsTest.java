package com.heytap.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The hand-written id classes hold literal resource ids: each must name, in the packaged table,
 * the resource of its own type and name (public.xml pins them), and each styleable array must list
 * attrs.
 */
@RunWith(RobolectricTestRunner.class)
public class HandWrittenIdsTest {

    private static final String[] HOLDERS = {
            "com.oplus.access_card.R", "com.cyvonia.home.R", "com.cyvonia.baseui.R",
            "com.cyvonia.basewallet.R", "com.cyvonia.mlkit.R", "com.cyvonia.nfccard.R",
            "com.cyvonia.webview.R", "com.cyvonia.network.R", "com.cyvonia.account.R",
            "com.cyvonia.deeplink.R", "com.cyvonia.cta.R", "com.cyvonia.avantaAccount.R",
            "com.cyvonia.libwebview.AppResources", "com.heytap.wallet.AppResources",
            "com.oplus.tingle.AppResources", "com.oplus.statistics.ResourceIds",
            "com.support.button.AppResources", "com.support.card.AppResources",
            "com.support.clickablespan.AppResources", "com.support.emptyview.AppResources",
            "com.support.expandable.AppResources", "com.support.floatingactionbutton.AppResources",
    };

    @Test
    public void everyHandWrittenIdNamesItsOwnResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (String holder : HOLDERS) {
            for (Class<?> type : Class.forName(holder).getDeclaredClasses()) {
                // Some holders name their id class ResourceIds.
                String typeName = type.getSimpleName().equals("ResourceIds") ? "id" : type.getSimpleName();
                for (Field f : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    f.setAccessible(true);
                    if (f.getType() == int[].class) {
                        for (int attr : (int[]) f.get(null)) {
                            assertEquals(holder + " " + f.getName(), "attr", res.getResourceTypeName(attr));
                        }
                    } else if (!typeName.equals("styleable")) {
                        int id = f.getInt(null);
                        String where = holder + "." + type.getSimpleName() + "." + f.getName();
                        assertEquals(where, typeName, res.getResourceTypeName(id));
                        assertEquals(where, f.getName(), res.getResourceEntryName(id).replace('.', '_'));
                        checked++;
                    }
                }
            }
        }
        assertTrue(checked > 2000);
    }
}
