/*
 * Checks that PushDataStore keeps a push send time as a key: storing the same value twice still
 * reads as present, a different value reads as absent, and deleting it makes it absent again.
 */
package com.zallefen.wst.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushDataStoreTest {
    @Test
    public void remembersAPushSendTimeUntilItIsDeleted() {
        PushDataStore store = new PushDataStore(RuntimeEnvironment.getApplication());
        assertFalse(store.hasData("1700000000"));
        store.replaceData("1700000000");
        store.replaceData("1700000000");
        assertTrue(store.hasData("1700000000"));
        assertFalse(store.hasData("1700000001"));
        store.deleteData("1700000000");
        assertFalse(store.hasData("1700000000"));
    }
}
