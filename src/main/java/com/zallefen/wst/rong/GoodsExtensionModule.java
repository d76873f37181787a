/*
 * Configures the RongIM chat extension so the input panel keeps the default emoticon tabs but
 * offers only an image plugin.
 */
package com.zallefen.wst.rong;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class GoodsExtensionModule extends DefaultExtensionModule {
    public GoodsExtensionModule() {
        super();
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A fresh list is built on each call and the conversation type is not consulted, so every
        // conversation gets just the image plugin and none of the superclass defaults.
        List<IPluginModule> moudules = new ArrayList<IPluginModule>();
        moudules.add(new ImagePlugin());
        return moudules;
    }
}
