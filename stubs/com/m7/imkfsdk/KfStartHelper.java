// Stand-in for the 7moor customer service SDK (not served): the chat service can't be had, so
// starting a chat tells the user that online service is unavailable, naming the goods card that
// would have been sent.
package com.m7.imkfsdk;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.moor.imkf.model.entity.CardInfo;

public class KfStartHelper {
    private final Activity activity;
    private CardInfo card;

    public KfStartHelper(Activity activity) {
        this.activity = activity;
    }

    /** Forgets a card set before, so the chat starts without one unless setCard follows. */
    public void clearCard() {
        card = null;
    }

    public void setCard(CardInfo card) {
        this.card = card;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        Log.i("7moor", "chat for " + userName + " (" + userId + "), card: " + card);
        Toast.makeText(activity, card == null ? "在线客服暂不可用" : "在线客服暂不可用：" + card.getTitle(),
                Toast.LENGTH_LONG).show();
    }
}
