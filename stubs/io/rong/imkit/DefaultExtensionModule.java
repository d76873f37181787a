// Stand-in for RongCloud IMKit 2.x (not served): the input bar's own module, an image plugin and a
// few emoji.
package io.rong.imkit;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> modules = new ArrayList<>();
        modules.add(new ImagePlugin());
        return modules;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        List<IEmoticonTab> tabs = new ArrayList<>();
        tabs.add(new IEmoticonTab() {
            @Override
            public List<String> getEmoticons() {
                // Only four entries; IMKit's default emoji tab carries its full emoji set.
                return Arrays.asList("\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDC4D", "\u2764");
            }
        });
        return tabs;
    }
}
