// Stand-in for RongCloud IMKit 2.x (not served): a set of emoticons the input bar offers.
package io.rong.imkit.emoticon;

import java.util.List;

public interface IEmoticonTab {
    /** Each entry is inserted into the input box as it is. */
    List<String> getEmoticons();
}
