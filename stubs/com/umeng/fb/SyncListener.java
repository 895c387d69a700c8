// Stand-in for the Umeng feedback SDK's SyncListener (com.umeng.fb), which Maven Central does not
// serve: told what a Conversation.sync sent and received.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
    /** Replies from the developer that arrived in this sync. */
    void onReceiveDevReply(List<Reply> replies);

    /** The user's replies that this sync delivered. */
    void onSendUserReply(List<Reply> replies);
}
